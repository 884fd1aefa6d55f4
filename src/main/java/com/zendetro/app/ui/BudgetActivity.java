/*
 * Shows this month's budgets per expense category with their totals, plus a dialog to add or
 * update one. loadBudgets is the single refresh path: it rebuilds the adapter and totals from the
 * database, and both delete and save call it afterwards. currentMonth, set once in onCreate, is
 * the key for loading and saving, so a screen left open past a month end keeps the month it opened
 * in.
 */
package com.zendetro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.adapters.BudgetAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.BudgetModel;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;

public class BudgetActivity extends BaseSafeActivity {
    private DatabaseHelper dbHelper;
    private RecyclerView rvBudgets;
    private Button btnAddBudget;
    private String currentMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);

        rvBudgets = findViewById(R.id.rvBudgets);
        btnAddBudget = findViewById(R.id.btnAddBudget);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        dbHelper = DatabaseHelper.getInstance(this);
        rvBudgets.setLayoutManager(new LinearLayoutManager(this));
        currentMonth = CurrencyUtils.getCurrentYearMonthStr();

        // currentMonth is year-month text, so split[1] is the month number for the name and
        // split[0] the year.
        String[] split = currentMonth.split("-");
        ((TextView) findViewById(R.id.tvBudgetMonth)).setText(CurrencyUtils.getMonthNameFull(Integer.parseInt(split[1])) + " " + split[0]);

        btnAddBudget.setOnClickListener(v -> showBudgetDialog());
        loadBudgets();
    }

    private void loadBudgets() {
        List<BudgetModel> budgets = dbHelper.getBudgetsForMonth(currentMonth);
        // A new adapter is built on each load instead of updating the old one, so the delete
        // callback simply reloads everything.
        BudgetAdapter adapter = new BudgetAdapter(this, budgets, budget -> {
            dbHelper.deleteBudget(budget.getId());
            Toast.makeText(this, "Anggaran dihapus", Toast.LENGTH_SHORT).show();
            loadBudgets();
        });
        rvBudgets.setAdapter(adapter);

        double totalBudget = 0;
        double usedBudget = 0;
        for (BudgetModel b : budgets) {
            totalBudget += b.getAmount();
            usedBudget += b.getUsedAmount();
        }
        ((TextView) findViewById(R.id.tvBudgetTotal)).setText(CurrencyUtils.formatRupiah(totalBudget));
        ((TextView) findViewById(R.id.tvBudgetUsed)).setText(CurrencyUtils.formatRupiah(usedBudget));
        ((TextView) findViewById(R.id.tvBudgetRemaining)).setText(CurrencyUtils.formatRupiah(totalBudget - usedBudget));
        // The empty label and the list swap visibility, so exactly one of them shows.
        findViewById(R.id.tvBudgetEmpty).setVisibility(budgets.isEmpty() ? View.VISIBLE : View.GONE);
        rvBudgets.setVisibility(budgets.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showBudgetDialog() {
        List<CategoryModel> cats = dbHelper.getCategoriesByType("EXPENSE");
        if (cats.isEmpty()) {
            Toast.makeText(this, "Tidak ada kategori pengeluaran ditemukan", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> names = new ArrayList<>();
        // Each entry is icon, two spaces and name; the save handler matches the chosen text
        // against this list to find the category's index.
        for (CategoryModel c : cats) names.add(c.getIcon() + "  " + c.getName());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_budget_form, null);
        AutoCompleteTextView etCategory = dialogView.findViewById(R.id.inputBudgetCategory);
        TextInputEditText etAmt = dialogView.findViewById(R.id.inputBudgetAmount);
        TextInputLayout amountLayout = dialogView.findViewById(R.id.layoutBudgetAmount);
        etCategory.setAdapter(new ArrayAdapter<>(this, R.layout.item_note_suggestion, names));
        // Preselects the first category; passing false keeps the dropdown from filtering on this
        // text.
        etCategory.setText(names.get(0), false);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Tambah anggaran")
                .setView(dialogView)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Simpan", null)
                .create();
        // The positive button's listener is replaced once shown so a failed check can return
        // without closing; the builder's own listener would dismiss the dialog on any tap.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Dots are stripped as thousands separators, e.g. 1.500.000 becomes 1500000; a zero or
            // negative amount is refused.
            String amtStr = etAmt.getText() != null ? etAmt.getText().toString().replace(".", "").trim() : "";
            if (amtStr.isEmpty() || Double.parseDouble(amtStr) <= 0) {
                amountLayout.setError("Masukkan batas anggaran yang valid");
                return;
            }
            amountLayout.setError(null);
            // Text that matches no entry gives -1, which is clamped to 0 so the first category is
            // used.
            int selectedIndex = Math.max(0, names.indexOf(etCategory.getText().toString()));
            // The plain category name, not the display text, is saved, inserting or updating the
            // budget for that category and month.
            dbHelper.insertOrUpdateBudget(cats.get(selectedIndex).getName(), Double.parseDouble(amtStr), currentMonth);
            loadBudgets();
            dialog.dismiss();
        }));
        dialog.show();
    }
}
