package amplified.bible.free.OFFLINE.services;

import amplified.bible.free.OFFLINE.TheseHarlo;

import android.content.Context;

/**
 * Sets up the start-up ad when the splash goes online. The ad SDK (a stand-in here) needs no
 * set-up of its own; the start-up ad may be shown when its flag was on as the app started, since
 * only then does the Application hold the ad manager that shows it.
 */
public class StartupManager {
    private static StartupManager instance;

    public static synchronized StartupManager getInstance() {
        if (instance == null) instance = new StartupManager();
        return instance;
    }

    public void initialize(Context context) {
        TheseHarlo.splashAdEnabled = TheseHarlo.splashEnabled;
    }
}
