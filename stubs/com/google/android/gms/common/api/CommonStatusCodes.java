// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.common.api;

public final class CommonStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int DEVELOPER_ERROR = 10;
    public static final int ERROR = 13;

    private CommonStatusCodes() {
    }
}
