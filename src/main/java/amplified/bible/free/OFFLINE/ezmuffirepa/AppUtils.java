package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Locale;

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

    /** Applies the app's language chosen in the settings (pref "appLanguage"; empty = the device's). */
    public void initLocale(Context context) {
        String language = getSharedPrefs(context).getString("appLanguage", "");
        if (language.isEmpty()) return;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }


    // ---- home (issue 4) ----

    /** Called by Home on each creation: keeps the application context and marks the app running. */
    public void initHome(Context context) {
        initialize(context);
        setAppRunning(context, true);
    }

    /** Prepares what Home's menu opens at once: today's verse. */
    public void loadHomeData(Context context) {
        getDailyVerse(context);
    }

    /** Called when Home is built: Home is the active screen. */
    public void onHomeReady(Context context) {
        setHomeActive(true, context);
    }

    /** Fades the view in over the given milliseconds (the books grid on a tab change). */
    public void animateView(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /** Opens the app's page in the store. */
    public void openRatePage(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    /** Whether the rate dialog may be offered from Home: the store page needs the network. */
    public boolean canShowPromo(Context context) {
        return isOnline(context);
    }

    /** The rate dialog of the chapters screen; rating or "never" stops it (pref "rateMeCall"). */
    public Dialog showRateDialog(Context context, String from) {
        return showRateDialog(context, from, "rateMeCall");
    }

    /** The rate dialog Home shows on every second run; rating or "never" stops it (pref "rateMeTool"). */
    public Dialog showToolDialog(Context context, String from) {
        return showRateDialog(context, from, "rateMeTool");
    }

    /** The rate dialog of Home's promo runs and title tap; rating or "never" stops it (pref "rateMeNow"). */
    public Dialog showPromoDialog(Context context, Activity activity) {
        return showRateDialog(activity, "promo", "rateMeNow");
    }

    private Dialog showRateDialog(final Context context, final String from, final String key) {
        final SharedPreferences prefs = getSharedPrefs(context);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.instance.logEvent(context, "Rate dialog", from, "Rate");
                        prefs.edit().putInt(key, 1).apply();
                        openRatePage(context);
                    }
                })
                .setNeutralButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putInt(key, 1).apply();
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    /** Records whether the app is running (false once the user leaves through the exit dialog). */
    public void setAppRunning(Context context, boolean running) {
        getSharedPrefs(context).edit().putBoolean("appRunning", running).apply();
    }

    /** Records whether Home is alive. */
    public void setHomeActive(boolean active, Context context) {
        getSharedPrefs(context).edit().putBoolean("homeActive", active).apply();
    }

    /**
     * Whether a screen should close at once. Minimal version for Home (the start area writes the
     * real one): never.
     */
    public boolean shouldFinish(Activity activity) {
        return false;
    }

    /** The daily verse notification's time ("hour:minute") until the user picks one. */
    public String getDefaultVerseTime() {
        return "8:00";
    }

    /**
     * Sets a daily repeating alarm at time ("hour:minute") that broadcasts to the app's class
     * receiver (a name under the app's package) with the notification type and the time's pref key
     * as extras. Written for Home's daily verse until the notifications area's one is merged.
     */
    public void scheduleAlarm(int requestCode, String time, Context context, String frequency, String receiver, int type, String key) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + receiver);
        intent.putExtra("type", type);
        intent.putExtra("key", key);
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }

    /** The chapter last read in the book (pref "last" + book name), or null if none. */
    public String getLastChapter(Context context, String bookName) {
        return getSharedPrefs(context).getString("last" + bookName, null);
    }

    /** The version of the home screen shortcut; a shortcut of another version is added again. */
    public int getShortcutVersion(Context context) {
        return 1;
    }

    public boolean canAddShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Asks the launcher to pin a shortcut that starts the app, and records its version. */
    public void addShortcut(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "start")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        getSharedPrefs(context).edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
    }


    // ---- reader (issue 5) ----


    // ---- verse lists (issue 6) ----


    // ---- verse image (issue 7) ----


    // ---- settings (issue 8) ----


    // ---- notifications (issue 9) ----

    /** Starts the services the app and the remote configuration turn on (written under issue 9). */
    public void setUpServices(Context context) {
    }


}
