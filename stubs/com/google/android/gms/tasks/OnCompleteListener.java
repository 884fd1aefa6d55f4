// Stand-in for Google Play services, which cannot run here. Only the members the app and
// google-api-client-android call are present, written from those callers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
