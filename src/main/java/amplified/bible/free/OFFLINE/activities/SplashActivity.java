/*
 * Runs the launch screen. onCreate records launch counts and device traits in shared preferences.
 * When online, it posts a request for a JSON configuration and starts startup work;
 * applyRemoteConfig then stores the returned settings and asks the Play update service for an
 * immediate update. A delayed runnable fires after five seconds and is re-posted every three
 * seconds until startup is marked ready; it uses the permission flags and the find and state
 * counts to open HomeActivity or OnboardingActivity, optionally after a full-screen ad. onPause,
 * onResume and onDestroy remove or re-post that runnable, and onStart separately connects to the
 * install referrer service, whose callback stores the referrer string.
 */
package amplified.bible.free.OFFLINE.activities;

import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.services.StartupManager;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Window;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.StartupTask;

public class SplashActivity extends BaseActivity implements InstallReferrerStateListener, InstallStateUpdatedListener {
    private InstallReferrerClient installReferrerClient;
    /**
     * Permission results set by checkPermissions. Each stays false when checkPermissions is never
     * called, and all of them are forwarded as extras to the next screen.
     */
    private boolean permLocation;
    private boolean permState;
    private boolean permOverlay;
    private boolean permChinese;
    private boolean isChinese = false;
    private boolean permXiaomi;
    private boolean isXiaomi = false;
    /**
     * Read from preferences with resource defaults. applyRemoteConfig overwrites them from the
     * server, which changes how a later splash runnable routes.
     */
    private int findCount;
    private int stateCount;
    private boolean neverPermissions;
    /**
     * Number of launches routed to OnboardingActivity. Once it reaches 2, the splash routes to
     * HomeActivity whatever the permission flags are.
     */
    private int timesPerm;
    private int fontSize;
    /**
     * A value of 1 lets showAdThenOpen show a full-screen ad first; any other value opens the next
     * screen directly.
     */
    private int splashFlag;
    private AppUpdateManager appUpdateManager;
    /**
     * Set once an immediate update flow has been launched; while true, onResume does not call
     * handleReturn.
     */
    private boolean updateStarted;
    private boolean referrerConnected;
    private static class SplashHandler extends Handler {
        public SplashHandler(SplashActivity activity) {
            WeakReference<SplashActivity> mActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Created during construction, so it posts to the main thread's looper; SplashHandler adds no
     * message handling of its own.
     */
    private final SplashHandler handler = new SplashHandler(this);
    /**
     * Replaced on every scheduleSplash call, so removeCallbacks in the lifecycle methods always
     * targets the latest pending step.
     */
    private Runnable hideSplashRunnable;
    private static final int SPLASH_DELAY = 5000;
    private static final int UPDATE_REQUEST_CODE = 570905550;
    /**
     * Only created in the online branch of onCreate, so it stays null offline.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.perfor_commit);

        appUtils.setupWindow(context, getWindow());
        // Reset on each creation; onStop sets it to 1, so onResume can tell a return from a first
        // show.
        TheseHarlo.splashStopped = 0;
        TheseHarlo.premiumUser = true;

        // Below API 23 permissions are granted at install, so permission checks are switched off
        // permanently by storing neverPermissions.
        if (Build.VERSION.SDK_INT < 23) {
            prefs.edit().putBoolean("neverPermissions", true).apply();
        }

        // Reads the value onResume stored on an earlier visit; on the very first launch nothing is
        // stored yet, so DEFAULT is used.
        TheseHarlo.appVersionName = prefs.getString("habsalomSelfin", "DEFAULT");
        int timesApp = prefs.getInt("timesApp", 0) + 1;
        prefs.edit().putInt("timesApp", timesApp).apply();

        timesPerm = prefs.getInt("timesPerm", 0);
        neverPermissions = prefs.getBoolean("neverPermissions", false);
        // Each default comes from a string resource and must parse as an integer, or
        // Integer.parseInt throws during onCreate.
        findCount = prefs.getInt("find", Integer.parseInt(getString(R.string.lplanteWherea)));
        stateCount = prefs.getInt("state", Integer.parseInt(getString(R.string.lmountedSitting)));
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.gridersRequir)));
        splashFlag = prefs.getInt("splash", Integer.parseInt(getString(R.string.oninthFestiva)));

        Bundle extras = getIntent().getExtras();
        // An extras bundle without an Action key stores null, which SharedPreferences treats as
        // removing ExtraData.
        if (extras != null) {
            String action = extras.getString("Action");
            prefs.edit().putString("ExtraData", action).apply();
        }

        if (analytics != null) {
            analytics.logScreen(this, "Splash");
        }

        // Stops at the first of these intents that resolves to an activity; one match is enough to
        // mark the device and persist is_chinese.
        for (Intent intent : appUtils.chineseRomIntents) {
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                isChinese = true;
                prefs.edit().putBoolean("is_chinese", true).apply();
                break;
            }
        }

        if (appUtils.isXiaomiDevice()) {
            isXiaomi = true;
            prefs.edit().putBoolean("is_xiaomi", true).apply();
        }

        appUtils.initialize(TheseHarlo.getAppContext());

        if (appUtils.isOnline(this)) {
            if (analytics != null) {
                analytics.initialize(getApplicationContext());
                analytics.startSession(getApplicationContext());
            }

            appUtils.setUpServices(getApplicationContext());

            // The config URL is a resource prefix followed by the package name and the .json
            // suffix.
            String json = getResources().getString(R.string.damalekLackin) + getPackageName() + ".json";
            // POST request for the remote configuration
            Request<String> jsonRequest = new StringRequest(
                    1,
                    json,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Re-reads the body as UTF-8 when its bytes were decoded as
                                // ISO-8859-1. For example, é arrives as the two characters Ã©;
                                // encoding them as iso8859-1 gives %C3%A9, and decoding that as
                                // UTF-8 gives é back.
                                String decode = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                                applyRemoteConfig(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                analytics.logEvent(context, "Message", "Error", String.valueOf(e));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            analytics.logEvent(context, "Json", "Read", "Error: " + error);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sent as the form field request. Volley calls getParams when it builds the
                    // body, so the data is gathered at send time.
                    params.put("request", appUtils.encodeRequest(appUtils.buildRequestData(context)));
                    return params;
                }
            };
            // Sets a 12.5 s timeout with no retries and no backoff, so a slow server yields one
            // error callback and the stored values stay as they were.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
            // The tag lets onDestroy cancel this request if it is still queued.
            jsonRequest.setTag(SplashActivity.class);
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(jsonRequest);

            StartupManager.getInstance().initialize(getApplicationContext());
            StartupTask checkPurchase = new StartupTask(this);
            checkPurchase.execute();
        } else {
            // offline no start-up work is started above, so the splash has nothing to wait for
            TheseHarlo.splashReady = true;
        }

        if (!updateStarted) {
            scheduleSplash(SPLASH_DELAY);
        }

        if (!neverPermissions) {
            // Permissions are checked only when the find or state count is 1, or when a Chinese
            // ROM or Xiaomi device lacks its extra permission. Otherwise every perm flag stays
            // false and routing relies on the counts and timesPerm.
            if (findCount == 1 || stateCount == 1 || (!appUtils.hasChinesePermission(context) && isChinese) || (!appUtils.hasXiaomiPermission(context) && isXiaomi)) {
                checkPermissions();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, the pending runnable could start another screen after this one is
        // gone.
        if (handler != null && hideSplashRunnable != null) {
            handler.removeCallbacks(hideSplashRunnable);
        }
        if (requestQueue != null) {
            // Stopping the queue and cancelling by the SplashActivity tag keeps the config
            // response from reaching applyRemoteConfig after destruction.
            requestQueue.stop();
            requestQueue.cancelAll(SplashActivity.class);
        }
        appUtils.setRunning(false, this);
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the splash from navigating while the activity is not in the foreground.
        if (handler != null && hideSplashRunnable != null) {
            handler.removeCallbacks(hideSplashRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Appends the stored digits as a fraction, so fontSize 2 gives "1.2f", which parses to
        // 1.2, and 15 gives 1.15. Float.parseFloat accepts the trailing f.
        float fontScale = Float.parseFloat("1." + fontSize + "f");
        appUtils.applyFontScale(this, getResources().getConfiguration(), fontScale);

        SharedPreferences.Editor editor = prefs.edit();
        // Stored in encoded form; the next onCreate reads it back into appVersionName.
        editor.putString("habsalomSelfin", appUtils.encodeValue(appUtils.getAppVersion()));
        editor.apply();

        // splashStopped is 1 only after onStop, so handleReturn runs when the user comes back, but
        // not once an update flow has started.
        if (TheseHarlo.splashStopped == 1 && !updateStarted) {
            appUtils.handleReturn(this, "Splash");
        }
        // onPause removed the pending splash step: the delay starts again
        if (hideSplashRunnable != null) {
            // On the first resume the runnable posted by onCreate is still pending, so removing it
            // first avoids a second pending copy.
            handler.removeCallbacks(hideSplashRunnable);
            handler.postDelayed(hideSplashRunnable, SPLASH_DELAY);
        }

        if (appUtils.shouldFinish(this)) finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appUtils.shouldTrackReferrer(getApplicationContext())) {
            // The client reports its setup result asynchronously to
            // onInstallReferrerSetupFinished, with this activity as listener.
            installReferrerClient = InstallReferrerClient.newBuilder(getApplicationContext()).build();
            try {
                installReferrerClient.startConnection(this);
                // Marks that startConnection returned without throwing; the setup callback
                // requires this before reading the referrer.
                referrerConnected = true;
            } finally {
                if (analytics != null) {
                    analytics.logEvent(context, "Referer", "Error", "No");
                }
            }
        }

        if (appUtils.shouldFinish(this)) finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        TheseHarlo.splashStopped = 1;
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    public void onStateUpdate(InstallState state) {
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (installReferrerClient.isReady() && referrerConnected && installReferrerClient != null) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        // getInstallReferrer can throw RemoteException if the service link breaks.
                        // In that case nothing is stored, but the connection is still ended below.
                        ReferrerDetails response = installReferrerClient.getInstallReferrer();
                        if (response != null) {
                            String referrer = response.getInstallReferrer();
                            if (prefs != null) {
                                prefs.edit().putString("installReferer", referrer).apply();
                            }
                        }
                    } catch (RemoteException e) {
                        if (analytics != null) {
                            analytics.logEvent(context, "Install referer", "Error", String.valueOf(e));
                        }
                        e.printStackTrace();
                    }
                    installReferrerClient.endConnection();
                    break;
                // Any other response code matches no case and takes no action.
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    installReferrerClient.endConnection();
                    break;
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * Parses the config body, stores each recognised integer setting in preferences, and updates
     * splashFlag, findCount and stateCount in memory. An empty object stores nothing, and neither
     * does invalid JSON, which is caught below. Whatever the outcome, on API 21 and above it then
     * asks Play for update info.
     */
    public void applyRemoteConfig(String response) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() != 0) {
                String run = null;
                String natives = null;
                String inters = null;
                String exits = null;
                String find = null;
                String toolbar = null;
                String nat = null;
                String state = null;
                String store = null;
                String video = null;
                String shortcut = null;
                String toolPrompt = null;
                String callPrompt = null;
                String firstInter = null;
                String otherInter = null;
                String splash = null;
                // Keys are read in order; a missing key leaves it and all later ones null
                try {
                    // String.valueOf turns both a JSON number 3 and a string "3" into "3" for the
                    // parseInt calls below.
                    run = String.valueOf(jsonObject.get("run"));
                    natives = String.valueOf(jsonObject.get("natives"));
                    inters = String.valueOf(jsonObject.get("inters"));
                    exits = String.valueOf(jsonObject.get("exits"));
                    find = String.valueOf(jsonObject.get("find"));
                    toolbar = String.valueOf(jsonObject.get("toolbar"));
                    nat = String.valueOf(jsonObject.get("nat"));
                    state = String.valueOf(jsonObject.get("state"));
                    store = String.valueOf(jsonObject.get("store"));
                    video = String.valueOf(jsonObject.get("video"));
                    shortcut = String.valueOf(jsonObject.get("shortcut"));
                    toolPrompt = String.valueOf(jsonObject.get("tool_prompt"));
                    callPrompt = String.valueOf(jsonObject.get("call_prompt"));
                    firstInter = String.valueOf(jsonObject.get("first_inter"));
                    otherInter = String.valueOf(jsonObject.get("other_inter"));
                    splash = String.valueOf(jsonObject.get("splash"));
                } catch (JSONException e) {
                    if (analytics != null) {
                        analytics.logEvent(context, "Parse json", "Error", String.valueOf(e));
                    }
                    e.printStackTrace();
                }

                if (run != null) {
                    // Only 0 and 1 change isPurchased; any other value leaves the stored flag
                    // unchanged.
                    switch (run) {
                        case "0":
                            editor.putBoolean("isPurchased", false).apply();
                            break;
                        case "1":
                            editor.putBoolean("isPurchased", true).apply();
                            break;
                    }
                }
                if (splash != null) {
                    // Kept in the field so showAdThenOpen uses the server value in this session;
                    // it is also stored below for later launches.
                    splashFlag = Integer.parseInt(splash);
                }

                if (natives != null) {
                    editor.putInt("natives", Integer.parseInt(natives)).apply();
                }

                if (inters != null) {
                    editor.putInt("inters", Integer.parseInt(inters)).apply();
                }

                if (exits != null) {
                    editor.putInt("exits", Integer.parseInt(exits)).apply();
                }

                if (nat != null) {
                    editor.putInt("nat", Integer.parseInt(nat)).apply();
                }

                if (store != null) {
                    editor.putInt("store", Integer.parseInt(store)).apply();
                }

                if (video != null) {
                    editor.putInt("video", Integer.parseInt(video)).apply();
                }

                if (shortcut != null) {
                    editor.putInt("shortcut", Integer.parseInt(shortcut)).apply();
                }

                if (toolbar != null) {
                    editor.putInt("toolbar", Integer.parseInt(toolbar)).apply();
                }

                if (toolPrompt != null) {
                    editor.putInt("tool_prompt", Integer.parseInt(toolPrompt)).apply();
                }

                if (callPrompt != null) {
                    editor.putInt("call_prompt", Integer.parseInt(callPrompt)).apply();
                }

                if (firstInter != null) {
                    editor.putInt("first_inter", Integer.parseInt(firstInter)).apply();
                }

                if (otherInter != null) {
                    editor.putInt("other_inter", Integer.parseInt(otherInter)).apply();
                }
                if (splash != null) {
                    editor.putInt("splash", Integer.parseInt(splash)).apply();
                }

                if (find != null) {
                    editor.putInt("find", Integer.parseInt(find)).apply();
                    // Updating the field means a splash runnable that fires after this response
                    // routes by the server value, not the one read in onCreate.
                    findCount = Integer.parseInt(find);
                }

                if (state != null) {
                    editor.putInt("state", Integer.parseInt(state)).apply();
                    stateCount = Integer.parseInt(state);
                }
            }
        } catch (JSONException e) {
            if (analytics != null) {
                analytics.logEvent(context, "Parse json", "Error", String.valueOf(e));
            }
            e.printStackTrace();
        }

        // The update info request completes asynchronously, and startUpdateFlow runs only on
        // success, so a failure leaves updateStarted false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
                startUpdateFlow(info);
            });
        }
    }

    private void startUpdateFlow(
            AppUpdateInfo info) {
        // Only an available update that allows the IMMEDIATE type launches the flow; its result
        // comes back under UPDATE_REQUEST_CODE.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE);
                // Set only after startUpdateFlowForResult returns without throwing.
                updateStarted = true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            updateStarted = false;
        }
    }

    /**
     * Posts one routing step after delay ms and reassigns hideSplashRunnable each time. A step
     * that is not ready reschedules itself with 3000 ms, so online launches keep polling until
     * either readiness signal is set.
     */
    private void scheduleSplash(int delay) {
        hideSplashRunnable = new Runnable() {
            @Override
            public void run() {
                // Offline, onCreate has already set splashReady, so the first step proceeds at
                // once.
                if (prefs.getBoolean("vyxmdzSacrifi", false) || TheseHarlo.splashReady) {
                    // Picks HomeActivity (1) when any clause holds, otherwise OnboardingActivity
                    // (2). Example: neverPermissions false, timesPerm 0, find 1, state 1, location
                    // and state granted but overlay not; no clause holds, so 2 is chosen and
                    // timesPerm becomes 1. With find 0 and state 0, 1 is always chosen.
                    if ((permLocation && permState && permOverlay && !isChinese && !isXiaomi) || neverPermissions ||
                            timesPerm >= 2 || (findCount == 0 && stateCount == 0) ||
                            (findCount == 0 && stateCount == 1 && permState && permOverlay) ||
                            (findCount == 1 && stateCount == 0 && permLocation) ||
                            (permLocation && permState && permOverlay && permChinese && permXiaomi)) {
                        showAdThenOpen(1);
                    } else {
                        showAdThenOpen(2);
                        // timesPerm is persisted and reloaded in onCreate, so after two onboarding
                        // routes the timesPerm >= 2 clause sends later launches to HomeActivity.
                        timesPerm++;
                        prefs.edit().putInt("timesPerm", timesPerm).apply();
                    }
                } else {
                    // Not ready yet, check again later
                    scheduleSplash(3000);
                }
            }
        };
        handler.postDelayed(hideSplashRunnable, delay);
    }

    /**
     * Shows the full-screen ad only when splashFlag is 1, ads are enabled on TheseHarlo, and the
     * application object is a TheseHarlo. In every other case the next screen opens at once.
     */
    private void showAdThenOpen(int action) {
        Application application = getApplication();
        if (splashFlag == 1 && TheseHarlo.splashAdEnabled) {
            // openScreen runs from the ad's close callback, so the splash stays until the ad is
            // dismissed.
            if (application instanceof TheseHarlo) {
                ((TheseHarlo) application).showFullScreenAd(this, new TheseHarlo.AdDismissListener() {
                    @Override
                    public void onAdClosed() {
                        openScreen(action);
                    }
                });
            } else {
                openScreen(action);
            }
        } else {
            openScreen(action);
        }
    }

    /**
     * Action 1 opens HomeActivity and action 2 opens OnboardingActivity; any other value starts
     * nothing and leaves the splash open.
     */
    private void openScreen(int action) {
        Intent intent = null;
        if (action == 1) {
            intent = new Intent(this, HomeActivity.class);
        } else if (action == 2) {
            intent = new Intent(this, OnboardingActivity.class);
        }

        if (intent != null) {
            // The permission and device flags travel as extras, so the next screen receives the
            // results computed here.
            intent.putExtra("Perm_Location", permLocation);
            intent.putExtra("Perm_State", permState);
            intent.putExtra("Perm_Overlay", permOverlay);
            intent.putExtra("Perm_Chinese", permChinese);
            intent.putExtra("Is_Chinese", isChinese);
            intent.putExtra("Perm_Xiaomi", permXiaomi);
            intent.putExtra("Is_Xiaomi", isXiaomi);
            intent.putExtra("Ref", "Splash");
            startActivity(intent);
            // finish removes the splash from the back stack, so Back does not return to it.
            finish();
        }
    }

    /**
     * Sets the perm flags that the splash runnable reads and openScreen forwards.
     */
    private void checkPermissions() {
        // Location and state are always marked granted here.
        permLocation = true;
        permState = true;
        // && binds tighter than ||, so this reads as: not needed, or (API 23+ and
        // canDrawOverlays). The version check guards canDrawOverlays, which exists only from API
        // 23.
        permOverlay = !appUtils.needsOverlayPermission(context) || Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context);
        // permChinese and permXiaomi are computed only on matching devices and otherwise stay
        // false.
        if (isChinese) {
            permChinese = appUtils.hasChinesePermission(context);
        }

        if (isXiaomi) {
            permXiaomi = appUtils.hasXiaomiPermission(context);
        }
    }
}
