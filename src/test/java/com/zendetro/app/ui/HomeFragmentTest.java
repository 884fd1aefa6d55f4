/*
 * Drives the home screen of MainActivity under Robolectric, using rows written straight into the
 * shared DatabaseHelper. Each test seeds transactions with tx and opens the activity with
 * openHome. It then reads the shown text or follows the intents that the taps start. The first
 * test covers totals, wallets, the recent list, month paging and pull to refresh; the second
 * covers where each tap leads.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class HomeFragmentTest extends AppTest {

    private DatabaseHelper db() { return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()); }

    /**
     * Returns the same object it inserts, so the editor check can compare that object's id with
     * the extra the tap sends.
     */
    private TransactionModel tx(String type, double amount, String date, String wallet) {
        TransactionModel t = new TransactionModel(null, "local", type, amount, "Lain-lain", "", date, wallet, null);
        db().insertTransaction(t);
        return t;
    }

    /**
     * MainActivity opens on the transactions tab, so the home tab is selected explicitly; idling
     * the main looper lets the fragment switch and other pending main-thread work finish before
     * any assertion.
     */
    private MainActivity openHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_home);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(MainActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void dashboardShowsBalanceMonthTotalsWalletsAndFiveLatestAndFollowsTheMonth() throws Exception {
        // Six expenses of 1.000 to 6.000 fall today; the three fixed dates sit in January 2024 and
        // December 2023 for the month paging below.
        String today = CurrencyUtils.getCurrentDateStr();
        tx("INCOME", 500000, "2024-01-10", "bank");
        tx("EXPENSE", 20000, "2024-01-12", "cash");
        tx("EXPENSE", 7000, "2023-12-31", "cash");
        for (int i = 1; i <= 6; i++) tx("EXPENSE", 1000 * i, today, "ewallet");
        MainActivity a = openHome();

        // The balance spans all months: 500.000 minus 20.000, 7.000 and 21.000 (1.000 + … + 6.000)
        // is 452.000, while income and expense cover only the shown month.
        assertEquals("Rp 452.000", text(a, R.id.tvTotalBalance));
        assertEquals("Rp 0", text(a, R.id.tvTotalIncome));
        assertEquals("Rp 21.000", text(a, R.id.tvTotalExpense));
        RecyclerView wallets = a.findViewById(R.id.rvWallets);
        assertEquals(3, wallets.getChildCount());
        assertEquals("Bank Utama", ((TextView) wallets.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Rp 500.000", ((TextView) wallets.getChildAt(1).findViewById(R.id.tvBalance)).getText().toString());
        // a day header and the five latest of six
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.rvRecentTransactions)).getAdapter().getItemCount());

        // Only the picked year and month matter: choosing January 20 shows the whole of January
        // 2024, and the balance stays 452.000.
        a.findViewById(R.id.tvMonthFilter).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("January 2024 ▾", text(a, R.id.tvMonthFilter));
        assertEquals("Rp 500.000", text(a, R.id.tvTotalIncome));
        assertEquals("Rp 20.000", text(a, R.id.tvTotalExpense));
        assertEquals("Rp 452.000", text(a, R.id.tvTotalBalance));

        // Previous and next each step one month: back to December 2023, then forward twice to
        // February 2024, which has no rows yet.
        a.findViewById(R.id.btnPrevMonth).performClick();
        assertEquals("December 2023 ▾", text(a, R.id.tvMonthFilter));
        assertEquals("Rp 0", text(a, R.id.tvTotalIncome));
        assertEquals("Rp 7.000", text(a, R.id.tvTotalExpense));
        a.findViewById(R.id.btnNextMonth).performClick();
        a.findViewById(R.id.btnNextMonth).performClick();
        assertEquals("February 2024 ▾", text(a, R.id.tvMonthFilter));
        assertEquals("Rp 0", text(a, R.id.tvTotalExpense));

        // pull to refresh picks up a change made meanwhile
        tx("EXPENSE", 3000, "2024-02-02", "cash");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefresh);
        // A drag from y 50 to 650 in 30-pixel moves, all sharing one down time, pulls far enough
        // that the layout is refreshing once the finger lifts.
        long t0 = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric never draws, so the spinner's settle animation is ended by hand, as a frame would.
        View spinner = swipe.getChildAt(0) instanceof ImageView ? swipe.getChildAt(0) : swipe.getChildAt(1);
        // getMethod finds only public methods; ending the spinner's animation lets
        // SwipeRefreshLayout call its refresh listener, after which the February expense of 3.000
        // shows.
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        assertEquals("Rp 3.000", text(a, R.id.tvTotalExpense));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void homeTapsOpenWalletsTheTransactionsTabTheEditorAndTheDrawer() {
        // One expense today gives the recent list a day header at child 0 and this row at child 1.
        TransactionModel t = tx("EXPENSE", 5000, CurrencyUtils.getCurrentDateStr(), "cash");
        MainActivity a = openHome();

        // getNextStartedActivity consumes each intent, so the second check sees only the tap on
        // wallet row 2.
        a.findViewById(R.id.btnManageWallets).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) a.findViewById(R.id.rvWallets)).getChildAt(2).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) a.findViewById(R.id.rvRecentTransactions)).getChildAt(1).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(t.getId(), edit.getStringExtra("transaction_id"));
        // The editor is built from the very intent the row tap produced, so it opens on that
        // transaction in edit mode.
        AddEditTransactionActivity editor = Robolectric.buildActivity(AddEditTransactionActivity.class, edit).setup().get();
        assertEquals("Edit Transaksi", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());

        // The drawer's scroller moves only when computeScroll runs, so each step advances the
        // clock 50 ms and then pulls a frame, one second in all.
        a.findViewById(R.id.btnMenu).performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        for (int i = 0; i < 20; i++) { // the frames that move the drawer in
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isOpen());

        // View all switches the bottom bar in place instead of starting an activity.
        a.findViewById(R.id.btnViewAllTx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_transactions, ((BottomNavigationView) a.findViewById(R.id.bottomNav)).getSelectedItemId());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof TransactionFragment);
    }
}
