/*
 * Stand-in for the app's own ad manager (ads.AdManager), whose source is not among the app's
 * files; it only drives the ad SDKs, which can't serve ads here: see README.md.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows an interstitial ad when a book's title is tapped. The interstitial never loads: the
 * request ends with no fill on the main looper and nothing is shown, so the screen goes on.
 */
public class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLoad;

    private AdManager() {
    }

    /** Requests the interstitial for the given book and shows it once it loads (it never does). */
    public void show(Context context, int book) {
        handler.removeCallbacks(pendingLoad);
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                // No fill: there is no ad to show.
                pendingLoad = null;
            }
        };
        handler.post(pendingLoad);
    }

    /** Drops a request still in flight; safe to call more than once. */
    public void release() {
        handler.removeCallbacks(pendingLoad);
        pendingLoad = null;
    }
}
