package com.zendetro.app;

import androidx.appcompat.app.AppCompatDelegate;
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
}
