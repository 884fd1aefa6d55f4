/*
 * Shows the user's transactions for a chosen period, either as a list (daily tab) or as income and
 * expense totals per week, month or year. Every listener changes shared fields such as tab,
 * period, type, category, sortMode and the filter bounds, then calls render(). render() builds a
 * date range from period and tab, loads rows through DatabaseHelper.getTransactions, narrows them
 * with applyAdvancedFilters, then sorts and summarises them. Tapping a total row drills down one
 * tab level, from yearly to monthly to weekly to daily. Dates are handled as yyyy-MM-dd strings,
 * so plain string comparison orders them correctly.
 */
package com.zendetro.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.R;
import com.zendetro.app.adapters.TransactionAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class TransactionFragment extends Fragment {
    /**
     * Only the year and month of this calendar are read. The prev and next buttons move it, and
     * tapping a total row sets it.
     */
    private final Calendar period = Calendar.getInstance();
    private String tab = "daily";
    private String type = "ALL";
    /**
     * "Semua" is the sentinel meaning no category filter. render() and the tab listeners reset to
     * it.
     */
    private String category = "Semua";
    private String sortMode = "NEWEST";
    private String walletFilter = "ALL";
    /**
     * An empty string means no bound. Otherwise a yyyy-MM-dd date compared as text, inclusive.
     */
    private String filterStart = "";
    private String filterEnd = "";
    /**
     * A value of -1 (any negative) means no amount bound. parseAmount returns -1 for blank or
     * unparsable input.
     */
    private double filterMin = -1, filterMax = -1;

    private DatabaseHelper database;
    private RecyclerView rvTransactions;
    private ItemTouchHelper swipeHelper;
    private TextView periodView, incomeView, expenseView, balanceView, emptyView;
    private LinearLayout categoryChips;
    private View categoryScroll;
    private TextView[] tabs;
    private ImageButton prev, next;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        database = DatabaseHelper.getInstance(requireContext());

        rvTransactions = view.findViewById(R.id.rvTransactions);
        rvTransactions.setLayoutManager(new LinearLayoutManager(requireContext()));
        periodView = view.findViewById(R.id.tvPeriod);
        incomeView = view.findViewById(R.id.tvSummaryIncome);
        expenseView = view.findViewById(R.id.tvSummaryExpense);
        balanceView = view.findViewById(R.id.tvSummaryBalance);
        emptyView = view.findViewById(R.id.tvEmpty);
        categoryChips = view.findViewById(R.id.categoryChips);
        categoryScroll = view.findViewById(R.id.categoryScroll);
        prev = view.findViewById(R.id.btnPrev);
        next = view.findViewById(R.id.btnNext);

        // The order of this array must match tabKeys below and the index checks in renderTabs.
        tabs = new TextView[]{view.findViewById(R.id.tabDaily), view.findViewById(R.id.tabWeekly),
                view.findViewById(R.id.tabMonthly), view.findViewById(R.id.tabYearly)};
        String[] tabKeys = {"daily", "weekly", "monthly", "yearly"};
        for (int index = 0; index < tabs.length; index++) {
            final String key = tabKeys[index];
            // Switching tabs clears the category choice, because chips are only shown on the daily
            // tab.
            tabs[index].setOnClickListener(tabView -> { tab = key; category = "Semua"; render(); });
        }
        // The cast assumes the host activity is MainActivity. Any other host throws
        // ClassCastException.
        view.findViewById(R.id.btnMenu).setOnClickListener(v -> ((MainActivity) requireActivity()).openDrawer());
        prev.setOnClickListener(v -> { shift(-1); render(); });
        next.setOnClickListener(v -> { shift(1); render(); });
        view.findViewById(R.id.btnFilter).setOnClickListener(this::showFilter);
        view.findViewById(R.id.btnSort).setOnClickListener(this::showSort);
        view.findViewById(R.id.btnMore).setOnClickListener(this::showMore);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list after returning from the editor or category screens. The guard skips it
        // if onCreateView has not set the fields.
        if (database != null) render();
    }

    /**
     * Daily and weekly views cover one month, so they step by a month. Monthly steps by a year.
     * Yearly does not move, and render hides both buttons for that tab.
     */
    private void shift(int amount) {
        if (tab.equals("daily") || tab.equals("weekly")) period.add(Calendar.MONTH, amount);
        else if (tab.equals("monthly")) period.add(Calendar.YEAR, amount);
    }

    private void showSort(View anchor) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        // Each item is checked to match the current sortMode. The click handler maps the title
        // back by prefix, and anything unmatched falls to NEWEST.
        menu.getMenu().add("Terbaru").setCheckable(true).setChecked(sortMode.equals("NEWEST"));
        menu.getMenu().add("Terlama").setCheckable(true).setChecked(sortMode.equals("OLDEST"));
        menu.getMenu().add("Nominal terbesar").setCheckable(true).setChecked(sortMode.equals("AMOUNT"));
        menu.setOnMenuItemClickListener(item -> {
            String title = item.getTitle().toString();
            sortMode = title.startsWith("Terlama") ? "OLDEST" : title.startsWith("Nominal") ? "AMOUNT" : "NEWEST";
            render();
            return true;
        });
        menu.show();
    }

    private void showFilter(View anchor) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_transaction_filter, null);
        Spinner typeSpinner = view.findViewById(R.id.filterType);
        Spinner walletSpinner = view.findViewById(R.id.filterWallet);
        EditText start = view.findViewById(R.id.filterStart);
        EditText end = view.findViewById(R.id.filterEnd);
        EditText min = view.findViewById(R.id.filterMin);
        EditText max = view.findViewById(R.id.filterMax);
        typeSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{"Semua transaksi", "Pemasukan", "Pengeluaran"}));
        // Spinner positions are 0 for all, 1 for income and 2 for expense. The Terapkan handler
        // reverses the same mapping.
        typeSpinner.setSelection(type.equals("INCOME") ? 1 : type.equals("EXPENSE") ? 2 : 0);
        List<WalletModel> wallets = database.getAllWallets();
        // Position 0 is the "all wallets" entry, so wallet i sits at spinner position i + 1.
        List<String> walletNames = new ArrayList<>(); walletNames.add("Semua dompet");
        for (WalletModel wallet : wallets) walletNames.add(wallet.getName());
        walletSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, walletNames));
        // If the stored walletFilter id matches no wallet, the spinner stays on position 0 (all
        // wallets).
        int walletIndex = 0; for (int index = 0; index < wallets.size(); index++) if (wallets.get(index).getId().equals(walletFilter)) walletIndex = index + 1;
        walletSpinner.setSelection(walletIndex);
        start.setText(filterStart); end.setText(filterEnd);
        // Stored bounds are shown truncated to whole numbers. For example 1500000.0 appears as
        // "1500000".
        if (filterMin >= 0) min.setText(String.valueOf((long) filterMin));
        if (filterMax >= 0) max.setText(String.valueOf((long) filterMax));
        start.setOnClickListener(v -> pickDate(start)); end.setOnClickListener(v -> pickDate(end));
        new MaterialAlertDialogBuilder(requireContext()).setTitle("Filter transaksi").setView(view)
                .setNeutralButton("Reset", (dialog, which) -> { type = "ALL"; walletFilter = "ALL"; filterStart = ""; filterEnd = ""; filterMin = -1; filterMax = -1; render(); })
                .setNegativeButton("Batal", null)
                .setPositiveButton("Terapkan", (dialog, which) -> {
                    type = typeSpinner.getSelectedItemPosition() == 1 ? "INCOME" : typeSpinner.getSelectedItemPosition() == 2 ? "EXPENSE" : "ALL";
                    // Uses the wallets list captured when the dialog opened, so position - 1 maps
                    // back to the same wallet even if the database has changed since.
                    walletFilter = walletSpinner.getSelectedItemPosition() == 0 ? "ALL" : wallets.get(walletSpinner.getSelectedItemPosition() - 1).getId();
                    filterStart = start.getText().toString(); filterEnd = end.getText().toString();
                    filterMin = parseAmount(min.getText().toString()); filterMax = parseAmount(max.getText().toString());
                    render();
                }).show();
    }

    /**
     * Dots are removed as thousand separators, so "1.500.000" becomes 1500000. Blank text and
     * anything Double.parseDouble rejects, such as "1,5", both give -1, which means no bound.
     */
    private double parseAmount(String value) { try { return value.trim().isEmpty() ? -1 : Double.parseDouble(value.replace(".", "")); } catch (Exception error) { return -1; } }
    private void pickDate(EditText target) {
        Calendar now = Calendar.getInstance();
        // Calendar months are 0-based, hence month + 1. For example, picking 5 March writes
        // "2024-03-05" when the year is 2024. The picker always opens on today's date.
        new android.app.DatePickerDialog(requireContext(), (view, year, month, day) -> target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The conditions combine with AND. Each one is skipped when its bound is unset. Date bounds
     * are inclusive string comparisons, and amount bounds are inclusive numeric comparisons. The
     * type filter is not applied here; render passes type to the database query.
     */
    private List<TransactionModel> applyAdvancedFilters(List<TransactionModel> source) {
        List<TransactionModel> result = new ArrayList<>();
        for (TransactionModel item : source) {
            if (!walletFilter.equals("ALL") && !walletFilter.equals(item.getWalletId())) continue;
            if (!filterStart.isEmpty() && item.getDate().compareTo(filterStart) < 0) continue;
            if (!filterEnd.isEmpty() && item.getDate().compareTo(filterEnd) > 0) continue;
            if (filterMin >= 0 && item.getAmount() < filterMin) continue;
            if (filterMax >= 0 && item.getAmount() > filterMax) continue;
            result.add(item);
        }
        return result;
    }

    private void showMore(View anchor) {
        PopupMenu menu = new PopupMenu(requireContext(), anchor);
        menu.getMenu().add("Cari transaksi");
        menu.getMenu().add("Tambah transaksi");
        menu.getMenu().add("Kelola kategori");
        menu.setOnMenuItemClickListener(item -> {
            String title = item.getTitle().toString();
            if (title.startsWith("Cari")) { showSearch(); return true; }
            // Any title not starting with "Cari" or "Tambah" opens CategoryActivity.
            startActivity(new Intent(requireContext(), title.startsWith("Tambah") ? AddEditTransactionActivity.class : CategoryActivity.class));
            return true;
        }); menu.show();
    }

    private void showSearch() {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_search_transaction, null);
        TextInputEditText input = view.findViewById(R.id.inputSearchTransaction);
        RecyclerView results = view.findViewById(R.id.listSearchTransaction);
        TextView empty = view.findViewById(R.id.textSearchEmpty);
        results.setLayoutManager(new LinearLayoutManager(requireContext()));
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext()).setTitle("Cari transaksi").setView(view).setNegativeButton("Tutup", null).create();
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Re-queries the database and builds a new adapter on every keystroke. An empty query
            // shows the prompt text and an empty list without hitting the database.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim();
                // Search results get the wallet, date and amount filters, but not the type or
                // category filters.
                List<TransactionModel> list = query.isEmpty() ? new ArrayList<>() : applyAdvancedFilters(database.searchTransactions(query));
                empty.setText(query.isEmpty() ? "Ketik untuk mencari transaksi" : "Transaksi tidak ditemukan");
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                results.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                // Tapping a result closes the dialog before opening the editor for that
                // transaction id.
                results.setAdapter(new TransactionAdapter(view.getContext(), list, transaction -> { dialog.dismiss(); Intent intent = new Intent(view.getContext(), AddEditTransactionActivity.class); intent.putExtra("transaction_id", transaction.getId()); view.getContext().startActivity(intent); }));
            }
            public void afterTextChanged(Editable editable) { }
        });
        // The keyboard request is posted so it runs after the dialog's view has taken focus.
        dialog.setOnShowListener(ignored -> { input.requestFocus(); input.post(() -> ((android.view.inputmethod.InputMethodManager) requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)); });
        dialog.show();
    }

    private void render() {
        // Calendar.MONTH is 0-based. month is 1-based here to match the date strings and
        // monthName.
        int month = period.get(Calendar.MONTH) + 1, year = period.get(Calendar.YEAR);
        String from = null, to = null;
        prev.setVisibility(tab.equals("yearly") ? View.INVISIBLE : View.VISIBLE);
        next.setVisibility(tab.equals("yearly") ? View.INVISIBLE : View.VISIBLE);
        // Category chips only apply to the daily list, so the bar is hidden on the other tabs.
        categoryScroll.setVisibility(tab.equals("daily") ? View.VISIBLE : View.GONE);
        if (tab.equals("daily") || tab.equals("weekly")) {
            from = String.format(Locale.US, "%04d-%02d-01", year, month);
            // Cloning keeps period untouched while asking for the month's length. For February
            // 2024 the range becomes 2024-02-01 to 2024-02-29.
            Calendar last = (Calendar) period.clone(); last.set(Calendar.DAY_OF_MONTH, 1);
            to = String.format(Locale.US, "%04d-%02d-%02d", year, month, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            periodView.setText(monthName(month) + " " + year);
        } else if (tab.equals("monthly")) { from = year + "-01-01"; to = year + "-12-31"; periodView.setText(String.valueOf(year)); }
        else { periodView.setText("Total"); }

        List<TransactionModel> transactions = applyAdvancedFilters(database.getTransactions(from, to, type, "ALL"));
        if (tab.equals("daily")) {
            // Chips are built from the month's rows before the category filter runs, so every
            // category in the period stays selectable.
            renderCategoryChips(transactions);
            if (!category.equals("Semua")) { List<TransactionModel> filtered = new ArrayList<>(); for (TransactionModel item : transactions) if (category.equals(item.getCategory())) filtered.add(item); transactions = filtered; }
            sortTransactions(transactions);
            renderSummary(transactions); renderTransactionList(transactions, "Belum ada transaksi\nKetuk + untuk mencatat transaksi");
        } else { renderSummary(transactions); List<PeriodRow> rows = tab.equals("weekly") ? buildWeeks(transactions, year, month) : tab.equals("monthly") ? buildMonths(transactions, year) : buildYears(transactions); sortRows(rows); rvTransactions.setAdapter(new PeriodAdapter(rows)); emptyView.setText("Belum ada transaksi pada periode ini"); emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE); rvTransactions.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE); }
        renderTabs();
    }

    /**
     * OLDEST reverses whatever order the list arrived in rather than sorting by date. AMOUNT sorts
     * largest first. NEWEST keeps the incoming order.
     */
    private void sortTransactions(List<TransactionModel> list) { if (sortMode.equals("OLDEST")) Collections.reverse(list); else if (sortMode.equals("AMOUNT")) list.sort((first, second) -> Double.compare(second.getAmount(), first.getAmount())); }
    /**
     * For rows, AMOUNT ranks by income plus expense. For example, a week with 200 income and 300
     * expense (total 500) comes before one with 400 income only.
     */
    private void sortRows(List<PeriodRow> rows) { if (sortMode.equals("OLDEST")) Collections.reverse(rows); else if (sortMode.equals("AMOUNT")) rows.sort((first, second) -> Double.compare(second.income + second.expense, first.income + first.expense)); }

    /**
     * Any type other than "INCOME" counts as expense. The balance turns the expense colour when it
     * goes negative, for example income 100 and expense 250 gives -150.
     */
    private void renderSummary(List<TransactionModel> list) { double income = 0, expense = 0; for (TransactionModel item : list) if ("INCOME".equals(item.getType())) income += item.getAmount(); else expense += item.getAmount(); incomeView.setText(CurrencyUtils.formatRupiah(income)); expenseView.setText(CurrencyUtils.formatRupiah(expense)); balanceView.setText(CurrencyUtils.formatRupiah(income - expense)); balanceView.setTextColor(ContextCompat.getColor(requireContext(), income - expense < 0 ? R.color.expense_color : R.color.text_primary)); }
    /**
     * The swipe helper is created and attached only once and survives adapter swaps. getSwipeDirs
     * disables swiping on PeriodAdapter rows and on positions with no transaction. A left swipe
     * opens the editor. A right swipe asks before duplicating. Every outcome, including cancel and
     * dismiss, calls render so the swiped-away row is redrawn.
     */
    private void renderTransactionList(List<TransactionModel> list, String emptyText) { emptyView.setText(emptyText); emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE); rvTransactions.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE); rvTransactions.setAdapter(new TransactionAdapter(requireContext(), list, transaction -> { Intent intent = new Intent(requireContext(), AddEditTransactionActivity.class); intent.putExtra("transaction_id", transaction.getId()); startActivity(intent); })); if (swipeHelper == null) { swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) { public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) { return false; } public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) { if (!(recyclerView.getAdapter() instanceof TransactionAdapter)) return 0; TransactionAdapter adapter = (TransactionAdapter) recyclerView.getAdapter(); return adapter.getTransactionAt(viewHolder.getBindingAdapterPosition()) == null ? 0 : super.getSwipeDirs(recyclerView, viewHolder); } public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { TransactionAdapter adapter = (TransactionAdapter) rvTransactions.getAdapter(); TransactionModel transaction = adapter.getTransactionAt(viewHolder.getBindingAdapterPosition()); if (transaction == null) { render(); return; } if (direction == ItemTouchHelper.LEFT) { Intent intent = new Intent(requireContext(), AddEditTransactionActivity.class); intent.putExtra("transaction_id", transaction.getId()); startActivity(intent); render(); } else { new MaterialAlertDialogBuilder(requireContext()).setTitle("Duplikasi transaksi?").setMessage(transaction.getCategory() + " · " + CurrencyUtils.formatRupiah(transaction.getAmount()) + " akan dicatat untuk hari ini.").setNegativeButton("Batal", (dialog, which) -> render()).setPositiveButton("Duplikasi", (dialog, which) -> { database.duplicateTransaction(transaction.getId()); render(); Snackbar.make(rvTransactions, "Transaksi berhasil diduplikasi", Snackbar.LENGTH_SHORT).show(); }).setOnCancelListener(dialog -> render()).show(); } } }); swipeHelper.attachToRecyclerView(rvTransactions); } }

    // Weeks start on the Monday on or before the first day of the month
    private List<PeriodRow> buildWeeks(List<TransactionModel> transactions, int year, int month) { List<PeriodRow> rows = new ArrayList<>(); Calendar start = Calendar.getInstance(); start.set(year, month - 1, 1, 0, 0, 0); int offset = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7; start.add(Calendar.DATE, -offset); Calendar end = Calendar.getInstance(); end.set(year, month - 1, 1); end.set(Calendar.DATE, end.getActualMaximum(Calendar.DAY_OF_MONTH)); SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US), shortDate = new SimpleDateFormat("dd.MM", Locale.US); int week = 1; while (!start.after(end)) { Calendar stop = (Calendar) start.clone(); stop.add(Calendar.DATE, 6); PeriodRow row = new PeriodRow("Minggu " + week, shortDate.format(start.getTime()) + " – " + shortDate.format(stop.getTime()), iso.format(start.getTime()), iso.format(stop.getTime())); sum(row, transactions); rows.add(0, row); start.add(Calendar.DATE, 7); week++; } return rows; }
    /**
     * For the current year, the list stops at today's month. Rows run from the latest month back
     * to January. Matching uses the yyyy-MM prefix, so the fixed "-31" end only serves as the
     * stored bound.
     */
    private List<PeriodRow> buildMonths(List<TransactionModel> transactions, int year) { List<PeriodRow> rows = new ArrayList<>(); Calendar today = Calendar.getInstance(); int last = year == today.get(Calendar.YEAR) ? today.get(Calendar.MONTH) + 1 : 12; for (int month = last; month >= 1; month--) { String prefix = String.format(Locale.US, "%04d-%02d", year, month); PeriodRow row = new PeriodRow(monthName(month), monthName(month), prefix + "-01", prefix + "-31"); for (TransactionModel item : transactions) if (item.getDate().startsWith(prefix)) add(row, item); rows.add(row); } return rows; }
    /**
     * The TreeSet removes duplicate years and orders them newest first. Dates whose first four
     * characters are not a number are skipped.
     */
    private List<PeriodRow> buildYears(List<TransactionModel> transactions) { java.util.TreeSet<Integer> years = new java.util.TreeSet<>(Collections.reverseOrder()); for (TransactionModel item : transactions) { try { years.add(Integer.parseInt(item.getDate().substring(0, 4))); } catch (Exception ignored) { } } List<PeriodRow> rows = new ArrayList<>(); for (int year : years) { PeriodRow row = new PeriodRow(String.valueOf(year), String.valueOf(year), year + "-01-01", year + "-12-31"); for (TransactionModel item : transactions) if (item.getDate().startsWith(String.valueOf(year))) add(row, item); rows.add(row); } return rows; }
    /**
     * As in renderSummary, anything not "INCOME" is added to expense.
     */
    private void add(PeriodRow row, TransactionModel item) { if ("INCOME".equals(item.getType())) row.income += item.getAmount(); else row.expense += item.getAmount(); }
    /**
     * Adds every transaction whose date falls between row.start and row.end, inclusive, compared
     * as strings.
     */
    private void sum(PeriodRow row, List<TransactionModel> transactions) { for (TransactionModel item : transactions) if (item.getDate().compareTo(row.start) >= 0 && item.getDate().compareTo(row.end) <= 0) add(row, item); }
    /**
     * A tab is active when its index matches the current tab key, in the same order as tabKeys.
     */
    private void renderTabs() { for (int index = 0; index < tabs.length; index++) { boolean active = index == 0 && tab.equals("daily") || index == 1 && tab.equals("weekly") || index == 2 && tab.equals("monthly") || index == 3 && tab.equals("yearly"); tabs[index].setTextColor(ContextCompat.getColor(requireContext(), active ? R.color.primary : R.color.text_secondary)); tabs[index].setBackgroundResource(active ? R.drawable.bg_tab_active : android.R.color.transparent); } }

    private void renderCategoryChips(List<TransactionModel> transactions) {
        // The LinkedHashSet keeps "Semua" first, removes duplicate categories, and keeps the order
        // in which categories first appear.
        LinkedHashSet<String> categories = new LinkedHashSet<>();
        categories.add("Semua");
        for (TransactionModel item : transactions) {
            if (item.getCategory() != null && !item.getCategory().trim().isEmpty()) {
                categories.add(item.getCategory());
            }
        }
        // A chosen category missing from the new data falls back to "Semua", for example after
        // moving to a month without it.
        if (!categories.contains(category)) category = "Semua";

        // Chips are rebuilt from scratch on every render, so the selected styling always matches
        // category.
        categoryChips.removeAllViews();
        int gap = dp(6);
        int height = dp(29);
        for (String item : categories) {
            TextView chip = new TextView(requireContext());
            chip.setText(item);
            chip.setGravity(android.view.Gravity.CENTER);
            chip.setTextSize(12);
            chip.setTextColor(ContextCompat.getColor(requireContext(), item.equals(category) ? R.color.primary : R.color.text_secondary));
            chip.setBackgroundResource(item.equals(category) ? R.drawable.bg_chip_selected : R.drawable.bg_chip_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, height);
            params.setMarginEnd(gap);
            chip.setLayoutParams(params);
            chip.setOnClickListener(v -> {
                category = item;
                render();
            });
            categoryChips.addView(chip);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.75, dp(6) gives 16.5, which rounds to 17.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Expects month from 1 to 12. 0 or 13 would throw ArrayIndexOutOfBoundsException.
     */
    private String monthName(int month) { return new String[]{"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"}[month - 1]; }

    /**
     * start and end are inclusive yyyy-MM-dd bounds used for matching. range is the display text,
     * and income and expense are built up by add.
     */
    private static class PeriodRow { String title, range, start, end; double income, expense; PeriodRow(String title, String range, String start, String end) { this.title = title; this.range = range; this.start = start; this.end = end; } }

    /**
     * An inner class, because binding reads the fragment's tab and period and click handling
     * writes them.
     */
    private class PeriodAdapter extends RecyclerView.Adapter<PeriodAdapter.PeriodViewHolder> {
        private final List<PeriodRow> rows;

        /**
         * Keeps the list reference that render built and sorted.
         */
        PeriodAdapter(List<PeriodRow> rows) { this.rows = rows; }

        @NonNull
        @Override
        public PeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { return new PeriodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_period, parent, false)); }

        @Override
        public void onBindViewHolder(@NonNull PeriodViewHolder holder, int position) { PeriodRow row = rows.get(position); holder.title.setVisibility(tab.equals("monthly") || tab.equals("yearly") ? View.GONE : View.VISIBLE); holder.title.setText(row.title); holder.range.setText(row.range); holder.income.setText(CurrencyUtils.formatRupiah(row.income)); holder.expense.setText(CurrencyUtils.formatRupiah(row.expense)); holder.itemView.setOnClickListener(v -> { try { if (tab.equals("yearly")) { period.set(Calendar.YEAR, Integer.parseInt(row.start.substring(0, 4))); tab = "monthly"; } else if (tab.equals("monthly")) { period.set(Calendar.DAY_OF_MONTH, 1); period.set(Calendar.MONTH, Integer.parseInt(row.start.substring(5, 7)) - 1); tab = "weekly"; } else { tab = "daily"; } render(); } catch (Exception errorIgnored) { } }); }

        @Override
        public int getItemCount() { return rows.size(); }

        /**
         * Holds the four text views of item_transaction_period so binding does not look them up
         * again.
         */
        class PeriodViewHolder extends RecyclerView.ViewHolder { TextView title, range, income, expense; PeriodViewHolder(@NonNull View item) { super(item); title = item.findViewById(R.id.tvAggregateTitle); range = item.findViewById(R.id.tvAggregateRange); income = item.findViewById(R.id.tvAggregateIncome); expense = item.findViewById(R.id.tvAggregateExpense); } }
    }
}
