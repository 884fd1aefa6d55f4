/*
 * Shows an income and expense report for a seven-day window, a month or a year, and exports the
 * loaded transactions as CSV or PDF. loadReportData is the hub. It works out the date range from
 * the period tab and the selected year and month, queries DatabaseHelper for transactions and a
 * summary, fills the summary labels, then calls the render methods for comparison, insights,
 * wallet usage, budgets and cash flow. It runs on every resume, tab change and previous or next
 * tap. The range and transaction list it stores in fields are what the export launchers later
 * write out, so an export always reflects the last load.
 */
package com.zendetro.app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.BudgetModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReportFragment extends Fragment {

    private DatabaseHelper dbHelper;

    private TextView tvReportPeriod, tvReportIncome, tvReportExpense, tvNetBalance;
    private TextView tvSavingsRate, tvAvgDailyExpense;
    private ImageButton btnPrevMonth, btnNextMonth;
    private RecyclerView rvReportCategories;
    /**
     * Holds one of "daily", "monthly" or "yearly"; the tab listener sets it, and loadReportData
     * and the previous/next buttons branch on it.
     */
    private String reportPeriod = "monthly";
    private TextView tvCashflowIncome, tvCashflowExpense, tvCashflowNet, tvCashflowStatus;
    private ProgressBar progressCashflowIncome, progressCashflowExpense;
    private DonutChartView donutChart;
    private TextView tvPeriodComparison, tvReportInsights, tvDonutHint;
    private TextView tvReportEmpty;
    private TextView tvWalletUsage;
    private LinearLayout budgetProgressContainer;
    /**
     * Snapshot of the last loaded range and its transactions; the export dialog and both launchers
     * read these, so exports match what loadReportData last fetched.
     */
    private List<TransactionModel> currentTransactions = new ArrayList<>();
    private String currentStart;
    private String currentEnd;

    // Current displayed year/month
    private int selectedYear = -1;
    /**
     * -1 in either field means "use today's year or month"; the first previous or next tap
     * replaces it with a concrete value.
     */
    private int selectedMonth = -1;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is started; the callback receives null when the user cancels the save
     * dialog.
     */
    private final ActivityResultLauncher<String> csvLauncher =
        registerForActivityResult(new ActivityResultContracts.CreateDocument("text/csv"), uri -> {
        if (uri == null) return;
        try (OutputStream os = requireContext().getContentResolver().openOutputStream(uri)) {
            // Date and type are written bare, while category and description are wrapped in quotes
            // with any inner quote doubled, so a comma or quote inside them stays in one cell; for
            // example say "x" becomes "say ""x""". A null description becomes an empty quoted
            // cell.
            StringBuilder csv = new StringBuilder("Tanggal,Tipe,Kategori,Jumlah,Keterangan\n");
            for (TransactionModel t : currentTransactions) {
                csv.append(t.getDate()).append(',')
                    .append(t.getType()).append(',')
                    .append('"').append(t.getCategory().replace("\"", "\"\"")).append("\",")
                    .append(t.getAmount()).append(',')
                    .append('"').append((t.getDescription() == null ? "" : t.getDescription()).replace("\"", "\"\"")).append("\"\n");
            }
            // The leading U+FEFF encodes to the UTF-8 byte order mark, which lets spreadsheet
            // programs detect the encoding of the header and text.
            os.write(("\uFEFF" + csv).getBytes(StandardCharsets.UTF_8));
            Toast.makeText(requireContext(), "CSV berhasil disimpan", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { Toast.makeText(requireContext(), "Gagal ekspor: " + e.getMessage(), Toast.LENGTH_LONG).show(); }
    });
    private final ActivityResultLauncher<String> pdfLauncher =
        registerForActivityResult(new ActivityResultContracts.CreateDocument("application/pdf"), uri -> {
        if (uri == null) return;
        try (OutputStream os = requireContext().getContentResolver().openOutputStream(uri)) {
            PdfDocument pdf = new PdfDocument(); Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // 595 x 842 points is A4. Each new page gets the next page number through ++pageNumber
            // below.
            PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
            Canvas canvas = page.getCanvas();
            paint.setTextSize(20); paint.setFakeBoldText(true); canvas.drawText("Laporan Keuangan Zendetro", 40, 55, paint);
            paint.setFakeBoldText(false); paint.setTextSize(12); canvas.drawText(currentStart + " sampai " + currentEnd, 40, 80, paint);
            // y starts at the baseline of the range line and each row adds 18 before drawing, so
            // the first transaction lands at 98. Once y passes 800 the page is finished, a new one
            // numbered by ++pageNumber is started and y resets to 45, putting its first row at 63.
            int y = 80, pageNumber = 1;
            for (TransactionModel t : currentTransactions) {
                if (y > 800) { pdf.finishPage(page); page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create()); canvas = page.getCanvas(); y = 45; }
                String line = t.getDate() + "  " + t.getCategory() + "  " + CurrencyUtils.formatRupiah(t.getAmount());
                // Rows longer than 75 characters are cut to 75 so they stay roughly inside the
                // page width; there is no wrapping.
                canvas.drawText(line.length() > 75 ? line.substring(0, 75) : line, 40, y += 18, paint);
            }
            pdf.finishPage(page); pdf.writeTo(os); pdf.close();
            Toast.makeText(requireContext(), "PDF berhasil disimpan", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { Toast.makeText(requireContext(), "Gagal ekspor PDF: " + e.getMessage(), Toast.LENGTH_LONG).show(); }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        // Assumes the hosting activity is MainActivity; the cast fails otherwise.
        view.findViewById(R.id.btnMenu).setOnClickListener(v -> {
            ((MainActivity) requireActivity()).openDrawer();
        });

        tvReportPeriod = view.findViewById(R.id.tvReportPeriod);
        tvReportIncome = view.findViewById(R.id.tvReportIncome);
        tvReportExpense = view.findViewById(R.id.tvReportExpense);
        tvNetBalance = view.findViewById(R.id.tvNetBalance);
        tvSavingsRate = view.findViewById(R.id.tvSavingsRate);
        tvAvgDailyExpense = view.findViewById(R.id.tvAvgDailyExpense);
        btnPrevMonth = view.findViewById(R.id.btnPrevMonth);
        btnNextMonth = view.findViewById(R.id.btnNextMonth);
        rvReportCategories = view.findViewById(R.id.rvReportCategories);
        tvCashflowIncome = view.findViewById(R.id.tvCashflowIncome);
        tvCashflowExpense = view.findViewById(R.id.tvCashflowExpense);
        tvCashflowNet = view.findViewById(R.id.tvCashflowNet);
        tvCashflowStatus = view.findViewById(R.id.tvCashflowStatus);
        progressCashflowIncome = view.findViewById(R.id.progressCashflowIncome);
        progressCashflowExpense = view.findViewById(R.id.progressCashflowExpense);
        donutChart = view.findViewById(R.id.categoryDonutChart);
        tvPeriodComparison = view.findViewById(R.id.tvPeriodComparison);
        tvReportInsights = view.findViewById(R.id.tvReportInsights);
        tvDonutHint = view.findViewById(R.id.tvDonutHint);
        tvReportEmpty = view.findViewById(R.id.tvReportEmpty);
        tvWalletUsage = view.findViewById(R.id.tvWalletUsage);
        budgetProgressContainer = view.findViewById(R.id.budgetProgressContainer);
        // Tapping a donut slice shows its name, formatted amount and percent in the hint label,
        // the same format the category list rows use.
        donutChart.setOnSliceSelectedListener((name, amount, percent) ->
            tvDonutHint.setText(name + " • " + CurrencyUtils.formatRupiah(amount) + " (" + percent + "%)"));

        // Period tabs
        TabLayout tabs = view.findViewById(R.id.reportPeriodTabs);
        tabs.addTab(tabs.newTab().setText("Harian"));
        // Bulanan is added already selected; the listener is attached afterwards, so this does not
        // fire onTabSelected, and reportPeriod starts as "monthly" to match.
        tabs.addTab(tabs.newTab().setText("Bulanan"), true);
        tabs.addTab(tabs.newTab().setText("Tahunan"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to daily, 2 to yearly and anything else to monthly; reselecting
                // the current tab does nothing.
                reportPeriod = tab.getPosition() == 0 ? "daily" : tab.getPosition() == 2 ? "yearly" : "monthly";
                loadReportData();
            }
            @Override public void onTabUnselected(TabLayout.Tab t) {}
            @Override public void onTabReselected(TabLayout.Tab t) {}
        });

        dbHelper = DatabaseHelper.getInstance(requireContext());
        rvReportCategories.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Steps back one period from the shown one, starting from today when nothing is selected
        // yet. In yearly mode only the year drops and the month is kept; otherwise January wraps
        // to December of the previous year, e.g. year 5, month 1 becomes year 4, month 12.
        btnPrevMonth.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int y = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
            int m = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;
            if (reportPeriod.equals("yearly")) { selectedYear = y - 1; selectedMonth = m; }
            else if (m == 1) { selectedYear = y - 1; selectedMonth = 12; }
            else { selectedYear = y; selectedMonth = m - 1; }
            loadReportData();
        });

        // Mirror of the previous button: yearly mode adds one year, and December wraps to January
        // of the next year.
        btnNextMonth.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int y = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
            int m = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;
            if (reportPeriod.equals("yearly")) { selectedYear = y + 1; selectedMonth = m; }
            else if (m == 12) { selectedYear = y + 1; selectedMonth = 1; }
            else { selectedYear = y; selectedMonth = m + 1; }
            loadReportData();
        });

        view.findViewById(R.id.btnExportReport).setOnClickListener(v ->
            showExportOptions());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReportData();
    }

    private void loadReportData() {
        Calendar cal = Calendar.getInstance();
        // Resolves the -1 sentinels to today's year and month; month is 1-based here, hence the +
        // 1 on Calendar.MONTH.
        int year = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
        int month = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;

        // Update period label
        tvReportPeriod.setText(reportPeriod.equals("yearly") ? String.valueOf(year)
                : reportPeriod.equals("daily") ? "7 Hari Terakhir"
                : CurrencyUtils.getMonthNameFull(month) + " " + year);

        // Build date range
        String startDate, endDate;
        int days;
        // Yearly covers the whole calendar year and spreads expenses over 365 days for the daily
        // average.
        if (reportPeriod.equals("yearly")) {
            startDate = String.format(Locale.US, "%04d-01-01", year);
            endDate = String.format(Locale.US, "%04d-12-31", year);
            days = 365;
        } else {
            startDate = String.format(Locale.US, "%04d-%02d-01", year, month);
            Calendar endCal = Calendar.getInstance();
            // Calendar months are 0-based, so month - 1; with the day at 1, getActualMaximum
            // reports the length of that month, giving 28, 29, 30 or 31 as both the last date and
            // the day count.
            endCal.set(year, month - 1, 1);
            int lastDay = endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            endDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, lastDay);
            days = lastDay;
        }
        // Daily mode overrides the month range just built with the seven days ending today (today
        // and the six before it), whatever year and month are selected; those still feed
        // renderBudgets below.
        if (reportPeriod.equals("daily")) {
            Calendar end = Calendar.getInstance(), start = (Calendar) end.clone(); start.add(Calendar.DAY_OF_MONTH, -6);
            startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime()); endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime());
            days = 7;
        }
        // The result is both the export data and the input to the insights and wallet sections,
        // and the range strings stored here name the export files.
        currentStart = startDate; currentEnd = endDate; currentTransactions = dbHelper.getTransactions(startDate, endDate, "ALL", "ALL");
        Map<String, Object> summary = dbHelper.getSummaryForRange(startDate, endDate);
        // Missing keys default to 0.0, so an empty range shows zero totals.
        double totalIncome = (double) summary.getOrDefault("totalIncome", 0.0);
        double totalExpense = (double) summary.getOrDefault("totalExpense", 0.0);
        double net = totalIncome - totalExpense;
        tvReportIncome.setText(CurrencyUtils.formatRupiah(totalIncome));
        tvReportExpense.setText(CurrencyUtils.formatRupiah(totalExpense));
        tvNetBalance.setText(CurrencyUtils.formatRupiah(net));
        // Savings rate is net over income as a percentage, e.g. income 1,000,000 and expense
        // 750,000 give net 250,000 and 25.0%. With no income it shows 0.0% even when there are
        // expenses, and it is negative when expenses exceed income.
        double savingsRate = totalIncome > 0 ? net / totalIncome * 100 : 0; tvSavingsRate.setText(String.format(Locale.US, "%.1f%%", savingsRate));
        // Average daily expense divides by the full period length, not by days with spending; e.g.
        // 600,000 over a 30-day month gives 20,000.
        double avgDaily = totalExpense > 0 ? totalExpense / days : 0; tvAvgDailyExpense.setText(CurrencyUtils.formatRupiah(avgDaily));

        // Category breakdown
        @SuppressWarnings("unchecked")
        Map<String, Double> expByCategory = (Map<String, Double>) summary.get("expenseByCategory");
        List<CategoryBreakdown> catList = new ArrayList<>();

        if (expByCategory != null) {
            for (Map.Entry<String, Double> entry : expByCategory.entrySet()) {
                double amount = entry.getValue();
                // Each category's share is rounded to a whole percent, so the shares need not add
                // up to 100; three equal categories show 33% each.
                int percent = totalExpense > 0 ? (int) Math.round((amount / totalExpense) * 100) : 0;
                catList.add(new CategoryBreakdown(entry.getKey(), amount, percent));
            }
        }

        // Sort by amount descending
        ReportCategoryAdapter adapter = new ReportCategoryAdapter(catList);
        // The adapter constructor sorted catList in place, largest amount first; renderInsights
        // relies on that order when it treats the first entry as the biggest category, so it must
        // keep running after the adapter is built.
        rvReportCategories.setAdapter(adapter);
        // An empty breakdown hides the list and shows the empty message instead.
        tvReportEmpty.setVisibility(catList.isEmpty() ? View.VISIBLE : View.GONE); rvReportCategories.setVisibility(catList.isEmpty() ? View.GONE : View.VISIBLE);
        // donutChart receives the raw map, which is null when the summary has no breakdown.
        // renderBudgets takes the resolved year and month rather than the date range.
        donutChart.setData(expByCategory); tvDonutHint.setText(catList.isEmpty() ? "Belum ada data untuk dibuat diagram" : "Ketuk bagian diagram untuk melihat kategori"); renderComparison(startDate, endDate, totalIncome, totalExpense); renderInsights(currentTransactions, catList, totalIncome, totalExpense, net, savingsRate); renderWalletUsage(currentTransactions); renderBudgets(year, month); renderCashflowTotals(totalIncome, totalExpense, net);
    }

    private void renderComparison(String startDate, String endDate, double income, double expense) {
        // Any parse or query failure replaces the comparison with a not-available message.
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US); Date start = f.parse(startDate), end = f.parse(endDate); if (start == null || end == null) return;
            // Finds the previous period of the same length ending the day before this one starts.
            // For a 31-day month the millisecond gap gives 30 days, plus 1 is 31; previousEnd is
            // the day before start and previousStart is 30 days before that, 31 days inclusive. In
            // the daily view this is the seven days before the current seven.
            long duration = (end.getTime() - start.getTime()) / DateUtils.DAY_IN_MILLIS + 1; Calendar previousEnd = Calendar.getInstance(); previousEnd.setTime(start); previousEnd.add(Calendar.DAY_OF_MONTH, -1);
            Calendar previousStart = (Calendar) previousEnd.clone(); previousStart.add(Calendar.DAY_OF_MONTH, (int)-duration+1); Map<String,Object> previous = dbHelper.getSummaryForRange(f.format(previousStart.getTime()), f.format(previousEnd.getTime()));
            double previousIncome = (double)previous.getOrDefault("totalIncome", 0D), previousExpense = (double)previous.getOrDefault("totalExpense", 0D);
            tvPeriodComparison.setText("Pemasukan " + changeLabel(income, previousIncome) + "\nPengeluaran " + changeLabel(expense, previousExpense));
        } catch (Exception e) { tvPeriodComparison.setText("Data periode sebelumnya belum tersedia"); }
    }

    private String changeLabel(double current, double previous) {
        // With no previous value a percentage cannot be computed, so only the absolute change is
        // reported, as "bertambah" plus the amount, or "tetap Rp 0" when both are zero.
        double delta = current - previous; if (previous == 0) return delta == 0 ? "tetap Rp 0" : "bertambah " + CurrencyUtils.formatRupiah(delta);
        // Otherwise the change is a percentage of the previous value with the absolute difference
        // in brackets, e.g. 150 against 100 gives "naik 50.0%" and 80 against 100 gives "turun
        // 20.0%"; an unchanged value reads "naik 0.0%".
        double percent = Math.abs(delta / previous * 100); return (delta >= 0 ? "naik " : "turun ") + String.format(Locale.US, "%.1f%%", percent) + " (" + CurrencyUtils.formatRupiah(Math.abs(delta)) + ")";
    }

    private void renderInsights(List<TransactionModel> transactions, List<CategoryBreakdown> categories, double income, double expense, double net, double rate) {
        TransactionModel large = null; int count = 0; Set<String> days = new HashSet<>();
        // Only EXPENSE transactions count: their number, the distinct dates with spending, and the
        // single largest one, keeping the first on ties.
        for (TransactionModel t : transactions) if ("EXPENSE".equals(t.getType())) { count++; days.add(t.getDate()); if (large == null || t.getAmount() > large.getAmount()) large = t; }
        // Health is checked in order: expenses with no income, then a savings rate of at least 20,
        // then at least 0, else negative. Since rate is 0 without income, a period with neither
        // income nor expense reads as "Cukup".
        String health = income <= 0 && expense > 0 ? "Perlu perhatian" : rate >= 20 ? "Aman" : rate >= 0 ? "Cukup" : "Boros";
        StringBuilder b = new StringBuilder("Kondisi keuangan: ").append(health).append(". ");
        // categories.get(0) is the largest only because the adapter sorted the list earlier in
        // loadReportData.
        if (!categories.isEmpty()) b.append("Kategori terbesar ").append(categories.get(0).name).append(" sebesar ").append(CurrencyUtils.formatRupiah(categories.get(0).amount)).append(".\n");
        if (large != null) b.append("Transaksi terbesar: ").append(large.getCategory()).append(" • ").append(CurrencyUtils.formatRupiah(large.getAmount())).append(".\n");
        // The per-active-day average divides the summary expense total by the distinct expense
        // dates, e.g. 300,000 over 3 dates gives 100,000; with no expense transactions the average
        // is left out.
        b.append(count).append(" transaksi pengeluaran"); if (!days.isEmpty()) b.append(", rata-rata ").append(CurrencyUtils.formatRupiah(expense / days.size())).append(" per hari aktif"); b.append(".");
        if (net < 0) b.append(" Pengeluaran melebihi pemasukan; prioritaskan kategori terbesar."); tvReportInsights.setText(b.toString());
    }

    private void renderBudgets(int year, int month) {
        // Budgets are keyed by year-month, so the yearly view shows the month kept in the
        // selection; old rows are removed first so reloads do not stack them.
        budgetProgressContainer.removeAllViews(); List<BudgetModel> budgets = dbHelper.getBudgetsForMonth(String.format(Locale.US, "%04d-%02d", year, month));
        if (budgets.isEmpty()) { TextView empty = makeText("Belum ada anggaran untuk bulan ini", 13, ContextCompat.getColor(requireContext(), R.color.text_secondary)); budgetProgressContainer.addView(empty); return; }
        for (BudgetModel b : budgets) {
            // Usage percent is rounded and can exceed 100, e.g. 150,000 used of 100,000 gives
            // 150%, shown in the expense color with the bar capped at 100; a zero budget shows 0%.
            int percent = b.getAmount() > 0 ? (int)Math.round(b.getUsedAmount()/b.getAmount()*100) : 0;
            TextView t = makeText(b.getCategory()+"   "+CurrencyUtils.formatRupiah(b.getUsedAmount())+" / "+CurrencyUtils.formatRupiah(b.getAmount())+" ("+percent+"%)", 12, ContextCompat.getColor(requireContext(), percent >= 100 ? R.color.expense_color : R.color.text_primary)); t.setPadding(0,10,0,4); budgetProgressContainer.addView(t);
            ProgressBar bar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal); bar.setMax(100); bar.setProgress(Math.min(100,percent)); bar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), percent>=100?R.drawable.progress_bar_expense:R.drawable.progress_bar_income));
            // The 6 dp height is converted to pixels, for example 12 px at
            // density 2.0.
            budgetProgressContainer.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(6 * getResources().getDisplayMetrics().density)));
        }
    }

    /**
     * Builds a plain TextView; setTextSize treats size as scaled pixels.
     */
    private TextView makeText(String value, int size, int color) { TextView t = new TextView(requireContext()); t.setText(value); t.setTextSize(size); t.setTextColor(color); return t; }

    private void renderCashflowTotals(double income, double expense, double net) {
        // Both bars share one scale: the larger total maps to 1000 and the other is proportional,
        // e.g. income 2,000,000 and expense 500,000 give 1000 and 250. When both are zero both
        // bars are 0, which also keeps the division from running.
        double max = Math.max(income, expense); int incomeScale = max <= 0 ? 0 : (int)Math.round(income / max * 1000); int expenseScale = max <= 0 ? 0 : (int)Math.round(expense / max * 1000);
        tvCashflowIncome.setText(CurrencyUtils.formatRupiah(income)); tvCashflowExpense.setText(CurrencyUtils.formatRupiah(expense)); tvCashflowNet.setText(CurrencyUtils.formatRupiah(net));
        progressCashflowIncome.setProgress(incomeScale); progressCashflowExpense.setProgress(expenseScale);
        // The net label and status share one color: expense color for a deficit, income color for
        // a surplus, primary text when exactly even.
        int color = ContextCompat.getColor(requireContext(), net < 0 ? R.color.expense_color : net > 0 ? R.color.income_color : R.color.text_primary); tvCashflowNet.setTextColor(color);
        tvCashflowStatus.setText(net > 0 ? "Surplus: pemasukan lebih besar dari pengeluaran" : net < 0 ? "Defisit: pengeluaran lebih besar dari pemasukan" : "Pemasukan dan pengeluaran seimbang"); tvCashflowStatus.setTextColor(color);
    }

    /**
     * Counts whole days from start to end, excluding the end, by dividing the millisecond gap;
     * equal dates give 0, a null parse result gives 0, and unparseable text throws.
     */
    private int daysBetween(String startDate, String endDate) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date start = format.parse(startDate); Date end = format.parse(endDate);
        if (start == null || end == null) return 0;
        return (int) ((end.getTime() - start.getTime()) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Rechecks for an empty list before opening the system save dialog with a file name built from
     * the current range.
     */
    private void exportCSVReport() {
        if (currentTransactions.isEmpty()) { Toast.makeText(requireContext(), "Tidak ada data untuk diekspor", Toast.LENGTH_SHORT).show(); return; }
        csvLauncher.launch("zendetro_" + currentStart + "_" + currentEnd + ".csv");
    }
    /**
     * Option 0 goes through exportCSVReport; any other index launches the PDF save dialog directly
     * with a matching file name.
     */
    private void showExportOptions() { if (currentTransactions.isEmpty()) { Toast.makeText(requireContext(), "Tidak ada data untuk diekspor", Toast.LENGTH_SHORT).show(); return; } new MaterialAlertDialogBuilder(requireContext()).setTitle("Ekspor laporan").setItems(new String[]{"CSV untuk spreadsheet","PDF untuk dibaca/dicetak"}, (d,w)->{ if(w==0) exportCSVReport(); else pdfLauncher.launch("zendetro_" + currentStart + "_" + currentEnd + ".pdf"); }).show(); }

    private void renderWalletUsage(List<TransactionModel> transactions) {
        Map<String, Double> usage = new HashMap<>(); Map<String, String> names = new HashMap<>();
        for (WalletModel wallet : dbHelper.getAllWallets()) names.put(wallet.getId(), wallet.getName());
        // Amounts are summed per wallet id across every transaction in the range regardless of
        // type, so income and expense both add to a wallet's figure.
        for (TransactionModel tx : transactions) usage.put(tx.getWalletId(), usage.getOrDefault(tx.getWalletId(), 0D) + tx.getAmount());
        List<Map.Entry<String, Double>> ordered = new ArrayList<>(usage.entrySet());
        // Sorted largest total first and cut to at most five lines; a wallet id with no matching
        // wallet is listed under a placeholder name.
        ordered.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < Math.min(5, ordered.size()); i++) {
            Map.Entry<String, Double> item = ordered.get(i);
            if (i > 0) out.append('\n');
            out.append(i + 1).append(". ").append(names.getOrDefault(item.getKey(), "Dompet tidak tersedia"))
               .append(" · ").append(CurrencyUtils.formatRupiah(item.getValue()));
        }
        tvWalletUsage.setText(out.length() == 0 ? "Belum ada penggunaan dompet" : out.toString());
    }

// ─── Helper data class ───
    private static class CategoryBreakdown {
        /**
         * percentage holds the rounded whole number from loadReportData and is reused for the row
         * label, progress bar and hint text.
         */
        String name;
        double amount;
        int percentage;

        CategoryBreakdown(String name, double amount, int percentage) {
            this.name = name;
            this.amount = amount;
            this.percentage = percentage;
        }
    }

    // ─── CATEGORY BREAKDOWN ADAPTER ───
    private class ReportCategoryAdapter extends RecyclerView.Adapter<ReportCategoryAdapter.ViewHolder> {
        private final List<CategoryBreakdown> list;

        ReportCategoryAdapter(List<CategoryBreakdown> list) {
            // Sorts the caller's list in place, so loadReportData's catList is reordered too,
            // largest amount first.
            list.sort((a, b) -> Double.compare(b.amount, a.amount));
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_report_category, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CategoryBreakdown item = list.get(position);
            holder.tvCatName.setText(item.name + " (" + item.percentage + "%)");
            holder.tvCatAmount.setText(CurrencyUtils.formatRupiah(item.amount));
            // The bar takes the rounded share of total expense as its progress value.
            holder.pbCategory.setProgress(item.percentage);

            // Tapping a row writes the same hint text the donut uses, so list and chart update one
            // shared label.
            holder.itemView.setOnClickListener(v -> {
                    tvDonutHint.setText(item.name + " • " + CurrencyUtils.formatRupiah(item.amount) + " (" + item.percentage + "%)");
                    Toast.makeText(requireContext(), "Kategori " + item.name, Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public int getItemCount() { return list.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvCatName, tvCatAmount;
            ProgressBar pbCategory;

            ViewHolder(View v) {
                super(v);
                tvCatName = v.findViewById(R.id.tvCatName);
                tvCatAmount = v.findViewById(R.id.tvCatAmount);
                pbCategory = v.findViewById(R.id.pbCategory);
            }
        }
    }
}
