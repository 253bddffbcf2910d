/*
 * Robolectric tests that drive the settings screen OtherTeache, whose SettingsFragment sits in
 * android.R.id.content, and the AstrayWateri remove-ads screen, then check the results in the
 * "BiblePreferences" file, the default preferences, the shadowed alarm manager, dialogs, toasts
 * and the next started activity. Every screen is opened through start, which records its
 * controller so that reset can destroy the live ones before it restores the default night mode and
 * the BillingClient test purchases. Clicks and dialog choices are followed by idling the main
 * looper, so that posted work finishes before the asserts run. List preferences that fill in the
 * background are polled with waitForEntries until they become selectable.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import amplified.bible.free.OFFLINE.ezmuffirepa.SeeingRight;
import amplified.bible.free.OFFLINE.smockjudahs.AstrayWateri;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.jakewharton.processphoenix.ProcessPhoenix;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import settings.SettingsFragment;

/** The settings screen (OtherTeache + SettingsFragment) and the remove-ads screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Keys such as modType, fontSize, verFreq, chinesePermission, extras and isPurchased are read
     * from this file, while verTime and the language value live in the default shared preferences.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    /**
     * Holds every controller built by start, in start order; reset walks it, and
     * readingAloudListsTheEnginesLanguagesAndVoices takes its last entry to pause and resume the
     * settings screen.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void forgetOldScreens() throws Exception {
        OldScreens.forget();
    }

    /** Ends the test's screens first: a night mode change recreates every live one, in later tests too. */
    @After
    public void reset() {
        for (ActivityController<?> controller : started) {
            // A test may already have destroyed its own screen, so only activities that are not
            // destroyed are taken through pause, stop and destroy.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Restores the process-wide default that nightModeSwitchChangesTheMode sets to
        // MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Undoes the purchase list that removeAdsShowsAPurchaseTheStoreReports installs, so that
        // later tests do not start with it.
        BillingClient.setTestPurchases(null);
    }

    private <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume until it is visible; the
        // controller is kept so that reset can tear it down.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        started.add(controller);
        return controller.get();
    }

    private OtherTeache openSettings() {
        OtherTeache settings = start(OtherTeache.class);
        // Lets the work posted during setup run, so that the fragment and its preferences exist
        // before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static SettingsFragment fragment(OtherTeache settings) {
        // The fragment is found by its container id; the cast fails if something other than a
        // SettingsFragment is there.
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(SettingsFragment fragment, String key) {
        // findPreference returns null for an unknown key, so a wrong key fails here with a
        // NullPointerException; idling afterwards runs whatever the click posted.
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks value in a list preference's dialog, once the list has been filled (it loads in the background). */
    private static void choose(SettingsFragment fragment, String key, String value) throws InterruptedException {
        // The wait comes before the click, so that the entries are loaded and findIndexOfValue can
        // find value in them.
        ListPreference list = waitForEntries(fragment, key);
        click(fragment, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by its position in the entry list, e.g. "fr" is clicked at whatever
        // index pref_language lists it.
        dialog.getListView().performItemClick(null, list.findIndexOfValue(value), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListPreference waitForEntries(SettingsFragment fragment, String key) throws InterruptedException {
        ListPreference list = fragment.findPreference(key);
        // Gives the list at most 300 rounds of 10 ms, about 3 s. The main looper is idled in each
        // round because the loaded entries arrive through it. After the time runs out, the list is
        // returned anyway and the caller's asserts fail.
        for (int i = 0; i < 300 && !list.isSelectable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return list;
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for a TextView whose whole text equals text; it stops at the first
        // match, and other leaf views count as no match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The next alarm: at hour:minute, a broadcast to the daily-verse receiver. */
    private void assertAlarmAt(int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // getNextScheduledAlarm gives null when nothing is scheduled, which this assert turns into
        // a clear failure.
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the default time zone, so picking 21:30 must give
        // HOUR_OF_DAY 21 and MINUTE 30, whatever the day.
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The saved intent of the alarm's PendingIntent shows which receiver the broadcast
        // targets.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("amplified.bible.free.OFFLINE.ezmuffirepa.VestmeThroug", broadcast.getComponent().getClassName());
    }

    @Test
    public void notificationOpensSettingsWhichShowsPreferencesAndMenu() {
        // SeeingRight is started as a notification would start it, and only the activity it starts
        // next is checked.
        SeeingRight fromNotification = start(SeeingRight.class);
        assertEquals(OtherTeache.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());

        OtherTeache settings = openSettings();
        SettingsFragment fragment = fragment(settings);
        for (String key : new String[]{"pref_night_mode", "pref_text_size", "pref_language", "pref_daily_verses", "btnDateFilter",
                "pref_remember", "pref_audio_lang", "pref_audio_voices", "pref_delete_history", "pref_subscribe"}) {
            // The key is passed as the message, so a failure names the missing preference.
            assertNotNull(key, fragment.findPreference(key));
        }
        assertTrue(shows(settings.getWindow().getDecorView(), "Night mode"));
        // The options menu's settings item is hidden while the settings screen itself is showing.
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(R.id.action_settings).isVisible());
        // not offered here: no second Bible, no phone maker's autostart screen
        assertFalse(fragment.findPreference("pref_show_second_bible").isVisible());
        assertFalse(fragment.findPreference("pref_permissions").isVisible());
    }

    @Test
    public void readingAloudListsTheEnginesLanguagesAndVoices() throws InterruptedException {
        // The language and the voice are registered before the screen opens, so that the engine it
        // creates reports them.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, new HashSet<>()));
        SettingsFragment fragment = fragment(openSettings());
        // Init is reported as successful on the most recently created engine, the one the settings
        // screen made.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertTrue(Arrays.asList(waitForEntries(fragment, "pref_audio_lang").getEntries()).contains("English"));
        ListPreference voices = fragment.findPreference("pref_audio_voices");
        assertArrayEquals(new CharSequence[]{"English (United States)"}, voices.getEntries());
        // The stored voice value begins with the voice name, then the locale, each followed by
        // ';'.
        assertTrue(voices.getValue().startsWith("en-us-x-sfg-local;en_US;"));

        // the user leaves and comes back: the screen holds a working engine again
        started.get(started.size() - 1).pause().resume();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void autostartItemShowsWhereThePhoneHasItsScreen() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.miui.securitycenter";
        info.activityInfo.name = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        // Gives the package manager an activity for the first of
        // SearchHitComparator.INSTANCE.supportedIntents, which makes the permissions group
        // visible.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(util.SearchHitComparator.INSTANCE.supportedIntents.get(0), info);
        SettingsFragment fragment = fragment(openSettings());
        assertTrue(fragment.findPreference("pref_permissions").isVisible());
        click(fragment, "pref_perm_autostart");
        // Clicking the autostart item stores 1 under "chinesePermission"; the default 0 means a
        // missing write fails.
        assertEquals(1, prefs.getInt("chinesePermission", 0));
    }

    @Test
    public void nightModeSwitchChangesTheMode() {
        SettingsFragment fragment = fragment(openSettings());
        click(fragment, "pref_night_mode");
        // The default 1 passed here differs from MODE_NIGHT_YES (2), so the assert fails if
        // nothing was written.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** The picker is the reader's: its choice is the reader's text size. */
    @Test
    public void textSizeItemOpensThePickerWhoseChoiceSetsTheTextSize() {
        click(fragment(openSettings()), "pref_text_size");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        // Choosing the fourth item, position 3, stores 3 as fontSize; the default 0 means a
        // missing write fails.
        assertEquals(3, prefs.getInt("fontSize", 0));
    }

    @Test
    public void dailyVerseTimeSchedulesTheAlarmAtThatTime() {
        // POST_NOTIFICATIONS is granted first; the test expects the chosen time to go straight to
        // scheduling.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsFragment fragment = fragment(openSettings());
        click(fragment, "btnDateFilter");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, and the positive button then delivers 21:30 to the screen's
        // time listener.
        picker.updateTime(21, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The time is stored as "21:30" in the default preferences, and the frequency "day" in
        // BiblePreferences.
        assertEquals("21:30", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", ""));
        assertEquals("day", prefs.getString("verFreq", ""));
        assertAlarmAt(21, 30);
    }

    /** On a television the time comes from 12-hour spinners: 12 PM is noon, not hour 24. */
    @Test
    public void twelvePmOnTheSpinnerDialogIsNoon() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A television UI mode makes the screen show its spinner dialog instead of a
        // TimePickerDialog.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        SettingsFragment fragment = fragment(openSettings());
        click(fragment, "btnDateFilter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_hour)).setSelection(12);
        ((Spinner) dialog.findViewById(R.id.spinner_minute)).setSelection(15);
        ((Spinner) dialog.findViewById(R.id.spinner_am_pm)).setSelection(1);
        // Hour index 12, minute index 15 and AM/PM index 1 (PM) must give 12:15; adding 12 for PM
        // would have given 24:15.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("12:15", PreferenceManager.getDefaultSharedPreferences(app).getString("verTime", ""));
        assertAlarmAt(12, 15);
    }

    @Test
    public void appLanguageIsAppliedAndTheAppRestarts() throws InterruptedException {
        OtherTeache settings = openSettings();
        // The language is picked through the same list dialog a user sees, after its entries have
        // loaded.
        choose(fragment(settings), "pref_language", "fr");
        // The choice is stored under "hsurrouMyster" and becomes the JVM's default locale.
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("hsurrouMyster", ""));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Starting ProcessPhoenix is how the app restarts to apply the language.
        assertEquals(ProcessPhoenix.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studyGuidesShowOnlyWhereTheConfigurationOffersThem() throws InterruptedException {
        // Without a configuration string the study-guide item stays hidden.
        assertFalse(fragment(openSettings()).findPreference("pref_commentaries").isVisible());

        // The ids are written in the order mhc, none, gill, but the expected entries put "No study
        // guide" first.
        prefs.edit().putString("rtabernaAxkyz", "mhc;1|none;0|gill;2@x").apply();
        SettingsFragment fragment = fragment(openSettings());
        ListPreference guides = fragment.findPreference("pref_commentaries");
        assertArrayEquals(new CharSequence[]{"No study guide", "Matthew Henry", "John Gill"}, guides.getEntries());
        choose(fragment, "pref_commentaries", "gill");
        // The choice is stored under "extras", and a toast with R.string.commentary_loaded
        // confirms it.
        assertEquals("gill", prefs.getString("extras", ""));
        assertEquals(app.getString(R.string.commentary_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteHistoryClearsTheSearchHistoryWithItsMessage() {
        // Seeds one search-history entry; after the click the whole key must be gone, not just
        // emptied.
        prefs.edit().putStringSet("iyjeMiracle", new HashSet<>(Collections.singleton("love"))).apply();
        OtherTeache settings = openSettings();
        click(fragment(settings), "pref_delete_history");
        assertFalse(prefs.contains("iyjeMiracle"));
        // The confirmation text must appear somewhere in the window's view tree.
        assertTrue(shows(settings.getWindow().getDecorView(), app.getString(R.string.search_history_cleared)));
    }

    @Test
    public void menuOpensTheListsHomeAndRemoveAdsAsDoesSubscribe() {
        OtherTeache settings = openSettings();
        int[] items = {R.id.action_favorites, R.id.action_notes, R.id.action_highlights, R.id.action_home, R.id.action_remove_ads};
        // Parallel to items: menu item i must open screens[i]. getNextStartedActivity consumes
        // each intent, so each check sees only the screen its own click opened.
        Class<?>[] screens = {NaiothRedeeme.class, WnvexRamot.class, ChapterActivity.class, HomeActivity.class, AstrayWateri.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns false when the item is not handled, which fails here.
            assertTrue(shadowOf(settings).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        click(fragment(settings), "pref_subscribe");
        // The subscribe preference opens the same remove-ads screen as the menu item.
        assertEquals(AstrayWateri.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** The billing stand-in answers unpaid, and buying can't go through here. */
    @Test
    public void removeAdsAnswersNotPurchased() {
        AstrayWateri screen = start(AstrayWateri.class);
        TextView status = screen.findViewById(R.id.remove_ads_status);
        assertEquals(app.getString(R.string.remove_ads_not_purchased), status.getText().toString());
        // The default true means the assert passes only if false was actually stored.
        assertFalse(prefs.getBoolean("isPurchased", true));

        screen.findViewById(R.id.remove_ads_buy).performClick();
        // The buy button changes the status to R.string.remove_ads_unavailable, and the flag stays
        // false.
        assertEquals(app.getString(R.string.remove_ads_unavailable), status.getText().toString());
        assertFalse(prefs.getBoolean("isPurchased", true));
    }

    @Test
    public void removeAdsShowsAPurchaseTheStoreReports() {
        // One INAPP purchase of "remove_ads" is what the billing client reports when the screen
        // asks.
        BillingClient.setTestPurchases(Collections.singletonList(new Purchase(BillingClient.SkuType.INAPP, "remove_ads")));
        AstrayWateri screen = start(AstrayWateri.class);
        assertEquals(app.getString(R.string.remove_ads_purchased), ((TextView) screen.findViewById(R.id.remove_ads_status)).getText().toString());
        // The default false means the screen must have written true.
        assertTrue(prefs.getBoolean("isPurchased", false));
    }
}
