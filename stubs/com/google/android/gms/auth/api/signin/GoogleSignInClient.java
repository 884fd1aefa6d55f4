// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    private final Context appContext;

    GoogleSignInClient(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * An Intent for a sign-in screen (action {@link GoogleSignIn#ACTION_SIGN_IN}) that nothing
     * here answers. Its result goes to {@link GoogleSignIn#getSignedInAccountFromIntent}.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Forgets the remembered account; the task is already successful. */
    public Task<Void> signOut() {
        GoogleSignIn.forget(appContext);
        return new Task<>(null, null);
    }
}
