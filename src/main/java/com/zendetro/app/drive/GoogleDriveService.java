package com.zendetro.app.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * Wraps the Drive client for a single backup file named zendetro_backup.json. Both upload and
 * download find it by that name.
 */
public class GoogleDriveService {
    private final Drive mDriveService;

    public GoogleDriveService(Context context, GoogleSignInAccount account) {
        // Beri otorisasi cakupan (scope) ke Google Drive khusus File App Zendetro saja
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context.getApplicationContext(), Collections.singleton(DriveScopes.DRIVE_FILE));
        // The DRIVE_FILE scope only exposes files this app created or opened. The name queries
        // below therefore only see the app's own backups.
        credential.setSelectedAccount(account.getAccount());

        mDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName("Zendetro")
                // The JVM property zendetro.drive.rootUrl points the client at another Drive
                // server (the stand-in in stubs/); Google's is the default.
                .setRootUrl(System.getProperty("zendetro.drive.rootUrl", Drive.DEFAULT_ROOT_URL))
                .build();
    }

    public interface BackupCallback {
        void onSuccess(String fileId);
        void onError(Exception e);
    }

    public interface RestoreCallback {
        void onSuccess(String jsonContent);
        void onError(Exception e);
    }

    /**
     * Mengunggah cadangan JSON secara senyap (Silent Backup) ke Google Drive User
     */
    public void uploadBackup(String jsonContent, BackupCallback callback) {
        // Runs on a new plain thread. Both callbacks fire on that thread, not the main thread, so
        // callers must switch threads before touching views.
        new Thread(() -> {
            try {
                // Cek apakah file sudah ada
                FileList result = mDriveService.files().list()
                        .setQ("name = 'zendetro_backup.json' and trashed = false")
                        .setFields("files(id, name)")
                        .execute();

                ByteArrayContent contentStream = new ByteArrayContent("application/json", jsonContent.getBytes("UTF-8"));

                // If several files match, only the first one listed is overwritten. No order is
                // set for this listing.
                if (result.getFiles() != null && !result.getFiles().isEmpty()) {
                    // Timpa file yang lama (Update existing file)
                    String fileId = result.getFiles().get(0).getId();
                    // Null metadata keeps the existing name and type. Only the content is
                    // replaced, so the file ID stays the same.
                    mDriveService.files().update(fileId, null, contentStream).execute();
                    callback.onSuccess(fileId);
                } else {
                    // Buat file baru
                    File fileMetadata = new File();
                    fileMetadata.setName("zendetro_backup.json");
                    fileMetadata.setMimeType("application/json");

                    File file = mDriveService.files().create(fileMetadata, contentStream)
                            .setFields("id")
                            .execute();
                    callback.onSuccess(file.getId());
                }
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }

    /**
     * Mengunduh file cadangan JSON dari Google Drive User
     */
    public void downloadLatestBackup(RestoreCallback callback) {
        new Thread(() -> {
            try {
                // Cari file berdasarkan nama
                FileList result = mDriveService.files().list()
                        .setQ("name = 'zendetro_backup.json' and trashed = false")
                        .setFields("files(id, name, modifiedTime)")
                        .setOrderBy("modifiedTime desc")
                        .execute();

                // No match is reported through onError rather than as success with empty content.
                if (result.getFiles() == null || result.getFiles().isEmpty()) {
                    callback.onError(new Exception("Tidak ada file backup ditemukan di Google Drive."));
                    return;
                }

                // Because the listing is ordered by modifiedTime descending, get(0) is the most
                // recently modified backup.
                String fileId = result.getFiles().get(0).getId();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
                // Decoded as UTF-8 to match how uploadBackup encodes the content.
                String json = outputStream.toString("UTF-8");
                callback.onSuccess(json);
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }
}
