// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * The signed-in account is the last one the sign-in screen handed back. It is kept in the
 * SharedPreferences file {@value #PREFS} until signOut, so it survives restarts.
 *
 * <p>The sign-in screen's result Intent carries the account in its extras:
 * {@value #EXTRA_EMAIL} (String, required) and {@value #EXTRA_DISPLAY_NAME} (String, optional).
 * A result without an email fails with the int extra {@value #EXTRA_STATUS_CODE} as its status
 * code, or {@link GoogleSignInStatusCodes#SIGN_IN_CANCELLED} when that is absent.
 */
public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_STATUS_CODE = "status_code";

    static final String PREFS = "gms_stub_sign_in";

    /**
     * getSignedInAccountFromIntent gets no Context, so the account is remembered through the one
     * last passed to getClient or getLastSignedInAccount.
     */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(appContext);
        String email = prefs.getString(EXTRA_EMAIL, null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString(EXTRA_DISPLAY_NAME, null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            int code = data == null ? GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    : data.getIntExtra(EXTRA_STATUS_CODE, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            return new Task<>(null, new ApiException(new Status(code)));
        }
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (appContext != null) {
            prefs(appContext).edit()
                    .putString(EXTRA_EMAIL, email)
                    .putString(EXTRA_DISPLAY_NAME, displayName)
                    .apply();
        }
        return new Task<>(new GoogleSignInAccount(email, displayName), null);
    }

    static void forget(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
