/*
 * Builds the settings screen and ties each control to a key in the shared preferences, a database
 * call or a move to another screen. Backups go from DatabaseHelper.exportBackupJson either to a
 * document the user picks or to GoogleDriveService. Restores come back through importBackupJson
 * after a confirmation dialog, and most outcomes are logged with recordBackup and then shown by
 * refreshBackupStatus. The signed-in account held in currentAccount decides whether the Drive
 * buttons work, and updateGoogleAccountUI must run after each change to it. The three
 * activity-result launchers are field initializers because registration must happen before the
 * fragment reaches the created state; onCreateView later fills the views, dbHelper and preferences
 * that their callbacks use.
 */
package com.zendetro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zendetro.app.R;
import com.zendetro.app.ai.GroqAiService;
import com.zendetro.app.database.DatabaseHelper;
import com.zendetro.app.drive.GoogleDriveService;
import com.zendetro.app.utils.CurrencyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Settings screen: Google account and Drive backup, local file backup and restore, display
 * preferences, AI provider keys, and links to the other management screens. Every preference is
 * stored in the private "zendetro_settings" file.
 */
public class SettingsFragment extends Fragment {

    /**
     * Bound in onCreateView and read by the launcher callbacks and the helper methods below, which
     * therefore expect the view to have been inflated.
     */
    private TextView tvGoogleAccount;
    private Button btnGoogleSignIn;
    private Button btnBackupDrive;
    private Button btnRestoreDrive;
    private Button btnSaveGroqKey;
    private Button btnOpenAIChat;
    private Button btnManageWalletsSetting;
    private Button btnManageBudgetsSetting;
    private Spinner spinnerAiProvider;
    private EditText etGroqApiKey;
    private EditText etGroqApiKey2;
    private EditText etGroqApiKey3;
    private TextView tvBackupStatus;

    /**
     * Singleton from DatabaseHelper.getInstance, set in onCreateView; every export, import,
     * backup-log and clear call goes through it.
     */
    private DatabaseHelper dbHelper;
    private GoogleSignInClient googleSignInClient;
    /**
     * Null means no account is connected; it decides the label and Drive button state in
     * updateGoogleAccountUI and is checked again by the Drive methods.
     */
    private GoogleSignInAccount currentAccount;
    private SharedPreferences preferences;

    /**
     * Asks the system to create a JSON document, with the suggested name passed to launch, and
     * writes the export into it. A null uri means the user left the picker, so nothing is written
     * or logged.
     */
    private final ActivityResultLauncher<String> backupFileLauncher =
            registerForActivityResult(new ActivityResultContracts.CreateDocument("application/json"), uri -> {
                if (uri == null) {
                    return;
                }
                // The stream is closed by try-with-resources even when writing fails. A null
                // stream and a null export are both turned into an exception, so one catch block
                // shows every failure as a single toast.
                try (OutputStream output = requireContext().getContentResolver().openOutputStream(uri)) {
                    String backupJson = dbHelper.exportBackupJson();
                    if (output == null || backupJson == null) {
                        throw new Exception("File tidak dapat dibuat");
                    }
                    output.write(backupJson.getBytes(StandardCharsets.UTF_8));
                    // The log entry stores the document uri as its detail and is written only
                    // after the bytes are out; on failure nothing is logged and only the toast
                    // appears.
                    dbHelper.recordBackup("File lokal", "Berhasil", uri.toString());
                    refreshBackupStatus();
                    Toast.makeText(requireContext(), "Backup file berhasil disimpan", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(requireContext(), "Backup gagal: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Opens a document of one of the MIME types given at launch, reads it fully into memory, and
     * asks for confirmation before any data is replaced.
     */
    private final ActivityResultLauncher<String[]> restoreFileLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
                if (uri == null) {
                    return;
                }
                try (InputStream input = requireContext().getContentResolver().openInputStream(uri);
                     ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    if (input == null) {
                        throw new Exception("File tidak dapat dibuka");
                    }
                    // Copies in 8192-byte chunks until read returns -1; a 20000-byte file, for
                    // example, takes reads of 8192, 8192 and 3616 bytes. The bytes are decoded as
                    // UTF-8, the same charset backupFileLauncher writes.
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    String backupJson = new String(output.toByteArray(), StandardCharsets.UTF_8);
                    // The dialog outlives the try block, which closes both streams, but backupJson
                    // is already a String, so the positive button can still import it.
                    new MaterialAlertDialogBuilder(requireContext())
                            .setTitle("Pulihkan backup lokal?")
                            .setMessage("Data keuangan saat ini akan diganti dengan isi file backup. "
                                    + "Buat backup terbaru terlebih dahulu bila diperlukan.")
                            .setNegativeButton("Batal", null)
                            .setPositiveButton("Pulihkan", (dialog, which) -> {
                                // The boolean from the import sets both the log status and the
                                // toast. A false result is reported as an invalid backup format,
                                // and the log entry is written in either case.
                                boolean success = dbHelper.importBackupJson(backupJson);
                                dbHelper.recordBackup("Restore lokal", success ? "Berhasil" : "Gagal", uri.toString());
                                refreshBackupStatus();
                                Toast.makeText(requireContext(),
                                        success ? "Restore file berhasil" : "Format backup tidak valid",
                                        Toast.LENGTH_LONG).show();
                            })
                            .show();
                } catch (Exception e) {
                    Toast.makeText(requireContext(), "Restore gagal: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Receives the result of the account picker that the sign-in button starts with
     * getSignInIntent.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // When the fragment is no longer attached, the callback stops here, because the
                // requireContext calls below would throw.
                if (!isAdded()) {
                    return;
                }
                // Turns the button back on; the click handler turned it off to block a second
                // launch while the picker was open.
                btnGoogleSignIn.setEnabled(true);
                Intent data = result.getData();
                // Without intent data a cancelled result code gives the cancel message and any
                // other code gives a no-data message; currentAccount is left as it was.
                if (data == null) {
                    String message = result.getResultCode() == Activity.RESULT_CANCELED
                            ? "Pemilihan akun Google dibatalkan"
                            : "Google Sign-In tidak mengembalikan data";
                    tvGoogleAccount.setText(message);
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                    return;
                }
                // The account is extracted through an asynchronous task, so attachment is checked
                // again once that task completes.
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnCompleteListener(task -> {
                            if (!isAdded()) {
                                return;
                            }
                            try {
                                // getResult rethrows a failed task as ApiException. A successful
                                // but null account is turned into one with
                                // CommonStatusCodes.ERROR, so both failure paths end in
                                // showGoogleSignInError.
                                GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
                                if (account == null) {
                                    throw new com.google.android.gms.common.api.ApiException(new Status(CommonStatusCodes.ERROR));
                                }
                                currentAccount = account;
                                updateGoogleAccountUI();
                                // Falls back to a generic label for the toast when the account
                                // carries no email.
                                String email = account.getEmail() == null ? "akun Google" : account.getEmail();
                                Toast.makeText(requireContext(), "Berhasil terhubung: " + email, Toast.LENGTH_LONG).show();
                            } catch (com.google.android.gms.common.api.ApiException e) {
                                currentAccount = null;
                                showGoogleSignInError(e.getStatusCode());
                            }
                        });
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The cast assumes the host activity is MainActivity and throws otherwise.
        view.findViewById(R.id.btnMenu).setOnClickListener(v -> ((MainActivity) requireActivity()).openDrawer());

        tvGoogleAccount = view.findViewById(R.id.tvGoogleAccount);
        tvBackupStatus = view.findViewById(R.id.tvBackupStatus);
        btnGoogleSignIn = view.findViewById(R.id.btnGoogleSignIn);
        btnBackupDrive = view.findViewById(R.id.btnBackupDrive);
        btnRestoreDrive = view.findViewById(R.id.btnRestoreDrive);
        btnSaveGroqKey = view.findViewById(R.id.btnSaveGroqKey);
        btnOpenAIChat = view.findViewById(R.id.btnOpenAIChat);
        btnManageWalletsSetting = view.findViewById(R.id.btnManageWalletsSetting);
        btnManageBudgetsSetting = view.findViewById(R.id.btnManageBudgetsSetting);
        etGroqApiKey = view.findViewById(R.id.etGroqApiKey);
        etGroqApiKey2 = view.findViewById(R.id.etGroqApiKey2);
        etGroqApiKey3 = view.findViewById(R.id.etGroqApiKey3);
        spinnerAiProvider = view.findViewById(R.id.spinnerAiProvider);

        // Set before refreshBackupStatus and the switch setup below, which both read them.
        dbHelper = DatabaseHelper.getInstance(requireContext());
        preferences = requireContext().getSharedPreferences("zendetro_settings", Context.MODE_PRIVATE);
        refreshBackupStatus();

        SwitchCompat swAutoBackup = view.findViewById(R.id.switchAutoBackup);
        // Each switch is set from its stored value before its listener is attached, so this first
        // setChecked neither writes a preference nor shows a toast.
        swAutoBackup.setChecked(preferences.getBoolean("auto_backup", false));
        swAutoBackup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean("auto_backup", isChecked).apply();
            Toast.makeText(requireContext(),
                    isChecked ? "Backup otomatis harian aktif" : "Backup otomatis dinonaktifkan",
                    Toast.LENGTH_SHORT).show();
        });

        SwitchCompat appearanceSwitch = view.findViewById(R.id.switchDarkMode);
        Spinner spLanguage = view.findViewById(R.id.spinnerLanguage);
        Spinner spCurrency = view.findViewById(R.id.spinnerCurrency);
        appearanceSwitch.setChecked(preferences.getBoolean("dark_mode", false));
        // Not restored from saved state: after the drawer's dark-mode row recreates the activity,
        // the old checked state would fire the listener below and undo the drawer's choice.
        appearanceSwitch.setSaveEnabled(false);
        // Stores the flag and switches the app-wide night mode at once.
        appearanceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean("dark_mode", isChecked).apply();
            AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
        // Stores the flag, passes it to CurrencyUtils, then recreates the activity so amounts are
        // redrawn with the new setting.
        SwitchCompat hideAmountsSwitch = view.findViewById(R.id.switchHideAmounts);
        hideAmountsSwitch.setChecked(preferences.getBoolean("hide_amounts", false));
        hideAmountsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean("hide_amounts", isChecked).apply();
            CurrencyUtils.setHideAmounts(isChecked);
            requireActivity().recreate();
        });
        // Only the flag is stored here; nothing else in this screen reads it.
        SwitchCompat appLockSwitch = view.findViewById(R.id.switchAppLock);
        appLockSwitch.setChecked(preferences.getBoolean("app_lock", false));
        appLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean("app_lock", isChecked).apply();
            Toast.makeText(requireContext(),
                    isChecked ? "Kunci aplikasi aktif" : "Kunci aplikasi nonaktif",
                    Toast.LENGTH_SHORT).show();
        });
        // Position 0 maps to the tag "id" and position 1 to "en". Any stored value other than
        // "en", including a missing one, selects position 0.
        String[] languages = {"Indonesia", "English"};
        spLanguage.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, languages));
        spLanguage.setSelection("en".equals(preferences.getString("language", "id")) ? 1 : 0, false);
        spLanguage.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // Ignores the first callback fired when the spinner is laid out
            private boolean ready;
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (!ready) {
                    ready = true;
                    return;
                }
                String languageTag = position == 1 ? "en" : "id";
                preferences.edit().putString("language", languageTag).apply();
                // Sets the per-app locale through AppCompat, in addition to the stored preference.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });
        // currencies and currencyCodes are parallel arrays: a label's index must match its code's
        // index, so a new currency has to go at the same position in both.
        String[] currencies = {"IDR \u2014 Rupiah", "USD \u2014 Dollar", "EUR \u2014 Euro",
                "SGD \u2014 Dollar Singapura", "MYR \u2014 Ringgit", "JPY \u2014 Yen"};
        String[] currencyCodes = {"IDR", "USD", "EUR", "SGD", "MYR", "JPY"};
        spCurrency.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, currencies));
        // A linear search finds the stored code's index; for example "SGD" selects 3. An unknown
        // code leaves the selection at 0, the IDR entry.
        String activeCurrency = preferences.getString("currency", "IDR");
        int selectedCurrency = 0;
        for (int i = 0; i < currencyCodes.length; i++) {
            if (currencyCodes[i].equals(activeCurrency)) selectedCurrency = i;
        }
        spCurrency.setSelection(selectedCurrency, false);
        spCurrency.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // Ignores the first callback fired when the spinner is laid out
            private boolean ready;
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (!ready) {
                    ready = true;
                    return;
                }
                // Saves the code at the chosen index, reconfigures CurrencyUtils and recreates the
                // activity so every screen formats with the new currency.
                preferences.edit().putString("currency", currencyCodes[position]).apply();
                CurrencyUtils.configure(currencyCodes[position]);
                requireActivity().recreate();
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        // The suggested name ends with the current date string from CurrencyUtils plus ".json";
        // the user can still rename it in the picker.
        view.findViewById(R.id.btnBackupFile).setOnClickListener(v ->
                backupFileLauncher.launch("zendetro-backup-" + CurrencyUtils.getCurrentDateStr() + ".json"));
        view.findViewById(R.id.btnRestoreFile).setOnClickListener(v ->
                restoreFileLauncher.launch(new String[]{"application/json", "text/plain"}));

        // Asks for the email and the drive.file scope, which limits Drive access to files this app
        // creates or opens.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .build();

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
        // Restores an earlier session without any UI, so the Drive buttons can be enabled straight
        // away when an account is remembered.
        currentAccount = GoogleSignIn.getLastSignedInAccount(requireContext());

        updateGoogleAccountUI();

        // One button toggles between the two states: it signs out when an account is present and
        // opens the picker otherwise.
        btnGoogleSignIn.setOnClickListener(v -> {
            if (currentAccount != null) {
                // currentAccount is cleared only once signOut completes, whatever the task's
                // outcome.
                googleSignInClient.signOut().addOnCompleteListener(task -> {
                    currentAccount = null;
                    updateGoogleAccountUI();
                    Toast.makeText(requireContext(), "Sudah keluar dari akun Google", Toast.LENGTH_SHORT).show();
                });
            } else {
                btnGoogleSignIn.setEnabled(false);
                tvGoogleAccount.setText("Membuka pemilihan akun Google...");
                signInLauncher.launch(googleSignInClient.getSignInIntent());
            }
        });

        btnBackupDrive.setOnClickListener(v -> backupToGoogleDrive());

        btnRestoreDrive.setOnClickListener(v -> restoreFromGoogleDrive());

        // Position 0 maps to the provider tag "groq" and position 1 to "gemini", the same mapping
        // that the save and validate buttons use.
        spinnerAiProvider.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Groq", "Gemini"}));
        String savedProvider = GroqAiService.getProvider(requireContext());
        spinnerAiProvider.setSelection("gemini".equals(savedProvider) ? 1 : 0);
        loadProviderKeys(savedProvider);
        // Each selection reloads the three key fields from the keys stored for that provider,
        // which discards unsaved edits in the fields.
        spinnerAiProvider.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                loadProviderKeys(position == 1 ? "gemini" : "groq");
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        // Makes the selected provider active and stores the three trimmed fields for it; empty
        // fields are stored as empty strings.
        btnSaveGroqKey.setOnClickListener(v -> {
            String provider = spinnerAiProvider.getSelectedItemPosition() == 1 ? "gemini" : "groq";
            GroqAiService.saveProvider(requireContext(), provider);
            GroqAiService.saveApiKeysForProvider(requireContext(), provider, text(etGroqApiKey), text(etGroqApiKey2), text(etGroqApiKey3));
            Toast.makeText(requireContext(), "API Key " + (provider.equals("gemini") ? "Gemini" : "Groq") + " tersimpan", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.btnValidateGroqKey).setOnClickListener(v -> {
            String key1 = text(etGroqApiKey);
            String key2 = text(etGroqApiKey2);
            String key3 = text(etGroqApiKey3);
            // Refuses only when all three trimmed fields are empty; one filled field is enough.
            if (key1.isEmpty() && key2.isEmpty() && key3.isEmpty()) {
                Toast.makeText(requireContext(), "Masukkan minimal satu API key", Toast.LENGTH_SHORT).show();
                return;
            }
            String provider = spinnerAiProvider.getSelectedItemPosition() == 1 ? "gemini" : "groq";
            GroqAiService.saveProvider(requireContext(), provider);
            // The keys are saved before the test request, so they stay stored even when the test
            // fails.
            GroqAiService.saveApiKeysForProvider(requireContext(), provider, key1, key2, key3);
            Toast.makeText(requireContext(), "Menguji API key...", Toast.LENGTH_SHORT).show();
            // Results are posted to the UI thread; a null getActivity at callback time means the
            // fragment has been detached, and the result is then dropped.
            new GroqAiService(requireContext()).sendMessage("Balas hanya dengan kata OK", "Validasi koneksi",
                    new GroqAiService.AiCallback() {
                        @Override public void onSuccess(String response) {
                            if (getActivity() != null) getActivity().runOnUiThread(() ->
                                    Toast.makeText(requireContext(), "API key valid", Toast.LENGTH_LONG).show());
                        }
                        @Override public void onError(String error) {
                            if (getActivity() != null) getActivity().runOnUiThread(() ->
                                    Toast.makeText(requireContext(), "API key tidak valid: " + error, Toast.LENGTH_LONG).show());
                        }
                    });
        });

        // Replaces the current fragment without adding it to the back stack, so Back does not
        // return to this screen.
        btnOpenAIChat.setOnClickListener(v ->
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, new AIFragment())
                        .commit()
        );
        // Wallets, budgets and recurring items open as separate activities, while debts, like the
        // chat, replaces this fragment.
        btnManageWalletsSetting.setOnClickListener(v -> startActivity(new Intent(requireContext(), WalletActivity.class)));
        btnManageBudgetsSetting.setOnClickListener(v -> startActivity(new Intent(requireContext(), BudgetActivity.class)));
        view.findViewById(R.id.btnManageRecurringSetting).setOnClickListener(v -> startActivity(new Intent(requireContext(), RecurringActivity.class)));
        view.findViewById(R.id.btnManageDebtsSetting).setOnClickListener(v ->
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new DebtFragment()).commit());
        // Data is cleared only after confirmation, and what gets removed is decided by
        // clearFinancialData. No backup is logged and the status line is not refreshed.
        view.findViewById(R.id.btnClearData).setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("Hapus data keuangan?")
                .setMessage("Semua transaksi, anggaran, hutang, piutang, dan riwayat pembayaran akan dihapus. Dompet serta kategori tetap disimpan.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus", (dialog, which) -> {
                    dbHelper.clearFinancialData();
                    Toast.makeText(requireContext(), "Data keuangan dihapus", Toast.LENGTH_LONG).show();
                }).show());

        return view;
    }

    /**
     * The only place that maps currentAccount to the label, the button text and the enabled state
     * of both Drive buttons.
     */
    private void updateGoogleAccountUI() {
        if (currentAccount != null) {
            tvGoogleAccount.setText("Terhubung: " + currentAccount.getEmail());
            btnGoogleSignIn.setText("Keluar Akun Google");
            btnBackupDrive.setEnabled(true);
            btnRestoreDrive.setEnabled(true);
        } else {
            tvGoogleAccount.setText("Belum terhubung ke Akun Google");
            btnGoogleSignIn.setText("Hubungkan Akun Google");
            btnBackupDrive.setEnabled(false);
            btnRestoreDrive.setEnabled(false);
        }
    }

    /**
     * The null checks make this a no-op if it is called before onCreateView has bound the view or
     * set dbHelper.
     */
    private void refreshBackupStatus() {
        if (tvBackupStatus != null && dbHelper != null) {
            tvBackupStatus.setText(dbHelper.getLatestBackupSummary());
        }
    }

    /**
     * Turns a Google status code into a message and puts the screen into the signed-out state: the
     * sign-in button is enabled and both Drive buttons are disabled. A code without a case, for
     * example CommonStatusCodes.ERROR, falls to the default message with the code appended.
     */
    private void showGoogleSignInError(int statusCode) {
        btnGoogleSignIn.setEnabled(true);
        String message;
        switch (statusCode) {
            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                message = "Pemilihan akun Google dibatalkan";
                break;
            case CommonStatusCodes.NETWORK_ERROR:
                message = "Gagal terhubung ke Google. Periksa koneksi internet";
                break;
            case CommonStatusCodes.DEVELOPER_ERROR:
                message = "Konfigurasi Google OAuth belum cocok (package/SHA-1). Kode: " + statusCode;
                break;
            case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                message = "Proses masuk Google masih berjalan";
                break;
            default:
                message = "Gagal menghubungkan akun Google. Kode: " + statusCode;
                break;
        }
        tvGoogleAccount.setText(message);
        btnBackupDrive.setEnabled(false);
        btnRestoreDrive.setEnabled(false);
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs three steps in order: checks the account, exports the database on the calling thread,
     * then hands the JSON to GoogleDriveService for upload.
     */
    private void backupToGoogleDrive() {
        if (currentAccount == null) {
            Toast.makeText(requireContext(), "Silakan hubungkan akun Google terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        String backupJson = dbHelper.exportBackupJson();
        if (backupJson == null) {
            Toast.makeText(requireContext(), "Gagal membuat data backup JSON", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(requireContext(), "Mengunggah data ke Google Drive...", Toast.LENGTH_SHORT).show();

        GoogleDriveService driveService = new GoogleDriveService(requireContext(), currentAccount);
        // Taken now: the callbacks may come after the user has left this screen, when
        // requireActivity() would throw on the worker thread.
        Activity activity = requireActivity();
        // On success the Drive file id is logged as the detail; on error the exception message is.
        // Both results are applied on the UI thread.
        driveService.uploadBackup(backupJson, new GoogleDriveService.BackupCallback() {
            @Override
            public void onSuccess(String fileId) {
                activity.runOnUiThread(() -> {
                    dbHelper.recordBackup("Google Drive", "Berhasil", fileId);
                    refreshBackupStatus();
                    Toast.makeText(activity, "Backup berhasil diunggah ke Google Drive", Toast.LENGTH_LONG).show();
                });
            }

            @Override
            public void onError(Exception e) {
                activity.runOnUiThread(() -> {
                    dbHelper.recordBackup("Google Drive", "Gagal", e.getMessage());
                    refreshBackupStatus();
                    Toast.makeText(activity, "Backup gagal: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Only asks for confirmation here; the download starts from the dialog's positive button.
     */
    private void restoreFromGoogleDrive() {
        if (currentAccount == null) {
            Toast.makeText(requireContext(), "Silakan hubungkan akun Google terlebih dahulu", Toast.LENGTH_SHORT).show();
            return;
        }

        new MaterialAlertDialogBuilder(requireContext())
                .setTitle("Pulihkan dari Google Drive?")
                .setMessage("Data saat ini akan diganti oleh backup terbaru. Pastikan backup yang tersimpan adalah versi yang benar.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Pulihkan", (dialog, which) -> downloadDriveBackup())
                .show();
    }

    /**
     * Uses currentAccount as checked by restoreFromGoogleDrive before the dialog was shown.
     */
    private void downloadDriveBackup() {
        Toast.makeText(requireContext(), "Mengunduh backup dari Google Drive...", Toast.LENGTH_SHORT).show();

        GoogleDriveService driveService = new GoogleDriveService(requireContext(), currentAccount);
        Activity activity = requireActivity();
        driveService.downloadLatestBackup(new GoogleDriveService.RestoreCallback() {
            @Override
            public void onSuccess(String backupJson) {
                // The import runs on whichever thread delivers the callback, and only the result
                // handling moves to the UI thread. A failed import shows a toast but is not
                // logged, unlike the local restore.
                boolean success = dbHelper.importBackupJson(backupJson);
                activity.runOnUiThread(() -> {
                    if (success) {
                        dbHelper.recordBackup("Restore Google Drive", "Berhasil", "backup terbaru");
                        refreshBackupStatus();
                        Toast.makeText(activity, "Restore data dari Google Drive BERHASIL!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "Gagal mengimpor data ke SQLite", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Download errors are shown as a toast and are not written to the backup log.
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, "Restore Gagal: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * A null Editable becomes "", and the text is trimmed, so a field with only spaces counts as
     * empty.
     */
    private String text(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Expects at least three entries, filled into the three key fields in order.
     */
    private void loadProviderKeys(String provider) {
        String[] keys = GroqAiService.getApiKeysForProvider(requireContext(), provider);
        etGroqApiKey.setText(keys[0]);
        etGroqApiKey2.setText(keys[1]);
        etGroqApiKey3.setText(keys[2]);
    }
}
