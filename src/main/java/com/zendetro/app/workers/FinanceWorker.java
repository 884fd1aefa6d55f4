/*
 * A WorkManager worker that runs finance chores in a fixed order. DatabaseHelper first processes
 * due recurring transactions and counts due debts, and one reminder is posted if either count is
 * positive. Next, a local JSON backup is written when the auto_backup setting is on, and then the
 * budget alert is checked. Budget notifications are throttled through the "zendetro_runtime"
 * preferences, which remember the highest level already announced per month and category.
 */
package com.zendetro.app.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zendetro.app.R;
import com.zendetro.app.database.DatabaseHelper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FinanceWorker extends Worker {
    public FinanceWorker(@NonNull Context context, @NonNull WorkerParameters params) { super(context, params); }

    @NonNull
    @Override
    public Result doWork() {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        int generated = db.processDueRecurring();
        int debts = db.countDueDebts();
        if (generated > 0 || debts > 0) notifyUser(generated, debts);
        backupIfEnabled(db);
        notifyBudget(db);
        return Result.success();
    }

    private void notifyUser(int generated, int debts) {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel on each call on Android 8+ adds no duplicate when it already
        // exists, and older versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("finance_reminders", "Pengingat Keuangan", NotificationManager.IMPORTANCE_DEFAULT));
        // With 2 generated and 1 due debt the body reads "2 transaksi berulang dicatat. 1
        // hutang/piutang jatuh tempo.". A zero count drops its part.
        String body = (generated > 0 ? generated + " transaksi berulang dicatat. " : "") + (debts > 0 ? debts + " hutang/piutang jatuh tempo." : "");
        // The fixed id 110 makes a new reminder replace the previous one.
        manager.notify(110, new NotificationCompat.Builder(getApplicationContext(), "finance_reminders")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle("Pengingat Zendetro").setContentText(body).setAutoCancel(true).build());
    }

    private void backupIfEnabled(DatabaseHelper db) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE);
        // Auto backup stays off until the setting has been stored as true.
        if (!prefs.getBoolean("auto_backup", false)) return;
        try {
            String json = db.exportBackupJson();
            // The file is overwritten on every run, and closed even when the write throws.
            try (FileOutputStream out = getApplicationContext().openFileOutput("zendetro_auto_backup.json", Context.MODE_PRIVATE)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Success is logged only after the file closes without error. Any failure, including
            // one from exportBackupJson, logs the exception message instead.
            db.recordBackup("Otomatis lokal", "Berhasil", "zendetro_auto_backup.json");
        } catch (Exception e) { db.recordBackup("Otomatis lokal", "Gagal", e.getMessage()); }
    }

    private void notifyBudget(DatabaseHelper db) {
        Map<String, String> alert = db.getBudgetAlert();
        if (alert.isEmpty()) return;
        SharedPreferences runtime = getApplicationContext().getSharedPreferences("zendetro_runtime", Context.MODE_PRIVATE);
        // The key joins yyyy-MM and the alert category, so each category starts again from level 0
        // in a new month.
        String key = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()) + ":" + alert.get("category");
        int level = Integer.parseInt(alert.get("level"));
        // Only a level higher than the stored one notifies: after 80 is stored another 80 stays
        // silent, while 100 still alerts.
        if (level <= runtime.getInt("budget:" + key, 0)) return;
        runtime.edit().putInt("budget:" + key, level).apply();
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) manager.createNotificationChannel(new NotificationChannel("budget_alerts", "Peringatan Anggaran", NotificationManager.IMPORTANCE_DEFAULT));
        // Ids of 210 + level keep different levels as separate notifications. Two categories at
        // the same level share one id, and the newer notification replaces the older.
        manager.notify(210 + level, new NotificationCompat.Builder(getApplicationContext(), "budget_alerts")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(level >= 100 ? "Anggaran terlampaui" : "Anggaran hampir habis")
                .setContentText(alert.get("category") + " telah terpakai " + alert.get("percent") + "%").setAutoCancel(true).build());
    }
}
