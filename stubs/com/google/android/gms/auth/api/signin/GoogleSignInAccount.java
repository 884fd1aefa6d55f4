// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
    /** The Android account type of Google accounts. */
    static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    /** Null when the sign-in screen handed back no display name. */
    public String getDisplayName() {
        return displayName;
    }

    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }
}
