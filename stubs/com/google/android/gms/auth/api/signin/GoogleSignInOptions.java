// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

/**
 * Carries nothing: the stand-in sign-in asks for no scopes, and the email is always handed back.
 */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... moreScopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
