/*
 * Checks app-wide rules against Robolectric's Application. Drive backups go to one file that is
 * updated in place, and restore reads the newest. A JSON backup restores data and settings, while
 * a bad one changes nothing. Currency formats and hidden amounts follow CurrencyUtils' static
 * settings, and English translation rewrites only whole known texts. The tests share the
 * "zendetro_settings" preferences, the DatabaseHelper singleton and CurrencyUtils' static state,
 * which is put back in a finally block, as is the Drive root property.
 */
package com.zendetro.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.*;

import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.common.api.ApiException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.drive.GoogleDriveService;
import com.zendetro.app.models.TransactionModel;
import com.zendetro.app.utils.CurrencyUtils;
import com.zendetro.app.utils.TranslationUtils;
import com.zendetro.stubs.drive.DriveStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.*;

public class BackupAndDisplayRulesTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void driveBackupIsFoundOrCreatedAndRestoreTakesTheNewest() throws Exception {
        DriveStandIn drive = DriveStandIn.start();
        System.setProperty("zendetro.drive.rootUrl", drive.rootUrl());
        try {
            GoogleSignInAccount ani = account("ani@example.com");
            GoogleDriveService service = new GoogleDriveService(app, ani);
            String id = upload(service, "{\"n\":1}");
            // A second upload returns the first file's id: the service finds its existing backup
            // and updates it instead of adding a file.
            assertEquals(id, upload(service, "{\"n\":2}"));
            assertEquals("{\"n\":2}", download(service));

            // A separate client on the same account changes files behind the service, to show how
            // the restore chooses among them.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(app,
                    Collections.singleton("https://www.googleapis.com/auth/drive.file")).setSelectedAccount(ani.getAccount());
            Drive client = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                    .setRootUrl(drive.rootUrl()).setApplicationName("test").build();
            client.files().create(new File().setName("zendetro_backup.json"), content("{\"n\":3}")).execute();
            // Two files now share the backup name, and the restore returns the one created last.
            assertEquals("{\"n\":3}", download(service));
            client.files().update(id, null, content("{\"n\":4}")).execute();
            // Updating the older file makes it the answer again, so the choice follows the latest
            // change, not the creation order.
            assertEquals("{\"n\":4}", download(service));
        } finally {
            drive.stop();
            System.clearProperty("zendetro.drive.rootUrl");
        }
    }

    @Test
    public void backupJsonRoundTripsAndABadOneChangesNothing() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.insertTransaction(new TransactionModel(null, null, "INCOME", 5000000, "Gaji", "Gaji", "2024-05-01", "bank", null));
        db.insertOrUpdateBudget("Makanan & Minuman", 500000, "2024-05");
        // Set before the export so the backup carries the setting. It is switched to IDR after
        // clearing, so the restore must bring USD back.
        app.getSharedPreferences("zendetro_settings", 0).edit().putString("currency", "USD").apply();
        String json = db.exportBackupJson();

        db.clearFinancialData();
        app.getSharedPreferences("zendetro_settings", 0).edit().putString("currency", "IDR").apply();
        assertTrue(db.importBackupJson(json));
        TransactionModel restored = db.getTransactions(null, null, "ALL", "ALL").get(0);
        assertEquals(5000000, restored.getAmount(), 0);
        assertEquals("bank", restored.getWalletId());
        assertEquals(1, db.getBudgetsForMonth("2024-05").size());
        assertEquals("USD", app.getSharedPreferences("zendetro_settings", 0).getString("currency", ""));

        // A transaction with only an amount makes the whole import fail, and the single restored
        // transaction is still there afterwards.
        assertFalse(db.importBackupJson("{\"transactions\":[{\"amount\":1}]}"));
        assertEquals(1, db.getTransactions(null, null, "ALL", "ALL").size());
    }

    @Test
    public void currencyFormatsAndHiddenAmounts() {
        // IDR uses dot grouping and no decimals, so 50000.25 becomes Rp 50.000. The other codes
        // use comma grouping with two decimals and their own symbol.
        String[][] cases = {{"IDR", "Rp 50.000"}, {"USD", "$ 50,000.25"}, {"EUR", "€ 50,000.25"},
                {"SGD", "S$ 50,000.25"}, {"MYR", "RM 50,000.25"}, {"JPY", "¥ 50,000.25"}};
        try {
            for (String[] c : cases) {
                CurrencyUtils.configure(c[0]);
                assertEquals(c[1], CurrencyUtils.formatRupiah(50000.25));
            }
            CurrencyUtils.setHideAmounts(true);
            // With amounts hidden, the digits become six dots behind the symbol configured last,
            // here the yen sign from the final case.
            assertEquals("¥ ••••••", CurrencyUtils.formatRupiah(50000.25));
            CurrencyUtils.configure("IDR");
            // The mask does not depend on the value: 1 hides the same way as 50000.25.
            assertEquals("Rp ••••••", CurrencyUtils.formatRupiah(1));
        } finally {
            CurrencyUtils.configure("IDR");
            CurrencyUtils.setHideAmounts(false);
        }
    }

    @Test
    public void englishTranslatesWholeTextsAndHints() {
        LinearLayout root = new LinearLayout(app);
        TextView title = new TextView(app);
        EditText name = new EditText(app);
        root.addView(title);
        root.addView(name);
        title.setText("Pengaturan");
        name.setHint("Nama Anda");
        TranslationUtils.apply(app, root);
        assertEquals("Pengaturan", title.getText().toString());

        app.getSharedPreferences("zendetro_settings", 0).edit().putString("language", "en").apply();
        TranslationUtils.apply(app, root);
        assertEquals("Settings", title.getText().toString());
        assertEquals("Your Name", name.getHint().toString());
        // A known text with an extra word is left alone, because only whole texts are matched, not
        // parts of them.
        title.setText("Pengaturan lain");
        TranslationUtils.apply(app, root);
        assertEquals("Pengaturan lain", title.getText().toString());
    }

    private static GoogleSignInAccount account(String email) throws ApiException {
        return GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email))
                .getResult(ApiException.class);
    }

    private static ByteArrayContent content(String json) {
        return ByteArrayContent.fromString("application/json", json);
    }

    /**
     * Turns the callback into a future. The 30-second wait makes a callback that never fires fail
     * the test instead of hanging it, and onError surfaces as an ExecutionException.
     */
    private static String upload(GoogleDriveService service, String json) throws Exception {
        CompletableFuture<String> id = new CompletableFuture<>();
        service.uploadBackup(json, new GoogleDriveService.BackupCallback() {
            @Override public void onSuccess(String fileId) { id.complete(fileId); }
            @Override public void onError(Exception e) { id.completeExceptionally(e); }
        });
        return id.get(30, TimeUnit.SECONDS);
    }

    private static String download(GoogleDriveService service) throws Exception {
        CompletableFuture<String> json = new CompletableFuture<>();
        service.downloadLatestBackup(new GoogleDriveService.RestoreCallback() {
            @Override public void onSuccess(String content) { json.complete(content); }
            @Override public void onError(Exception e) { json.completeExceptionally(e); }
        });
        return json.get(30, TimeUnit.SECONDS);
    }
}
