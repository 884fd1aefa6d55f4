/*
 * Checks the report screen of MainActivity across its period views, its export flow and its period
 * boundaries. start builds a fresh activity and DatabaseHelper before each test. add writes rows,
 * and day and format give yyyy-MM-dd strings relative to today. click and tab tap a view and drain
 * the main looper, so the report has refreshed before text reads it. export walks the format
 * chooser, answers the system document picker with a cache file and returns the bytes written
 * there.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReportFragmentTest extends AppTest {

    private MainActivity activity;
    private DatabaseHelper db;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = DatabaseHelper.getInstance(activity);
    }

    @Test
    public void reportShowsTheMonthItsCategoriesComparisonWalletsBudgetsAndCashflow() {
        Calendar now = Calendar.getInstance();
        add("INCOME", 5000000, "Gaji & Upah", "gaji", day(0), "bank");
        add("EXPENSE", 1000000, "Makanan & Minuman", "makan", day(0), "cash");
        add("EXPENSE", 3000000, "Tagihan & Utilitas", "listrik", day(0), "bank");
        // The budget is keyed by month, the yyyy-MM prefix of today's date.
        db.insertOrUpdateBudget("Makanan & Minuman", 800000, day(0).substring(0, 7));
        click(R.id.drawerRowReport);

        // The default view is the current month, labelled with its full name and year.
        assertEquals(CurrencyUtils.getMonthNameFull(now.get(Calendar.MONTH) + 1) + " " + now.get(Calendar.YEAR), text(R.id.tvReportPeriod));
        assertEquals("Rp 5.000.000", text(R.id.tvReportIncome));
        assertEquals("Rp 4.000.000", text(R.id.tvReportExpense));
        assertEquals("Rp 1.000.000", text(R.id.tvNetBalance));
        // Savings rate is (income − expense) / income: (5.000.000 − 4.000.000) / 5.000.000 =
        // 20.0%; the daily average divides the expense by every day of the month, not only the
        // days so far.
        assertEquals("20.0%", text(R.id.tvSavingsRate));
        assertEquals(CurrencyUtils.formatRupiah(4000000.0 / now.getActualMaximum(Calendar.DAY_OF_MONTH)), text(R.id.tvAvgDailyExpense));
        RecyclerView rows = activity.findViewById(R.id.rvReportCategories);
        // The larger category comes first; 3.000.000 of 4.000.000 gives 75% for both the label and
        // the bar.
        assertEquals(2, rows.getChildCount());
        assertEquals("Tagihan & Utilitas (75%)", ((TextView) rows.getChildAt(0).findViewById(R.id.tvCatName)).getText().toString());
        assertEquals(75, ((ProgressBar) rows.getChildAt(0).findViewById(R.id.pbCategory)).getProgress());
        // Tapping a category row selects its slice in the donut hint and also shows a toast.
        rows.getChildAt(1).performClick();
        assertEquals("Makanan & Minuman • Rp 1.000.000 (25%)", text(R.id.tvDonutHint));
        assertEquals("Kategori Makanan & Minuman", ShadowToast.getTextOfLatestToast());
        View donut = activity.findViewById(R.id.categoryDonutChart);
        // A lift 40 px right of the donut's centre selects the Tagihan & Utilitas slice, as the
        // hint then shows.
        donut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, donut.getWidth() / 2f + 40, donut.getHeight() / 2f, 0));
        assertEquals("Tagihan & Utilitas • Rp 3.000.000 (75%)", text(R.id.tvDonutHint));
        // With an empty previous period the comparison states plain increases, with no percentage.
        assertEquals("Pemasukan bertambah Rp 5.000.000\nPengeluaran bertambah Rp 4.000.000", text(R.id.tvPeriodComparison));
        // All expenses fall on one day, so the average per active day is the whole 4.000.000.
        assertEquals("Kondisi keuangan: Aman. Kategori terbesar Tagihan & Utilitas sebesar Rp 3.000.000.\n"
                + "Transaksi terbesar: Tagihan & Utilitas • Rp 3.000.000.\n2 transaksi pengeluaran, rata-rata Rp 4.000.000 per hari aktif.", text(R.id.tvReportInsights));
        // Wallet usage adds money moved through each wallet either way: the bank saw 5.000.000 in
        // and 3.000.000 out, 8.000.000 in all.
        assertEquals("1. Bank Utama · Rp 8.000.000\n2. Tunai · Rp 1.000.000", text(R.id.tvWalletUsage));
        LinearLayout budgets = activity.findViewById(R.id.budgetProgressContainer);
        assertEquals("Makanan & Minuman   Rp 1.000.000 / Rp 800.000 (125%)", ((TextView) budgets.getChildAt(0)).getText().toString());
        // The budget bar stops at 100 while its label shows the true 125%.
        assertEquals(100, ((ProgressBar) budgets.getChildAt(1)).getProgress());
        assertEquals("Rp 1.000.000", text(R.id.tvCashflowNet));
        assertEquals("Surplus: pemasukan lebih besar dari pengeluaran", text(R.id.tvCashflowStatus));
        // The cashflow bars run 0 to 1000 against the larger side: income fills its bar, and
        // 4.000.000 / 5.000.000 of 1000 is 800.
        assertEquals(1000, ((ProgressBar) activity.findViewById(R.id.progressCashflowIncome)).getProgress());
        assertEquals(800, ((ProgressBar) activity.findViewById(R.id.progressCashflowExpense)).getProgress());

        // Tab 0 is the last seven days; tab 2 is the year, where previous steps back one year.
        tab(0);
        assertEquals("7 Hari Terakhir", text(R.id.tvReportPeriod));
        assertEquals("Rp 4.000.000", text(R.id.tvReportExpense));
        tab(2);
        click(R.id.btnPrevMonth);
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 1), text(R.id.tvReportPeriod));
        // Last year has no rows, so each section shows its empty message and equal zero totals
        // read as balanced.
        assertTrue(activity.findViewById(R.id.tvReportEmpty).isShown());
        assertEquals("Belum ada data pengeluaran pada periode ini", text(R.id.tvReportEmpty));
        assertEquals("Belum ada data untuk dibuat diagram", text(R.id.tvDonutHint));
        assertEquals("Belum ada penggunaan dompet", text(R.id.tvWalletUsage));
        assertEquals("Belum ada anggaran untuk bulan ini", ((TextView) budgets.getChildAt(0)).getText().toString());
        assertEquals("Pemasukan dan pengeluaran seimbang", text(R.id.tvCashflowStatus));
        click(R.id.btnNextMonth);
        assertEquals("Rp 5.000.000", text(R.id.tvReportIncome));
    }

    @Test
    public void exportWritesTheShownPeriodAsCsvOrPdf() throws Exception {
        click(R.id.nav_report);
        click(R.id.btnExportReport);
        // With no rows in the month, export stops at a toast and no chooser dialog appears.
        assertEquals("Tidak ada data untuk diekspor", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The note holds double quotes to test CSV escaping; the income has a null note.
        add("EXPENSE", 25000, "Makanan & Minuman", "Bakso \"super\"", day(0), "cash");
        add("INCOME", 5000000, "Gaji & Upah", null, day(-1), "bank");
        tab(0);
        // The seven-day window runs from six days ago to today and names the file. The CSV starts
        // with a byte order mark, lists rows newest first, quotes text fields with inner quotes
        // doubled, writes amounts as Java doubles and a null note as an empty quoted field.
        String csv = new String(export(0, "text/csv", "zendetro_" + day(-6) + "_" + day(0) + ".csv"), StandardCharsets.UTF_8);
        assertEquals("\uFEFFTanggal,Tipe,Kategori,Jumlah,Keterangan\n" + day(0) + ",EXPENSE,\"Makanan & Minuman\",25000.0,\"Bakso \"\"super\"\"\"\n"
                + day(-1) + ",INCOME,\"Gaji & Upah\",5000000.0,\"\"\n", csv);
        assertEquals("CSV berhasil disimpan", ShadowToast.getTextOfLatestToast());
        // ISO-8859-1 maps each byte to one char, so PDF syntax can be searched as text. The single
        // page holds a 20-point title, the period at 12 points and one line per row, each 18 units
        // below the last.
        String pdf = new String(export(1, "application/pdf", "zendetro_" + day(-6) + "_" + day(0) + ".pdf"), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("/Count 1 "));
        assertTrue(pdf.contains("BT /F1 20 Tf 40 787 Td (Laporan Keuangan Zendetro) Tj ET\nBT /F1 12 Tf 40 762 Td (" + day(-6) + " sampai " + day(0) + ") Tj ET\n"
                + "BT /F1 12 Tf 40 744 Td (" + day(0) + "  Makanan & Minuman  Rp 25.000) Tj ET\nBT /F1 12 Tf 40 726 Td (" + day(-1) + "  Gaji & Upah  Rp 5.000.000) Tj ET\n"));
        assertEquals("PDF berhasil disimpan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void periodsRunFromTheirFirstToTheirLastDay() {
        Calendar c = Calendar.getInstance();
        // Rows sit on both sides of each boundary: around the start of this month and the previous
        // month, and around the first and last days of a year three back.
        c.set(Calendar.DAY_OF_MONTH, 1);
        add("INCOME", 5000, "Gaji & Upah", null, format(c), "cash");
        c.add(Calendar.DAY_OF_MONTH, -1);
        int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1, length = c.get(Calendar.DAY_OF_MONTH), old = year - 3;
        add("INCOME", 200000, "Gaji & Upah", null, format(c), "cash");
        c.set(Calendar.DAY_OF_MONTH, 1);
        add("EXPENSE", 100000, "Lain-lain", null, format(c), "cash");
        c.add(Calendar.DAY_OF_MONTH, -1);
        add("INCOME", 999000, "Gaji & Upah", null, format(c), "cash");
        add("INCOME", 40000, "Gaji & Upah", null, (old - 1) + "-12-31", "cash");
        add("INCOME", 1000, "Gaji & Upah", null, old + "-01-01", "cash");
        add("EXPENSE", 365000, "Lain-lain", null, old + "-06-15", "cash");
        add("INCOME", 2000, "Gaji & Upah", null, old + "-12-31", "cash");
        add("INCOME", 80000, "Gaji & Upah", null, (old + 1) + "-01-01", "cash");
        click(R.id.nav_report);
        click(R.id.btnPrevMonth);
        // The previous month counts only its own 200.000 income and 100.000 expense, leaving out
        // the 5.000 and 999.000 one day outside; the average divides by that month's length.
        assertEquals(CurrencyUtils.getMonthNameFull(month) + " " + year, text(R.id.tvReportPeriod));
        assertEquals("Rp 200.000", text(R.id.tvReportIncome));
        assertEquals("Rp 100.000", text(R.id.tvReportExpense));
        assertEquals(CurrencyUtils.formatRupiah(100000.0 / length), text(R.id.tvAvgDailyExpense));

        tab(2);
        // The year view takes the year of the month being shown, and previous then steps whole
        // years.
        assertEquals(String.valueOf(year), text(R.id.tvReportPeriod));
        for (int i = 0; i < 3; i++) click(R.id.btnPrevMonth);
        assertEquals(String.valueOf(old), text(R.id.tvReportPeriod));
        // Only 1.000 and 2.000 fall inside the old year; 40.000 and 80.000 lie one day outside it.
        assertEquals("Rp 3.000", text(R.id.tvReportIncome));
        assertEquals("Rp 365.000", text(R.id.tvReportExpense));
        assertEquals("Rp 1.000", text(R.id.tvAvgDailyExpense));
    }

    @Test
    public void comparisonTakesTheEqualWindowBefore() {
        // Tab 0 covers day(-6) to today; the comparison uses the seven days before, day(-13) to
        // day(-7), so day(-14) is left out.
        add("INCOME", 1200000, "Gaji & Upah", null, day(0), "cash");
        add("EXPENSE", 400000, "Lain-lain", null, day(-6), "cash");
        add("INCOME", 1000000, "Gaji & Upah", null, day(-7), "cash");
        add("EXPENSE", 500000, "Lain-lain", null, day(-13), "cash");
        add("EXPENSE", 70000, "Lain-lain", null, day(-14), "cash");
        click(R.id.nav_report);
        tab(0);
        assertEquals("Rp 1.200.000", text(R.id.tvReportIncome));
        assertEquals("Rp 400.000", text(R.id.tvReportExpense));
        // 400.000 / 7 = 57.142,86, shown rounded to Rp 57.143.
        assertEquals("Rp 57.143", text(R.id.tvAvgDailyExpense));
        // Income 1.200.000 against 1.000.000 is up 20.0%, or 200.000; expense 400.000 against
        // 500.000 is down 20.0%, or 100.000.
        assertEquals("Pemasukan naik 20.0% (Rp 200.000)\nPengeluaran turun 20.0% (Rp 100.000)", text(R.id.tvPeriodComparison));
        tab(2);
        click(R.id.btnPrevMonth);
        click(R.id.btnPrevMonth);
        // Two years back both windows are empty, which reads as unchanged with no percentage.
        assertEquals("Pemasukan tetap Rp 0\nPengeluaran tetap Rp 0", text(R.id.tvPeriodComparison));
    }

    @Test
    public void savingsRateAndHealthFollowIncomeAgainstExpense() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Three months in a row: this month has only an expense, last month spends 1.500.000 of a
        // 1.000.000 income, and the month before spends 900.000 of 1.000.000.
        add("EXPENSE", 300000, "Lain-lain", null, format(c), "cash");
        c.add(Calendar.MONTH, -1);
        add("INCOME", 1000000, "Gaji & Upah", null, format(c), "cash");
        add("EXPENSE", 1500000, "Lain-lain", null, format(c), "cash");
        c.add(Calendar.MONTH, -1);
        add("INCOME", 1000000, "Gaji & Upah", null, format(c), "cash");
        add("EXPENSE", 900000, "Lain-lain", null, format(c), "cash");
        click(R.id.nav_report);
        // With no income the rate shows 0.0% and the health reads Perlu perhatian, with the income
        // bar empty and the expense bar full.
        assertEquals("0.0%", text(R.id.tvSavingsRate));
        assertEquals("-Rp 300.000", text(R.id.tvNetBalance));
        assertTrue(text(R.id.tvReportInsights).startsWith("Kondisi keuangan: Perlu perhatian."));
        assertTrue(text(R.id.tvReportInsights).endsWith(". Pengeluaran melebihi pemasukan; prioritaskan kategori terbesar."));
        assertEquals("Defisit: pengeluaran lebih besar dari pemasukan", text(R.id.tvCashflowStatus));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressCashflowIncome)).getProgress());
        assertEquals(1000, ((ProgressBar) activity.findViewById(R.id.progressCashflowExpense)).getProgress());
        click(R.id.btnPrevMonth);
        // (1.000.000 − 1.500.000) / 1.000.000 = −50.0% reads Boros; (1.000.000 − 900.000) /
        // 1.000.000 = 10.0% reads Cukup.
        assertEquals("-50.0%", text(R.id.tvSavingsRate));
        assertTrue(text(R.id.tvReportInsights).startsWith("Kondisi keuangan: Boros."));
        click(R.id.btnPrevMonth);
        assertEquals("10.0%", text(R.id.tvSavingsRate));
        assertTrue(text(R.id.tvReportInsights).startsWith("Kondisi keuangan: Cukup."));
    }

    /**
     * choice is the position in the format list, 0 for CSV and 1 for PDF. The picker request is
     * checked for action, MIME type and suggested name, then answered with RESULT_OK and a file
     * Uri; idling lets the write finish before the bytes are read.
     */
    private byte[] export(int choice, String mime, String name) throws Exception {
        click(R.id.btnExportReport);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(choice, null, items), choice, choice);
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals(mime, picker.getType());
        assertEquals(name, picker.getStringExtra(Intent.EXTRA_TITLE));
        File file = new File(activity.getCacheDir(), name);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Uses the no-argument model and setters, so the note may stay null.
     */
    private void add(String type, double amount, String category, String note, String date, String wallet) {
        TransactionModel t = new TransactionModel();
        t.setType(type); t.setAmount(amount); t.setCategory(category); t.setDescription(note); t.setDate(date); t.setWalletId(wallet);
        db.insertTransaction(t);
    }

    /**
     * Calendar rolls a negative offset back across month and year ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return format(c);
    }

    private static String format(Calendar c) {
        // Locale.US keeps the digits ASCII whatever the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicking the tab's own view runs the tab listener as a user tap would.
     */
    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.reportPeriodTabs)).getTabAt(position).view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
