/*
 * Robolectric tests run the app's daily WorkManager job and check what it leaves behind:
 * transactions and next dates from recurring rules, reminder and budget notifications, and an
 * automatic backup file. runDailyWork finds the unique work named zendetro_daily, backdates its
 * last enqueue time by a day, starts it, and waits until that time has moved on, which is taken as
 * proof a run finished. Data is seeded through DatabaseHelper before each run and read back
 * through it, the NotificationManager shadow and SharedPreferences.
 */
package com.zendetro.app.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecDao;

import com.zendetro.app.AppTest;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.models.TransactionModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FinanceWorkerTest extends AppTest {
    /**
     * Each test instance gets the same application, database singleton and notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A day passes and the job of the app's unique periodic work fires, as JobScheduler would start it. */
    private void runDailyWork() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        WorkSpecDao specs = workManager.getWorkDatabase().workSpecDao();
        // The id of the first work under the unique name, which the app must already have
        // enqueued.
        String id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("zendetro_daily").get().get(0).getId().toString();
        // The backdated enqueue time is also the marker the loop below polls for.
        long dayAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        // Room refuses the main thread, which the worker needs to start, so the work database is
        // used from another thread while the main looper runs.
        ExecutorService background = Executors.newSingleThreadExecutor();
        background.submit(() -> {
            specs.setLastEnqueuedTime(id, dayAgo);
            workManager.startWork(new StartStopToken(new WorkGenerationalId(id, specs.getWorkSpec(id).getGeneration())));
        }).get();
        // Up to 400 rounds of idling plus 20 ms sleeps, about 8 seconds, while the enqueue time
        // still equals the backdated value; idling the main looper is what lets the worker start.
        for (int i = 0; i < 400 && background.submit(() -> specs.getWorkSpec(id).lastEnqueueTime).get() == dayAgo; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("the daily work ran", background.submit(() -> specs.getWorkSpec(id).lastEnqueueTime).get() != dayAgo);
        background.shutdown();
        ShadowLooper.idleMainLooper();
    }

    private static String date(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        // Formats in Locale.US as yyyy-MM-dd, offset from today by the given Calendar field.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private Notification onlyNotification(String channel) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Exactly one notification must exist, and on the named channel.
        assertEquals(1, all.size());
        assertEquals(channel, all.get(0).getChannelId());
        return all.get(0);
    }

    private void addDebt(String dueDate, String status) {
        db.insertDebt(new DebtModel(null, "DEBT", "Budi", 50000, 0, "", dueDate, status, null, null));
    }

    @Test
    public void dueRecurringRulesBecomeTodaysTransactionsAndTheReminderCountsDueDebts() throws Exception {
        String today = date(Calendar.DATE, 0);
        // The weekly rule was due three days ago; afterwards its next date is seven days from
        // today, not from the old date.
        db.saveRecurring("weekly", "Laundry", "EXPENSE", 20000, "Tagihan", "", "cash", "WEEKLY", date(Calendar.DATE, -3), true);
        db.saveRecurring("monthly", "Gaji", "INCOME", 500000, "Gaji", "", "cash", "MONTHLY", today, true);
        db.saveRecurring("yearly", "Pajak", "EXPENSE", 30000, "Tagihan", "", "cash", "YEARLY", date(Calendar.DATE, -40), true);
        // Disabled and future-dated rules create no transaction and keep their next dates.
        db.saveRecurring("off", "Langganan", "EXPENSE", 9000, "Tagihan", "", "cash", "MONTHLY", today, false);
        db.saveRecurring("later", "Sewa", "EXPENSE", 7000, "Tagihan", "", "cash", "MONTHLY", date(Calendar.DATE, 1), true);
        // Of the four debts only the unpaid one due today counts: the paid, dateless and future
        // ones do not.
        addDebt(today, "UNPAID");
        addDebt(date(Calendar.DATE, -5), "PAID");
        addDebt("", "UNPAID");
        addDebt(date(Calendar.DATE, 2), "UNPAID");

        runDailyWork();

        List<TransactionModel> made = db.getTransactions(today, today, "ALL", "ALL");
        assertEquals(3, made.size());
        // Each of the three due rules fires once: 500,000 − 20,000 − 30,000 = 450,000.
        assertEquals(500000 - 20000 - 30000, db.getTotalBalance(), 0.001);
        String[] expected = {date(Calendar.DATE, 7), date(Calendar.MONTH, 1), date(Calendar.YEAR, 1), today, date(Calendar.DATE, 1)};
        String[] ids = {"weekly", "monthly", "yearly", "off", "later"};
        for (Map<String, String> rule : db.getRecurringTransactions()) {
            for (int i = 0; i < ids.length; i++) if (ids[i].equals(rule.get("id"))) assertEquals(rule.get("name"), expected[i], rule.get("next_date"));
        }
        Notification reminder = onlyNotification("finance_reminders");
        // One reminder joins the count of recorded recurring transactions with the count of due
        // debts.
        assertEquals("3 transaksi berulang dicatat. 1 hutang/piutang jatuh tempo.",
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void automaticBackupWritesTheAppFileOnlyWhenSwitchedOn() throws Exception {
        File file = new File(app.getFilesDir(), "zendetro_auto_backup.json");
        runDailyWork();
        // With auto_backup unset the run writes no file.
        assertFalse(file.exists());

        // commit, unlike apply, has written the setting by the time the next run reads it.
        app.getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE).edit().putBoolean("auto_backup", true).commit();
        runDailyWork();
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(backup.length() > 0);
        Cursor history = db.getReadableDatabase().rawQuery("SELECT provider, status, file_ref FROM backup_history", null);
        assertTrue(history.moveToFirst());
        // One history row records provider, status and file name of the write.
        assertEquals("Otomatis lokal|Berhasil|zendetro_auto_backup.json", history.getString(0) + "|" + history.getString(1) + "|" + history.getString(2));
        assertEquals(1, history.getCount());
        history.close();
        // A backup run alone posts no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void budgetAlertsOncePerLevelCategoryAndMonth() throws Exception {
        String today = date(Calendar.DATE, 0);
        db.insertOrUpdateBudget("Makan", 100000, today.substring(0, 7));
        // 69,000 of 100,000 is 69%, below the first alert level.
        spend(69000, today);
        runDailyWork();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // 75,000 reaches 75% and raises the near-limit alert.
        spend(6000, today);
        runDailyWork();
        Notification alert = onlyNotification("budget_alerts");
        assertEquals("Anggaran hampir habis", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Makan telah terpakai 75%", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing the shade and running again shows the 75% level is remembered, not only the
        // visible notification.
        notifications.cancelAll();
        runDailyWork();
        assertTrue("the same level alerts once", shadowOf(notifications).getAllNotifications().isEmpty());

        // 105,000 passes the limit and alerts at the next level, shown as 105%.
        spend(30000, today);
        runDailyWork();
        alert = onlyNotification("budget_alerts");
        assertEquals("Anggaran terlampaui", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Makan telah terpakai 105%", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void spend(double amount, String date) {
        // An EXPENSE in category Makan dated in the budget's month; no wallet is set.
        TransactionModel tx = new TransactionModel();
        tx.setType("EXPENSE");
        tx.setAmount(amount);
        tx.setCategory("Makan");
        tx.setDescription("");
        tx.setDate(date);
        db.insertTransaction(tx);
    }
}
