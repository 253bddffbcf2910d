package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics backend, which needs a project and a server that can't be had here:
 * it records what it is given (screens, events, sessions) in the log and sends nothing anywhere.
 */
public class Analytics {
    public static final Analytics instance = new Analytics();
    private static final String TAG = "Analytics";

    public void initialize(Context context) {
        record("initialize");
    }

    public void startSession(Context context) {
        record("session");
    }

    public void logScreen(Context context, String screen) {
        record("screen " + screen);
    }

    public void logEvent(Context context, String category, String action, String label) {
        record("event " + category + " / " + action + " / " + label);
    }

    private void record(String line) {
        Log.d(TAG, line);
    }
}
