// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth;

import android.content.Intent;

/** Never thrown by the stand-in; GoogleAccountCredential catches it and reads its Intent. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
