// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.common.api;

public final class Scope {
    /** The stand-in sign-in grants no scopes, so the URI is not kept. */
    public Scope(String scopeUri) {
    }
}
