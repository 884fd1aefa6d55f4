/*
 * Drives the budget screen under Robolectric, opening it through a drawer row of the main activity
 * and seeding transactions and budgets straight into the DatabaseHelper singleton. The tests then
 * work the add-budget dialog and read row and summary text back. openFromDrawer launches a screen
 * from a drawer row, spend inserts one transaction and addBudget fills and submits the dialog. The
 * main looper is idled after each click so that posted UI work has finished before assertions read
 * views.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.CategoryModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class BudgetActivityTest extends AppTest {

    /** Starts the app, taps a drawer row and starts the screen that row asked for. */
    static <T extends Activity> T openFromDrawer(Class<T> screen, int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(row).performClick();
        // The drawer click only records an intent under Robolectric, so the test reads it and
        // checks its target class. The screen is then built from that same intent, which keeps any
        // extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Writes one transaction through the database helper without the UI. The date is a full
     * yyyy-MM-dd string, so callers append a day to the month string.
     */
    private static void spend(String type, String category, double amount, String date) {
        TransactionModel t = new TransactionModel();
        t.setType(type);
        t.setCategory(category);
        t.setAmount(amount);
        t.setDate(date);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertTransaction(t);
    }

    private static AlertDialog addBudget(BudgetActivity a, String category, String amount) {
        a.findViewById(R.id.btnAddBudget).performClick();
        ShadowLooper.idleMainLooper();
        // This assumes the dialog just opened by the add button is the latest one. Passing false
        // sets the category text without running the dropdown filter.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) d.findViewById(R.id.inputBudgetCategory)).setText(category, false);
        ((TextView) d.findViewById(R.id.inputBudgetAmount)).setText(amount);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void addsUpdatesAndDeletesThisMonthsBudgetFromTheDrawer() {
        String month = CurrencyUtils.getCurrentYearMonthStr();
        BudgetActivity a = openFromDrawer(BudgetActivity.class, R.id.drawerRowBudgets);
        spend("EXPENSE", "Makanan & Minuman", 850000, month + "-01");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvBudgetEmpty).getVisibility());
        // The month label ends with the four-digit year, which is the first four characters of the
        // yyyy-MM string.
        assertTrue(text(a.getWindow().getDecorView(), R.id.tvBudgetMonth).endsWith(month.substring(0, 4)));

        // An empty amount keeps the dialog open with an error on the amount layout. Zero also
        // keeps it open, while a dotted value such as 2.000.000 is accepted.
        AlertDialog d = addBudget(a, "🍔  Makanan & Minuman", "");
        assertTrue(d.isShowing());
        assertEquals("Masukkan batas anggaran yang valid",
                ((TextInputLayout) d.findViewById(R.id.layoutBudgetAmount)).getError().toString());
        ((TextView) d.findViewById(R.id.inputBudgetAmount)).setText("0");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.inputBudgetAmount)).setText("2.000.000");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());

        // Saving the same category again replaces its limit rather than adding a row: one row
        // remains and the total reads 1.000.000.
        addBudget(a, "🍔  Makanan & Minuman", "1000000");
        RecyclerView rv = a.findViewById(R.id.rvBudgets);
        // The RecyclerView is measured and laid out by hand so that it binds child views, which
        // getChildAt needs.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("Makanan & Minuman", text(row, R.id.tvCategory));
        // 850000 spent of 1000000 is 85 percent, which gets the near-full label. The remaining
        // amount is 1000000 − 850000 = 150000.
        assertEquals("Rp 850.000 / Rp 1.000.000", text(row, R.id.tvUsedVsTotal));
        assertEquals("Hampir Penuh (85%)", text(row, R.id.tvStatus));
        assertEquals("Rp 1.000.000", text(a.getWindow().getDecorView(), R.id.tvBudgetTotal));
        assertEquals("Rp 850.000", text(a.getWindow().getDecorView(), R.id.tvBudgetUsed));
        assertEquals("Rp 150.000", text(a.getWindow().getDecorView(), R.id.tvBudgetRemaining));

        // Tapping a row deletes its budget at once with a toast and no confirmation. The empty
        // text then replaces the list.
        row.performClick();
        assertEquals("Anggaran dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvBudgetEmpty).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    private static TextView status(BudgetActivity a, String category) {
        return rowWith(a.findViewById(R.id.rvBudgets), R.id.tvCategory, category).findViewById(R.id.tvStatus);
    }

    @Test
    public void usageCountsThisMonthsExpensesOfTheExactCategoryAndStatusFollowsThresholds() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        String month = CurrencyUtils.getCurrentYearMonthStr();
        String lastMonth = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        // Each pair is a category and its spend against a limit of 1000. 794 shows 79% as safe and
        // 795 shows 80% as near full, so the boundary lies between them. 1500 reads 100%, like
        // 1000, and 0 inserts no spend.
        String[][] cases = {{"Makanan & Minuman", "794"}, {"Transportasi & Bensin", "795"},
                {"Hiburan & Rekreasi", "1000"}, {"Belanja & Groceries", "1500"}, {"Lain-lain", "0"}};
        for (String[] c : cases) {
            db.insertOrUpdateBudget(c[0], 1000, month);
            if (!"0".equals(c[1])) spend("EXPENSE", c[0], Double.parseDouble(c[1]), month + "-01");
        }
        // Three spends are not counted: income in a budgeted category, an expense from last month,
        // and an expense whose category only partly matches one. The budget from last month is
        // left out, which gives five rows.
        spend("INCOME", "Makanan & Minuman", 500, month + "-02");
        spend("EXPENSE", "Makanan & Minuman", 500, lastMonth + "-15");
        spend("EXPENSE", "Makanan", 500, month + "-02");
        db.insertOrUpdateBudget("Sedekah & Zakat", 1000, lastMonth);

        BudgetActivity a = openFromDrawer(BudgetActivity.class, R.id.drawerRowBudgets);
        assertEquals(5, ((RecyclerView) a.findViewById(R.id.rvBudgets)).getAdapter().getItemCount());
        assertEquals("Aman (79%)", status(a, "Makanan & Minuman").getText().toString());
        assertEquals(Color.parseColor("#34A853"), status(a, "Makanan & Minuman").getCurrentTextColor());
        assertEquals("Hampir Penuh (80%)", status(a, "Transportasi & Bensin").getText().toString());
        assertEquals(Color.parseColor("#FBBC04"), status(a, "Transportasi & Bensin").getCurrentTextColor());
        assertEquals("Melebihi Anggaran (100%)", status(a, "Hiburan & Rekreasi").getText().toString());
        assertEquals(Color.parseColor("#EA4335"), status(a, "Hiburan & Rekreasi").getCurrentTextColor());
        assertEquals("Melebihi Anggaran (100%)", status(a, "Belanja & Groceries").getText().toString());
        assertEquals("Aman (0%)", status(a, "Lain-lain").getText().toString());
        // The used total is the sum of the counted spends: 794 + 795 + 1000 + 1500 = 4089.
        assertEquals("Rp 4.089", text(a.getWindow().getDecorView(), R.id.tvBudgetUsed));

        // Once every expense category is deleted, the add button shows a toast instead of opening
        // the dialog.
        for (CategoryModel c : db.getCategoriesByType("EXPENSE")) db.deleteCategory(c.getId());
        a.findViewById(R.id.btnAddBudget).performClick();
        assertEquals("Tidak ada kategori pengeluaran ditemukan", ShadowToast.getTextOfLatestToast());
    }
}
