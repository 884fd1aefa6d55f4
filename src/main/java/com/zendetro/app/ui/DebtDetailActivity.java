/*
 * Shows one debt or receivable, found by the "debt_id" intent extra, with its totals, a progress
 * bar and its payment history. From here the user can add or delete installment payments or delete
 * the whole record. loadDebtDetails is the single refresh path: it re-reads the debt and its
 * payments from DatabaseHelper and redraws every view. Every write made on this screen calls it
 * afterwards. dbHelper and debtId must both be set before the first load, and a debt that no
 * longer exists makes the load close the activity.
 */
package com.zendetro.app.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendetro.app.R;
import com.zendetro.app.adapters.DebtPaymentAdapter;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.models.DebtPaymentModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.RupiahInputFormatter;

import java.util.List;

/**
 * Layar detail hutang/piutang beserta histori cicilan.
 */
public class DebtDetailActivity extends BaseSafeActivity {

    private DatabaseHelper dbHelper;
    private String debtId;
    private TextView tvPersonName, tvTypeAndStatus, tvTotalAmount, tvRemainingAmount;
    private RecyclerView rvPayments;
    private Button btnAddPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_detail);

        tvPersonName = findViewById(R.id.tvPersonName);
        tvTypeAndStatus = findViewById(R.id.tvTypeAndStatus);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvRemainingAmount = findViewById(R.id.tvRemainingAmount);
        rvPayments = findViewById(R.id.rvPayments);
        btnAddPayment = findViewById(R.id.btnAddPayment);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        // The lambda reads dbHelper and debtId only when the button is tapped, so assigning them
        // further down is enough. Deleting finishes the activity without reloading.
        findViewById(R.id.btnDeleteDebt).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("Hapus catatan?")
                .setMessage("Seluruh histori pembayaran juga akan dihapus.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus", (d, w) -> { dbHelper.deleteDebt(debtId); finish(); })
                .show());

        dbHelper = DatabaseHelper.getInstance(this);
        rvPayments.setLayoutManager(new LinearLayoutManager(this));

        debtId = getIntent().getStringExtra("debt_id");

        btnAddPayment.setOnClickListener(v -> showAddPaymentDialog());

        loadDebtDetails();
    }

    private void loadDebtDetails() {
        DebtModel d = dbHelper.getDebtById(debtId);
        // If the debt cannot be found, for example after it was deleted, the screen closes instead
        // of drawing empty views.
        if (d == null) { finish(); return; }

        tvPersonName.setText(d.getPersonName());
        
        // Any type other than RECEIVABLE is labelled as a payable. Any status other than PAID or
        // PARTIAL is shown as unpaid.
        String typeStr = d.getType().equalsIgnoreCase("RECEIVABLE") ? "Piutang (Diberikan)" : "Hutang (Dipinjam)";
        String statusStr = d.getStatus().equalsIgnoreCase("PAID") ? "LUNAS" :
                (d.getStatus().equalsIgnoreCase("PARTIAL") ? "CICILAN" : "BELUM LUNAS");
        tvTypeAndStatus.setText(typeStr + " • Status: " + statusStr);

        tvTotalAmount.setText(CurrencyUtils.formatRupiah(d.getAmount()));
        tvRemainingAmount.setText(CurrencyUtils.formatRupiah(d.getRemainingAmount()));
        ProgressBar progressBar = findViewById(R.id.debtProgress);
        // The percentage is paid over total, capped at 100, and a non-positive total gives 0
        // rather than dividing. Example: 125000 paid of 500000 gives 0.25 × 100 = 25.
        progressBar.setProgress(d.getAmount() <= 0 ? 0 : (int) Math.min(100, d.getPaidAmount() / d.getAmount() * 100));

        // Set both ways: deleting a payment of a paid debt makes it payable again.
        boolean paid = d.getStatus().equalsIgnoreCase("PAID");
        btnAddPayment.setEnabled(!paid);
        btnAddPayment.setText(paid ? "Sudah Lunas sepenuhnya" : "Catat pembayaran cicilan");

        // An empty history shows the empty-state text and hides the list. Both visibilities are
        // set on every load, so they stay correct as payments come and go.
        List<DebtPaymentModel> payments = dbHelper.getDebtPayments(debtId);
        findViewById(R.id.tvPaymentEmpty).setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
        rvPayments.setVisibility(payments.isEmpty() ? View.GONE : View.VISIBLE);
        
        DebtPaymentAdapter adapter = new DebtPaymentAdapter(this, payments, payment ->
                new AlertDialog.Builder(this)
                        .setTitle("Hapus pembayaran?")
                        .setMessage("Saldo pembayaran hutang/piutang akan dihitung ulang.")
                        .setNegativeButton("Batal", null)
                        .setPositiveButton("Hapus", (dialog, w) -> {
                            // Passes the debt id along with the payment id. The reload that
                            // follows shows the remaining amount, status and button state as the
                            // helper leaves them.
                            dbHelper.deleteDebtPayment(payment.getId(), debtId);
                            loadDebtDetails();
                        })
                        .show());
        rvPayments.setAdapter(adapter);
    }

    /**
     * Builds its form in code: an amount field, an optional note and a button that fills in the
     * full remaining amount.
     */
    private void showAddPaymentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Catat Pembayaran Cicilan");

        final EditText etAmount = new EditText(this);
        etAmount.setHint("Nominal Bayar (Rp)");
        etAmount.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        // The formatter is attached here, and its parse method turns the formatted text back into
        // a number when saving.
        RupiahInputFormatter.attach(etAmount);

        final EditText etNote = new EditText(this);
        etNote.setHint("Catatan / Keterangan (Opsional)");

        final android.widget.LinearLayout container = new android.widget.LinearLayout(this);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);
        container.setPadding(32, 16, 32, 16);
        container.addView(etAmount);
        container.addView(etNote);
        Button btnPayFull = new Button(this);
        btnPayFull.setText("Isi otomatis: bayar lunas");
        container.addView(btnPayFull);
        DebtModel debt = dbHelper.getDebtById(debtId);
        // Fills in the remaining amount as read when the dialog opened, truncated to whole rupiah
        // and without separators. Example: 150000.75 becomes "150000".
        btnPayFull.setOnClickListener(v -> etAmount.setText(String.valueOf((long) debt.getRemainingAmount())));

        builder.setView(container);
        builder.setPositiveButton("Simpan", (dialog, which) -> {
            String amtStr = etAmount.getText().toString().trim();
            String noteStr = etNote.getText().toString().trim();

            // An empty amount returns before parsing. Builder buttons close the dialog anyway, so
            // the user must open it again.
            if (amtStr.isEmpty()) {
                Toast.makeText(this, "Nominal wajib diisi", Toast.LENGTH_SHORT).show();
                return;
            }

            double nominal = RupiahInputFormatter.parse(amtStr);
            // The debt is re-read at save time, and the amount is checked against its current
            // remaining balance.
            DebtModel d = dbHelper.getDebtById(debtId);
            // Rejects zero, negative amounts and overpayment with the same message. Example: with
            // 200000 remaining, 250000 is refused and 200000 is accepted, which pays the debt off
            // exactly.
            if (nominal <= 0 || nominal > d.getRemainingAmount()) {
                Toast.makeText(this, "Nominal melebihi sisa pembayaran", Toast.LENGTH_SHORT).show();
                return;
            }

            // Payments are always dated with today's date from CurrencyUtils; the user cannot
            // choose the date.
            String today = CurrencyUtils.getCurrentDateStr();
            dbHelper.addDebtPayment(debtId, nominal, noteStr, today);
            
            Toast.makeText(this, "Pembayaran cicilan berhasil dicatat!", Toast.LENGTH_SHORT).show();
            loadDebtDetails();
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }
}
