/*
 * Background service that handles taps on the notification toolbar buttons, each of which sends an
 * action string. It collapses the status bar on older Android versions, logs the action and saves
 * it under "ExtraData". It then starts a screen: when AppUtils reports a restricted state or
 * denied access, it opens the matching screen directly; otherwise it hands the action to
 * SplashActivity. Intents are handled one at a time on the IntentService worker thread.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.activities.SplashActivity;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

public class HighwBowls extends IntentService {
    private final AppUtils appUtils = AppUtils.instance;
    private final Analytics analytics = Analytics.instance;


    public HighwBowls() {
        // Name of the worker thread.
        super("notificationIntentService");
    }

    // sets action on button press
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // close status bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } catch (Exception e) {
                analytics.logEvent(context, "Tool service", "Close notification", "Error: " + e);
            }
        }

        String action = null;
        if (intent != null) {
            action = intent.getAction();
            analytics.logEvent(context, "Toolbar", "Action", action);
        }
        // Written even when the action is null, which replaces any earlier value with null.
        appUtils.getSharedPrefs(context).edit().putString("ExtraData", action).apply();

        Intent i = null;
        // A null action starts nothing.
        if (action != null) {
            // When restricted or access is denied, the target screen opens directly. Otherwise the
            // action is passed to SplashActivity.
            if(appUtils.isRestricted(context) || !appUtils.isAccessAllowed(context)) {
                // An action not listed here leaves i null, so no screen opens.
                switch (action) {
                    case "Favorites":
                        i = new Intent(context, NaiothRedeeme.class);
                        break;
                    case "Notes": {
                        i = new Intent(context, WnvexRamot.class);
                        break;
                    }
                    case "Settings":
                        i = new Intent(context, OtherTeache.class);
                        break;
                    case "Bible":
                        i = new Intent(context, HomeActivity.class);
                        break;
                    case "Daily": {
                        i = new Intent(context, TurningSayings.class);
                        ArrayList<String> dailyInfo = appUtils.getDailyVerse(context);

                        // A non-empty list must hold at least eight entries, and indexes 0, 2, 4,
                        // 5 and 7 must be integers; index 6 is not read. An empty list opens the
                        // screen with no extras.
                        if(dailyInfo.size() > 0) {
                            int chapQuant = Integer.parseInt(dailyInfo.get(0));
                            String v_text = dailyInfo.get(1);
                            int b_id = Integer.parseInt(dailyInfo.get(2));
                            String b_name = dailyInfo.get(3);
                            int v_number = Integer.parseInt(dailyInfo.get(4));
                            int c_number = Integer.parseInt(dailyInfo.get(5));
                            int imgBg = Integer.parseInt(dailyInfo.get(7));
                            i.putExtra("ChapQuant", chapQuant);
                            i.putExtra("v_text", v_text);
                            i.putExtra("b_name", b_name);
                            i.putExtra("v_number", v_number);
                            i.putExtra("c_number", c_number);
                            i.putExtra("b_id", b_id);
                            i.putExtra("imgBg", imgBg);
                            i.putExtra("from", "daily");
                        }
                        break;
                    }
                    // Opens the same screen as Daily, but without extras.
                    case "Random":
                        i = new Intent(context, TurningSayings.class);
                        break;
                }
            }
            else {
                // Not restricted and access allowed: pass the action on to SplashActivity
                i = new Intent(context, SplashActivity.class);
                i.putExtra("Action", action);
            }

            if(i != null) {
                // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                // reuses an existing instance of the target in its task and removes the activities
                // above it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }
}
