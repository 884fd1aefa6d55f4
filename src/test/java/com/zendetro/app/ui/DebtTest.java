/*
 * Tests debts at two levels: through the UI and directly through DatabaseHelper calls that record
 * and remove payments. In the UI, the list appears in MainActivity's fragment container after the
 * drawer row is tapped, and a row opens the detail activity. openDebts stores the started
 * MainActivity in main, and openDetail reads that field for the intent the row fired. saveForm and
 * pay wrap the debt form and the instalment dialog. Expected statuses, remaining amounts and
 * summary totals follow from the amounts each test enters.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.DebtModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DebtTest extends AppTest {

    private MainActivity main;

    private View openDebts() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerRowDebts).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.fragmentContainer);
    }

    /** Fills the open debt form and taps Simpan; returns the dialog. */
    private AlertDialog saveForm(String name, String amount, boolean payable) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The type button is tapped before the fields are filled, and the looper is idled before
        // the save tap.
        d.findViewById(payable ? R.id.btnPayableType : R.id.btnReceivableType).performClick();
        ((EditText) d.findViewById(R.id.inputDebtName)).setText(name);
        ((EditText) d.findViewById(R.id.inputDebtAmount)).setText(amount);
        ShadowLooper.idleMainLooper();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void debtsScreenSummarisesAddsAndEdits() {
        View screen = openDebts();
        // The main activity's fabShortcut view is gone while debts are shown. With no debts the
        // net summary reads Rp 0.
        assertEquals(View.GONE, main.findViewById(R.id.fabShortcut).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvDebtEmpty).getVisibility());
        assertEquals("Rp 0", text(screen, R.id.tvSummaryNet));

        screen.findViewById(R.id.btnAddDebt).performClick();
        ShadowLooper.idleMainLooper();
        // An empty name and amount keep the form open with an error on each layout. The valid
        // retry on the same dialog then closes it.
        AlertDialog form = saveForm("", "", false);
        assertTrue(form.isShowing());
        assertEquals("Nama orang atau pihak wajib diisi",
                ((TextInputLayout) form.findViewById(R.id.layoutDebtName)).getError().toString());
        assertEquals("Masukkan nominal yang valid",
                ((TextInputLayout) form.findViewById(R.id.layoutDebtAmount)).getError().toString());
        saveForm("Budi", "500000", true);
        assertFalse(form.isShowing());

        screen.findViewById(R.id.btnAddDebt).performClick();
        ShadowLooper.idleMainLooper();
        saveForm("Sari", "200000", false);

        assertEquals("Rp 200.000", text(screen, R.id.tvSummaryReceivable));
        assertEquals("Rp 500.000", text(screen, R.id.tvSummaryPayable));
        // Net is receivable minus payable: 200000 − 500000 = −300000, with the minus sign before
        // the currency prefix.
        assertEquals("-Rp 300.000", text(screen, R.id.tvSummaryNet));
        RecyclerView rv = screen.findViewById(R.id.rvDebts);
        assertEquals(2, rv.getAdapter().getItemCount());

        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // The third tab lists only the payable debt, Budi. The list is looked up again after the
        // tab change before it is read.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        rv = screen.findViewById(R.id.rvDebts);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("Budi", text(row, R.id.tvPersonName));
        assertEquals("Hutang (Diterima)", text(row, R.id.tvTypeTag));
        assertEquals("Sisa: Rp 500.000", text(row, R.id.tvRemaining));
        assertEquals("Belum Lunas", text(row, R.id.tvStatus));

        row.findViewById(R.id.btnEditDebt).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit form shows the stored amount with dot separators, and a dotted value such as
        // 750.000 saves. Switching the type to receivable empties the payable tab.
        assertEquals("500.000", ((EditText) edit.findViewById(R.id.inputDebtAmount)).getText().toString());
        saveForm("Budi S", "750.000", false);
        rv = screen.findViewById(R.id.rvDebts);
        assertEquals(0, rv.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The second tab now holds both receivable debts, and the receivable total is 200000 +
        // 750000 = 950000.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvDebts)).getAdapter().getItemCount());
        assertEquals("Rp 950.000", text(screen, R.id.tvSummaryReceivable));
    }

    /** Adds one debt through the form and opens its detail screen from the list row. */
    private DebtDetailActivity openDetail(String name, String amount) {
        View screen = openDebts();
        screen.findViewById(R.id.btnAddDebt).performClick();
        ShadowLooper.idleMainLooper();
        saveForm(name, amount, false);
        ((RecyclerView) screen.findViewById(R.id.rvDebts)).getChildAt(0).performClick();
        // The row tap only records an intent, and the detail activity is built from it so the
        // debt's extra travels along. Only one debt exists, so row zero is the new one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DebtDetailActivity.class, intent).setup().get();
    }

    /** Opens the instalment dialog, types the amount (or taps the pay-in-full button) and saves. */
    private static void pay(DebtDetailActivity detail, String amount) {
        detail.findViewById(R.id.btnAddPayment).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(d).getView();
        // The dialog's view is read by child position: child 0 is the amount field and child 2 the
        // pay-in-full button. A null amount taps that button instead of typing.
        if (amount == null) form.getChildAt(2).performClick();
        else ((EditText) form.getChildAt(0)).setText(amount);
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailRecordsAndDeletesPaymentsThenTheDebt() {
        DebtDetailActivity detail = openDetail("Budi", "1000000");
        assertEquals("Piutang (Diberikan) • Status: BELUM LUNAS", text(detail.getWindow().getDecorView(), R.id.tvTypeAndStatus));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvPaymentEmpty).getVisibility());

        // 1500000 is more than the 1000000 left and is refused. 400000 is then recorded, which
        // leaves 600000, and progress is 400000 / 1000000 = 40.
        pay(detail, "1500000");
        assertEquals("Nominal melebihi sisa pembayaran", ShadowToast.getTextOfLatestToast());
        pay(detail, "400000");
        assertEquals("Pembayaran cicilan berhasil dicatat!", ShadowToast.getTextOfLatestToast());
        View root = detail.getWindow().getDecorView();
        assertEquals("Piutang (Diberikan) • Status: CICILAN", text(root, R.id.tvTypeAndStatus));
        assertEquals("Rp 600.000", text(root, R.id.tvRemainingAmount));
        assertEquals(40, ((ProgressBar) detail.findViewById(R.id.debtProgress)).getProgress());

        // Paying the rest in full shows the paid status and disables the add button under a
        // fully-paid label.
        pay(detail, null);
        assertEquals("Piutang (Diberikan) • Status: LUNAS", text(root, R.id.tvTypeAndStatus));
        Button add = detail.findViewById(R.id.btnAddPayment);
        assertFalse(add.isEnabled());
        assertEquals("Sudah Lunas sepenuhnya", add.getText().toString());

        RecyclerView payments = detail.findViewById(R.id.rvPayments);
        assertEquals(2, payments.getAdapter().getItemCount());
        // Deleting one of the two payments after confirmation returns the status to instalment and
        // enables the add button again.
        payments.getChildAt(0).findViewById(R.id.btnDeletePayment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Piutang (Diberikan) • Status: CICILAN", text(root, R.id.tvTypeAndStatus));
        assertEquals(1, payments.getAdapter().getItemCount());
        assertTrue(add.isEnabled());

        // Deleting the debt finishes the activity and leaves no debts under the ALL filter.
        detail.findViewById(R.id.btnDeleteDebt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
        DatabaseHelper db = DatabaseHelper.getInstance(detail);
        assertTrue(db.getDebts("ALL").isEmpty());
    }

    @Test
    public void paymentsSetStatusAndRemainingAndUnpaidDebtsMakeTheSummary() {
        DatabaseHelper db = DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        debt(db, "PAYABLE", 300000);
        String lent = debt(db, "RECEIVABLE", 1000000), done = debt(db, "RECEIVABLE", 50000);
        db.addDebtPayment(done, 50000, "", "2024-05-01");
        // A partial payment sets PARTIAL with 1000000 − 250000 = 750000 remaining and no paid
        // date.
        db.addDebtPayment(lent, 250000, "", "2024-05-02");
        DebtModel d = db.getDebtById(lent);
        assertEquals("PARTIAL", d.getStatus());
        assertEquals(750000, d.getRemainingAmount(), 0);
        assertNull(d.getPaidAt());
        // Covering the remaining 750000 sets PAID and copies that payment's date into paidAt.
        db.addDebtPayment(lent, 750000, "", "2024-05-03");
        d = db.getDebtById(lent);
        assertEquals("PAID", d.getStatus());
        assertEquals("2024-05-03", d.getPaidAt());
        // The first payment returned is the 750000 one, since removing it leaves 250000 paid,
        // PARTIAL status and paidAt cleared. The debt paid in full is not touched.
        db.deleteDebtPayment(db.getDebtPayments(lent).get(0).getId(), lent);
        d = db.getDebtById(lent);
        assertEquals("PARTIAL", d.getStatus());
        assertEquals(250000, d.getPaidAmount(), 0);
        assertNull(d.getPaidAt());
        assertEquals("PAID", db.getDebtById(done).getStatus());

        View screen = openDebts();
        // Summaries use what is still owed. Receivable is the 750000 left on lent, the paid 50000
        // debt adds nothing, and net is 750000 − 300000 = 450000.
        assertEquals("Rp 750.000", text(screen, R.id.tvSummaryReceivable));
        assertEquals("Rp 300.000", text(screen, R.id.tvSummaryPayable));
        assertEquals("Rp 450.000", text(screen, R.id.tvSummaryNet));

        // Removing the last payment sets the status back to UNPAID with nothing paid.
        db.deleteDebtPayment(db.getDebtPayments(lent).get(0).getId(), lent);
        assertEquals("UNPAID", db.getDebtById(lent).getStatus());
        assertEquals(0, db.getDebtById(lent).getPaidAmount(), 0);
    }

    @Test
    public void detailRejectsEmptyOrZeroInstalmentsAndClosesOnUnknownId() {
        DatabaseHelper db = DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The detail activity is built straight from an intent that carries the id under debt_id,
        // without going through the list.
        String id = debt(db, "PAYABLE", 100000);
        DebtDetailActivity detail = Robolectric.buildActivity(DebtDetailActivity.class,
                new Intent().putExtra("debt_id", id)).setup().get();
        assertEquals("Hutang (Dipinjam) • Status: BELUM LUNAS", text(detail.getWindow().getDecorView(), R.id.tvTypeAndStatus));
        pay(detail, "");
        assertEquals("Nominal wajib diisi", ShadowToast.getTextOfLatestToast());
        // An empty amount is refused as missing, and zero is refused with the exceeds-remaining
        // message. Neither stores a payment.
        pay(detail, "0");
        assertEquals("Nominal melebihi sisa pembayaran", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getDebtPayments(id).isEmpty());

        // An id with no matching debt makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(DebtDetailActivity.class,
                new Intent().putExtra("debt_id", "missing")).setup().get().isFinishing());
    }

    /**
     * Inserts a debt that reuses the type as the person name and has an empty due date. It returns
     * the model's id after the insert for payment and lookup calls.
     */
    private static String debt(DatabaseHelper db, String type, double amount) {
        DebtModel d = new DebtModel();
        d.setType(type);
        d.setPersonName(type);
        d.setAmount(amount);
        d.setDueDate("");
        db.insertDebt(d);
        return d.getId();
    }
}
