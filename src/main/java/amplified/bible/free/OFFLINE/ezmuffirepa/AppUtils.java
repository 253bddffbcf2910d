package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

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


    // ---- verse lists (issue 6) ----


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
