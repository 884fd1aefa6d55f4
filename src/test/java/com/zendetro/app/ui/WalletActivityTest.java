/*
 * Robolectric tests drive the wallet screen the way a user reaches it, from the MainActivity
 * drawer, then read its rows, dialogs and toasts and check the database behind them. Transactions
 * booked through DatabaseHelper set wallet balances before the screen opens. The numbers asserted
 * imply three seeded wallets with ids cash, bank and ewallet at rows 0, 1 and 2, each starting at
 * zero. Each click is followed by idling the main looper so validation, dialogs and list redraws
 * settle before assertions. The last test calls transferBetweenWallets directly to pin its refusal
 * rules and fee bookkeeping.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class WalletActivityTest extends AppTest {

    /**
     * The activity under test, set by openFromDrawer; every helper that reads the screen needs it
     * set first.
     */
    private WalletActivity a;

    private static DatabaseHelper db() { return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()); }

    /**
     * Records one transaction dated 2024-05-01 in category Lain-lain; the totals asserted below
     * show INCOME raising and EXPENSE lowering that wallet's balance.
     */
    private static void book(String type, double amount, String wallet) {
        db().insertTransaction(new TransactionModel(null, "local", type, amount, "Lain-lain", "", "2024-05-01", wallet, null));
    }

    /** Starts the app, taps Wallets in the drawer and starts the screen it asked for. */
    private void openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerRowWallets).performClick();
        // The intent MainActivity fired for the drawer click starts WalletActivity, so the screen
        // gets whatever extras the drawer passes rather than a hand-built intent.
        a = Robolectric.buildActivity(WalletActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private View row(int i) {
        RecyclerView list = a.findViewById(R.id.rvWallets);
        list.scrollToPosition(i); // the list is short on Robolectric's small screen
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Only rows laid out after the scroll and the idle have a view holder; a position without
        // one gives null here and the itemView access throws.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The newest dialog shown, which after a nested confirm is the confirm rather than the form
     * beneath it.
     */
    private static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /**
     * setText goes through the field's text watchers, so formatting applied as the user types
     * shows in the field afterwards.
     */
    private static void type(AlertDialog d, int id, String s) { ((TextView) d.findViewById(id)).setText(s); }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the list out again
    }

    private static WalletModel wallet(String id) {
        // Finds the wallet by id in the full list; null means it no longer exists, which the
        // delete checks rely on.
        for (WalletModel w : db().getAllWallets()) if (w.getId().equals(id)) return w;
        return null;
    }

    private static int count(String sql) {
        // Reads the first column of the first row, so the query must return at least one row; only
        // COUNT(*) queries are passed here.
        try (Cursor c = db().getReadableDatabase().rawQuery(sql, null)) { c.moveToFirst(); return c.getInt(0); }
    }

    @Test
    public void listsEachWalletWithIconNameBalanceAndTheTotal() {
        book("INCOME", 250000, "bank");
        book("EXPENSE", 19000, "cash");
        openFromDrawer();
        // Three child rows: all seeded wallets are shown at once.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rvWallets)).getChildCount());
        assertEquals("🏦", text(row(1), R.id.tvIcon));
        assertEquals("Bank Utama", text(row(1), R.id.tvName));
        // 250,000 booked as income to bank shows as Rp 250.000 with dots grouping thousands;
        // cash's 19,000 expense shows with the minus before the currency.
        assertEquals("Rp 250.000", text(row(1), R.id.tvBalance));
        assertEquals("-Rp 19.000", text(row(0), R.id.tvBalance));
        // 250,000 − 19,000 = 231,000, so the third wallet adds nothing to the total.
        assertEquals("Rp 231.000", text(a.getWindow().getDecorView(), R.id.tvWalletTotal));
    }

    @Test
    public void addsEditsAndDeletesAWallet() {
        book("EXPENSE", 19000, "cash");
        openFromDrawer();
        a.findViewById(R.id.btnAddWallet).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog form = dialog();
        // Saving with an empty name keeps the form open and sets an error on the name layout.
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nama dompet wajib diisi", ((TextInputLayout) form.findViewById(R.id.layoutWalletName)).getError().toString());
        type(form, R.id.inputWalletName, "Tabungan");
        type(form, R.id.inputWalletBalance, "satu juta");
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saldo tidak valid", ((TextInputLayout) form.findViewById(R.id.layoutWalletBalance)).getError().toString());
        assertTrue(form.isShowing());
        type(form, R.id.inputWalletBalance, "1500000");
        // 1500000 is reformatted in place to 1.500.000, and the stored 1,500,000 below shows the
        // separators are dropped when read back.
        assertEquals("1.500.000", text(form.getWindow().getDecorView(), R.id.inputWalletBalance));
        type(form, R.id.inputWalletIcon, "🐷");
        ((AutoCompleteTextView) form.findViewById(R.id.inputWalletColor)).setText("Ungu", false);
        // The color was chosen by its label; the saved wallet stores the hex code that label maps
        // to.
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isShowing());
        assertEquals("Tabungan", text(row(3), R.id.tvName));
        assertEquals("Rp 1.500.000", text(row(3), R.id.tvBalance));
        // 1,500,000 − 19,000 = 1,481,000: a new wallet's opening balance counts toward the total.
        assertEquals("Rp 1.481.000", text(a.getWindow().getDecorView(), R.id.tvWalletTotal));
        // Index 3 is the new wallet, listed after the three seeded ones.
        WalletModel added = db().getAllWallets().get(3);
        assertEquals("🐷", added.getIcon());
        assertEquals("#9C27B0", added.getColor());

        // Renaming the overdrawn cash wallet keeps its balance.
        row(0).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog edit = dialog();
        // The edit form opens prefilled with the current balance, -19,000 shown as -19.000, and
        // the label of the stored color.
        assertEquals("-19.000", text(edit.getWindow().getDecorView(), R.id.inputWalletBalance));
        assertEquals("Hijau", text(edit.getWindow().getDecorView(), R.id.inputWalletColor));
        type(edit, R.id.inputWalletName, "Dompet Saku");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dompet Saku", text(row(0), R.id.tvName));
        // Saving with the prefilled negative balance leaves the stored balance at -19,000.
        assertEquals(-19000, wallet("cash").getBalance(), 0);

        row(3).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog del = dialog();
        // The neutral button of the edit dialog starts deletion, which asks again in a second
        // dialog.
        press(del, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog sure = dialog();
        assertEquals("Hapus dompet?", ((TextView) sure.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(sure, DialogInterface.BUTTON_POSITIVE);
        // Confirming also closes the edit dialog beneath it, and the list returns to three rows.
        assertFalse(del.isShowing());
        assertNull(wallet(added.getId()));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rvWallets)).getChildCount());
    }

    @Test
    public void transfersWithAFeeAfterConfirmingAndRefusesWhatTheCodeChecks() {
        book("INCOME", 100000, "bank");
        openFromDrawer();
        a.findViewById(R.id.btnTransferWallet).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog form = dialog();
        AutoCompleteTextView source = form.findViewById(R.id.inputTransferSource);
        AutoCompleteTextView destination = form.findViewById(R.id.inputTransferDestination);
        // The source field starts on the first wallet, labelled with icon, name and balance.
        assertEquals("💵  Tunai · Rp 0", source.getText().toString());
        // Item 1 in both fields picks the same wallet, which is refused with a toast.
        source.setText(source.getAdapter().getItem(1).toString(), false);
        destination.setText(source.getAdapter().getItem(1).toString(), false);
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pilih dompet sumber dan tujuan yang berbeda", ShadowToast.getTextOfLatestToast());

        destination.setText(source.getAdapter().getItem(0).toString(), false);
        // With distinct wallets, an amount of 0 is rejected on the amount layout.
        type(form, R.id.inputTransferAmount, "0");
        press(form, DialogInterface.BUTTON_POSITIVE);
        TextInputLayout amountLayout = form.findViewById(R.id.layoutTransferAmount);
        assertEquals("Nominal wajib lebih dari 0", amountLayout.getError().toString());

        ((SwitchCompat) form.findViewById(R.id.switchTransferFee)).performClick();
        // Switching the fee on enables its field and fills in a default of 2.500.
        assertTrue(form.findViewById(R.id.layoutTransferFee).isEnabled());
        assertEquals("2.500", text(form.getWindow().getDecorView(), R.id.inputTransferFee));
        type(form, R.id.inputTransferAmount, "50000");
        // An empty fee field is invalid while the switch is on.
        type(form, R.id.inputTransferFee, "");
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Biaya tidak valid", ((TextInputLayout) form.findViewById(R.id.layoutTransferFee)).getError().toString());

        type(form, R.id.inputTransferFee, "2500");
        // 98,000 + 2,500 = 100,500 exceeds bank's 100,000, so the fee counts against the source
        // balance and the error names that wallet.
        type(form, R.id.inputTransferAmount, "98000");
        press(form, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saldo Bank Utama tidak cukup", amountLayout.getError().toString());

        // 97,500 + 2,500 = 100,000 uses the balance exactly, which passes.
        type(form, R.id.inputTransferAmount, "97500");
        type(form, R.id.inputTransferNote, "ATM");
        book("EXPENSE", 1, "bank"); // spent meanwhile: the form still shows the old balance
        press(form, DialogInterface.BUTTON_POSITIVE);
        // The form passes on its stale balance, but after confirming the database sees 99,999 and
        // refuses; the toast reports failure and the form stays open for another try.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Transfer gagal", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Restoring the 1 puts bank back at 100,000 so the same form now succeeds.
        book("INCOME", 1, "bank");
        press(form, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = dialog();
        assertEquals("Pindahkan Rp 97.500 dari Bank Utama ke Tunai\nBiaya transfer Rp 2.500",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Transfer berhasil", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        // Bank loses amount and fee down to 0 while cash gains only the amount, so the total falls
        // from 100,000 to 97,500.
        assertEquals(0, wallet("bank").getBalance(), 0);
        assertEquals(97500, wallet("cash").getBalance(), 0);
        assertEquals("Rp 97.500", text(a.getWindow().getDecorView(), R.id.tvWalletTotal));
        // One transfer row holds amount and fee apart, and the fee is also booked as an EXPENSE on
        // the source wallet with the note appended to its description.
        assertEquals(1, count("SELECT COUNT(*) FROM wallet_transfers WHERE amount=97500 AND fee=2500"));
        assertEquals(1, count("SELECT COUNT(*) FROM transactions WHERE type='EXPENSE' AND amount=2500 AND category='Biaya Admin'"
                + " AND description='Biaya transfer · ATM' AND wallet_id='bank'"));

        // With only cash left, the transfer button refuses with a toast instead of opening the
        // form.
        db().deleteWallet("bank");
        db().deleteWallet("ewallet");
        a.findViewById(R.id.btnTransferWallet).performClick();
        assertEquals("Tambahkan minimal dua dompet untuk transfer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferHistoryListsTheLatestFirstOrSaysThereIsNone() {
        openFromDrawer();
        a.findViewById(R.id.btnTransferHistory).performClick();
        // With no transfers the list holds a single placeholder item.
        assertEquals("Belum ada transfer", dialog().getListView().getAdapter().getItem(0));
        book("INCOME", 2000000, "bank");
        assertTrue(db().transferBetweenWallets("bank", "cash", 1500000, 2500, "Kos", "2024-05-02"));
        // Only the first transfer exists here, so this sets its created_at alone; the second,
        // added next, is expected to list above it.
        db().getWritableDatabase().execSQL("UPDATE wallet_transfers SET created_at='2024-05-02 08:00:00'");
        assertTrue(db().transferBetweenWallets("cash", "ewallet", 10000, 0, "", "2024-05-03"));
        a.findViewById(R.id.btnTransferHistory).performClick();
        ListAdapter items = dialog().getListView().getAdapter();
        assertEquals(2, items.getCount());
        // Each item is date, source → destination and amount, with the fee only when nonzero and
        // the note only when nonempty.
        assertEquals("2024-05-03 · Tunai → E-Wallet\nRp 10.000", items.getItem(0));
        assertEquals("2024-05-02 · Bank Utama → Tunai\nRp 1.500.000 · biaya Rp 2.500\nKos", items.getItem(1));
    }

    @Test
    public void transferRefusalsChangeNothingAndTheTotalLosesOnlyTheFee() {
        DatabaseHelper d = db();
        book("INCOME", 10000, "cash");
        // Refused in turn: missing source, missing destination, same wallet, zero amount, negative
        // fee, unknown source, and 9,000 + 1,001 = 10,001 over cash's 10,000.
        assertFalse(d.transferBetweenWallets(null, "bank", 1, 0, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("cash", null, 1, 0, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("cash", "cash", 1, 0, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("cash", "bank", 0, 0, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("cash", "bank", 1, -1, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("gone", "bank", 1, 0, "", "2024-05-02"));
        assertFalse(d.transferBetweenWallets("cash", "bank", 9000, 1001, "", "2024-05-02"));
        // No refusal moved money or wrote a transfer row.
        assertEquals(10000, wallet("cash").getBalance(), 0);
        assertEquals(0, count("SELECT COUNT(*) FROM wallet_transfers"));

        // 9,000 + 1,000 equals cash's balance exactly and is allowed; a null note leaves the fee
        // description without a note suffix.
        assertTrue(d.transferBetweenWallets("cash", "bank", 9000, 1000, null, "2024-05-02"));
        assertTrue(d.transferBetweenWallets("bank", "ewallet", 4000, 0, null, "2024-05-02"));
        assertEquals(0, wallet("cash").getBalance(), 0);
        assertEquals(5000, wallet("bank").getBalance(), 0);
        assertEquals(4000, wallet("ewallet").getBalance(), 0);
        // The total is 10,000 minus the 1,000 fee; the zero-fee transfer books no fee expense, so
        // one Biaya Admin row exists.
        assertEquals(9000, d.getTotalBalance(), 0);
        assertEquals(1, count("SELECT COUNT(*) FROM transactions WHERE category='Biaya Admin' AND description='Biaya transfer'"));
        assertEquals(2, count("SELECT COUNT(*) FROM wallet_transfers"));
    }
}
