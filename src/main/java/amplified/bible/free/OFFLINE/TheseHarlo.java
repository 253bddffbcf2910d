/*
 * Application object that prepares process-wide state when the app starts and, when the "splash"
 * preference is on, shows an app-open ad each time the app comes back to the foreground. onCreate
 * saves the application context, gives WebView its own data folder in secondary processes, and
 * starts the AppUtils services only in the main process. If the splash is enabled, it also creates
 * SplashAdManager and registers for process lifecycle events. Activity start callbacks remember
 * the latest started activity, and the process ON_START event passes it to the ad manager, which
 * shows an ad loaded within the last four hours or starts loading one. The public static fields
 * are flags and positions shared with other screens.
 */
package amplified.bible.free.OFFLINE;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.Analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public class TheseHarlo extends MultiDexApplication implements
        Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private final AppUtils appUtils = AppUtils.instance;
    /**
     * Filled in by onCreate; getAppContext and getStoragePath see null before that.
     */
    private static Context appContext;
    public static boolean splashShown;
    public static boolean interstitialEnabled;
    public static int maxAdsPerDay;
    public static int lastOrientation;
    public static boolean bannerEnabled;

    public static boolean debugMode;
    public static boolean adsDisabled, premiumUser;

    public static boolean nightMode;
    public static boolean notificationsEnabled;
    public static boolean tabletLayout;
    public static boolean rtlLayout;
    public static String appVersionName;
    public static boolean trialActive;

    public static int splashStopped;
    public static int bookIndex;
    public static int chapterIndex;
    public static int verseIndex;
    public static int fontSize;
    public static int pageStart;
    public static int pageEnd;
    private int activeCount;
    /** Backs in a row on the reader; the tenth shows the exit dialog. */
    public static int backPressCount;
    /** Set to 0 by the favourites list each time it is created. */
    public static int restart;

    // read by the settings screen
    public static String lastQuery;
    public static boolean multiBibleEnabled;
    public static boolean audioBusy;
    public static boolean isOffline;
    public static String extrasData;

    // startup ad
    public static boolean splashEnabled, splashStarted;
    /**
     * Start-up work is done, so the splash may go on: set by tasks.StartupTask once billing has
     * answered, or by the splash itself when offline (it starts no start-up work then).
     */
    public static boolean splashReady;
    /** The start-up ad may be shown: set by services.StartupManager, cleared for a buyer by tasks.StartupTask. */
    public static boolean splashAdEnabled;
    public static boolean fullScreenAdShown;
    private final Analytics analytics = Analytics.instance;
    /**
     * Exists only when splashEnabled was true during onCreate. The splash code here checks
     * splashEnabled before using it, but showFullScreenAd does not, so its callers must.
     */
    public SplashAdManager splashAd;
    /**
     * The most recent activity started while no ad was showing. onMoveToForeground hands it to the
     * ad manager and then clears it, so each foreground event uses only an activity started since
     * the previous one.
     */
    private Activity foregroundActivity;

    public static Context getAppContext() {
        return appContext;
    }

    /** The folder, ending in a separator, where downloaded Bibles and extras are kept. */
    public static String getStoragePath() {
        // Built from appContext, so it needs onCreate to have run first.
        return appContext.getFilesDir().getPath() + "/";
    }
    /**
     * Finds this process's name by matching the current pid against the running app processes.
     * Returns null when the context, the ActivityManager or the list is missing, or when no entry
     * matches.
     */
    private String currentProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == android.os.Process.myPid()) return processInfo.processName;
            }
        }
        return null;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    // 启动屏广告方法
    public void showFullScreenAd(Activity host, AdDismissListener listener)
    {
        // Passes the host and listener straight to SplashAdManager.showAd. If an ad is already on
        // screen, the listener is never called.
        splashAd.showAd(host, listener);
    }

    /**
     * Called once the ad is dismissed or fails to show, or at once when no fresh ad is ready. A
     * caller can therefore continue in every case except when an ad is already showing.
     */
    public interface AdDismissListener {
        void onAdClosed();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //starting app
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // app components
        registerActivityLifecycleCallbacks(this);
        appContext = getApplicationContext();
// Para evitar el conflicto de WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = currentProcessName(this);
            if (processName != null && !getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);}}
        String currentProcess = currentProcessName(this);
        // AppUtils services start only in the main process; a null process name also skips them.
        if (appContext.getPackageName().equals(currentProcess)) {
            appUtils.initialize(appContext.getApplicationContext());
            appUtils.setUpServices(appContext.getApplicationContext());
        }
        final SharedPreferences sPrefs = appContext.getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        // A stored int of 0 disables the splash ad and any other value enables it. With no stored
        // value, the default comes from a string resource, and parseInt throws if that string is
        // not an integer.
        splashEnabled = sPrefs.getInt("splash", Integer.parseInt(getString(R.string.oninthFestiva))) != 0;

        appUtils.initLocale(getAppContext());

        // The lifecycle observer and the ad manager are created only in this branch, which is why
        // later splash code checks splashEnabled before touching splashAd.
        if (splashEnabled) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            splashAd = new SplashAdManager();
        }

        // physical menu key
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                ViewConfiguration config = ViewConfiguration.get(this);
                Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                field.setAccessible(true);
                field.setBoolean(config, false);
            } catch (Exception ignored) {
            }
        }
    }

    // manages display of splash
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Runs when the process's first activity becomes visible, including on a return from the
        // background. foregroundActivity may be null if no activity was stored since the last
        // event.
        if (splashEnabled) {
            splashAd.showAdOnStart(foregroundActivity);
            foregroundActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Skipped while an ad is on screen, so the ad's own full-screen activity never becomes the
        // host for the next ad.
        if (splashEnabled && !splashAd.isShowing) foregroundActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Holds at most one loaded AppOpenAd. isLoading prevents overlapping requests, isShowing
     * prevents a second show, and loadedTime drives the freshness check.
     */
    private class SplashAdManager {
        private final String adUnitId;
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowing = false;
        private long loadedTime = 0;

        public SplashAdManager() {
            this.adUnitId = appContext.getResources().getString(R.string.wassyriaDaught);
            // Marks that the splash-ad manager was created; nothing in this class clears it.
            splashStarted = true;
        }

        /**
         * Compares the milliseconds since the ad loaded with hours times 3,600,000. With hours =
         * 4, an ad loaded 3 hours ago gives 10,800,000 < 14,400,000 and is fresh, while one loaded
         * exactly 4 hours ago is not.
         */
        private boolean isAdFresh(long hours) {
            long dateDiff = (new Date()).getTime() - loadedTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDiff < (numMilliSecondsPerHour * hours));
        }

        private void loadAd(Context context) {
            // Avoids a second request while one is in flight or while a fresh ad is already
            // waiting.
            if (isLoading || isAdReady()) {
                return;
            }
            isLoading = true;
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // Gives up on the ad request after 10 seconds.
            requestBuilder.setHttpTimeoutMillis(10000);
            AdRequest request = requestBuilder.build();

            AppOpenAd.load(
                    context,
                    adUnitId,
                    request,
                    1,  // orientation
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            analytics.logEvent(context, "Admob", "Splash", "Error: " + loadAdError.getMessage());
                            // Clearing isLoading lets a later showAd call try again; the failure
                            // is only logged.
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            // Starts the four-hour window that isAdReady checks.
                            loadedTime = (new Date()).getTime();
                        }
                    });
        }

        private boolean isAdReady() {
            return (appOpenAd != null && isAdFresh(4));
        }

        private void showAdOnStart(Activity activity) {
            // nothing to do after the ad closes
            showAd(activity, new AdDismissListener() {
                @Override
                public void onAdClosed() {}
            });
        }

        /**
         * The callback is attached before show, and isShowing is set before show, so a start event
         * raised by the ad's activity already sees an ad in progress.
         */
        private void showAd(Activity activity, AdDismissListener listener) {
            if (isShowing) {
                return;
            }
            // With no fresh ad, the caller is released at once through the listener and a new load
            // begins, so a later foreground event may have an ad.
            if (!isAdReady()) {
                listener.onAdClosed();
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    appOpenAd = null;
                    // Both outcomes reset the same way: drop the used ad, clear isShowing, release
                    // the caller, then preload the next ad.
                    isShowing = false;
                    listener.onAdClosed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    appOpenAd = null;
                    isShowing = false;
                    listener.onAdClosed();
                    loadAd(activity);
                    analytics.logEvent(appContext, "Admob", "FullScreen", "Error: " + adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Set once any full-screen ad appears; nothing here resets it.
                    fullScreenAdShown = true;
                }
            });

            isShowing = true;
            appOpenAd.show(activity);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
