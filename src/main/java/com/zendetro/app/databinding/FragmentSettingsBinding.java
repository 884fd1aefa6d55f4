/*
 * Binds the inflated fragment_settings layout to typed references for its switches, spinners,
 * buttons, text fields and labels. inflate runs the layout inflater and passes the root to bind.
 * bind looks up 26 child views by resource ID and gives them, with the root cast to ScrollView, to
 * the private constructor. Lookups stop at the first absent ID and throw a NullPointerException
 * naming it, so a binding is produced only when every view exists. An instance holds only these
 * final view references, assigned once in the constructor.
 */
package com.zendetro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zendetro.app.R;

/**
 * View binding for the fragment_settings layout.
 */
public final class FragmentSettingsBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    public final SwitchCompat          switchDarkMode;
    public final SwitchCompat          switchAppLock;
    public final SwitchCompat          switchHideAmounts;
    public final Spinner               spinnerCurrency;
    public final Spinner               spinnerLanguage;
    public final Button                btnManageWalletsSetting;
    public final Button                btnManageBudgetsSetting;
    public final Button                btnManageDebtsSetting;
    public final Button                btnManageRecurringSetting;
    public final Button                btnGoogleSignIn;
    public final android.widget.TextView tvGoogleAccount;
    public final Button                btnBackupDrive;
    public final Button                btnRestoreDrive;
    public final SwitchCompat          switchAutoBackup;
    public final Button                btnBackupFile;
    public final Button                btnRestoreFile;
    public final android.widget.TextView tvBackupStatus;
    public final Button                btnClearData;
    /**
     * The three TextInputEditText fields share a type and sit next to each other in the
     * constructor's parameters and in bind's argument list. Swapping two of them still compiles
     * but binds a field to the wrong input.
     */
    public final TextInputEditText     etGroqApiKey;
    public final TextInputEditText     etGroqApiKey2;
    public final TextInputEditText     etGroqApiKey3;
    public final Spinner               spinnerAiProvider;
    public final Button                btnValidateGroqKey;
    public final Button                btnSaveGroqKey;
    public final Button                btnOpenAIChat;
    public final android.widget.ImageButton btnMenu;

    /**
     * Parameters after rootView are in alphabetical order of the ID names, matching the argument
     * list in bind, while the fields are declared in another order. Assignments are by name, but
     * the call in bind is positional. Adding a view therefore means adding its field, parameter,
     * lookup and argument together at matching positions.
     */
    private FragmentSettingsBinding(@NonNull ScrollView rootView,
            Button btnBackupDrive, Button btnBackupFile,
            Button btnClearData, Button btnGoogleSignIn,
            Button btnManageBudgetsSetting, Button btnManageDebtsSetting,
            Button btnManageRecurringSetting, Button btnManageWalletsSetting,
            android.widget.ImageButton btnMenu, Button btnOpenAIChat,
            Button btnRestoreDrive, Button btnRestoreFile,
            Button btnSaveGroqKey, Button btnValidateGroqKey,
            TextInputEditText etGroqApiKey, TextInputEditText etGroqApiKey2, TextInputEditText etGroqApiKey3,
            Spinner spinnerAiProvider, Spinner spinnerCurrency, Spinner spinnerLanguage,
            SwitchCompat switchAppLock, SwitchCompat switchAutoBackup,
            SwitchCompat switchDarkMode, SwitchCompat switchHideAmounts,
            android.widget.TextView tvBackupStatus,
            android.widget.TextView tvGoogleAccount) {
        this.rootView = rootView;
        this.switchDarkMode = switchDarkMode;
        this.switchAppLock = switchAppLock;
        this.switchHideAmounts = switchHideAmounts;
        this.spinnerCurrency = spinnerCurrency;
        this.spinnerLanguage = spinnerLanguage;
        this.btnManageWalletsSetting = btnManageWalletsSetting;
        this.btnManageBudgetsSetting = btnManageBudgetsSetting;
        this.btnManageDebtsSetting = btnManageDebtsSetting;
        this.btnManageRecurringSetting = btnManageRecurringSetting;
        this.btnGoogleSignIn = btnGoogleSignIn;
        this.tvGoogleAccount = tvGoogleAccount;
        this.btnBackupDrive = btnBackupDrive;
        this.btnRestoreDrive = btnRestoreDrive;
        this.switchAutoBackup = switchAutoBackup;
        this.btnBackupFile = btnBackupFile;
        this.btnRestoreFile = btnRestoreFile;
        this.tvBackupStatus = tvBackupStatus;
        this.btnClearData = btnClearData;
        this.etGroqApiKey = etGroqApiKey;
        this.etGroqApiKey2 = etGroqApiKey2;
        this.etGroqApiKey3 = etGroqApiKey3;
        this.spinnerAiProvider = spinnerAiProvider;
        this.btnValidateGroqKey = btnValidateGroqKey;
        this.btnSaveGroqKey = btnSaveGroqKey;
        this.btnOpenAIChat = btnOpenAIChat;
        this.btnMenu = btnMenu;
    }

    /**
     * Returns the ScrollView that was inflated and bound, typed as ScrollView so callers need no
     * cast.
     */
    @NonNull @Override public ScrollView getRoot() { return rootView; }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the returned root is detached and carries no
        // layout parameters from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false. A non-null parent only supplies layout
        // parameters here; attaching, if asked for, happens on the next line.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        // attachToParent true requires a non-null parent, otherwise addView on null throws
        // NullPointerException. The root is added before bind runs, so a missing view throws after
        // the parent already holds the root.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // Each view is required; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block to the error code below. id is set
        // just before each lookup, so on a break it still holds the ID that was not found. The
        // only normal exit is the return inside the block.
        missingId: {
            // Lookups run alphabetically by ID name, matching the constructor's parameter order.
            // Only the first missing view is reported: if both btnClearData and tvGoogleAccount
            // were absent, the message would name btnClearData.
            id = R.id.btnBackupDrive;
            Button btnBackupDrive =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnBackupDrive == null) break missingId;

            id = R.id.btnBackupFile;
            Button btnBackupFile =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnBackupFile == null) break missingId;

            id = R.id.btnClearData;
            Button btnClearData =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnClearData == null) break missingId;

            id = R.id.btnGoogleSignIn;
            Button btnGoogleSignIn =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnGoogleSignIn == null) break missingId;

            id = R.id.btnManageBudgetsSetting;
            Button btnManageBudgetsSetting =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnManageBudgetsSetting == null) break missingId;

            id = R.id.btnManageDebtsSetting;
            Button btnManageDebtsSetting =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnManageDebtsSetting == null) break missingId;

            id = R.id.btnManageRecurringSetting;
            Button btnManageRecurringSetting =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnManageRecurringSetting == null) break missingId;

            id = R.id.btnManageWalletsSetting;
            Button btnManageWalletsSetting =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnManageWalletsSetting == null) break missingId;

            id = R.id.btnMenu;
            android.widget.ImageButton btnMenu =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnMenu == null) break missingId;

            id = R.id.btnOpenAIChat;
            Button btnOpenAIChat =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnOpenAIChat == null) break missingId;

            id = R.id.btnRestoreDrive;
            Button btnRestoreDrive =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnRestoreDrive == null) break missingId;

            id = R.id.btnRestoreFile;
            Button btnRestoreFile =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnRestoreFile == null) break missingId;

            id = R.id.btnSaveGroqKey;
            Button btnSaveGroqKey =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnSaveGroqKey == null) break missingId;

            id = R.id.btnValidateGroqKey;
            Button btnValidateGroqKey =
                    ViewBindings.findChildViewById(rootView, id);
            if (btnValidateGroqKey == null) break missingId;

            id = R.id.etGroqApiKey;
            TextInputEditText etGroqApiKey =
                    ViewBindings.findChildViewById(rootView, id);
            if (etGroqApiKey == null) break missingId;

            id = R.id.etGroqApiKey2;
            TextInputEditText etGroqApiKey2 =
                    ViewBindings.findChildViewById(rootView, id);
            if (etGroqApiKey2 == null) break missingId;

            id = R.id.etGroqApiKey3;
            TextInputEditText etGroqApiKey3 =
                    ViewBindings.findChildViewById(rootView, id);
            if (etGroqApiKey3 == null) break missingId;

            id = R.id.spinnerAiProvider;
            Spinner spinnerAiProvider =
                    ViewBindings.findChildViewById(rootView, id);
            if (spinnerAiProvider == null) break missingId;

            id = R.id.spinnerCurrency;
            Spinner spinnerCurrency =
                    ViewBindings.findChildViewById(rootView, id);
            if (spinnerCurrency == null) break missingId;

            id = R.id.spinnerLanguage;
            Spinner spinnerLanguage =
                    ViewBindings.findChildViewById(rootView, id);
            if (spinnerLanguage == null) break missingId;

            id = R.id.switchAppLock;
            SwitchCompat switchAppLock =
                    ViewBindings.findChildViewById(rootView, id);
            if (switchAppLock == null) break missingId;

            id = R.id.switchAutoBackup;
            SwitchCompat switchAutoBackup =
                    ViewBindings.findChildViewById(rootView, id);
            if (switchAutoBackup == null) break missingId;

            id = R.id.switchDarkMode;
            SwitchCompat switchDarkMode =
                    ViewBindings.findChildViewById(rootView, id);
            if (switchDarkMode == null) break missingId;

            id = R.id.switchHideAmounts;
            SwitchCompat switchHideAmounts =
                    ViewBindings.findChildViewById(rootView, id);
            if (switchHideAmounts == null) break missingId;

            id = R.id.tvBackupStatus;
            android.widget.TextView tvBackupStatus =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvBackupStatus == null) break missingId;

            id = R.id.tvGoogleAccount;
            android.widget.TextView tvGoogleAccount =
                    ViewBindings.findChildViewById(rootView, id);
            if (tvGoogleAccount == null) break missingId;

            // Reached only when all 26 views were found. The ScrollView cast happens here, and the
            // argument order must match the constructor's parameters exactly.
            return new FragmentSettingsBinding(
                    (ScrollView) rootView,
                    btnBackupDrive, btnBackupFile, btnClearData, btnGoogleSignIn,
                    btnManageBudgetsSetting, btnManageDebtsSetting,
                    btnManageRecurringSetting, btnManageWalletsSetting,
                    btnMenu, btnOpenAIChat, btnRestoreDrive, btnRestoreFile,
                    btnSaveGroqKey, btnValidateGroqKey,
                    etGroqApiKey, etGroqApiKey2, etGroqApiKey3,
                    spinnerAiProvider, spinnerCurrency, spinnerLanguage,
                    switchAppLock, switchAutoBackup, switchDarkMode, switchHideAmounts,
                    tvBackupStatus, tvGoogleAccount);
        }
        // Converts the failing numeric ID into its resource name, for example
        // com.zendetro.app:id/etGroqApiKey2 when that lookup failed, so the error points at the
        // view in the layout.
        String resourceName = rootView.getResources().getResourceName(id);
        // bind never returns null. A missing view always ends in this exception, so code holding a
        // binding can use every field without checks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
