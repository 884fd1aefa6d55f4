package com.zendetro.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.TranslationUtils;
import com.zendetro.app.workers.FinanceWorker;

import java.util.concurrent.TimeUnit;

public class ZendetroApplication extends Application implements Configuration.Provider {

    // WorkManager initialises on demand from this configuration.
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Terapkan tema (gelap/terang) dari preferensi secara GLOBAL, sebelum Activity apapun dibuat
        boolean isDarkMode = getSharedPreferences("zendetro_settings", MODE_PRIVATE)
            .getBoolean("dark_mode", false);
        // Set before any Activity is created, so the first screen already opens in the saved theme
        // instead of switching after it starts.
        AppCompatDelegate.setDefaultNightMode(
            isDarkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO
        );

        // Terapkan format mata uang dan visibilitas nominal dari preferensi secara GLOBAL
        String savedCurrency = getSharedPreferences("zendetro_settings", MODE_PRIVATE)
            .getString("currency", "IDR");
        // Configured before any screen exists, so the first amounts shown already use the saved
        // currency and hide setting.
        CurrencyUtils.configure(savedCurrency);

        boolean hideAmounts = getSharedPreferences("zendetro_settings", MODE_PRIVATE)
            .getBoolean("hide_amounts", false);
        CurrencyUtils.setHideAmounts(hideAmounts);

        PeriodicWorkRequest dailyWorkRequest = new PeriodicWorkRequest.Builder(FinanceWorker.class, 24, TimeUnit.HOURS)
                .build();
        // A unique name with UPDATE keeps one 24-hour schedule across app starts instead of adding
        // another on every launch.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "zendetro_daily",
                ExistingPeriodicWorkPolicy.UPDATE,
                dailyWorkRequest
        );

        // Terapkan terjemahan otomatis ke SEMUA layar secara GLOBAL.
        // Hook activity lifecycle: setiap kali activity muncul ke depan, terjemahkan semua text.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle s) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override
            public void onActivityResumed(Activity a) {
                // Tunggu sebentar agar layout selesai memuat sebelum translate
                a.getWindow().getDecorView().postDelayed(() -> {
                    // Runs on every resume after the 80 ms delay, so the same views can be passed
                    // again each time a screen comes back.
                    TranslationUtils.apply(a, a.getWindow().getDecorView());
                }, 80);
            }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle o) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }
}
