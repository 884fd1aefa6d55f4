/*
 * Drives the settings screen of MainActivity under Robolectric through the taps a user makes.
 * After each tap it checks the toasts, view texts, shared preferences and database rows that
 * result. Every test goes through openSettings, which builds the activity into the controller
 * field on first use and then opens the settings fragment from the drawer. All helpers read the
 * current activity from that field, so a later start() replaces the screen they act on. Results of
 * launched screens are fed back through answer, dialogs are accepted through confirm, and results
 * that arrive from other threads are waited on with awaitToast.
 */
package com.zendetro.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.*;
import androidx.biometric.BiometricPrompt;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zendetro.app.AppTest;
import com.zendetro.app.R;
import com.zendetro.stubs.ai.AiStandIn;
import com.zendetro.app.ai.GroqAiService;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.models.DebtModel;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.stubs.drive.DriveStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.time.Duration;

public class SettingsFragmentTest extends AppTest {
    /**
     * Null until start() runs; each start() call replaces it with a newly built MainActivity, and
     * every helper acts on whichever one it holds.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set only by the Drive backup test, so that reset has something to stop; it stays null in the
     * other tests.
     */
    private DriveStandIn drive;

    /**
     * Runs after every test. It stops the Drive server if one was started, clears the root URL
     * property and puts CurrencyUtils back to IDR with amounts shown, because these are static or
     * process-wide settings that would otherwise carry into later tests.
     */
    @After
    public void reset() {
        if (drive != null) drive.stop();
        System.clearProperty("zendetro.drive.rootUrl");
        CurrencyUtils.configure("IDR");
        CurrencyUtils.setHideAmounts(false);
    }

    @Test
    public void connectsAndDisconnectsGoogleAndTheDrawerShowsTheAccount() {
        openSettings();
        signIn("ani@example.com");
        assertEquals("Terhubung: ani@example.com · Keluar Akun Google", text(R.id.tvGoogleAccount) + " · " + text(R.id.btnGoogleSignIn));
        assertEquals("Berhasil terhubung: ani@example.com", toast());
        click(R.id.btnGoogleSignIn);
        assertEquals("Belum terhubung ke Akun Google", text(R.id.tvGoogleAccount));
        assertEquals("Sudah keluar dari akun Google", toast());

        signIn("ani@example.com");
        start();
        assertEquals("Ani", text(R.id.drawerProfileName));
        assertEquals("ani@example.com", text(R.id.drawerProfileEmail));
        click(R.id.drawerLogout);
        assertEquals("Akun Google dilepas. Data lokal tetap aman.", toast());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity()));
    }

    @Test
    public void signInFailuresAreToldApart() {
        openSettings();
        String[][] cases = {{"12501", "Pemilihan akun Google dibatalkan"},
                {"7", "Gagal terhubung ke Google. Periksa koneksi internet"},
                {"10", "Konfigurasi Google OAuth belum cocok (package/SHA-1). Kode: 10"},
                {"12502", "Proses masuk Google masih berjalan"}, {"8", "Gagal menghubungkan akun Google. Kode: 8"}};
        for (String[] c : cases) {
            click(R.id.btnGoogleSignIn);
            answer(GoogleSignIn.ACTION_SIGN_IN, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, Integer.parseInt(c[0])));
            assertEquals(c[1], text(R.id.tvGoogleAccount));
            assertTrue(view(R.id.btnGoogleSignIn).isEnabled());
        }
        click(R.id.btnGoogleSignIn);
        // A null data intent makes answer report RESULT_CANCELED, which is told as a cancelled
        // account pick through a toast.
        answer(GoogleSignIn.ACTION_SIGN_IN, null);
        assertEquals("Pemilihan akun Google dibatalkan", toast());
    }

    @Test
    public void backsUpToDriveAndRestoresTheNewest() throws Exception {
        // The property points Drive calls at the rootUrl returned by DriveStandIn.start(), and it
        // is set before the screen is opened. The drive field keeps the server so that reset can
        // stop it.
        System.setProperty("zendetro.drive.rootUrl", (drive = DriveStandIn.start()).rootUrl());
        DatabaseHelper db = DatabaseHelper.getInstance(openSettings());
        // While no account is connected, backup is disabled but restore can still be tapped;
        // restore then answers with a toast asking for a connection.
        assertFalse(view(R.id.btnBackupDrive).isEnabled());
        click(R.id.btnRestoreDrive);
        assertEquals("Silakan hubungkan akun Google terlebih dahulu", toast());

        signIn("ani@example.com");
        // The first backup holds one expense and the second holds two. The restore after clearing
        // must bring back two rows, which shows that the newer upload is the one restored.
        db.insertTransaction(expense(25000));
        click(R.id.btnBackupDrive);
        awaitToast("Backup berhasil diunggah ke Google Drive");
        db.insertTransaction(expense(40000));
        click(R.id.btnBackupDrive);
        awaitToast("Backup berhasil diunggah ke Google Drive");
        assertTrue(text(R.id.tvBackupStatus).endsWith("· Google Drive · Berhasil"));
        db.clearFinancialData();

        click(R.id.btnRestoreDrive);
        confirm();
        awaitToast("Restore data dari Google Drive BERHASIL!");
        assertEquals(2, db.getTransactions(null, null, "ALL", "ALL").size());

        // Tapping the sign-in button while connected signs out, so signIn then connects a second
        // account that has made no uploads, and its restore finds no backup file.
        click(R.id.btnGoogleSignIn);
        signIn("budi@example.com");
        click(R.id.btnRestoreDrive);
        confirm();
        awaitToast("Restore Gagal: Tidak ada file backup ditemukan di Google Drive.");

        // The user leaves Settings before Drive answers; then the connection drops.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("zendetro.drive.rootUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // performClick without idling starts the backup before the drawer tap is processed.
            view(R.id.btnBackupDrive).performClick();
            click(R.id.drawerRowHome);
            silent.accept().close();
        }
        // Only the prefix of the failure toast is checked, since the reason after it varies. The
        // history must then hold four rows in insert order, the last one a failed Drive backup
        // recorded after the screen was gone.
        awaitToast("Backup gagal: ");
        assertEquals("Google Drive Berhasil; Google Drive Berhasil; Restore Google Drive Berhasil; Google Drive Gagal; ", history());
    }

    @Test
    public void backsUpToAFileAndRestoresFromOne() {
        DatabaseHelper db = DatabaseHelper.getInstance(openSettings());
        db.insertTransaction(expense(25000));
        Uri file = Uri.parse("content://docs/zendetro.json");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The content resolver shadow sends whatever the backup writes for this Uri into the byte
        // buffer, and the restore loop below reads that buffer back.
        shadowOf(activity().getContentResolver()).registerOutputStream(file, written);
        click(R.id.btnBackupFile);
        Intent create = answer(Intent.ACTION_CREATE_DOCUMENT, new Intent().setData(file));
        // The create-document request must suggest a file name built from the current date.
        assertEquals("zendetro-backup-" + CurrencyUtils.getCurrentDateStr() + ".json", create.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Backup file berhasil disimpan", toast());
        assertTrue(text(R.id.tvBackupStatus).matches("Backup terakhir: \\S+ \\S+ · File lokal · Berhasil"));

        db.clearFinancialData();
        // The first pass restores the bytes just written and succeeds; the second pass feeds
        // malformed JSON and fails. Each pass must leave exactly one transaction: the good restore
        // brings the cleared expense back, and the failed one leaves it in place.
        byte[][] files = {written.toByteArray(), "{bukan json".getBytes()};
        String[] toasts = {"Restore file berhasil", "Format backup tidak valid"};
        for (int i = 0; i < 2; i++) {
            shadowOf(activity().getContentResolver()).registerInputStream(file, new ByteArrayInputStream(files[i]));
            click(R.id.btnRestoreFile);
            answer(Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(file));
            confirm();
            assertEquals(toasts[i], toast());
            assertEquals(1, db.getTransactions(null, null, "ALL", "ALL").size());
        }
        // One local backup and two restores are logged, the last one as a failure.
        assertEquals("File lokal Berhasil; Restore lokal Berhasil; Restore lokal Gagal; ", history());
    }

    @Test
    public void switchesSetBackupDarkModeHiddenAmountsAndTheAppLock() {
        DatabaseHelper.getInstance(openSettings()).insertTransaction(expense(25000));
        // Switch state is read straight from the named preferences file, to prove that each toggle
        // was persisted and not only shown.
        SharedPreferences prefs = activity().getSharedPreferences("zendetro_settings", 0);
        click(R.id.switchAutoBackup);
        assertTrue(toast().equals("Backup otomatis harian aktif") && prefs.getBoolean("auto_backup", false));
        click(R.id.switchAutoBackup);
        assertTrue(toast().equals("Backup otomatis dinonaktifkan") && !prefs.getBoolean("auto_backup", true));
        click(R.id.switchDarkMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The drawer's dark-mode row flips the same setting back, so the preference and the
        // default night mode must both return to off.
        click(R.id.drawerDarkMode);
        assertTrue(!prefs.getBoolean("dark_mode", true) && AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO);

        openSettings();
        click(R.id.switchHideAmounts);
        // A new activity is built so the home screen renders with amounts hidden; the masked text
        // must appear and the raw 25.000 must not.
        start();
        String shown = allText(view(R.id.fragmentContainer));
        assertTrue(shown.contains("Rp ••••••") && !shown.contains("25.000"));

        openSettings();
        click(R.id.switchAppLock);
        assertEquals("Kunci aplikasi aktif", toast());
        // Each pass builds a new activity with the lock on and answers its biometric prompt. Error
        // 0 means success and sets the runtime unlocked flag, the negative-button error leaves the
        // app locked and open, and only lockout finishes the activity.
        for (int error : new int[]{0, BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_LOCKOUT}) {
            start();
            if (error == 0) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            else ShadowBiometricPrompt.authenticateCurrentSessionWithError(error, "Gagal");
            idle();
            assertEquals(error == 0, activity().getSharedPreferences("zendetro_runtime", 0).getBoolean("unlocked", false));
            assertEquals(error == BiometricPrompt.ERROR_LOCKOUT, activity().isFinishing());
            // Pausing and stopping this activity before the next pass builds another keeps two
            // resumed instances from running at once.
            controller.pause().stop();
        }
    }

    @Test
    public void switchesLanguageAndCurrency() {
        // With 1234.5 as the amount, the second currency entry must render the expense as $
        // 1,234.5 once the home screen is rebuilt.
        DatabaseHelper.getInstance(openSettings()).insertTransaction(expense(1234.5));
        ((Spinner) view(R.id.spinnerCurrency)).setSelection(1);
        idle();
        start();
        assertTrue(allText(view(R.id.fragmentContainer)).contains("$ 1,234.5"));

        openSettings();
        ((Spinner) view(R.id.spinnerLanguage)).setSelection(1);
        idle();
        openSettings();
        String texts = allText(view(R.id.fragmentContainer));
        assertTrue(texts, texts.contains("Settings") && texts.contains("Dark mode") && texts.contains("Connect Google Account"));
    }

    @Test
    public void savesAndValidatesTheAiKeys() throws Exception {
        openSettings();
        // With both key fields empty, validation refuses at once with a toast.
        click(R.id.btnValidateGroqKey);
        assertEquals("Masukkan minimal satu API key", toast());
        ((EditText) view(R.id.etGroqApiKey2)).setText(" gsk_kunci ");
        click(R.id.btnSaveGroqKey);
        assertEquals("API Key Groq tersimpan", toast());
        assertEquals("gsk_kunci", GroqAiService.getApiKeysForProvider(activity(), "groq")[1]);

        AiStandIn.start();
        click(R.id.btnValidateGroqKey);
        awaitToast("API key valid");

        // No server answers: the requests go to a closed port on loopback.
        String standIn = System.getProperty("zendetro.groq.baseUrl");
        // Binding to port 0 takes a free port, and closing the socket when the try block ends
        // leaves nothing listening there, so the validation request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zendetro.groq.baseUrl", "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            click(R.id.btnValidateGroqKey);
            awaitToast("API key tidak valid: ");
        } finally {
            System.setProperty("zendetro.groq.baseUrl", standIn);
        }
    }

    @Test
    public void shortcutButtonsOpenTheirScreens() {
        openSettings();
        int[] buttons = {R.id.btnManageWalletsSetting, R.id.btnManageBudgetsSetting, R.id.btnManageRecurringSetting};
        Class<?>[] screens = {WalletActivity.class, BudgetActivity.class, RecurringActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity()).getNextStartedActivity().getComponent().getClassName());
        }
        click(R.id.btnManageDebtsSetting);
        assertTrue(shown() instanceof DebtFragment);
        openSettings();
        click(R.id.btnOpenAIChat);
        assertTrue(shown() instanceof AIFragment);
    }

    @Test
    public void clearsFinancialDataButKeepsWalletsAndCategories() {
        DatabaseHelper db = DatabaseHelper.getInstance(openSettings());
        db.insertTransaction(expense(25000));
        String month = CurrencyUtils.getCurrentYearMonthStr();
        db.insertOrUpdateBudget("Makanan & Minuman", 500000, month);
        DebtModel debt = new DebtModel(null, "DEBT", "Budi", 100000, 0, "", null, "UNPAID", null, null);
        db.insertDebt(debt);
        db.addDebtPayment(debt.getId(), 40000, "", CurrencyUtils.getCurrentDateStr());
        int wallets = db.getAllWallets().size();
        int categories = db.getCategoriesByType("EXPENSE").size();
        click(R.id.btnClearData);
        confirm();
        assertEquals("Data keuangan dihapus", toast());
        assertTrue(db.getTransactions(null, null, "ALL", "ALL").isEmpty() && db.getBudgetsForMonth(month).isEmpty());
        assertTrue(db.getDebts("ALL").isEmpty() && db.getDebtPayments(debt.getId()).isEmpty());
        assertTrue(wallets == db.getAllWallets().size() && categories == db.getCategoriesByType("EXPENSE").size());
    }

    private MainActivity activity() {
        return controller.get();
    }

    /**
     * setup() takes the activity through create, start and resume, and idle then runs the work it
     * posted.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /**
     * Builds the activity only when none exists, so later calls reuse the current screen and just
     * tap the drawer's settings row. It returns the activity for DatabaseHelper.getInstance.
     */
    private MainActivity openSettings() {
        if (controller == null) start();
        click(R.id.drawerRowSettings);
        assertTrue(shown() instanceof SettingsFragment);
        return activity();
    }

    /**
     * Returns the fragment now in the container, or null when none is attached.
     */
    private Object shown() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Checks the in-progress text before answering, then returns the chosen email with a fixed
     * display name, as a completed account pick would.
     */
    private void signIn(String email) {
        click(R.id.btnGoogleSignIn);
        assertEquals("Membuka pemilihan akun Google...", text(R.id.tvGoogleAccount));
        answer(GoogleSignIn.ACTION_SIGN_IN, new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ani"));
    }

    /** Answers the screen started for a result with this action (no data: cancelled). */
    private Intent answer(String action, Intent data) {
        ShadowActivity shadow = shadowOf(activity());
        ShadowActivity.IntentForResult started;
        // Skips earlier launched screens until it finds one with the wanted action. If none is
        // left, the shadow yields null, and reading its intent ends the test with an exception.
        do {
            started = shadow.getNextStartedActivityForResult();
        } while (!action.equals(started.intent.getAction()));
        // The launching intent is returned so that callers can check its extras, such as the
        // suggested file title.
        shadow.receiveResult(started.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
        return started.intent;
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void awaitToast(String prefix) throws InterruptedException {
        // Polls up to 1000 times with a real 10 ms sleep and a main-looper idle each time, so a
        // toast posted after background work can arrive. The final assertion uses the last toast
        // text as its message when the wait times out.
        for (int i = 0; i < 1000 && (toast() == null || !toast().startsWith(prefix)); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(toast(), toast().startsWith(prefix));
    }

    /**
     * Returns backup_history as one "provider status; " entry per row in rowid, that is insert,
     * order. For example, two successful Drive backups give "Google Drive Berhasil; Google Drive
     * Berhasil; ".
     */
    private String history() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = DatabaseHelper.getInstance(activity()).getReadableDatabase()
                .rawQuery("SELECT provider, status FROM backup_history ORDER BY rowid", null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(' ').append(c.getString(1)).append("; ");
        }
        return out.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Moves the main looper's clock 100 ms forward and runs all work that becomes due, so posts
     * delayed by less than that also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View view(int id) {
        return activity().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Returns the depth-first text of a view tree: each TextView's text followed by a newline, in
     * child order. Hidden views are included.
     */
    private static String allText(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * A cash food expense dated today, so that it shows in the current-month views.
     */
    private static TransactionModel expense(double amount) {
        return new TransactionModel(null, null, "EXPENSE", amount, "Makanan & Minuman", "Kopi",
                CurrencyUtils.getCurrentDateStr(), "cash", null);
    }
}
