/*
 * Stand-in for Firebase Crashlytics, which needs a Firebase project that can't be had here: it
 * records what it is given in the log and sends nothing anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/** The crash reporter; recorded exceptions go to the log under "Crashlytics". */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "recordException", throwable);
    }
}
