/*
 * Starts MainActivity under Robolectric and checks its first screen, the bottom bar's labels in
 * the default language and in English, and the daily background work queued at start-up. labels
 * walks the bar's view tree to read what it shows.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.WorkInfo;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.app.ZendetroApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheEmptyTransactionsListWithTheDailyWorkEnqueued() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZendetroApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.nav_transactions, nav.getSelectedItemId());
        // The centre item lies under the "+" button, so it shows no label.
        assertEquals(List.of("Beranda", "Transaksi", "", "Laporan", "AI"), labels(nav, new ArrayList<>()));
        TextView empty = activity.findViewById(R.id.tvEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Belum ada transaksi\nKetuk + untuk mencatat transaksi", empty.getText().toString());

        // Exactly one unique work named zendetro_daily exists, tagged with the worker's class name
        // and not yet finished, so it is still queued or running.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("zendetro_daily").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("com.zendetro.app.workers.FinanceWorker"));
        assertFalse(work.get(0).getState().isFinished());
    }

    @Test
    public void englishBarKeepsItsLabelsAfterTabTaps() {
        // commit writes synchronously, so the activity built next already reads the English
        // setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("zendetro_settings", 0).edit().putString("language", "en").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Tapping report and then transactions checks that switching tabs keeps the chosen
        // language.
        activity.findViewById(R.id.nav_report).performClick();
        activity.findViewById(R.id.nav_transactions).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Home", "Transactions", "", "Report", "AI"), labels(activity.findViewById(R.id.bottomNav), new ArrayList<>()));
    }

    /** The labels that the bar shows, item by item. */
    private static List<String> labels(View view, List<String> out) {
        // Depth-first, adding each visible TextView's text in child order; hidden views are
        // skipped, while the centre item's visible but empty label adds an empty string.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) labels(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
