package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Locale;

import tools.AlarmHelper;

/**
 * The app's shared helper, one instance for every screen and service: preferences, window and
 * font set-up, network state, share texts, messages, the features the remote configuration turns
 * on, opening the reader, and the daily verse.
 */
public class AppUtils {
    public static final AppUtils instance = new AppUtils();
    /** The preferences file every screen reads and writes. */
    public static final String PREFS = "BiblePreferences";
    private static final int[] BACKGROUNDS = {R.drawable.verse_bg_1, R.drawable.verse_bg_2,
            R.drawable.verse_bg_3, R.drawable.verse_bg_4, R.drawable.verse_bg_5, R.drawable.verse_bg_6};
    private final Random random = new Random();
    private Context appContext;

    public SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Colours the status bar with the app's dark primary colour. */
    public void setupWindow(Context context, Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /** Scales every text of the context's resources by the given factor (1.0 = normal). */
    public void applyFontScale(Context context, Configuration configuration, float scale) {
        configuration.fontScale = scale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The value of the colour resource with that name, e.g. "SoftYellow". */
    public int resolveColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return ContextCompat.getColor(context, id);
    }

    /**
     * A verse as shared text: the quoted verse and its reference. "WA" (WhatsApp) puts the
     * reference in bold; "FB" (Facebook) and "Other" use plain text.
     */
    public String buildShareText(Context context, String target, String bookName, String chapter, String verse, String text) {
        String reference = bookName + " " + chapter + ":" + verse;
        if ("WA".equals(target)) reference = "*" + reference + "*";
        return "\"" + text + "\"\n" + reference;
    }

    /** Shows a message at the bottom of the view's screen; duration is "SHORT" or "LONG". */
    public void showMessage(Context context, View view, String message, String duration, int type) {
        Snackbar.make(view, message, "LONG".equals(duration) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the reader at a verse. daily is 1 when the verse comes from the daily verse.
     */
    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse, int chapterCount, int daily) {
        Intent intent = new Intent(context, HeaveEgyptia.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the remote configuration turns a feature on: "str" the store item, "vid" the video
     * item; any other key is read under its own name. Off until the configuration says 1.
     */
    public boolean isFeatureEnabled(Context context, String feature) {
        String key = "str".equals(feature) ? "store" : "vid".equals(feature) ? "video" : feature;
        return getSharedPrefs(context).getInt(key, 0) == 1;
    }

    /** Opens a feature's page: "str" the app's store page, "vid" a video search for the app. */
    public void openFeature(Context context, String feature) {
        if ("str".equals(feature)) {
            openUrl(context, "market://details?id=" + context.getPackageName());
        } else if ("vid".equals(feature)) {
            openUrl(context, "https://www.youtube.com/results?search_query=" + Uri.encode(context.getString(R.string.app_name)));
        }
    }

    /**
     * The verse of the day, the same all day: 0 chapter count of its book, 1 text, 2 book number,
     * 3 book name, 4 verse number, 5 chapter, 6 the day (yyyyMMdd), 7 background number. Empty
     * when the database holds no verse text.
     */
    public ArrayList<String> getDailyVerse(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String[] stored = prefs.getString("dailyVerse", "").split("\t", -1);
        if (stored.length == 8 && stored[6].equals(today)) return new ArrayList<>(Arrays.asList(stored));

        BibleDatabase database = BibleDatabase.open(context);
        ArrayList<String> verse = database.getRandomVerse();
        ArrayList<String> daily = new ArrayList<>();
        if (verse.isEmpty()) return daily;
        daily.add(String.valueOf(database.getChapterCount(Integer.parseInt(verse.get(1)))));
        daily.add(verse.get(4));
        daily.add(verse.get(1));
        daily.add(verse.get(3));
        daily.add(verse.get(0));
        daily.add(verse.get(2));
        daily.add(today);
        daily.add(String.valueOf(pickBackgroundId(context)));
        prefs.edit().putString("dailyVerse", TextUtils.join("\t", daily)).apply();
        return daily;
    }

    /** A background for a verse picture, as a number from 1 to the number of backgrounds. */
    public int pickBackgroundId(Context context) {
        return 1 + random.nextInt(BACKGROUNDS.length);
    }

    /** The picture of a background number that pickBackgroundId gave. */
    public Drawable getBackgroundDrawable(Context context, int backgroundId) {
        return ContextCompat.getDrawable(context, BACKGROUNDS[(backgroundId - 1 + BACKGROUNDS.length) % BACKGROUNDS.length]);
    }

    // ---- start (issue 3) ----

    /** Called once by the Application: keeps the application context. */
    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Applies the app's language chosen in the settings (pref "hsurrouMyster"; empty = the device's). */
    public void initLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("hsurrouMyster", "");
        if (language.isEmpty()) return;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }


    // ---- home (issue 4) ----


    // ---- reader (issue 5) ----

    /** The reader's visits (with chapter navigation) before the rate dialog is offered. */
    private static final int RATE_AFTER = 5;

    /** Brings the list smoothly back to its first row over duration ms. */
    public void scrollListTo(android.widget.ListView list, int duration) {
        list.smoothScrollToPositionFromTop(0, 0, duration);
    }

    /** Whether speech would not be heard: the media volume is off. */
    public boolean isAudioHintNeeded(Context context) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0;
    }

    /** Records whether the user is in a session of the app (pref "sessionActive"). */
    public void setSessionActive(Context context, boolean active) {
        getSharedPrefs(context).edit().putBoolean("sessionActive", active).apply();
    }

    /** Ads are shown to users who have not bought the app, while online. */
    public boolean shouldShowAds(Context context) {
        return !getSharedPrefs(context).getBoolean("isPurchased", false) && isOnline(context);
    }

    /**
     * Where the reader's ad comes from, as the remote configuration says ("natives"): 0 none,
     * 1 Audience Network native, 2 AdMob native, 3 the web banner, 4 the AdMob banner.
     */
    public int getAdPlacement(Context context) {
        return getSharedPrefs(context).getInt("natives", 1);
    }

    /** The AdMob format of the remote configuration ("nat"): 1 native, any other the banner. */
    public int getAdNetwork(Context context) {
        return getSharedPrefs(context).getInt("nat", 1);
    }

    /** Starts the ad SDKs (AdMob and Audience Network). */
    public void initAds(Context context) {
        com.google.android.gms.ads.MobileAds.initialize(context);
        com.facebook.ads.AudienceNetworkAds.initialize(context);
    }

    /** Starts the analytics recorder. */
    public void initTracking(Context context) {
        Analytics.instance.initialize(context);
    }

    /** A banner as wide as the activity's window, 50 dp high. */
    public com.google.android.gms.ads.AdSize getBannerSize(Context context, android.app.Activity activity) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new com.google.android.gms.ads.AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    /** Binds a loaded native ad to its view; withMedia shows the view's media area (ad_media). */
    public void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd ad,
                                 com.google.android.gms.ads.nativead.NativeAdView adView, boolean withMedia) {
        View media = adView.findViewById(R.id.ad_media);
        if (media != null) media.setVisibility(withMedia ? View.VISIBLE : View.GONE);
        adView.setNativeAd(ad);
    }

    /**
     * Counts the visits it is called for and, at the RATE_AFTER-th, asks the user to rate the app
     * in the store, until the user has answered Rate or Never (pref "rateDone").
     */
    public void showRateDialog(final Context context, android.app.Activity activity) {
        final SharedPreferences prefs = getSharedPrefs(context);
        int visits = prefs.getInt("rateVisits", 0) + 1;
        prefs.edit().putInt("rateVisits", visits).apply();
        if (prefs.getBoolean("rateDone", false) || visits % RATE_AFTER != 0 || activity.isFinishing()) return;
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.reader_rate_title)
                .setMessage(R.string.reader_rate_message)
                .setPositiveButton(R.string.reader_rate_yes, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("rateDone", true).apply();
                        openUrl(context, "market://details?id=" + context.getPackageName());
                    }
                })
                .setNeutralButton(R.string.reader_rate_later, null)
                .setNegativeButton(R.string.reader_rate_never, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("rateDone", true).apply();
                    }
                })
                .show();
    }


    // ---- verse lists (issue 6) ----

    /** The highlight colours' resource names; a verse's mark is its colour's place here plus one. */
    private static final String[] MARK_COLORS = {"SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue",
            "SoftMarineblue", "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"};

    /** The mark code of a highlight colour name, e.g. "SoftGray" 1; 0 (no mark) for another name. */
    public int getColorId(String colorName) {
        return Arrays.asList(MARK_COLORS).indexOf(colorName) + 1;
    }

    /** The highlight colour name of a mark code (1 to 10), for resolveColor. */
    public String getMarkColorName(int mark) {
        return MARK_COLORS[mark - 1];
    }

    /** A verse's text as HTML for Html.fromHtml, its line breaks kept; the same for every app version. */
    public String formatVerse(String text, String appVersion) {
        return text.replace("\n", "<br>");
    }

    /** The row view of a list position (header rows included), made anew when it is off screen. */
    public View getListItemView(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        if (position < first || position >= first + listView.getChildCount()) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    /** Fades the view's background from one colour to another in duration ms, after startDelay ms. */
    public void animateBackground(Context context, final View view, int fromColor, int toColor, int duration, int startDelay) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    // ---- verse image (issue 7) ----


    // ---- settings (issue 8) ----

    /** = isFeatureEnabled. */
    public boolean hasFeature(Context context, String feature) {
        return isFeatureEnabled(context, feature);
    }

    /** Whether the app's manifest asks for the permission (it may still be ungranted). */
    public boolean hasPermission(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the reading reminder is on (the settings' "pref_remember", on by default). */
    public boolean hasAlarmSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_remember", true);
    }

    /** Whether the daily verse alarm was set ("isAlarm" 1) with a frequency other than "never". */
    public boolean hasDailyVerse(Context context) {
        SharedPreferences prefs = getSharedPrefs(context);
        return prefs.getInt("isAlarm", 0) == 1 && !"never".equals(prefs.getString("verFreq", "day"));
    }

    /** Whether the app runs on a television. */
    public boolean isAndroidTv() {
        if (appContext == null) return false;
        UiModeManager manager = (UiModeManager) appContext.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Sets the daily verse alarm again when it is on, after the reminder changed. */
    public void refreshAlarms() {
        if (appContext != null && hasDailyVerse(appContext)) AlarmHelper.INSTANCE.reschedule(appContext);
    }


    // ---- notifications (issue 9) ----

    /** Starts the services the app and the remote configuration turn on (written under issue 9). */
    public void setUpServices(Context context) {
    }


}
