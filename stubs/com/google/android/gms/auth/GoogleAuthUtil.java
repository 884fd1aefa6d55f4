// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth;

import android.content.Context;

/**
 * Hands out a token made from the account name, "stub-token-" + accountName, whatever the scope,
 * so a local Drive stand-in server can keep files per account.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "stub-token-" + accountName;
    }

    /** Tokens here never expire, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
