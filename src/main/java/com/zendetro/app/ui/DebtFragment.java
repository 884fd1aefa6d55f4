/*
 * Main screen for debts and receivables, with summary totals, a filtered list and a form to create
 * or edit records. loadDebts runs on every onResume, after a tab change and after a save. It first
 * totals the remaining amounts of all unpaid records, then loads the list filtered by currentTab.
 * Tapping a row opens DebtDetailActivity with the "debt_id" extra, and the row's edit callback
 * opens the same form used for adding.
 */
package com.zendetro.app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.adapters.DebtAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Pusat hutang/piutang. Angka ringkasan selalu dihitung langsung dari data.
 */
public class DebtFragment extends Fragment {

    private DatabaseHelper dbHelper;
    private TextView tvSummaryReceivable, tvSummaryPayable, tvSummaryNet, tvDebtEmpty;
    private Button btnAddDebt;
    private TabLayout tabLayout;
    private RecyclerView rvDebts;
    /**
     * Holds ALL, RECEIVABLE or PAYABLE, and is passed unchanged to getDebts as the list filter.
     */
    private String currentTab = "ALL";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debt, container, false);

        tvSummaryReceivable = view.findViewById(R.id.tvSummaryReceivable);
        tvSummaryPayable = view.findViewById(R.id.tvSummaryPayable);
        tvSummaryNet = view.findViewById(R.id.tvSummaryNet);
        tvDebtEmpty = view.findViewById(R.id.tvDebtEmpty);
        // The cast means this fragment only works when hosted by MainActivity. Any other host
        // throws when the button is tapped.
        view.findViewById(R.id.btnMenu).setOnClickListener(b -> ((MainActivity) requireActivity()).openDrawer());
        btnAddDebt = view.findViewById(R.id.btnAddDebt);
        tabLayout = view.findViewById(R.id.tabLayout);
        rvDebts = view.findViewById(R.id.rvDebts);

        dbHelper = DatabaseHelper.getInstance(requireContext());
        rvDebts.setLayoutManager(new LinearLayoutManager(requireContext()));

        tabLayout.addTab(tabLayout.newTab().setText("Semua"));
        tabLayout.addTab(tabLayout.newTab().setText("Piutang"));
        tabLayout.addTab(tabLayout.newTab().setText("Hutang"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Position 1 maps to RECEIVABLE and position 2 to PAYABLE. Any other position,
                // including tab 0, maps to ALL.
                if (pos == 1) currentTab = "RECEIVABLE";
                else if (pos == 2) currentTab = "PAYABLE";
                else currentTab = "ALL";
                loadDebts();
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        // Listener tombol tambah
        btnAddDebt.setOnClickListener(v -> showDebtDialog(null));

        return view;
    }

    /**
     * onCreateView never loads data, so this covers the first display and any return from the
     * detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDebts();
    }

    private void loadDebts() {
        // Update summaries
        List<DebtModel> all = dbHelper.getDebts("ALL");
        double totalRecv = 0, totalPay = 0;
        // Only records whose status is not PAID are counted, and any type other than RECEIVABLE
        // counts as payable. Example: receivable UNPAID with 300000 remaining, payable PARTIAL
        // with 100000 and receivable PAID gives 300000, 100000 and net 200000.
        for (DebtModel d : all) {
            if (!d.getStatus().equalsIgnoreCase("PAID")) {
                if (d.getType().equalsIgnoreCase("RECEIVABLE")) {
                    totalRecv += d.getRemainingAmount();
                } else {
                    totalPay += d.getRemainingAmount();
                }
            }
        }
        tvSummaryReceivable.setText(CurrencyUtils.formatRupiah(totalRecv));
        tvSummaryPayable.setText(CurrencyUtils.formatRupiah(totalPay));
        tvSummaryNet.setText(CurrencyUtils.formatRupiah(totalRecv - totalPay));

        // Load list
        List<DebtModel> list = dbHelper.getDebts(currentTab);
        tvDebtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        rvDebts.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // The first callback opens the detail screen for the tapped row and the second opens the
        // edit form.
        DebtAdapter adapter = new DebtAdapter(requireContext(), list,
                d -> {
                    Intent intent = new Intent(requireContext(), DebtDetailActivity.class);
                    intent.putExtra("debt_id", d.getId());
                    startActivity(intent);
                },
                d -> showDebtDialog(d));
        rvDebts.setAdapter(adapter);
    }

    private void showDebtDialog(@Nullable DebtModel existingDebt) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_debt_form, null);
        TextInputEditText etName = dialogView.findViewById(R.id.inputDebtName);
        TextInputEditText etAmount = dialogView.findViewById(R.id.inputDebtAmount);
        TextInputEditText etDueDate = dialogView.findViewById(R.id.inputDebtDue);
        TextInputEditText etNote = dialogView.findViewById(R.id.inputDebtNote);
        TextInputLayout nameLayout = dialogView.findViewById(R.id.layoutDebtName);
        TextInputLayout amountLayout = dialogView.findViewById(R.id.layoutDebtAmount);
        MaterialButtonToggleGroup typeToggle = dialogView.findViewById(R.id.debtTypeToggle);
        TextView tvTypeHelp = dialogView.findViewById(R.id.tvDebtTypeHelp);

        // Registered before the edit-mode check call below, so pre-filling the type also updates
        // the help text.
        typeToggle.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (isChecked) tvTypeHelp.setText(checkedId == R.id.btnReceivableType
                    ? "Piutang: uang Anda yang dipinjam orang lain."
                    : "Hutang: uang yang Anda pinjam dari orang lain.");
        });
        etDueDate.setOnClickListener(dateView -> {
            Calendar now = Calendar.getInstance();
            new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
                // The picker's month is zero-based, hence month + 1, so January is written as
                // "01". Locale.US keeps the digits ASCII in the year-month-day text.
                etDueDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Isi data lama jika mode edit
        if (existingDebt != null) {
            etName.setText(existingDebt.getPersonName());
            // The amount is shown as a whole number without separators, and saving strips dots
            // again anyway.
            etAmount.setText(String.valueOf((long) existingDebt.getAmount()));
            etDueDate.setText(existingDebt.getDueDate());
            etNote.setText(existingDebt.getDescription());
            // Any stored type other than PAYABLE selects the receivable button.
            typeToggle.check("PAYABLE".equalsIgnoreCase(existingDebt.getType())
                    ? R.id.btnPayableType : R.id.btnReceivableType);
        }

         // Save gets a null listener here and a real one once the dialog is shown. Replacing the
         // button's click handler stops the default close, so invalid input keeps the dialog open.
         AlertDialog dialog = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(existingDebt == null ? "Tambah hutang atau piutang" : "Edit hutang atau piutang")
                .setView(dialogView)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Simpan", null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String personName = etName.getText() == null ? "" : etName.getText().toString().trim();
            // Dots are removed as thousand separators before parsing. Example: "1.500.000" becomes
            // "1500000", which parses to 1500000.0.
            String amountStr = etAmount.getText() == null ? "" : etAmount.getText().toString().replace(".", "").trim();
            boolean valid = true;
            if (personName.isEmpty()) {
                nameLayout.setError("Nama orang atau pihak wajib diisi");
                valid = false;
            } else nameLayout.setError(null);
            double amount = 0;
            try {
                amount = Double.parseDouble(amountStr);
                // Zero and negative amounts are thrown into the same catch as parse failures, such
                // as an empty string, so one message covers all of them.
                if (amount <= 0) throw new Exception();
                amountLayout.setError(null);
            } catch (Exception e) {
                amountLayout.setError("Masukkan nominal yang valid");
                valid = false;
            }
            // Both fields are checked before returning, so the name and amount errors can show at
            // the same time.
            if (!valid) return;
            // In edit mode the passed-in model is changed in place and then written back.
            DebtModel debt = existingDebt == null ? new DebtModel() : existingDebt;
            // If no type button is checked, the record is saved as RECEIVABLE.
            debt.setType(typeToggle.getCheckedButtonId() == R.id.btnPayableType
                    ? "PAYABLE" : "RECEIVABLE");
            debt.setPersonName(personName);
            debt.setAmount(amount);
            // Only new records start with nothing paid and status UNPAID. Edits keep the paid
            // amount and status already in the model.
            if (existingDebt == null) {
                debt.setPaidAmount(0);
                debt.setStatus("UNPAID");
            }
            debt.setDescription(etNote.getText() == null ? "" : etNote.getText().toString().trim());
            debt.setDueDate(etDueDate.getText() == null ? "" : etDueDate.getText().toString().trim());
            if (existingDebt == null) dbHelper.insertDebt(debt);
            else dbHelper.updateDebt(debt);
            loadDebts();
            // The default close was bypassed, so the dialog must be dismissed by hand after a
            // successful save.
            dialog.dismiss();
        }));
        dialog.show();
    }

}
