/*
 * Lists the stored wallets with their combined balance and offers dialogs to add, edit or delete a
 * wallet, move money between two wallets with an optional fee, and view recent transfers. All
 * reads and writes go through the shared DatabaseHelper. Each save, delete and successful transfer
 * calls loadWallets, which rebuilds the list and the total from the database. The form and
 * transfer dialogs attach their positive-button handlers inside an OnShowListener, so a failed
 * validation leaves the dialog open for correction.
 */
package com.zendetro.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.R;
import com.zendetro.app.adapters.WalletAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.WalletModel;
import com.zendetro.app.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletActivity extends BaseSafeActivity {

    private RecyclerView rvWallets;
    /**
     * Set once in onCreate before loadWallets runs, and used by every dialog afterwards.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        rvWallets = findViewById(R.id.rvWallets);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        dbHelper = DatabaseHelper.getInstance(this);
        rvWallets.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnAddWallet).setOnClickListener(v -> showWalletDialog(null));
        findViewById(R.id.btnTransferWallet).setOnClickListener(v -> showTransferDialog());
        findViewById(R.id.btnTransferHistory).setOnClickListener(v -> showTransferHistory());

        loadWallets();
    }

    /**
     * A fresh adapter is built on each call rather than updating the old one. Its click callback
     * opens showWalletDialog with the tapped wallet, so the list is also the way into edit mode.
     * The total comes from a separate getTotalBalance query, not from summing this list.
     */
    private void loadWallets() {
        List<WalletModel> wallets = dbHelper.getAllWallets();
        rvWallets.setAdapter(new WalletAdapter(
                this,
                wallets,
                this::showWalletDialog));

        TextView tvWalletTotal = findViewById(R.id.tvWalletTotal);
        tvWalletTotal.setText(CurrencyUtils.formatRupiah(dbHelper.getTotalBalance()));
    }

    /**
     * A null existing means add mode. A non-null one means edit mode: the same object is mutated
     * and passed to updateWallet, and a delete button is added.
     */
    private void showWalletDialog(WalletModel existing) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wallet_form, null);

        TextInputEditText inputName = view.findViewById(R.id.inputWalletName);
        TextInputEditText inputIcon = view.findViewById(R.id.inputWalletIcon);
        TextInputEditText inputBalance = view.findViewById(R.id.inputWalletBalance);
        TextInputLayout layoutName = view.findViewById(R.id.layoutWalletName);
        TextInputLayout layoutBalance = view.findViewById(R.id.layoutWalletBalance);
        AutoCompleteTextView inputColor = view.findViewById(R.id.inputWalletColor);

        // These are parallel arrays, so index i of colorNames names colors[i]. Both must keep the
        // same order and length for the lookups below and the save step.
        String[] colorNames = {"Biru", "Hijau", "Ungu", "Oranye", "Merah", "Cyan"};
        String[] colors = {"#1A73E8", "#34A853", "#9C27B0", "#FF6D00", "#EA4335", "#00BCD4"};
        inputColor.setAdapter(new ArrayAdapter<>(this, R.layout.item_note_suggestion, colorNames));
        inputColor.setText(colorNames[0], false);

        if (existing != null) {
            inputName.setText(existing.getName());
            inputIcon.setText(existing.getIcon());
            // The cast to long drops any fraction, so 1500.75 shows as 1500 and is stored as 1500
            // if saved unchanged.
            inputBalance.setText(String.valueOf((long) existing.getBalance()));
            // If the stored color matches no entry, the field keeps colorNames[0] from above, and
            // saving then writes colors[0].
            for (int i = 0; i < colors.length; i++) {
                if (colors[i].equalsIgnoreCase(existing.getColor())) {
                    inputColor.setText(colorNames[i], false);
                }
            }
        }

        // Both buttons get null listeners here. The real positive handler is set on the button
        // after show, which keeps the dialog from closing on its own when input is invalid.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle(existing == null ? "Tambah dompet" : "Edit dompet")
                .setView(view)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Simpan", null);

        if (existing != null)
            builder.setNeutralButton("Hapus", null);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // Stripping dots turns "1.500.000" into 1500000. A comma is not removed, so "1,5"
                // fails to parse and shows the balance error.
                String name = inputName.getText() == null ? "" : inputName.getText().toString().trim();
                // Dots are thousands separators in the balance input
                String balanceText = inputBalance.getText() == null ? ""
                        : inputBalance.getText().toString().replace(".", "").trim();
                if (name.isEmpty()) {
                    layoutName.setError("Nama dompet wajib diisi");
                    return;
                }
                layoutName.setError(null);

                double balance;
                try {
                    // An empty balance field is saved as 0.
                    balance = balanceText.isEmpty() ? 0 : Double.parseDouble(balanceText);
                } catch (Exception e) {
                    layoutBalance.setError("Saldo tidak valid");
                    return;
                }
                String icon = inputIcon.getText() == null ? "" : inputIcon.getText().toString().trim();
                if (icon.isEmpty())
                    icon = "●";

                // indexOf gives -1 when the typed text matches no color name. Math.max clamps that
                // to 0, the first color.
                int colorIndex = Math.max(0,
                        Arrays.asList(colorNames).indexOf(inputColor.getText().toString()));
                WalletModel wallet = existing == null ? new WalletModel() : existing;
                wallet.setName(name);
                wallet.setIcon(icon);
                wallet.setBalance(balance);
                wallet.setColor(colors[colorIndex]);
                if (existing == null)
                    dbHelper.insertWallet(wallet);
                else
                    dbHelper.updateWallet(wallet);
                loadWallets();
                dialog.dismiss();
            });

            if (existing != null) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                        .setTextColor(ContextCompat.getColor(this, R.color.expense_color));
                // Deleting needs a second confirmation. On confirm, it removes the wallet by id,
                // reloads the list and also closes the edit dialog behind it.
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                    new MaterialAlertDialogBuilder(this)
                            .setTitle("Hapus dompet?")
                            .setMessage("Dompet akan dihapus. Pastikan tidak lagi digunakan transaksi aktif.")
                            .setNegativeButton("Batal", null)
                            .setPositiveButton("Hapus", (del, w) -> {
                                dbHelper.deleteWallet(existing.getId());
                                loadWallets();
                                dialog.dismiss();
                            })
                            .show();
                });
            }
        });
        dialog.show();
    }

    private void showTransferDialog() {
        List<WalletModel> wallets = dbHelper.getAllWallets();
        // At least two wallets are required, because the source and destination default to the
        // first and second entries.
        if (wallets.size() < 2) {
            Toast.makeText(this, "Tambahkan minimal dua dompet untuk transfer", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_wallet_transfer, null);
        AutoCompleteTextView inputSource = view.findViewById(R.id.inputTransferSource);
        AutoCompleteTextView inputDestination = view.findViewById(R.id.inputTransferDestination);
        TextInputEditText inputAmount = view.findViewById(R.id.inputTransferAmount);
        TextInputEditText inputFee = view.findViewById(R.id.inputTransferFee);
        TextInputEditText inputNote = view.findViewById(R.id.inputTransferNote);
        TextInputLayout layoutAmount = view.findViewById(R.id.layoutTransferAmount);
        TextInputLayout layoutFee = view.findViewById(R.id.layoutTransferFee);
        androidx.appcompat.widget.SwitchCompat switchFee = view.findViewById(R.id.switchTransferFee);

        List<String> options = new ArrayList<>();
        for (WalletModel wallet : wallets) {
            // Each label includes the current balance. A selection is mapped back to its wallet by
            // indexOf on this label, so options and wallets share indices. If two wallets have
            // identical labels, both map to the first index and the transfer is rejected as
            // same-wallet.
            options.add(wallet.getIcon() + "  " + wallet.getName() + " · "
                    + CurrencyUtils.formatRupiah(wallet.getBalance()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_note_suggestion, options);
        inputSource.setAdapter(adapter);
        inputDestination.setAdapter(adapter);
        inputSource.setText(options.get(0), false);
        inputDestination.setText(options.get(1), false);
        // Turning the switch on fills 2500 when the fee is empty or "0". Turning it off resets the
        // fee to "0". The fee is only read while the switch is checked.
        switchFee.setOnCheckedChangeListener((buttonView, checked) -> {
            layoutFee.setEnabled(checked);
            if (checked && (text(inputFee).equals("0") || text(inputFee).isEmpty())) {
                inputFee.setText("2500");
            } else if (!checked) {
                inputFee.setText("0");
            }
        });

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Transfer antar dompet")
                .setView(view)
                .setNegativeButton("Batal", null)
                .setPositiveButton("Transfer", null)
                .create();

        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            int sourceIndex = options.indexOf(inputSource.getText().toString());
            int destinationIndex = options.indexOf(inputDestination.getText().toString());
            // A negative index means the field holds text typed by hand that matches no label.
            if (sourceIndex < 0 || destinationIndex < 0 || sourceIndex == destinationIndex) {
                Toast.makeText(this, "Pilih dompet sumber dan tujuan yang berbeda", Toast.LENGTH_SHORT).show();
                return;
            }

            // parseMoney returns -1 for text it cannot parse. An empty amount therefore fails the
            // amount check, and a bad fee fails the fee check.
            double amount = parseMoney(text(inputAmount));
            double fee = switchFee.isChecked() ? parseMoney(text(inputFee)) : 0;
            if (amount <= 0) {
                layoutAmount.setError("Nominal wajib lebih dari 0");
                return;
            }
            if (fee < 0) {
                layoutFee.setError("Biaya tidak valid");
                return;
            }

            WalletModel source = wallets.get(sourceIndex);
            WalletModel destination = wallets.get(destinationIndex);
            // The check uses the balances loaded when the dialog opened. For example, with a
            // balance of 100000, an amount of 98000 plus a fee of 2500 needs 100500 and is
            // rejected.
            if (source.getBalance() < amount + fee) {
                layoutAmount.setError("Saldo " + source.getName() + " tidak cukup");
                return;
            }

            String summary = "Pindahkan " + CurrencyUtils.formatRupiah(amount)
                    + " dari " + source.getName() + " ke " + destination.getName()
                    + (fee > 0 ? "\nBiaya transfer " + CurrencyUtils.formatRupiah(fee) : "");
            // The transfer dialog closes only when the database reports success. After a failure
            // the inputs stay in place for another try.
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Konfirmasi transfer")
                    .setMessage(summary)
                    .setNegativeButton("Periksa lagi", null)
                    .setPositiveButton("Ya, transfer", (confirm, which) -> {
                        // The actual balance changes are made by transferBetweenWallets. This
                        // screen relies only on its boolean result.
                        boolean ok = dbHelper.transferBetweenWallets(
                                source.getId(), destination.getId(), amount, fee,
                                text(inputNote), CurrencyUtils.getCurrentDateStr());
                        Toast.makeText(this, ok ? "Transfer berhasil" : "Transfer gagal", Toast.LENGTH_LONG).show();
                        if (ok) {
                            dialog.dismiss();
                            loadWallets();
                        }
                    })
                    .show();
        }));
        dialog.show();
    }

    private void showTransferHistory() {
        // When the query returns nothing, a single placeholder line is shown instead of an empty
        // list.
        List<String> history = dbHelper.getWalletTransferHistory(30);
        new MaterialAlertDialogBuilder(this)
                .setTitle("Riwayat transfer")
                .setItems(history.isEmpty() ? new String[] { "Belum ada transfer" } : history.toArray(new String[0]),
                        null)
                .setPositiveButton("Tutup", null)
                .show();
    }

    /**
     * Both dots and commas are stripped, so "2.500" and "2,500" both give 2500, while "2,5"
     * becomes 25. Any parse failure returns -1, which callers treat as invalid.
     */
    private double parseMoney(String value) {
        try {
            return Double.parseDouble(value.replace(".", "").replace(",", ""));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the trimmed text, or an empty string when the view's text is null, so callers never
     * receive null.
     */
    private String text(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }
}
