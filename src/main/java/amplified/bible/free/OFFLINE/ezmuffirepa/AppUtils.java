package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import tools.AlarmHelper;
import util.SearchHitComparator;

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

    // ---- start ----

    /** Called once by the Application: keeps the application context. */
    public void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Applies the app's language chosen in the settings (pref "hsurrouMyster"; empty = the device's). */
    public void initLocale(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("hsurrouMyster", "").isEmpty()) return;
        SearchHitComparator.INSTANCE.applyLocale(context, SearchHitComparator.INSTANCE.getLocaleFor(context));
    }

    /** The auto-start settings screens of Chinese ROMs; a device that has one needs that permission. */
    public final List<Intent> chineseRomIntents = Arrays.asList(
            romIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            romIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            romIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            romIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            romIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            romIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            romIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            romIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            romIntent("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"));

    private static Intent romIntent(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    public boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The ROM's auto-start permission can't be read back, so it counts as given once the intro
     * has sent the user to its screen (pref "perm_chinese").
     */
    public boolean hasChinesePermission(Context context) {
        return getSharedPrefs(context).getBoolean("perm_chinese", false);
    }

    /** MIUI's background pop-up permission, given as hasChinesePermission (pref "perm_xiaomi"). */
    public boolean hasXiaomiPermission(Context context) {
        return getSharedPrefs(context).getBoolean("perm_xiaomi", false);
    }

    /** From Android 6 drawing over other apps is a permission the user grants in the settings. */
    public boolean needsOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** A value as stored in the prefs: Base64 of its UTF-8 bytes. */
    public String encodeValue(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The app's version name, "" when unknown. */
    public String getAppVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The remote-configuration request as sent: Base64 of its JSON text, as encodeValue. */
    public String encodeRequest(String json) {
        return encodeValue(json);
    }

    /** What the remote-configuration request tells the server: app, version, Android version, language. */
    public String buildRequestData(Context context) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("package", context.getPackageName());
        data.put("version", getAppVersion());
        data.put("sdk", Build.VERSION.SDK_INT);
        data.put("language", Locale.getDefault().getLanguage());
        return new JSONObject(data).toString();
    }

    /** The user came back to a screen left half-way (the splash): go on to Home, from ref. */
    public void handleReturn(Activity activity, String ref) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("Ref", ref);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True for a launcher start on top of the app's running task (some launchers start the
     * launcher activity again): that copy finishes and the running screen shows.
     */
    public boolean shouldFinish(Activity activity) {
        Intent intent = activity.getIntent();
        return !activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    /** The install referrer is read once, until it is stored (pref "installReferer"). */
    public boolean shouldTrackReferrer(Context context) {
        return !getSharedPrefs(context).contains("installReferer");
    }

    /** Records whether the app's start is running (pref "isRunning"). */
    public void setRunning(boolean running, Context context) {
        getSharedPrefs(context).edit().putBoolean("isRunning", running).apply();
    }


    // ---- home ----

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


    /** The daily verse notification's time ("hour:minute") until the user picks one. */
    public String getDefaultVerseTime() {
        return "8:00";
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


    // ---- reader ----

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

    /**
     * Counts the visits it is called for and, at the RATE_AFTER-th, asks the user to rate the app
     * in the store, until the user has answered Rate or Never (pref "rateMeReader").
     */
    public void showRateDialog(Context context, Activity activity) {
        SharedPreferences prefs = getSharedPrefs(context);
        int visits = prefs.getInt("rateVisits", 0) + 1;
        prefs.edit().putInt("rateVisits", visits).apply();
        if (prefs.getInt("rateMeReader", 0) == 1 || visits % RATE_AFTER != 0 || activity.isFinishing()) return;
        showRateDialog(activity, "reader", "rateMeReader");
    }


    // ---- verse lists ----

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


    // ---- verse image ----

    /** A view as it is drawn on screen, as a picture. */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes a verse picture as a JPEG to the cache folder "images" (folder: a sub-folder of it, ""
     * none) under fileName, and returns the content URI of the app's FileProvider that a share can
     * attach; null when it cannot be written. isTransparent lays the picture on white first (a JPEG
     * has no see-through parts); title and description (the reference and the verse) go into the
     * file's description; replace false keeps a picture already saved under that name.
     */
    public Uri saveShareImage(Context context, Bitmap bitmap, boolean isTransparent, String title, String description,
                              String fileName, String folder, boolean replace) {
        File dir = new File(new File(context.getCacheDir(), "images"), folder);
        File file = new File(dir, fileName + ".jpg");
        if (replace || !file.exists()) {
            if (isTransparent) {
                Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap = opaque;
            }
            try {
                dir.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, title + " " + description);
                exif.saveAttributes();
            } catch (IOException e) {
                return null;
            }
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The verse text size (sp) for a base size: smaller for longer texts. */
    public float fitTextSize(int textSize, String text) {
        int length = text.length();
        if (length > 350) return textSize * 0.7f;
        if (length > 250) return textSize * 0.8f;
        if (length > 150) return textSize * 0.9f;
        return textSize;
    }

    /** Whether one of the Facebook apps is installed. */
    public boolean isFacebookAvailable(Context context) {
        return isPackageInstalled(context, "com.facebook.katana") || isPackageInstalled(context, "com.facebook.orca")
                || isPackageInstalled(context, "com.facebook.android") || isPackageInstalled(context, "com.facebook.lite");
    }

    public boolean isInstagramAvailable(Context context) {
        return isPackageInstalled(context, "com.instagram.android");
    }

    /** Records whether the app was opened from a call (pref "openedFromCall"). */
    public void setOpenedFromCall(Context context, boolean opened) {
        getSharedPrefs(context).edit().putBoolean("openedFromCall", opened).apply();
    }

    public int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The height of the system navigation bar in pixels (0 when the device has none). */
    public int getBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The ad network the remote configuration chose (pref "natives", 0 when it gave none); the
     * screens start their ad chain with it.
     */
    public int getAdNetwork(Context context) {
        return getSharedPrefs(context).getInt("natives", 0);
    }

    /** The native ad type the remote configuration chose (pref "nat"; 1 = AdMob native, 0 when none). */
    public int getNativeAdType(Context context) {
        return getSharedPrefs(context).getInt("nat", 0);
    }

    /** Binds a loaded AdMob native ad to its view (showMedia: the layout has room for its media). */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean showMedia) {
        adView.setNativeAd(nativeAd);
    }


    // ---- settings ----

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


    // ---- notifications ----

    /**
     * Starts the services the app and the remote configuration turn on: the toolbar notification
     * (StatuForso) while "toolbar" is 1 (the remote configuration's value, else
     * R.string.toolbar_default).
     */
    public void setUpServices(Context context) {
        int toolbar = getSharedPrefs(context).getInt("toolbar", Integer.parseInt(context.getString(R.string.toolbar_default)));
        if (toolbar == 1) {
            // From Android 12 a foreground service can't be started while the app is in the
            // background (e.g. a process started for the daily-verse alarm): logged, not shown.
            try {
                ContextCompat.startForegroundService(context, new Intent(context, StatuForso.class));
            } catch (IllegalStateException e) {
                Analytics.instance.logEvent(context, "Tool service", "Start", "Error: " + e);
            }
        }
    }

    /** Records whether the toolbar service is up (pref "serviceRunning"). */
    public void setServiceRunning(Context context, boolean running) {
        getSharedPrefs(context).edit().putBoolean("serviceRunning", running).apply();
    }

    /** Records whether the toolbar service is to be kept up (pref "keepAlive"). */
    public void setKeepAlive(Context context, boolean keepAlive) {
        getSharedPrefs(context).edit().putBoolean("keepAlive", keepAlive).apply();
    }

    /** Whether the user restricts the app's background work (Android 9 and later). */
    public boolean isRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isBackgroundRestricted();
    }

    /**
     * Whether the app may open its screens over other apps (the overlay permission; always before
     * Android 6), so a toolbar button can go through the splash.
     */
    public boolean isAccessAllowed(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Sets alarm id to go off at time ("H:M") in the daily-verse receiver VestmeThroug (what every
     * version's receiverName, "yuaswbeseech.VestmeThroug" or "eastworchard.SpeakAuthori", means):
     * the first such time from now, stepping by the frequency ("half" 12 hours, "2days", "week",
     * "2weeks", any other a day); "never" cancels it. With save 1 the time is also kept under
     * prefKey in the default preferences, where Home and the settings read it. The receiver sets
     * the next one from the same values.
     */
    public void scheduleAlarm(int save, String time, Context context, String frequency, String receiverName, int id, String prefKey) {
        Intent intent = new Intent(context, VestmeThroug.class)
                .putExtra("time", time).putExtra("frequency", frequency).putExtra("id", id).putExtra("prefKey", prefKey);
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (save == 1) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, time).apply();
        }
        if ("never".equals(frequency)) {
            alarmManager.cancel(operation);
            return;
        }
        long step;
        switch (frequency) {
            case "half": step = AlarmManager.INTERVAL_HALF_DAY; break;
            case "2days": step = 2 * AlarmManager.INTERVAL_DAY; break;
            case "week": step = 7 * AlarmManager.INTERVAL_DAY; break;
            case "2weeks": step = 14 * AlarmManager.INTERVAL_DAY; break;
            default: step = AlarmManager.INTERVAL_DAY;
        }
        String[] parts = time.split(":");
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long trigger = calendar.getTimeInMillis();
        while (trigger <= now) trigger += step;
        alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, operation);
    }


}
