package com.zendetro.app.ui;

import static com.zendetro.app.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@Config(qualifiers = "w360dp-h760dp")
public class TransactionEditorTest extends AppTest {
    private static final String TODAY = CurrencyUtils.getCurrentDateStr();

    private static void keys(Activity editor, int... ids) { for (int id : ids) click(editor.findViewById(id)); }

    private static void pick(Activity editor, int field, String search, String choice) {
        click(editor.findViewById(field));
        click(dialogView().findViewById(R.id.inputCategorySearch));
        ((EditText) dialogView().findViewById(R.id.inputCategorySearch)).setText(search);
        ShadowLooper.idleMainLooper();
        ListView list = dialogView().findViewById(R.id.listCategoryPicker);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(choice, ((TextView) editor.findViewById(field)).getText().toString());
    }

    @Test
    public void addsAnIncomeWithNumpadPickersNoteAndReceipt() {
        tx("EXPENSE", 10000, "Makanan & Minuman", "Kopi pagi", TODAY, "cash");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        click(host.get().findViewById(R.id.fabAdd));
        AddEditTransactionActivity editor = next(host.get(), AddEditTransactionActivity.class);
        EditText amount = editor.findViewById(R.id.etAmount);
        assertEquals("0", amount.getText().toString());
        keys(editor, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key000, R.id.keyDelete);
        assertEquals("123.400", amount.getText().toString());
        click(editor.findViewById(R.id.btnIncome));
        assertEquals("🎁  Bonus & Tunjangan", ((TextView) editor.findViewById(R.id.inputTransactionCategory)).getText().toString());
        pick(editor, R.id.inputTransactionCategory, "gaji", "💰  Gaji & Upah");
        pick(editor, R.id.inputTransactionWallet, "bank", "🏦  Bank Utama");

        click(editor.findViewById(R.id.etDate));
        String first = TODAY.substring(0, 8) + "01";
        Calendar now = Calendar.getInstance();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals(first, ((TextView) editor.findViewById(R.id.etDate)).getText().toString());

        AutoCompleteTextView note = editor.findViewById(R.id.etDescription);
        note.requestFocus();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.transactionNumpad).getVisibility());
        assertTrue(note.isPopupShowing());
        note.setListSelection(0);
        note.performCompletion();
        assertEquals("Kopi pagi", note.getText().toString());

        click(editor.findViewById(R.id.btnAttachReceipt));
        Intent document = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.getAction());
        shadowOf(editor).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://receipts/7")));
        assertEquals("Foto struk siap dilampirkan", ShadowToast.getTextOfLatestToast());

        click(editor.findViewById(R.id.btnSave));
        assertEquals("Transaksi baru ditambahkan!", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        TransactionModel saved = db().getTransactions(first, first, "INCOME", "ALL").get(0);
        assertEquals(123400, saved.getAmount(), 0);
        assertEquals("Gaji & Upah", saved.getCategory());
        assertEquals("Kopi pagi", saved.getDescription());
        assertEquals("bank", saved.getWalletId());
        assertEquals(123400, balance("bank"), 0);
        assertEquals(List.of("content://receipts/7"), db().getAttachments(saved.getId()));

        host.pause().resume();
        ShadowLooper.idleMainLooper();
        row(list(host.get()), "Gaji & Upah");
    }

    @Test
    public void saveRejectsAnAmountWithoutDigitsAndUnknownCategoryOrWallet() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(host.findViewById(R.id.fabAdd));
        AddEditTransactionActivity editor = next(host, AddEditTransactionActivity.class);
        ((EditText) editor.findViewById(R.id.etAmount)).setText("");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Nominal transaksi tidak valid", ShadowToast.getTextOfLatestToast());

        keys(editor, R.id.key5);
        ((AutoCompleteTextView) editor.findViewById(R.id.inputTransactionCategory)).setText("Liburan", false);
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Pilih kategori", ((TextInputLayout) editor.findViewById(R.id.layoutTransactionCategory)).getError().toString());
        assertTrue(texts(dialogView()).contains("Pilih kategori"));
        dialog().dismiss();

        ((AutoCompleteTextView) editor.findViewById(R.id.inputTransactionCategory)).setText("lain-lain", false);
        ((AutoCompleteTextView) editor.findViewById(R.id.inputTransactionWallet)).setText("Dompet Kosong", false);
        click(editor.findViewById(R.id.btnSave));
        assertNull(((TextInputLayout) editor.findViewById(R.id.layoutTransactionCategory)).getError());
        assertEquals("Pilih dompet", ((TextInputLayout) editor.findViewById(R.id.layoutTransactionWallet)).getError().toString());
        assertTrue(texts(dialogView()).contains("Pilih dompet"));
        assertTrue(db().getTransactions(null, null, "ALL", "ALL").isEmpty());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void miniCalculatorEvaluatesLeftToRightAndFillsTheAmount() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(host.findViewById(R.id.fabAdd));
        AddEditTransactionActivity editor = next(host, AddEditTransactionActivity.class);
        keys(editor, R.id.key1, R.id.key5);
        click(editor.findViewById(R.id.btnCalcPopUp));
        View calc = dialogView();
        TextView result = calc.findViewById(R.id.tvCalcResult);
        assertEquals("15", result.getText().toString());
        for (String key : new String[]{"+", "3", "×", "2", "−", "⌫", "÷", "0"}) tap(calc, key);
        assertEquals("15 + 3 × 2 ÷ 0", ((TextView) calc.findViewById(R.id.tvCalcExpr)).getText().toString());
        assertEquals("36", result.getText().toString());
        for (String key : new String[]{"−", "4", "0"}) tap(calc, key);
        assertEquals("0", result.getText().toString());
        for (String key : new String[]{"C", "7", "÷", "2", "×", "1", "000"}) tap(calc, key);
        assertEquals("3.500", result.getText().toString());
        tap(calc, "Gunakan Nominal");
        assertEquals("3.500", ((TextView) editor.findViewById(R.id.etAmount)).getText().toString());
    }

    @Test
    public void editsFromTheListAndMovesBothWallets() {
        tx("EXPENSE", 50000, "Makanan & Minuman", "Bakso", TODAY, "cash");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(row(list(host), "Bakso"));
        AddEditTransactionActivity editor = next(host, AddEditTransactionActivity.class);
        assertEquals("Edit Transaksi", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("50.000", ((TextView) editor.findViewById(R.id.etAmount)).getText().toString());
        assertEquals("🍔  Makanan & Minuman", ((TextView) editor.findViewById(R.id.inputTransactionCategory)).getText().toString());
        assertEquals("💵  Tunai", ((TextView) editor.findViewById(R.id.inputTransactionWallet)).getText().toString());
        assertEquals("Bakso", ((TextView) editor.findViewById(R.id.etDescription)).getText().toString());
        keys(editor, R.id.key0);
        pick(editor, R.id.inputTransactionWallet, "e-wal", "📱  E-Wallet");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Transaksi berhasil diperbarui!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, balance("cash"), 0);
        assertEquals(-500000, balance("ewallet"), 0);
        assertEquals(1, db().getTransactions(null, null, "ALL", "ALL").size());
    }

    @Test
    public void deleteAsksFromTheIconAndUndoPutsTheRowBack() {
        TransactionModel t = tx("INCOME", 75000, "Gaji & Upah", "Honor", TODAY, "bank");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(row(list(host), "Honor"));
        AddEditTransactionActivity editor = next(host, AddEditTransactionActivity.class);
        click(editor.findViewById(R.id.btnDeleteIcon));
        assertTrue(texts(dialogView()).contains("Hapus transaksi?"));
        tap(dialogView(), "Hapus");
        assertNull(db().getTransactionById(t.getId()));
        assertEquals(0, balance("bank"), 0);
        View content = editor.findViewById(android.R.id.content);
        assertTrue(texts(content).contains("Transaksi dihapus"));
        tap(content, "Urungkan");
        assertEquals("Transaksi dikembalikan", ShadowToast.getTextOfLatestToast());
        assertEquals("Honor", db().getTransactionById(t.getId()).getDescription());
        assertEquals(75000, balance("bank"), 0);
        assertTrue(editor.isFinishing());

        click(row(list(host), "Honor"));
        AddEditTransactionActivity again = next(host, AddEditTransactionActivity.class);
        click(again.findViewById(R.id.btnDelete));
        assertNull(db().getTransactionById(t.getId()));
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(again.isFinishing());
    }
}
