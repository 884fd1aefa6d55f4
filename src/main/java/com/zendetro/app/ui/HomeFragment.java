/*
 * Builds the home screen from the database for one chosen month: the all-time balance, that
 * month's income and expense totals, the wallet list and up to five of that month's transactions.
 * The month lives in selectedYear and selectedMonth, where -1 means following today's month. The
 * arrow buttons and the date picker change those fields and then call loadData, which resolves the
 * month, builds a first-to-last-day date range and re-queries everything. loadData also runs on
 * every resume and every swipe refresh, so returning from the wallet or transaction screens shows
 * fresh figures.
 */
package com.zendetro.app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendetro.app.R;
import com.zendetro.app.adapters.TransactionAdapter;
import com.zendetro.app.adapters.WalletAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Home screen with wallet balances, filtered summary, and recent transactions.
 */
public class HomeFragment extends Fragment {

    // Views
    private TextView tvTotalBalance, tvTotalIncome, tvTotalExpense;
    private TextView tvMonthFilter, tvBalanceBadge;
    private ImageButton btnPrevMonth, btnNextMonth;
    private TextView btnManageWallets, btnViewAllTx;
    private RecyclerView rvWallets, rvRecentTransactions;
    private SwipeRefreshLayout swipeRefresh;

    // State
    private DatabaseHelper dbHelper;
    // -1 for year/month means current month
    private int selectedYear = -1;
    /**
     * When set, the month is 1-based, 1 to 12, unlike Calendar.MONTH, which is 0-based.
     */
    private int selectedMonth = -1;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Hamburger → open side drawer
        view.findViewById(R.id.btnMenu).setOnClickListener(v ->
                ((MainActivity) requireActivity()).openDrawer());

        // Bind views
        tvTotalBalance = view.findViewById(R.id.tvTotalBalance);
        tvTotalIncome = view.findViewById(R.id.tvTotalIncome);
        tvTotalExpense = view.findViewById(R.id.tvTotalExpense);
        tvMonthFilter = view.findViewById(R.id.tvMonthFilter);
        tvBalanceBadge = view.findViewById(R.id.tvBalanceBadge);
        btnPrevMonth = view.findViewById(R.id.btnPrevMonth);
        btnNextMonth = view.findViewById(R.id.btnNextMonth);
        btnManageWallets = view.findViewById(R.id.btnManageWallets);
        btnViewAllTx = view.findViewById(R.id.btnViewAllTx);
        rvWallets = view.findViewById(R.id.rvWallets);
        rvRecentTransactions = view.findViewById(R.id.rvRecentTransactions);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        // Fetched here, before onResume or any click can reach loadData, which needs it for every
        // query.
        dbHelper = DatabaseHelper.getInstance(requireContext());

        rvWallets.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvRecentTransactions.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Pull-to-refresh reruns the same full load; loadData ends by clearing the spinner.
        swipeRefresh.setOnRefreshListener(this::loadData);

        btnManageWallets.setOnClickListener(v ->
                startActivity(new Intent(requireContext(), WalletActivity.class)));

        // "Semua" → jump to the full Transactions tab
        btnViewAllTx.setOnClickListener(v -> {
            // Setting the selected item behaves like tapping it, so whatever listener the activity
            // attached to the bottom navigation runs; without that view the tap does nothing.
            BottomNavigationView bottomNav = requireActivity().findViewById(R.id.bottomNav);
            if (bottomNav != null) bottomNav.setSelectedItemId(R.id.nav_transactions);
        });

        // Tap the month label to jump to any month, or step with the arrows
        tvMonthFilter.setOnClickListener(v -> showMonthPicker());
        // Resolves -1 to today's month first, then steps back one, wrapping month 1 of year Y to
        // month 12 of Y-1; afterwards the month is pinned and no longer follows the calendar.
        btnPrevMonth.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int year = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
            int month = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;
            if (month == 1) { selectedYear = year - 1; selectedMonth = 12; }
            else { selectedYear = year; selectedMonth = month - 1; }
            loadData();
        });
        // Mirror of the previous handler: month 12 of year Y becomes month 1 of Y+1, and month 5
        // becomes 6 in the same year.
        btnNextMonth.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int year = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
            int month = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;
            if (month == 12) { selectedYear = year + 1; selectedMonth = 1; }
            else { selectedYear = year; selectedMonth = month + 1; }
            loadData();
        });

        return view;
    }

    private void showMonthPicker() {
        Calendar cal = Calendar.getInstance();
        int year = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
        // The picker opens on day 1 of the current month, and only the year and month of the pick
        // are kept.
        int month0 = selectedMonth == -1 ? cal.get(Calendar.MONTH) : selectedMonth - 1; // DatePicker month is 0-based
        new DatePickerDialog(requireContext(),
                (dp, y, m, d) -> {
                    selectedYear = y;
                    // Stored 1-based again, so picker month 0 becomes 1.
                    selectedMonth = m + 1;
                    loadData();
                }, year, month0, 1).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Re-reads every figure on each call and replaces both adapters wholesale instead of updating
     * them.
     */
    private void loadData() {
        // --- Total all-time balance ---
        double totalBalance = dbHelper.getTotalBalance();
        tvTotalBalance.setText(CurrencyUtils.formatRupiah(totalBalance));

        // --- Resolve target month ---
        Calendar cal = Calendar.getInstance();
        // Resolving -1 here rather than storing today's month means a screen left on the default
        // follows the real month on each reload.
        int targetYear = selectedYear == -1 ? cal.get(Calendar.YEAR) : selectedYear;
        int targetMonth = selectedMonth == -1 ? cal.get(Calendar.MONTH) + 1 : selectedMonth;

        tvMonthFilter.setText(CurrencyUtils.getMonthNameFull(targetMonth) + " " + targetYear + " "
                + "▾");

        // --- Date range for that month ---
        Calendar tempCal = Calendar.getInstance();
        // Pointing the calendar at day 1 of the target month lets getActualMaximum report that
        // month's length, 29 for February in a leap year.
        tempCal.set(targetYear, targetMonth - 1, 1);
        int maxDay = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Zero-padded yyyy-MM-dd strings are built with Locale.US so the digits stay ASCII
        // whatever the device locale; month 2 of a leap year spans -02-01 to -02-29.
        String startDate = String.format(Locale.US, "%04d-%02d-01", targetYear, targetMonth);
        String endDate = String.format(Locale.US, "%04d-%02d-%02d", targetYear, targetMonth, maxDay);

        // --- Filtered summary (income vs. expense) ---
        Map<String, Object> summary = dbHelper.getSummaryForRange(startDate, endDate);
        // Missing keys fall back to 0.0, and any value that is present must be a Double for the
        // cast to work.
        double totalIncome = (double) summary.getOrDefault("totalIncome", 0.0);
        double totalExpense = (double) summary.getOrDefault("totalExpense", 0.0);

        tvTotalIncome.setText(CurrencyUtils.formatRupiah(totalIncome));
        tvTotalExpense.setText(CurrencyUtils.formatRupiah(totalExpense));

        // --- Wallet cards ---
        List<WalletModel> wallets = dbHelper.getAllWallets();
        // Tap a wallet → open wallet manager
        WalletAdapter walletAdapter = new WalletAdapter(requireContext(), wallets, wallet -> {
            startActivity(new Intent(requireContext(), WalletActivity.class));
        });
        rvWallets.setAdapter(walletAdapter);

        // --- Recent transactions (first 5) ---
        List<TransactionModel> allTx = dbHelper.getTransactions(startDate, endDate, "ALL", "ALL");
        // Keeps at most the first five in the order getTransactions returns them, or none for an
        // empty month; subList gives a view of allTx rather than a copy.
        List<TransactionModel> recentTx = allTx.subList(0, Math.min(5, allTx.size()));
        // Tapping a row opens the editor with that transaction's id, and onResume reloads this
        // screen when the user comes back.
        TransactionAdapter txAdapter = new TransactionAdapter(requireContext(), recentTx, tx -> {
            Intent intent = new Intent(requireContext(), AddEditTransactionActivity.class);
            intent.putExtra("transaction_id", tx.getId());
            startActivity(intent);
        });
        rvRecentTransactions.setAdapter(txAdapter);

        // Clears the refresh spinner whether the load came from a swipe or from elsewhere.
        swipeRefresh.setRefreshing(false);
    }
}
