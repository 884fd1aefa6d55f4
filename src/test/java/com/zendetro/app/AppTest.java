package com.zendetro.app;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.zendetro.app.database.DatabaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base of the Robolectric tests: every test gets a new Application, so the app-wide singletons
 * that hold the previous one (the database helper, WorkManager, AppCompat's night mode and
 * locales) are let go after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void releaseSingletons() throws Exception {
        // The daily FinanceWorker that the Application enqueues runs on WorkManager's threads; let
        // it finish first, or it can open the database helper again after it has been let go.
        WorkManagerImpl wm = WorkManagerImpl.getInstance();
        if (wm != null) {
            for (Executor e : new Executor[]{wm.getConfiguration().getTaskExecutor(), wm.getConfiguration().getExecutor()}) {
                ((ExecutorService) e).shutdown();
                ((ExecutorService) e).awaitTermination(10, TimeUnit.SECONDS);
            }
        }
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) helper.close();
        instance.set(null, null);
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        WorkManagerImpl.setDelegate(null);
        // Night mode and app locales are app-wide too; left set, they recreate the next test's screen.
        for (String name : new String[]{"sRequestedAppLocales", "sStoredAppLocales", "sDefaultNightMode"}) {
            Field field = AppCompatDelegate.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) AppCompatDelegate.MODE_NIGHT_UNSPECIFIED : null);
        }
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out in full and returns the row whose view id shows text, or null. */
    protected static View rowWith(RecyclerView list, int id, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        return null;
    }
}
