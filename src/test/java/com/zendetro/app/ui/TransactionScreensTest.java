/*
 * Exercises the transaction editor and the transaction list of MainActivity the way a user taps
 * them, on a fixed 360 by 760 dp screen. Rows are seeded through tx straight into the database
 * singleton before the screens are built. Taps go through click, which idles the main looper after
 * each one, and next builds each following activity from the intent the previous one started. Most
 * checks read text by walking only visible views, so the text of a hidden view never matches.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.adapters.TransactionAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The transaction screens as a user taps them, from the program's start. */
@Config(qualifiers = "w360dp-h760dp")
public class TransactionScreensTest extends AppTest {
    /**
     * TODAY is year-month-day with dashes, as the substrings assume. MONTH keeps the first eight
     * characters, year, month and the dash after them, so MONTH + "01" is the first of this month.
     */
    private static final String TODAY = CurrencyUtils.getCurrentDateStr(), MONTH = TODAY.substring(0, 8);
    /**
     * YEAR and M (1 to 12) come from the same string. M - 1 indexes NAMES and is also the
     * zero-based month the date picker takes.
     */
    private static final int YEAR = Integer.parseInt(TODAY.substring(0, 4)), M = Integer.parseInt(TODAY.substring(5, 7));
    /**
     * Indonesian month names in calendar order, compared with the period header.
     */
    private static final String[] NAMES = "Januari Februari Maret April Mei Juni Juli Agustus September Oktober November Desember".split(" ");

    @Test
    public void addsAnIncomeWithNumpadPickersNoteAndReceipt() {
        tx("EXPENSE", 10000, "Makanan & Minuman", "Kopi pagi", TODAY, "cash");
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        AddEditTransactionActivity editor = open(host.get(), R.id.fabAdd);
        assertEquals("0", text(editor, R.id.etAmount));
        // Keys 1, 2, 3 and 4 give 1234, 000 makes it 1234000, and delete drops the last digit,
        // leaving 123400, which is shown grouped as 123.400.
        keys(editor, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key000, R.id.keyDelete);
        assertEquals("123.400", text(editor, R.id.etAmount));
        click(editor.findViewById(R.id.btnIncome));
        // Switching to income preselects an income category before the pick replaces it.
        assertEquals("🎁  Bonus & Tunjangan", text(editor, R.id.inputTransactionCategory));
        pick(editor, R.id.inputTransactionCategory, "gaji", "💰  Gaji & Upah");
        pick(editor, R.id.inputTransactionWallet, "bank", "🏦  Bank Utama");
        date(editor.findViewById(R.id.etDate), 1);
        AutoCompleteTextView note = editor.findViewById(R.id.etDescription);
        // Focusing the note hides the numpad and opens suggestions. The first suggestion is the
        // note of the seeded expense, which becomes the saved description.
        note.requestFocus();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.transactionNumpad).getVisibility());
        assertTrue(note.isPopupShowing());
        note.setListSelection(0);
        note.performCompletion();
        click(editor.findViewById(R.id.btnAttachReceipt));
        Intent document = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.getAction());
        shadowOf(editor).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://receipts/7")));
        assertEquals("Foto struk siap dilampirkan", ShadowToast.getTextOfLatestToast());
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Transaksi baru ditambahkan!", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The picker moved the date to the 1st, so the income is read back with a range of that
        // single day.
        TransactionModel saved = db().getTransactions(MONTH + "01", MONTH + "01", "INCOME", "ALL").get(0);
        assertEquals("123400.0 Gaji & Upah Kopi pagi bank", saved.getAmount() + " " + saved.getCategory() + " " + saved.getDescription() + " " + saved.getWalletId());
        assertEquals(123400, balance("bank"), 0);
        assertEquals(List.of("content://receipts/7"), db().getAttachments(saved.getId()));
        // Pausing and resuming the host reloads the list; row fails the test if the new income row
        // is missing.
        host.pause().resume();
        row(list(host.get()), "Gaji & Upah");
    }

    @Test
    public void saveRejectsAnAmountWithoutDigitsAndUnknownCategoryOrWallet() {
        AddEditTransactionActivity editor = open(start(), R.id.nav_add_placeholder);
        ((EditText) editor.findViewById(R.id.etAmount)).setText("");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Nominal transaksi tidak valid", ShadowToast.getTextOfLatestToast());
        keys(editor, R.id.key5);
        ((EditText) editor.findViewById(R.id.inputTransactionCategory)).setText("Liburan");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Pilih kategori", error(editor, R.id.layoutTransactionCategory));
        assertTrue(texts(dialogView()).contains("Pilih kategori"));
        ((EditText) editor.findViewById(R.id.inputTransactionCategory)).setText("lain-lain");
        ((EditText) editor.findViewById(R.id.inputTransactionWallet)).setText("Dompet Kosong");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("null|Pilih dompet", error(editor, R.id.layoutTransactionCategory) + "|" + error(editor, R.id.layoutTransactionWallet));
        assertTrue(texts(dialogView()).contains("Pilih dompet"));
        assertTrue(db().getTransactions(null, null, "ALL", "ALL").isEmpty());
    }

    @Test
    public void miniCalculatorEvaluatesLeftToRightAndFillsTheAmount() {
        AddEditTransactionActivity editor = open(start(), R.id.fabAdd);
        keys(editor, R.id.key1, R.id.key5);
        click(editor.findViewById(R.id.btnCalcPopUp));
        View calc = dialogView();
        // The expression and result lines both start from the 15 already typed.
        assertEquals("15\n15\n", texts(calc.findViewById(R.id.tvCalcExpr).getParent()));
        for (String key : "+ 3 × 2 − ⌫ ÷ 0".split(" ")) tap(calc, key);
        // Worked left to right, 15 + 3 = 18 and × 2 = 36. The result still reads 36 while ÷ 0
        // stands in the expression, and ⌫ removed the − typed before it.
        assertEquals("15 + 3 × 2 ÷ 0\n36\n", texts(calc.findViewById(R.id.tvCalcExpr).getParent()));
        for (String key : "− 4 0".split(" ")) tap(calc, key);
        assertTrue(texts(calc).contains("\n0\n"));
        // After C clears, 7 ÷ 2 = 3.5 and × 1000 = 3500, which Gunakan Nominal puts into the
        // amount as 3.500.
        for (String key : "C 7 ÷ 2 × 1 000".split(" ")) tap(calc, key);
        tap(calc, "Gunakan Nominal");
        assertEquals("3.500", text(editor, R.id.etAmount));
    }

    @Test
    public void editsFromTheListAndMovesBothWallets() {
        tx("EXPENSE", 50000, "Makanan & Minuman", "Bakso", TODAY, "cash");
        AddEditTransactionActivity editor = edit(start(), "Bakso");
        assertEquals("Edit Transaksi|50.000|🍔  Makanan & Minuman|💵  Tunai|Bakso", text(editor, R.id.tvTitle) + "|" + text(editor, R.id.etAmount) + "|"
                + text(editor, R.id.inputTransactionCategory) + "|" + text(editor, R.id.inputTransactionWallet) + "|" + text(editor, R.id.etDescription));
        // One more 0 turns 50.000 into 500.000. Moving the row to the e-wallet must give the old
        // 50000 back to cash and take the new 500000 from the e-wallet.
        keys(editor, R.id.key0);
        pick(editor, R.id.inputTransactionWallet, "e-wal", "📱  E-Wallet");
        click(editor.findViewById(R.id.btnSave));
        assertEquals("Transaksi berhasil diperbarui!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0|-500000.0|500000.0", balance("cash") + "|" + balance("ewallet") + "|" + db().getTransactions(null, null, "ALL", "ALL").get(0).getAmount());
    }

    @Test
    public void deleteAsksFromTheIconAndUndoPutsTheRowBack() {
        TransactionModel t = tx("INCOME", 75000, "Gaji & Upah", "Honor", TODAY, "bank");
        MainActivity host = start();
        AddEditTransactionActivity editor = edit(host, "Honor");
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
        AddEditTransactionActivity again = edit(host, "Honor");
        click(again.findViewById(R.id.btnDelete));
        assertNull(db().getTransactionById(t.getId()));
        // Four seconds of looper time let the delayed finish run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsStepPeriodsFilterByChipAndDrillDown() throws Exception {
        // The 1st of last month is a valid day whatever today is; %tF formats it as
        // year-month-day.
        Calendar before = Calendar.getInstance();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        tx("INCOME", 1000000, "Gaji & Upah", "Gajian", TODAY, "bank");
        tx("EXPENSE", 200000, "Makanan & Minuman", "Sate", TODAY, "cash");
        tx("EXPENSE", 50000, "Hiburan & Rekreasi", "Bioskop", String.format("%tF", before), "cash");
        // The row two years back is for the yearly list and the drill-down through its year and
        // month.
        tx("EXPENSE", 30000, "Lain-lain", "Parkir", (YEAR - 2) + "-11-10", "cash");
        MainActivity host = start();
        assertEquals(NAMES[M - 1] + " " + YEAR, text(host, R.id.tvPeriod));
        assertEquals("Rp 1.000.000|Rp 200.000|Rp 800.000", summary(host));
        String day = texts(list(host));
        // The daily list starts with today's day number, without a leading zero, above both of
        // today's rows.
        assertTrue(day, day.startsWith(Integer.parseInt(TODAY.substring(8)) + "\n") && day.contains("Gajian") && day.contains("Sate"));
        tap(host.findViewById(R.id.categoryChips), "Makanan & Minuman");
        assertFalse(texts(list(host)).contains("Gajian"));
        assertEquals("Rp 0|Rp 200.000|-Rp 200.000", summary(host));
        // Last month offers only Semua and its own category as chips, and its entertainment row is
        // listed, so the food chip filter is not carried over.
        click(host.findViewById(R.id.btnPrev));
        assertEquals(NAMES[before.get(Calendar.MONTH)] + " " + before.get(Calendar.YEAR), text(host, R.id.tvPeriod));
        assertEquals("Semua\nHiburan & Rekreasi\n", texts(host.findViewById(R.id.categoryChips)));
        row(list(host), "Bioskop");
        click(host.findViewById(R.id.btnNext));
        // In the weekly tab, tapping the row that shows the income total drills into this month.
        click(host.findViewById(R.id.tabWeekly));
        click(row(list(host), "Rp 1.000.000"));
        assertEquals(NAMES[M - 1] + " " + YEAR, text(host, R.id.tvPeriod));
        row(list(host), "Sate");
        click(host.findViewById(R.id.tabYearly));
        assertEquals("Total", text(host, R.id.tvPeriod));
        // Removing every money line leaves the year labels, newest first and ending with the year
        // two back.
        String years = texts(list(host)).replaceAll("Rp.*\n", "");
        assertTrue(years, years.startsWith(YEAR + "\n") && years.endsWith("\n" + (YEAR - 2) + "\n"));
        // As on the 31st of a month: the drill-down must still land on the month tapped.
        java.lang.reflect.Field period = TransactionFragment.class.getDeclaredField("period");
        period.setAccessible(true);
        ((Calendar) period.get(host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer))).set(YEAR, Calendar.DECEMBER, 31);
        click(row(list(host), String.valueOf(YEAR - 2)));
        assertEquals(String.valueOf(YEAR - 2), text(host, R.id.tvPeriod));
        assertTrue(texts(list(host)).startsWith("Desember\nRp 0\nRp 0\nNovember\nRp 0\nRp 30.000\n"));
        click(row(list(host), "November"));
        assertEquals("November " + (YEAR - 2), text(host, R.id.tvPeriod));
        row(list(host), "Rp 30.000");
    }

    @Test
    public void sortsAndFiltersByTypeWalletDatesAndAmountsThenResets() {
        // Each entry is note, type (E for expense), amount, wallet and day of this month. Newest
        // first puts Pulsa on the 9th at the top, oldest first gives Nasi, and largest amount
        // gives Sofa.
        for (String r : "Nasi E 20000 cash 02,Sofa E 900000 cash 03,Kopi E 5000 cash 04,Bonus INCOME 500000 cash 05,Bensin E 80000 ewallet 06,Roti E 15000 cash 07,Pulsa E 40000 cash 09".split(",")) {
            String[] f = r.split(" ");
            tx(f[1].equals("E") ? "EXPENSE" : f[1], Double.parseDouble(f[2]), "Lain-lain", f[0], MONTH + f[4], f[3]);
        }
        MainActivity host = start();
        assertEquals("Pulsa", first(host));
        click(host.findViewById(R.id.btnSort));
        menu("Terlama");
        assertEquals("Nasi", first(host));
        click(host.findViewById(R.id.btnSort));
        menu("Nominal terbesar");
        assertEquals("Sofa", first(host));
        click(host.findViewById(R.id.btnFilter));
        View form = dialogView();
        ((Spinner) form.findViewById(R.id.filterType)).setSelection(2);
        ((Spinner) form.findViewById(R.id.filterWallet)).setSelection(1);
        // The form filters positions 2 and 1 of type and wallet, days 3 to 8, and amounts 10000 to
        // 100.000. Only Roti, a 15000 cash expense on the 7th, passes, so the list has 2 items, a
        // day header and that row.
        date(form.findViewById(R.id.filterStart), 3);
        date(form.findViewById(R.id.filterEnd), 8);
        ((EditText) form.findViewById(R.id.filterMin)).setText("10000");
        ((EditText) form.findViewById(R.id.filterMax)).setText("100.000");
        tap(form, "Terapkan");
        assertEquals(2, list(host).getAdapter().getItemCount());
        assertEquals("Roti", first(host));
        click(host.findViewById(R.id.btnFilter));
        assertEquals("Tunai", ((Spinner) dialogView().findViewById(R.id.filterWallet)).getSelectedItem());
        tap(dialogView(), "Reset");
        // After reset, seven rows on seven different days plus a header for each make 14 items.
        // Income 500000 minus expenses 1060000 gives -560000.
        assertEquals(14, list(host).getAdapter().getItemCount());
        assertEquals("Rp 500.000|Rp 1.060.000|-Rp 560.000", summary(host));
    }

    @Test
    public void searchShowsResultsAsYouTypeAndSurvivesADuplicate() {
        tx("EXPENSE", 25000, "Makanan & Minuman", "Kopi susu", "2020-01-05", "cash");
        MainActivity host = start();
        click(host.findViewById(R.id.btnMore));
        menu("Cari transaksi");
        View search = dialogView();
        EditText input = search.findViewById(R.id.inputSearchTransaction);
        RecyclerView results = search.findViewById(R.id.listSearchTransaction);
        assertTrue(texts(search).contains("Ketik untuk mencari transaksi"));
        input.setText("teh");
        assertTrue(texts(search).contains("Transaksi tidak ditemukan"));
        input.setText("25000");
        row(results, "Kopi susu").performLongClick();
        menu("Duplikasi hari ini");
        assertEquals("Transaksi berhasil diduplikasi", ShadowToast.getTextOfLatestToast());
        input.setText("kopi");
        assertEquals(4, results.getAdapter().getItemCount());
        click(row(results, "Kopi susu"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The tap closes the search dialog and opens the editor for the item at position 1, the
        // first row after its header.
        assertEquals(((TransactionAdapter) results.getAdapter()).getTransactionAt(1).getId(), shadowOf(host).getNextStartedActivity().getStringExtra("transaction_id"));
    }

    @Test
    public void swipeRightDuplicatesForTodaySwipeLeftAndLongPressEdit() {
        tx("EXPENSE", 30000, "Makanan & Minuman", "Martabak", MONTH + "01", "cash");
        MainActivity host = start();
        swipe(list(host), row(list(host), "Martabak"), true);
        assertTrue(texts(dialogView()).contains("Makanan & Minuman · Rp 30.000 akan dicatat untuk hari ini."));
        tap(dialogView(), "Duplikasi");
        assertEquals(TODAY.endsWith("-01") ? 2 : 1, db().getTransactions(TODAY, TODAY, "ALL", "ALL").size());
        assertEquals(-60000, balance("cash"), 0);
        assertTrue(texts(host.findViewById(R.id.mainCoordinator)).contains("Transaksi berhasil diduplikasi"));
        swipe(list(host), row(list(host), "Martabak"), false);
        next(host, AddEditTransactionActivity.class);
        row(list(host), "Martabak").performLongClick();
        menu("Edit");
        next(host, AddEditTransactionActivity.class);
        row(list(host), "Martabak").performLongClick();
        menu("Duplikasi hari ini");
        // After the third copy, on the 1st there are 3 rows under 1 header, 4 items; on other days
        // there are 3 rows under 2 headers, 5 items.
        assertEquals(TODAY.endsWith("-01") ? 4 : 5, list(host).getAdapter().getItemCount());
        click(host.findViewById(R.id.btnMore));
        menu("Tambah transaksi");
        next(host, AddEditTransactionActivity.class);
    }

    // Helpers: tap and read the screens the way a user would.
    private static DatabaseHelper db() { return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()); }

    /**
     * The delete test reads the returned model's id after insertTransaction.
     */
    private static TransactionModel tx(String type, double amount, String category, String note, String date, String wallet) {
        TransactionModel t = new TransactionModel();
        t.setType(type); t.setAmount(amount); t.setCategory(category); t.setDescription(note); t.setDate(date); t.setWalletId(wallet);
        db().insertTransaction(t);
        return t;
    }

    private static double balance(String wallet) { return db().getWalletById(wallet).getBalance(); }

    private static MainActivity start() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    /**
     * Fails unless the next started intent names type, then builds that activity from the intent
     * and idles.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AddEditTransactionActivity open(MainActivity host, int button) {
        click(host.findViewById(button));
        return next(host, AddEditTransactionActivity.class);
    }

    private static AddEditTransactionActivity edit(MainActivity host, String row) {
        click(row(list(host), row));
        return next(host, AddEditTransactionActivity.class);
    }

    private static void keys(Activity editor, int... ids) { for (int id : ids) click(editor.findViewById(id)); }

    /**
     * Opens the picker for the field and filters it by search. Exactly one match is required
     * before it is clicked, and the field must then show the given label.
     */
    private static void pick(Activity editor, int field, String search, String choice) {
        click(editor.findViewById(field));
        ((EditText) dialogView().findViewById(R.id.inputCategorySearch)).setText(search);
        ShadowLooper.idleMainLooper();
        ListView list = dialogView().findViewById(R.id.listCategoryPicker);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(choice, text(editor, field));
    }

    /**
     * Sets the given day in the current month through the picker and checks that the field shows
     * MONTH plus two digits; day 3 gives MONTH + "03".
     */
    private static void date(View field, int day) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(YEAR, M - 1, day);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals(String.format("%s%02d", MONTH, day), ((TextView) field).getText().toString());
    }

    private static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    /**
     * String.valueOf turns a missing error into the text "null", which the tests compare against.
     */
    private static String error(Activity activity, int id) { return String.valueOf(((TextInputLayout) activity.findViewById(id)).getError()); }

    private static String summary(MainActivity host) { return text(host, R.id.tvSummaryIncome) + "|" + text(host, R.id.tvSummaryExpense) + "|" + text(host, R.id.tvSummaryBalance); }

    /**
     * An invisible view adds nothing, and neither does its whole subtree. The parameter is an
     * Object so that getParent() results pass without a cast.
     */
    private static String texts(Object view) {
        if (((View) view).getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /**
     * Clicks the first visible TextView, depth-first, whose text equals text exactly, and returns
     * whether one was found. Callers ignore a false result.
     */
    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) { click(view); return true; }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static void click(View view) { view.performClick(); ShadowLooper.idleMainLooper(); }

    private static View dialogView() { return ShadowDialog.getLatestDialog().getWindow().getDecorView(); }

    /**
     * Fires the latest popup's listener for every item with that title, not only the first one.
     */
    private static void menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
        }
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(Activity activity) { return activity.findViewById(R.id.rvTransactions); }

    /**
     * Position 0 holds the day header, so position 1 is the first transaction row.
     */
    private static String first(MainActivity host) { return ((TransactionAdapter) list(host).getAdapter()).getTransactionAt(1).getDescription(); }

    /**
     * Idles first so that pending binds finish, then returns the first attached row whose visible
     * text contains text. The error lists all the text shown when none matches.
     */
    private static View row(RecyclerView list, String text) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /**
     * Starts at the row's centre and moves ten steps of a twentieth of the list width, half the
     * width in all, at 10 ms apart, then lifts. The two-second idle lets the swipe animation and
     * its callback finish.
     */
    private static void swipe(RecyclerView list, View row, boolean right) {
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x += (right ? 1 : -1) * list.getWidth() / 20f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
