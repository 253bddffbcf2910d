/*
 * Runs an androidx preference screen whose list entries arrive after it is built.
 * onCreatePreferences inflates R.xml.pref and gives the language, Bible, commentary and audio
 * lists a one-item loading array. It then fills them through LanguageLoader, BibleListLoader and
 * loadCommentaries, and, after the TextToSpeech engine calls onInit, through AudioLanguageLoader
 * and populateVoiceList. User edits land in the default shared preferences and reach
 * onSharedPreferenceChanged, which updates appPrefs, schedules alarms through saveAlarmTime,
 * requests permissions through PermissionX or restarts the process on a language change. That
 * listener is registered only between onResume and onPause, so values set while the screen is
 * built never reach it.
 */
package settings;

import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.data.ExtrasReader;
import amplified.bible.free.OFFLINE.preference.BibleListPreference;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;
import amplified.bible.free.OFFLINE.smockjudahs.AstrayWateri;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.MenuCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.permissionx.guolindev.PermissionX;

import amplified.bible.free.OFFLINE.R;

import amplified.bible.free.OFFLINE.ezmuffirepa.Analytics;
import util.FileChecksum;
import util.SearchHitComparator;
import util.LoaderTask;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import tools.VerseEntry;
import tools.AlarmHelper;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import ui.SearchHit;
import dialogs.FontSizePicker;

/**
 * Acts as its own SharedPreferences listener, as the TimePickerDialog callback that lands in
 * onTimeSet, and as the TextToSpeech init listener passed to each engine it creates, so onInit
 * runs once for every new engine.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener {

    // region Fields

    private static WeakReference instance;

    /**
     * Set to the attaching context in onAttach and cleared in onDetach. Several methods refill it
     * only when it is null, from getContext(), from the host activity's application context or
     * from TheseHarlo.getAppContext().
     */
    private Context appContext;
    /**
     * Captured from getActivity() in onAttach and not reassigned elsewhere. It is the launch
     * context for openActivity, and its isFinishing() result is checked before either time dialog
     * is shown.
     */
    private Activity hostActivity;

    /**
     * Store returned by fileHelper.getPrefs and fetched again wherever it is still null. App state
     * such as modType, tlaughAshdod, verFreq, isAlarm and extras lives here, and changes made to
     * it are not observed by this fragment.
     */
    private SharedPreferences appPrefs;
    /**
     * Default shared preferences that the preference widgets write to and that onResume registers
     * this fragment on. It is assigned in onCreatePreferences, which runs inside super.onCreate
     * and therefore before onResume.
     */
    private SharedPreferences defaultPrefs;

    private ListPreference languagePref;
    private ListPreference dailyVersesPref;
    private ListPreference audioLangPref;
    private ListPreference audioVoicesPref;
    private BibleListPreference biblesPref;
    private ListPreference commentariesPref;

    private SwitchPreferenceCompat rememberPref;
    private Preference dateFilterPref;

    /**
     * Read from the appPrefs key modType with default 1. The value 2 checks the night-mode switch,
     * and the value is passed unchanged to applyNightMode whenever that switch changes.
     */
    private int modType = 1;
    /**
     * Set once in onCreatePreferences by resolving fileHelper.supportedIntents. It decides whether
     * the autostart switch is visible and, through that switch, whether the whole permissions
     * category is visible.
     */
    private boolean hasSupportedIntent = false;

    /**
     * Alarm time as hour:minute text read from verTime. The value 0:00 is replaced by
     * alarmHelper.defaultTime() before the text is split.
     */
    private String verseTime;
    /**
     * Action stored by requestStoragePermission and handed to SearchHit.runPendingAction when a
     * request with code 1 is granted.
     */
    private String pendingTag;

    /**
     * Engine created in onCreatePreferences, and again in onResume when onPause has set the field
     * to null. onDestroyView, onDestroy and onDetach stop and shut it down but leave the field
     * set.
     */
    private TextToSpeech speech;
    /**
     * Spinner dialog that showTimePickerDialog builds on Android TV or API 23. It is kept in the
     * field so the cancel and OK buttons and onDestroy can dismiss it.
     */
    private Dialog timeDialog;
    /**
     * Platform picker used on all other devices. Its result arrives in onTimeSet because this
     * fragment is passed to it as the listener.
     */
    private TimePickerDialog timePicker;

    /**
     * Loaders are kept only so onDestroy can release any that are still running. Each loader also
     * calls release at the end of its own onPostExecute.
     */
    private AudioLanguageLoader audioLoadTask;
    private BibleListLoader bibleLoadTask;
    private LanguageLoader languageLoadTask;
    /**
     * Set true only around the setValue calls in the language and commentary click listeners. While it
     * is true, onSharedPreferenceChanged returns at pref_language and skips pref_commentaries.
     */
    private boolean suppressListeners;

    /**
     * Singletons resolved once per fragment. fileHelper supplies prefs, toasts, file checks,
     * activity starts and the supportedIntents list used for the autostart switch.
     */
    private final SearchHitComparator fileHelper = SearchHitComparator.INSTANCE;
    private final Analytics analytics = Analytics.instance;
    private final AppUtils appUtils = AppUtils.instance;
    private final AlarmHelper alarmHelper = AlarmHelper.INSTANCE;

    // endregion

    public static SettingsFragment getInstance() {
        // instance is assigned in onCreatePreferences. This returns null before the first screen
        // is built, and also once the weak reference has been cleared by garbage collection.
        Reference ref = SettingsFragment.instance;
        if (ref != null) {
            return (SettingsFragment) ref.get();
        } else {
            return null;
        }
    }

    // region Lifecycle

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        // The settings entry is always hidden here. The store and video entries show only when
        // isFeatureEnabled accepts the same tag that onOptionsItemSelected later passes to openFeature.
        MenuCompat.setGroupDividerEnabled(menu, true);
        menuInflater.inflate(R.menu.menu_settings, menu);

        final MenuItem menuSettings = menu.findItem(R.id.action_settings);
        final MenuItem menuStoreManager = menu.findItem(R.id.action_store);
        final MenuItem menuVideo = menu.findItem(R.id.action_video);

        if (!appUtils.isFeatureEnabled(appContext, "str")) {
            menuStoreManager.setVisible(false);
        }

        if (!appUtils.isFeatureEnabled(appContext, "vid")) {
            menuVideo.setVisible(false);
        }

        menuSettings.setVisible(false);
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed and loaders released before super.onDestroy(). Exceptions from the
        // dialogs are swallowed so that the loaders still get released.
        shutdownSpeech(speech);

        if(timeDialog != null) {
            try {
                if (timeDialog.isShowing()) {
                    timeDialog.dismiss();
                    timeDialog.cancel();
                }
            }catch (Exception e){
            }
        }

        if(timePicker != null) {
            try {
                if (timePicker.isShowing()) {
                    timePicker.dismiss();
                    timePicker.cancel();
                }
            }catch (Exception e){
            }
        }

        if (audioLoadTask != null) {
            audioLoadTask.release();
        }

        if(bibleLoadTask != null){
            bibleLoadTask.release();
        }

        if(languageLoadTask != null){
            languageLoadTask.release();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        shutdownSpeech(speech);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unlike onPause, onDetach does not null the speech field. It only clears appContext,
        // which is why onInit and the pref_language branch test appContext for null before using
        // it.
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
        appContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        shutdownSpeech(speech);
        // Nulling the field is what makes onResume build a fresh engine. That engine's onInit then
        // reloads the audio language list and the voice list.
        speech = null;

        // Removal here pairs with registration in onResume. Only defaultPrefs is listened to, so changes
        // written only to appPrefs never reach onSharedPreferenceChanged.
        if (defaultPrefs != null) {
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause shut the engine down: a new one rebuilds the audio lists from onInit
        if (speech == null) {
            speech = new TextToSpeech(TheseHarlo.getAppContext(), this, "com.google.android.tts");
        }

        if (defaultPrefs != null) {
            defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Each matched item other than the home button logs a Conf menu click first and returns
        // true, so the click is not passed on. Most launches go through fileHelper.openActivity
        // with the host activity.
        int id = menuItem.getItemId();
        if (id == R.id.action_favorites) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Favorites");

            Intent intent1 = new Intent(hostActivity, NaiothRedeeme.class);
            fileHelper.openActivity(hostActivity, intent1);

            return true;
        } else if (id == R.id.action_notes) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Notes");

            Intent intent = new Intent(hostActivity, WnvexRamot.class);
            fileHelper.openActivity(hostActivity, intent);

            return true;
        } else if (id == R.id.action_highlights) {
            analytics.logEvent(appContext, "Conf menu", "Click", "High");

            Intent intent = new Intent(hostActivity, ChapterActivity.class);
            fileHelper.openActivity(hostActivity, intent);

            return true;
        } else if (id == R.id.action_feedback) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Feedback");

            // Builds a send intent addressed to R.string.support_mail, with the feedback string
            // and the package name as its subject. The chooser lists apps that accept the
            // message/rfc822 type.
            Intent intent = new Intent(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_mail)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback) + ": " + appContext.getPackageName());

            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.select_email)));

            return true;
        } else if (id == R.id.action_store) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Store");

            appUtils.openFeature(appContext, "str");

            return true;
        } else if (id == R.id.action_video) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Video");

            appUtils.openFeature(appContext, "vid");

            return true;
        } else if (id == R.id.action_remove_ads) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Remove ads");

            // AstrayWateri is started only when R.string.subscribe_url is not empty, but the item
            // is reported as handled either way. The pref_subscribe click listener starts the same
            // activity without this check.
            if (!appContext.getResources().getString(R.string.subscribe_url).isEmpty()) {
                Intent intent = new Intent(hostActivity, AstrayWateri.class);
                fileHelper.openActivity(hostActivity, intent);
            }

            return true;
        } else if (id == R.id.action_home) {
            analytics.logEvent(appContext, "Conf menu", "Click", "Home");

            Intent intent1 = new Intent(hostActivity, HomeActivity.class);
            fileHelper.openActivity(hostActivity, intent1);
            return true;
        } else if (id == android.R.id.home) {
            // Home goes back through goBack and still passes the item to super.onOptionsItemSelected.
            fileHelper.goBack(hostActivity);

            return super.onOptionsItemSelected(menuItem);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    // endregion

    // region Permissions

    public void requestPermission(final FragmentActivity activity, final String permission, final int requestCode) {

        // A null activity ends the call before PermissionX is used. The permission is given
        // without its prefix, so POST_NOTIFICATIONS becomes android.permission.POST_NOTIFICATIONS.
        // When PermissionX asks for an explanation, a dialog with the permission_reason,
        // permission_ok and permission_cancel strings is shown. The final result goes to
        // handlePermissionGranted with the same request code, or to showPermissionDenied.
        if (activity == null) return;

        PermissionX.init(activity).permissions("android.permission." + permission)
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, activity.getString(R.string.permission_reason),
                        activity.getString(R.string.permission_ok), activity.getString(R.string.permission_cancel)))
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        handlePermissionGranted(requestCode, permission);
                    } else {
                        showPermissionDenied(permission);
                    }
                });
    }

    public void requestStoragePermission(final String action) {
        if (getActivity() == null) {
            return;
        }

        // pendingTag is stored before any check, so it is kept even when no request is made. It is
        // consumed only when handlePermissionGranted receives request code 1.
        pendingTag = action;

        // A request is made only when appUtils.hasPermission accepts WRITE_EXTERNAL_STORAGE, the
        // device runs API 28 or lower, and PermissionX reports the permission as not yet granted.
        // On newer APIs the method stores the tag and returns.
        if (appUtils.hasPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT <= 28) {
                if (!PermissionX.isGranted(this.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(getActivity(), "WRITE_EXTERNAL_STORAGE", 1);
                }
            }
        }
    }

    /**
     * Records the refusal under Permission with the permission name and No. It then shows the
     * allow_in_settings_msg toast for a long duration, centered on screen.
     */
    public void showPermissionDenied(final String permission) {
        analytics.logEvent(appContext, "Permission", permission, "No");
        fileHelper.showToast(appContext, appContext.getString(R.string.allow_in_settings_msg), Toast.LENGTH_LONG, Gravity.CENTER);
    }

    // endregion

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

        // The static weak reference is refreshed each time the screen is built, so getInstance
        // returns the most recently built fragment.
        instance = new WeakReference(this);
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.pref);
        if (this.appContext == null) {
            this.appContext = TheseHarlo.getAppContext();
        }
        if (this.appPrefs == null) {
            this.appPrefs = this.fileHelper.getPrefs(this.appContext);
        }
        if (this.appPrefs != null) {
            this.modType = this.appPrefs.getInt("modType", 1);
        }
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        // Every lookup depends on a key in R.xml.pref. languagePref, audioLangPref, biblesPref,
        // commentariesPref, rememberPref and dailyVersesPref are later used without a null check,
        // so their keys must exist there.
        this.dateFilterPref = findPreference("btnDateFilter");
        SwitchPreferenceCompat autostartPref = findPreference("pref_perm_autostart");
        this.dailyVersesPref = findPreference("pref_daily_verses");
        this.audioLangPref = findPreference("pref_audio_lang");
        this.audioVoicesPref = findPreference("pref_audio_voices");
        this.languagePref = findPreference("pref_language");
        this.commentariesPref = findPreference("pref_commentaries");
        this.biblesPref = findPreference("pref_bibles");
        this.rememberPref = findPreference("pref_remember");

        // Each list preference gets the one-item loading array first. Its loader calls setEntries and setEntryValues
        // only when it produced a non-empty label array.
        startLanguageLoad(appContext);

        // bibles_default gives the fallback for las_biblias, and an unparsable string counts as 0.
        // The Bible list is built only when the stored or default value is exactly 1. For example,
        // a default of 1 with nothing stored starts BibleListLoader, while 0 hides the preference
        // and starts nothing.
        int defaultBibles = this.fileHelper.parseIntOr(this.appContext.getResources().getString(R.string.bibles_default), 0);
        if (this.appPrefs == null || this.appPrefs.getInt("las_biblias", defaultBibles) != 1) {
            this.biblesPref.setVisible(false);
        } else {
            startBibleLoad(appContext);
        }

        // The commentary list is built here on the calling thread, unlike the language and Bible
        // lists. loadCommentaries hides the preference itself when appPrefs holds no rtabernaAxkyz
        // string.
        loadCommentaries(appContext);


        // The audio placeholders stay until the speech engine calls onInit. Any exception while
        // setting them is recorded in Crashlytics, and building the screen continues.
        try {
            if (this.audioLangPref != null) {
                this.audioLangPref.setEntries(new String[]{this.appContext.getString(R.string.loading)});
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            if (this.audioVoicesPref != null) {
                this.audioVoicesPref.setEntries(new String[]{this.appContext.getString(R.string.loading)});
            }
        } catch (Exception e2) {
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
        // Before the language list opens, the entry whose value matches the stored hsurrouMyster
        // language, or the device language when none is stored, is made current. The pattern
        // removes the brackets around any bracketed part, so a value (pt) compares as pt. The
        // listener returns false, so the click is not consumed.
        this.languagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String string = PreferenceManager.getDefaultSharedPreferences(SettingsFragment.this.appContext).getString("hsurrouMyster", Locale.getDefault().getLanguage());
                CharSequence[] entryValues = SettingsFragment.this.languagePref.getEntryValues();
                int length = entryValues.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    CharSequence charSequence = entryValues[i];
                    if (charSequence.toString().replaceAll("\\(([^)]+)\\)", "$1").equals(string)) {
                        // suppressListeners is raised only around this setValue call, so any change
                        // event it raises returns at pref_language instead of rerunning the locale
                        // and restart steps.
                        SettingsFragment.this.suppressListeners = true;
                        SettingsFragment.this.languagePref.setValue(charSequence.toString());
                        SettingsFragment.this.suppressListeners = false;
                        break;
                    }
                    i++;
                }
                return false;
            }
        });
        // When pref_audio_lang has never been stored, audio_default is set as the current value
        // before the list is shown. Because the listener is registered at that point, this write
        // reaches onSharedPreferenceChanged and rebuilds the voice list, unless
        // TheseHarlo.audioBusy is set.
        this.audioLangPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String defaultValue = SettingsFragment.this.defaultPrefs.getString("pref_audio_lang", null);
                if (defaultValue == null) {
                    SettingsFragment.this.audioLangPref.setValue(getString(R.string.audio_default));
                }
                return false;
            }
        });
        // The setChecked and setValue calls below persist their values, but
        // onSharedPreferenceChanged is registered only in onResume. None of them therefore
        // triggers the night-mode, second-Bible or daily-verse handling while the screen is being
        // built.
        TwoStatePreference nightModePref = findPreference("pref_night_mode");
        SwitchPreferenceCompat secondBiblePref = findPreference("pref_show_second_bible");
        // Only modType 2 gives the night-mode switch setChecked(true).
        if (this.modType == 2) {
            if (nightModePref != null) {
                nightModePref.setChecked(true);
            }
        } else if (nightModePref != null) {
            nightModePref.setChecked(false);
        }
        // Without the "ver" feature, biblesPref gets setVisible(false) even if its loader was started
        // above.
        if (!this.appUtils.isFeatureEnabled(this.appContext, "ver")) {
            this.biblesPref.setVisible(false);
        }
        // "tlaughAshdod" defaults to true. It only drives the second-Bible switch when
        // TheseHarlo.multiBibleEnabled is set; otherwise setEnabled(false) and setVisible(false) are applied
        // regardless of it.
        boolean showSecondBible = this.appPrefs.getBoolean("tlaughAshdod", true);
        if (TheseHarlo.multiBibleEnabled) {
            if (!showSecondBible || secondBiblePref == null) {
                if (secondBiblePref != null) {
                    secondBiblePref.setChecked(false);
                }
            } else {
                secondBiblePref.setChecked(true);
            }
        } else if (secondBiblePref != null) {
            secondBiblePref.setEnabled(false);
            secondBiblePref.setVisible(false);
        }
        boolean rememberEnabled = true;
        // On API 33 and later, the PermissionX.isGranted result for POST_NOTIFICATIONS sets rememberPref's setChecked.
        // When that result is false, dailyVersesPref is also forced to "2", the value
        // saveAlarmTime maps to "never". Below 33, setChecked(true) is always used.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionX.isGranted(this.appContext, Manifest.permission.POST_NOTIFICATIONS)) {
                rememberEnabled = false;
            }
        }
        this.rememberPref.setChecked(rememberEnabled);
        // Because the listener is not yet registered, forcing the value 2 here neither calls
        // saveAlarmTime nor reschedules anything. Only the stored list value changes.
        if (Build.VERSION.SDK_INT >= 33 && !PermissionX.isGranted(this.appContext, Manifest.permission.POST_NOTIFICATIONS)) {
            this.dailyVersesPref.setValue("2");
        }
        // hasSupportedIntent becomes true as soon as any intent in supportedIntents resolves with
        // MATCH_DEFAULT_ONLY (65536). The autostart switch gets setVisible with that result.
        Iterator<Intent> it = this.fileHelper.supportedIntents.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Intent next = it.next();
            if (this.appContext.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                this.hasSupportedIntent = true;
                break;
            }
        }
        if (autostartPref != null) {
            autostartPref.setVisible(this.hasSupportedIntent);
        }
        // onResume creates an engine only when the field is null. On first creation this is
        // therefore the only engine, and its onInit drives loadAudioLanguages.
        this.speech = new TextToSpeech(TheseHarlo.getAppContext(), this, "com.google.android.tts");
        this.analytics.logScreen(hostActivity, "Settings");
        if (this.dateFilterPref != null) {
            // The date filter gets setVisible(false) when verFreq is "never" (default "day"). Its click
            // listener is attached only when dailyVersesPref has a value.
            if (this.dailyVersesPref != null && this.dailyVersesPref.getValue() != null) {
                if (this.appPrefs.getString("verFreq", "day").equals("never")) {
                    this.dateFilterPref.setVisible(false);
                }
                this.dateFilterPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        SettingsFragment.this.showTimePickerDialog(SettingsFragment.this.appContext);
                        return false;
                    }
                });
            }
        }
        Preference subscribePref = findPreference("pref_subscribe");
        if (subscribePref != null) {
            subscribePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragment.this.analytics.logEvent(SettingsFragment.this.appContext, "Preferences", "Button", "Subscribe");
                    Intent intent = new Intent(SettingsFragment.this.hostActivity, AstrayWateri.class);
                    SettingsFragment.this.fileHelper.openActivity(SettingsFragment.this.hostActivity, intent);
                    return true;
                }
            });
        }
        Preference textSizePref = findPreference("pref_text_size");
        if (textSizePref != null) {
            textSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    FontSizePicker.instance.show(SettingsFragment.this.appContext, 1, 1, 1, 1, "", 7);
                    return true;
                }
            });
        }
        Preference deleteHistoryPref = findPreference("pref_delete_history");
        if (deleteHistoryPref != null) {
            deleteHistoryPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    SettingsFragment.this.analytics.logEvent(SettingsFragment.this.appContext, "Preferences", "Button", "wahimaazKrgxt");
                    // Removes iyjeMiracle from appPrefs and reads it back. apply updates the
                    // in-memory map at once, so the read returns the empty default set and the
                    // search_history_cleared message is shown, anchored on requireView().
                    SharedPreferences.Editor edit = SettingsFragment.this.appPrefs.edit();
                    edit.remove("iyjeMiracle");
                    edit.apply();
                    if (SettingsFragment.this.appPrefs.getStringSet("iyjeMiracle", new HashSet()).isEmpty()) {
                        SettingsFragment.this.appUtils.showMessage(SettingsFragment.this.appContext, SettingsFragment.this.requireView(), SettingsFragment.this.appContext.getResources().getString(R.string.search_history_cleared), "LONG", 5);
                    }
                    return true;
                }
            });
        }
        // The whole pref_permissions category follows the autostart switch: it gets setVisible(false) when
        // the switch's isVisible() is false.
        if (autostartPref != null && !autostartPref.isVisible()) {
            PreferenceCategory preferenceCategory = findPreference("pref_permissions");
            if (preferenceCategory != null) {
                preferenceCategory.setVisible(false);
            }
        }
    }

    /**
     * The status argument is not checked. appContext is restored first because onDetach clears it; the
     * locale list then loads and the voice list is rebuilt.
     */
    @Override
    public void onInit(int status) {
        if (this.appContext == null) {
            Context context = this.hostActivity;
            if (context != null) {
                this.appContext = context.getApplicationContext();
            } else {
                this.appContext = TheseHarlo.getAppContext();
            }
        }
        if (this.appPrefs == null) {
            this.appPrefs = this.fileHelper.getPrefs(this.appContext);
        }
        loadAudioLanguages(this.appContext);
    }

    /**
     * Rebuilds the voice list from the engine's getVoices(). A voice is kept when its locale text
     * starts with the language part of pref_audio_lang, so en_US keeps every voice whose locale
     * begins with en. Each value joins name, locale, quality, latency, network flag and features
     * with semicolons. The label is the locale display name with its first letter uppercased, or
     * the voice name when that display name is blank.
     */
    private void populateVoiceList(Context context) {
        if (context != null) {
            if (this.speech == null) {
                // Without an engine there is nothing to list, so the voice preference is hidden
                // rather than left on its loading entry.
                this.audioVoicesPref.setVisible(false);
                return;
            }
            List arrayList = new ArrayList();
            try {
                Set voices = this.speech.getVoices();
                if (voices != null) {
                    Iterator it = voices.iterator();
                    while (it.hasNext()) {
                        Voice voice = (Voice) it.next();
                        String string = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_audio_lang", getString(R.string.audio_default));
                        if (string.contains("_")) {
                            string = string.split("_")[0];
                        }
                        if (voice.getLocale().toString().startsWith(string)) {
                            String name = voice.getName() + ";" + voice.getLocale() + ";" + voice.getQuality() + ";" + voice.getLatency() + ";" + voice.isNetworkConnectionRequired() + ";" + voice.getFeatures();
                            String trim = voice.getLocale().getDisplayName().trim();
                            if (!trim.isEmpty()) {
                                trim = trim.substring(0, 1).toUpperCase() + trim.substring(1);
                            } else {
                                trim = voice.getName();
                            }
                            arrayList.add(new LabeledValue(name, trim));
                        }
                    }
                } else {
                    // When the engine returns no voice set, the engine's install-data screen is
                    // opened. The list stays empty, so the preference keeps its current entries.
                    Intent intent = new Intent();
                    intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(intent);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Sorting uses the original labels, before the rewrites below, so the rewritten labels
            // keep that order even where they would sort differently.
            Collections.sort(arrayList, LabeledValue.labelOrder);

            int size = arrayList.size();
            CharSequence[] labels = new CharSequence[size];
            CharSequence[] values = new CharSequence[arrayList.size()];
            for (int i = 0; i < size; i++) {
                // The rewrites only change labels that contain #, -x- or a dash. A name such as
                // en-us-x-abc-local takes the -x- branch: en and us become en_US, and abc local is
                // formatted by formatLanguageName inside brackets. A label with # is split the
                // same way at its first #. A plain two-part name such as en-gb becomes en with gb
                // formatted in brackets.
                String label = LabeledValue.getLabel((LabeledValue) arrayList.get(i));
                if (label.contains("#")) {
                    String[] hashParts = label.split("#");
                    if (hashParts.length > 1) {
                        String variant = hashParts[1].replace("_", " ").replace("-", " ");
                        String[] codeParts = hashParts[0].split("-");
                        if (codeParts.length > 0) {
                            label = codeParts[0] + "_" + codeParts[1].toUpperCase() + " (" + this.fileHelper.formatLanguageName(variant) + ")";
                        }
                    }
                }
                if (label.contains("-x-")) {
                    String[] privateUseParts = label.split("-x-");
                    String[] codeParts = privateUseParts[0].split("-");
                    String format = privateUseParts[1].replace("-", " ");
                    label = codeParts[0] + "_" + codeParts[1].toUpperCase() + " (" + this.fileHelper.formatLanguageName(format) + ")";
                }
                if (label.contains("-")) {
                    String[] parts = label.split("-");
                    if (parts.length == 2) {
                        label = parts[0] + " (" + this.fileHelper.formatLanguageName(parts[1]) + ")";
                    } else if (parts.length == 3) {
                        label = parts[0] + "_" + parts[1] + " (" + this.fileHelper.formatLanguageName(parts[2]) + ")";
                    }
                }
                labels[i] = label;
                values[i] = LabeledValue.getValue((LabeledValue) arrayList.get(i));
            }
            // Labels that occur more than once get a running number appended
            HashMap<String, Integer> labelCounts = new HashMap<>();
            for (int i = 0; i < size; i++) {
                labelCounts.merge(labels[i].toString(), 1, Integer::sum);
            }
            HashMap<String, Integer> labelNumbers = new HashMap<>();
            // Example: three entries all labelled X become X 1, X 2 and X 3 in list order. A label
            // that occurs only once gets no number.
            for (int i = 0; i < size; i++) {
                String label = labels[i].toString();
                Integer count = labelCounts.get(label);
                if (count != null && count.intValue() > 1) {
                    Integer num = labelNumbers.get(label);
                    int intValue = (num != null ? num.intValue() : 0) + 1;
                    labelNumbers.put(label, intValue);
                    labels[i] = label + " " + intValue;
                }
            }
            // With no voices, none of setEntries, setEntryValues or setSelectable is called.
            if (size > 0) {
                this.audioVoicesPref.setEntries(labels);
                this.audioVoicesPref.setEntryValues(values);
                this.audioVoicesPref.setSelectable(true);

                String value = this.audioVoicesPref.getValue();
                // When the stored value is null or findIndexOfValue returns -1 for it, a voice is chosen. After
                // setLanguage, the engine's current voice is used if its name is among the values;
                // otherwise the first value in label order is used.
                if (value == null || this.audioVoicesPref.findIndexOfValue(value) == -1) {
                    String nameFromEntry = values[0].toString();

                    String defaultLocale = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_audio_lang", getString(R.string.audio_default));
                    // new Locale receives the whole stored string as its language, for example
                    // en_US. The engine's resulting choice is then read with getVoice and looked
                    // up among the values.
                    this.speech.setLanguage(new Locale(defaultLocale));

                    Voice defaultVoice = this.speech.getVoice();
                    if (defaultVoice != null) {
                        String defaultVoiceName = defaultVoice.getName();
                        for (int i = 0; i < values.length; i++) {
                            if (values[i].toString().startsWith(defaultVoiceName + ";")) {
                                nameFromEntry = values[i].toString();
                                break;
                            }
                        }
                    }
                    // setValue persists the chosen voice. With the listener registered, the change
                    // comes back as a pref_audio_voices event and is saved again by saveSetting.
                    this.audioVoicesPref.setValue(nameFromEntry);
                }
            }
        }

    }

    /**
     * Each call handles one key. Every branch compares key with one preference key, then reads
     * sharedPreferences, which is the default store, and reads or writes appPrefs. The
     * pref_language and pref_commentaries branches can return early, which ends the call, since no
     * later branch can match the same key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (this.appPrefs == null) {
            this.appPrefs = this.fileHelper.getPrefs(this.appContext);
        }
        if (sharedPreferences != null) {
            // When any supported autostart intent resolves, chinesePermission is set to 1 in
            // appPrefs. The new switch value is not read, so turning the switch on or off has the
            // same effect.
            if (key.equals("pref_perm_autostart")) {
                Iterator<Intent> it = this.fileHelper.supportedIntents.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Intent next = it.next();
                    if (this.appContext.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        SharedPreferences prefs = this.appPrefs;
                        if (prefs != null) {
                            prefs.edit().putInt("chinesePermission", 1).apply();
                        }
                        break;
                    }
                }
            }
            if (key.equals("pref_remember")) {
                if (this.rememberPref != null) {
                    // A notification permission request with code 20 is made only on API 33 or
                    // later, when appUtils.hasPermission accepts POST_NOTIFICATIONS, PermissionX
                    // reports it as not granted and the fragment still has an activity. The same
                    // test guards pref_daily_verses and onTimeSet.
                    if (this.appUtils.hasPermission(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= 33 && !PermissionX.isGranted(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && getActivity() != null) {
                        requestPermission(getActivity(), "POST_NOTIFICATIONS", 20);
                    }
                    // A checked state, or a missing value read as true, calls
                    // alarmHelper.setEnabled with false. An unchecked state schedules at 00:00
                    // with frequency never, code 3 and key rememberTime. refreshAlarms runs in
                    // both cases.
                    if (sharedPreferences.getBoolean("pref_remember", true)) {
                        this.alarmHelper.setEnabled(this.appContext, false);
                    } else {
                        this.alarmHelper.scheduleAlarm("00:00", this.appContext, "never", "eastworchard.SpeakAuthori", 3, "rememberTime", true);
                    }
                    this.appUtils.refreshAlarms();
                }
            }
            if (key.equals("pref_night_mode")) {
                this.analytics.logEvent(this.appContext, "Preferences", "Action", "NightMode");
                // The switch value is not passed on. applyNightMode receives the modType that was
                // read when the screen was built.
                this.fileHelper.applyNightMode(this.appContext, this.modType, "Settings");
            }
            if (key.equals("pref_show_second_bible")) {
                if (this.appPrefs != null) {
                    // The new switch value is not read. The stored tlaughAshdod flag is inverted
                    // on each change event, so starting from the default true, the first event
                    // stores false and the next stores true.
                    if (this.appPrefs.getBoolean("tlaughAshdod", true)) {
                        this.appPrefs.edit().putBoolean("tlaughAshdod", false).apply();
                    } else {
                        this.appPrefs.edit().putBoolean("tlaughAshdod", true).apply();
                    }
                }
            }
            if (key.equals("pref_audio_lang")) {
                // Skipped while TheseHarlo.audioBusy is set, and the same holds for
                // pref_audio_voices below.
                if (!TheseHarlo.audioBusy) {
                    populateVoiceList(this.appContext);
                }
            }
            if (key.equals("pref_audio_voices") && this.audioVoicesPref != null && !TheseHarlo.audioBusy) {
                // The chosen voice string, built in populateVoiceList as
                // name;locale;quality;latency;network;features, is saved again under
                // pref_audio_voices through fileHelper.saveSetting.
                this.fileHelper.saveSetting(sharedPreferences, this.audioVoicesPref.getValue(), "pref_audio_voices");
            }
            if (key.equals("pref_daily_verses")) {
                ListPreference listPreference = this.dailyVersesPref;
                if (listPreference != null && listPreference.getValue() != null) {
                    if (this.appUtils.hasPermission(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= 33 && !PermissionX.isGranted(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && getActivity() != null) {
                        requestPermission(getActivity(), "POST_NOTIFICATIONS", 20);
                    }
                    // verTime is read from the default store, where saveAlarmTime writes it. For
                    // example, 7:30 is split into 7 and 30 and rescheduled with the newly chosen
                    // frequency. A value without a colon skips saveAlarmTime but still updates the
                    // date filter's visibility.
                    this.verseTime = sharedPreferences.getString("verTime", this.alarmHelper.defaultTime());
                    if (this.verseTime.equals("0:00")) {
                        this.verseTime = this.alarmHelper.defaultTime();
                    }
                    String[] timeParts = this.verseTime.split(":");
                    if (timeParts.length > 1) {
                        saveAlarmTime(this.appContext, this.dailyVersesPref, timeParts[0], timeParts[1]);
                    }
                    Preference pref = this.dateFilterPref;
                    if (pref != null) {
                        // setVisible gets false exactly when the value is "2", which saveAlarmTime maps to
                        // "never". This is the same rule as the verFreq check in
                        // onCreatePreferences.
                        pref.setVisible(!this.dailyVersesPref.getValue().equals("2"));
                    }
                }
            }
            if (key.equals("pref_language")) {
                if (this.suppressListeners) {
                    return;
                }
                // getEntry() is null when the current value has no matching entry, for example
                // while only the loading placeholder entries are set. The change is then ignored.
                if (this.languagePref.getEntry() == null) {
                    return;
                }
                String language = this.languagePref.getValue();
                if (!language.equals(this.appContext.getResources().getString(R.string.loading))) {
                    // A value containing zh stores cn in vobadiaRpinv when it also contains the
                    // chinese_simplified string, and tw otherwise.
                    if (language.contains("zh")) {
                        String chineseVariant = language.contains(this.appContext.getResources().getString(R.string.chinese_simplified)) ? "cn" : "tw";
                        this.appPrefs.edit().putString("vobadiaRpinv", chineseVariant).apply();
                    }
                    if (this.appContext == null) {
                        Context context = this.hostActivity;
                        if (context != null) {
                            this.appContext = context.getApplicationContext();
                        } else {
                            this.appContext = TheseHarlo.getAppContext();
                        }
                    }
                    // The chosen value is stored in the default store under hsurrouMyster, the
                    // same key the language click listener reads. The cache is then cleared, the
                    // locale from getLocaleFor is applied, a restart toast is shown, and
                    // ProcessPhoenix restarts the app process.
                    sharedPreferences.edit().putString("hsurrouMyster", language).apply();
                    this.fileHelper.clearCache();
                    this.fileHelper.applyLocale(this.appContext, this.fileHelper.getLocaleFor(this.appContext));
                    this.fileHelper.showToast(this.appContext, this.appContext.getString(R.string.app_restart), Toast.LENGTH_LONG, Gravity.CENTER);
                    ProcessPhoenix.triggerRebirth(this.appContext);
                }
            }
            if (key.equals("pref_commentaries") && !this.suppressListeners) {
                if (this.commentariesPref.getEntry() == null) {
                    return;
                }
                String commentary = this.commentariesPref.getValue();
                // The first entry, select_study_guide, is both label and value. Choosing it sets
                // showComments to false, leaves extras unchanged and shows the no_commentary
                // toast.
                if (commentary.equals(this.appContext.getResources().getString(R.string.select_study_guide))) {
                    this.appPrefs.edit().putBoolean("showComments", false).apply();
                    this.fileHelper.showToast(this.appContext, this.appContext.getResources().getString(R.string.no_commentary), Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                // Any other value is stored as extras. The file named with that value plus .extras
                // is then read through ExtrasReader, with a key assembled by fileHelper, and the
                // result replaces TheseHarlo.extrasData.
                this.appPrefs.edit().putString("extras", commentary).apply();
                ExtrasReader extrasReader = ExtrasReader.INSTANCE;
                TheseHarlo.extrasData = extrasReader.read(this.fileHelper.buildKey(extrasReader.getKeyPart(), this.fileHelper.decodeKey(this.fileHelper.getKeySeed())), this.appContext, commentary + ".extras");
                this.fileHelper.showToast(this.appContext, this.appContext.getResources().getString(R.string.commentary_loaded), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }

    /**
     * Falls back to the application context when none is given, and does nothing when that is null
     * too. The placeholder entry is set before the loader starts, so a loader that fails or
     * returns no labels leaves the list on loading.
     */
    private void startLanguageLoad(Context context) {
        if (context == null) {
            context = TheseHarlo.getAppContext();
        }
        if (context != null) {
            if (this.languagePref != null) {
                try {
                    this.languagePref.setEntries(new String[]{context.getString(R.string.loading)});
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            try {
                languageLoadTask = new LanguageLoader(this, context);
                languageLoadTask.execute();
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
    }

    /**
     * Decides what to tell the user about one Bible code. Offline builds get only the offline_app
     * toast. Otherwise, a zip whose checksum fails against getBibleMeta field 3 is deleted
     * together with its txt and treated as absent. A present zip or realm file shows the installed
     * dialog. A missing one shows the continue_work_manager dialog when online with a host
     * activity, the error_try_manager_later toast when online without one, and the download_failed
     * toast when not online.
     */
    public void handleBibleDownload(Context context, String bibleCode) {
        SearchHitComparator instance = SearchHitComparator.INSTANCE;
        // When TheseHarlo.isOffline is set, only a toast runs.
        if (!TheseHarlo.isOffline) {
            if (context == null) {
                context = TheseHarlo.getAppContext();
            }
            String packageName = context.getPackageName();
            File zipFile = instance.findFile(TheseHarlo.getStoragePath(), packageName + "." + bibleCode, "zip");
            if (zipFile != null) {
                String bibleMeta = instance.getBibleMeta(context, bibleCode, 3);
                // An empty meta string skips verification, so a zip with no known checksum counts
                // as installed.
                if (!bibleMeta.isEmpty() && !FileChecksum.verify(bibleMeta, zipFile)) {
                    instance.deleteFile(TheseHarlo.getStoragePath() + packageName + "." + bibleCode, "zip");
                    instance.deleteFile(TheseHarlo.getStoragePath() + packageName + "." + bibleCode, "txt");
                    zipFile = null;
                }
            }
            if (zipFile != null || instance.exists(TheseHarlo.getStoragePath(), context.getPackageName() + "." + bibleCode, "realm")) {
                VerseEntry.INSTANCE.showDialog(context, bibleCode, hostActivity.getString(R.string.installed_msg));
            } else if (AppUtils.instance.isOnline(context)) {
                Context host = this.hostActivity;
                if (host != null) {
                    VerseEntry.INSTANCE.showDialog(context, bibleCode, host.getString(R.string.continue_work_manager));
                } else {
                    instance.showToast(context, context.getString(R.string.error_try_manager_later), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            } else {
                instance.showToast(context, context.getString(R.string.download_failed), Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            instance.showToast(context, context.getString(R.string.offline_app), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Builds the commentary list synchronously from the appPrefs string rtabernaAxkyz. The part
     * before the first @ holds items separated by |, each written as value;id. Items whose id is 0
     * are skipped, and items whose id does not parse are recorded and skipped.
     */
    public void loadCommentaries(Context context) {
        if (context == null) {
            context = TheseHarlo.getAppContext();
        }
        if (context != null) {
            if (this.appPrefs == null) {
                this.appPrefs = this.fileHelper.getPrefs(context);
            }
            SharedPreferences prefs = this.appPrefs;
            String string = prefs != null ? prefs.getString("rtabernaAxkyz", null) : null;
            if (this.commentariesPref != null) {
                if (string == null) {
                    this.commentariesPref.setVisible(false);
                    return;
                }
                try {
                    this.commentariesPref.setEntries(new String[]{context.getString(R.string.loading)});
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // The click listener is attached before the arrays exist, because it reads
            // getEntryValues only when the preference is clicked.
            bindCommentaryListener();
            // Example: abc;0|def;5|ghi;x@rest gives the items abc;0, def;5 and ghi;x. Only def;5
            // counts, so slotCount ends at 2, and the arrays hold the select_study_guide entry
            // plus one entry with value def.
            String[] items = string.split("@")[0].split("\\|");
            int nonzeroFound = 0;
            int slotCount = 1;
            // This first pass only sizes the arrays, so slotCount starts at 1 to leave room for slot 0.
            // Both passes skip the same items on NumberFormatException, so the count and the fill
            // agree.
            for (String item : items) {
                try {
                    if (Integer.parseInt(item.split(";")[1]) != 0) {
                        slotCount++;
                        nonzeroFound = 1;
                    }
                } catch (NumberFormatException e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
            }
            // If no entry has a nonzero id, setVisible(false) is called and no arrays are built.
            if (nonzeroFound == 0) {
                this.commentariesPref.setVisible(false);
                return;
            }
            CharSequence[] labels = new CharSequence[slotCount];
            CharSequence[] values = new CharSequence[slotCount];
            Resources resources = context.getResources();
            String[] commentaryIds = resources.getStringArray(R.array.commentary_ids);
            String[] commentaryNames = resources.getStringArray(R.array.commentary_names);
            labels[0] = resources.getString(R.string.select_study_guide);
            values[0] = resources.getString(R.string.select_study_guide);
            int slot = 1;
            for (String item : items) {
                try {
                    int id = Integer.parseInt(item.split(";")[1]);
                    if (id != 0) {
                        int foundIndex = -1;
                        // The search starts at index 1 of commentary_ids, so index 0 never
                        // matches. An id with no match, or with a match beyond the end of
                        // commentary_names, gets an empty label, but its value is still listed.
                        for (int idIndex = 1; idIndex <= commentaryIds.length - 1; idIndex++) {
                            if (String.valueOf(id).equals(commentaryIds[idIndex])) {
                                foundIndex = idIndex;
                                break;
                            }
                        }
                        String name = "";
                        if (foundIndex != -1 && foundIndex < commentaryNames.length) {
                            name = commentaryNames[foundIndex];
                        }
                        labels[slot] = name;
                        values[slot] = item.split(";")[0];
                        slot++;
                    }
                } catch (NumberFormatException e3) {
                    FirebaseCrashlytics.getInstance().recordException(e3);
                }
            }
            this.commentariesPref.setEntries(labels);
            this.commentariesPref.setEntryValues(values);
            this.commentariesPref.setSelectable(true);
        }
    }

    /**
     * Show Time Picker
     */
    private void showTimePickerDialog(Context context) {
        // Starts from the stored verTime, with 0:00 replaced by the default time and unparsable
        // parts read as 0. For example, 14:05 gives hour 14 and minute 5.
        if (context != null) {
            this.verseTime = PreferenceManager.getDefaultSharedPreferences(context).getString("verTime", this.alarmHelper.defaultTime());
            if (this.verseTime.equals("0:00")) {
                this.verseTime = this.alarmHelper.defaultTime();
            }
            String[] split = this.verseTime.split(":");
            int minute = split.length > 1 ? this.fileHelper.parseIntOr(split[1], 0) : 0;
            int hour = split.length > 0 ? this.fileHelper.parseIntOr(split[0], 0) : 0;
            // The platform TimePickerDialog in 24-hour mode is used except on Android TV and on
            // API 23. On those, a layout with hour, minute and AM/PM spinners is built instead.
            if (!this.appUtils.isAndroidTv() && Build.VERSION.SDK_INT != 23) {
                this.timePicker = new TimePickerDialog(getActivity(), 0, this, hour, minute, true);
                Activity activity = this.hostActivity;
                // On a finishing activity the dialog is not shown, but it stays in the field so onDestroy
                // can still dismiss it.
                if (activity != null && !activity.isFinishing()) {
                    this.timePicker.show();
                    return;
                }
                return;
            }
            String amPm = "AM";
            // The hour is moved to 12-hour form only when it is above 12. So 14 becomes 02 PM,
            // while 12 stays 12 AM and 0 stays 00 AM, matching the hour spinner items 00 to 12.
            if (hour > 12) {
                hour -= 12;
                amPm = "PM";
            }
            String hourText = hour < 10 ? "0" + hour : String.valueOf(hour);
            String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
            ArrayList arrayList = new ArrayList();
            int i = 0;
            // Hour items run from 00 to 12 and minute items from 00 to 59. Both are zero-padded so
            // getPosition can find the padded hourText and minuteText.
            while (i <= 12) {
                String num = Integer.toString(i);
                if (i < 10) {
                    num = "0" + num;
                }
                arrayList.add(num);
                i++;
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.spinner_item, arrayList);
            ArrayList arrayList2 = new ArrayList();
            for (int i2 = 0; i2 <= 59; i2++) {
                String num2 = Integer.toString(i2);
                if (i2 < 10) {
                    num2 = "0" + num2;
                }
                arrayList2.add(num2);
            }
            ArrayAdapter arrayAdapter2 = new ArrayAdapter(context, R.layout.spinner_item, arrayList2);
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add("AM");
            arrayList3.add("PM");
            ArrayAdapter arrayAdapter3 = new ArrayAdapter(context, R.layout.spinner_item, arrayList3);
            Dialog dialog = new Dialog(context, R.style.DialogTheme);
            this.timeDialog = dialog;
            dialog.setCancelable(true);
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
            final Spinner hourSpinner = linearLayout.findViewById(R.id.spinner_hour);
            hourSpinner.setAdapter(arrayAdapter);
            final Spinner minuteSpinner = linearLayout.findViewById(R.id.spinner_minute);
            minuteSpinner.setAdapter(arrayAdapter2);
            final Spinner amPmSpinner = linearLayout.findViewById(R.id.spinner_am_pm);
            amPmSpinner.setAdapter(arrayAdapter3);
            hourSpinner.setSelection(arrayAdapter.getPosition(hourText));
            minuteSpinner.setSelection(arrayAdapter2.getPosition(minuteText));
            amPmSpinner.setSelection(arrayAdapter3.getPosition(amPm));
            linearLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SettingsFragment.this.timeDialog != null) {
                        if (SettingsFragment.this.timeDialog.isShowing()) {
                            SettingsFragment.this.timeDialog.dismiss();
                        }
                    }

                }
            });
            linearLayout.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Converts back to 24 hours. PM adds 12 to hours below 12, so 02 PM becomes 14
                    // and 12 PM stays 12. AM keeps the spinner hour, so 12 AM is saved as 12. An
                    // unparsable hour falls back to 1.
                    String selectedHour = hourSpinner.getSelectedItem().toString();
                    int hourOfDay = SettingsFragment.this.fileHelper.parseIntOr(selectedHour, 1);
                    String selectedAmPm = amPmSpinner.getSelectedItem().toString();

                    if (selectedAmPm.equals("PM") && hourOfDay < 12) {
                        hourOfDay += 12;
                    }

                    // The minute is passed as the padded spinner text, while the hour is unpadded.
                    // So 02 PM with 05 is stored as 14:05, and 00 AM with 07 as 0:07.
                    SettingsFragment.this.saveAlarmTime(context, SettingsFragment.this.dailyVersesPref, String.valueOf(hourOfDay), minuteSpinner.getSelectedItem().toString());
                    if (SettingsFragment.this.timeDialog != null) {
                        if (SettingsFragment.this.timeDialog.isShowing()) {
                            SettingsFragment.this.timeDialog.dismiss();
                        }
                    }

                }
            });
            this.timeDialog.setContentView(linearLayout);
            if (this.timeDialog.getWindow() != null) {
                this.timeDialog.getWindow().setLayout(-1, -2);
            }
            // The spinner dialog follows the same rule as the platform picker: it is built and
            // stored even when the host activity is finishing, but shown only when it is not.
            Activity activity2 = this.hostActivity;
            if (activity2 != null && !activity2.isFinishing()) {
                this.timeDialog.show();
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (this.appUtils.hasPermission(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && Build.VERSION.SDK_INT >= 33 && !PermissionX.isGranted(this.appContext, Manifest.permission.POST_NOTIFICATIONS) && getActivity() != null) {
            requestPermission(getActivity(), "POST_NOTIFICATIONS", 20);
        }
        // The time arrives as numbers, so verTime is stored without padding. For example, 7 and 5
        // are saved as 7:5, which showTimePickerDialog later reads back as hour 7 and minute 5.
        saveAlarmTime(this.appContext, this.dailyVersesPref, String.valueOf(hourOfDay), String.valueOf(minute));
    }

    /**
     * Starts AudioLanguageLoader for the language list, then builds the voice list right away on
     * the calling thread. Both lists are therefore refreshed each time an engine calls onInit.
     */
    private void loadAudioLanguages(Context context) {
        if (context == null) {
            context = TheseHarlo.getAppContext();
        }
        if (context != null) {
            if (this.appPrefs == null) {
                this.appPrefs = this.fileHelper.getPrefs(context);
            }
            try {
                this.audioLoadTask = new AudioLanguageLoader(this);
                this.audioLoadTask.execute();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            populateVoiceList(context);
        }
    }

    /**
     * Builds the app language entries from R.array.app_languages, naming each language in the
     * current UI locale. An entry like fr gives value fr and label French (fr). For an entry with
     * a dash, an r-prefixed region uses the traditional string for tw and the chinese_simplified
     * string for any other region. So zh-rTW gives value zh and a label made of the language name,
     * that string lowercased and (rTW), since the bracket holds the entry from its fourth
     * character on.
     */
    private Object[] buildLanguageList(Context context) {
        Context appContext2 = context == null ? TheseHarlo.getAppContext() : context;
        if (appContext2 == null) {
            return null;
        }
        List arrayList = new ArrayList();
        String[] appLanguages = appContext2.getResources().getStringArray(R.array.app_languages);
        Locale locale = new Locale(appContext2.getResources().getConfiguration().locale.getLanguage());
        for (String entry : appLanguages) {
            try {
                if (entry.contains("-")) {
                    String[] split = entry.split("-");
                    if (split.length > 1) {
                        String languageCode = split[0];
                        String variant = split[1];
                        if (variant.startsWith("r")) {
                            if (variant.substring(1, 3).toLowerCase().contains("tw")) {
                                variant = appContext2.getString(R.string.traditional).toLowerCase();
                            } else {
                                variant = appContext2.getString(R.string.chinese_simplified).toLowerCase();
                            }
                        }
                        Locale languageLocale = new Locale(languageCode);
                        String displayLanguage = languageLocale.getDisplayLanguage(locale);
                        displayLanguage = displayLanguage.substring(0, 1).toUpperCase() + languageLocale.getDisplayLanguage(locale).substring(1);
                        arrayList.add(new LabeledValue(String.valueOf(languageLocale), displayLanguage + " " + variant + " (" + entry.substring(3) + ")"));
                    }
                } else {
                    Locale languageLocale = new Locale(entry);
                    String displayLanguage = languageLocale.getDisplayLanguage(locale);
                    String languageName = displayLanguage.substring(0, 1).toUpperCase() + languageLocale.getDisplayLanguage(locale).substring(1);
                    arrayList.add(new LabeledValue(String.valueOf(languageLocale), languageName + " (" + entry + ")"));
                }
            } catch (MissingResourceException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Collections.sort(arrayList, LabeledValue.labelOrder);
        // Drop an entry whose name before the parenthesis repeats the previous one
        String previousName = "";
        for (int i = 0; i < arrayList.size(); i++) {
            String label = LabeledValue.getLabel((LabeledValue) arrayList.get(i));
            // The name is cut one character before the first bracket, which drops the separating
            // space. Because the list is sorted, duplicates are adjacent. After a removal, i is
            // stepped back so the next element is not skipped.
            if (label.indexOf("(") > 0) {
                label = LabeledValue.getLabel((LabeledValue) arrayList.get(i)).substring(0, label.indexOf("(") - 1);
            }
            if (label.equals(previousName)) {
                arrayList.remove(i);
                i--;
            }
            previousName = label;
        }
        CharSequence[] charSequenceArr = new CharSequence[arrayList.size()];
        CharSequence[] charSequenceArr2 = new CharSequence[arrayList.size()];
        for (int i2 = 0; i2 < charSequenceArr.length; i2++) {
            charSequenceArr[i2] = LabeledValue.getLabel((LabeledValue) arrayList.get(i2));
            charSequenceArr2[i2] = LabeledValue.getValue((LabeledValue) arrayList.get(i2));
        }
        // With no languages the method returns null, which LanguageLoader treats as no result.
        if (charSequenceArr.length > 0) {
            return new Object[]{charSequenceArr, charSequenceArr2};
        }
        return null;
    }

    /**
     * Lists Bible codes in two groups. First come the local files from fileHelper.listBibleFiles.
     * Then come the codes listed in the appPrefs string ncostlThree, stored as code|title pairs
     * separated by ;, that have neither a realm nor a zip file. The size counted in the first pass
     * matches the fill pass because both repeat the same realm and zip tests.
     */
    private Object[] buildBibleList(Context context) {
        if (context == null) {
            return null;
        }
        if (this.appPrefs == null) {
            this.appPrefs = this.fileHelper.getPrefs(context);
        }
        String path = TheseHarlo.getStoragePath();
        SharedPreferences prefs = this.appPrefs;
        String listedBibles = prefs != null ? prefs.getString("ncostlThree", "") : "";
        // cleanOldBibleFiles runs first, so zips that fail their checksum are already deleted
        // before the files are listed.
        cleanOldBibleFiles();
        List<File> listBibleFiles = this.fileHelper.listBibleFiles(TheseHarlo.getStoragePath());
        int size = listBibleFiles.size();
        if (!listedBibles.isEmpty()) {
            for (String entry : listedBibles.split(";")) {
                String code = entry.split("\\|")[0];
                if (!this.fileHelper.exists(path, context.getPackageName() + "." + code, "realm") && !this.fileHelper.exists(path, context.getPackageName() + "." + code, "zip")) {
                    size++;
                }
            }
        }
        CharSequence[] labels = new CharSequence[size];
        CharSequence[] values = new CharSequence[size];
        int i = 0;
        for (File file : listBibleFiles) {
            String[] nameParts = file.getName().split("\\.");
            if (nameParts.length > 1) {
                // For a file named a.b.kjv.txt the code is kjv, the part before the last
                // extension. The label is kjv | followed by the trimmed first field of
                // readBibleTitle. i advances for every file, so slots stay aligned with
                // listBibleFiles even when a name or title does not split.
                String code = nameParts[nameParts.length - 2];
                String[] titleParts = this.fileHelper.readBibleTitle(file).split("\\|");
                if (titleParts.length > 1) {
                    labels[i] = code + " | " + titleParts[0].trim();
                    values[i] = code;
                }
            }
            i++;
        }
        if (!listedBibles.isEmpty()) {
            for (String entry : listedBibles.split(";")) {
                String[] parts = entry.split("\\|");
                String code = parts[0];
                if (!this.fileHelper.exists(path, context.getPackageName() + "." + code, "realm") && !this.fileHelper.exists(path, context.getPackageName() + "." + code, "zip")) {
                    // A listed code always gets its value, but its label is set only when no txt
                    // file exists for it. For example, abc|Title becomes the label abc | Title
                    // with value abc.
                    String label = code + " | " + parts[1];
                    if (!this.fileHelper.exists(path, context.getPackageName() + "." + code, "txt")) {
                        labels[i] = label;
                    }
                    values[i] = parts[0];
                    i++;
                }
            }
        }
        // size counts local files plus listed codes that are missing on disk, so null is returned
        // only when both are zero.
        if (size != 0) {
            return new Object[]{labels, values};
        }
        return null;
    }

    /**
     * Unlike startLanguageLoad, a null context makes this do nothing. The placeholder is set
     * before BibleListLoader starts, and exceptions from either step are recorded in Crashlytics.
     */
    public void startBibleLoad(Context context) {
        if (context != null) {
            if (this.biblesPref != null) {
                try {
                    this.biblesPref.setEntries(new String[]{context.getString(R.string.loading)});
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            try {
                this.bibleLoadTask = new BibleListLoader(this, context);
                this.bibleLoadTask.execute();
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        }
    }

    /**
     * Installs the preselection listener on commentariesPref. suppressListeners is raised around
     * setValue so that the pref_commentaries branch neither stores extras nor reads a commentary
     * file during preselection.
     */
    private void bindCommentaryListener() {
        this.commentariesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences prefs = SettingsFragment.this.fileHelper.getPrefs(SettingsFragment.this.appContext);
                String string = SettingsFragment.this.appContext.getString(R.string.no_tag);
                if (prefs != null) {
                    // Preselection looks at "extras" first, then "odpfwqQwkmn", then the no_tag
                    // string. The match against getEntryValues() is exact, unlike the pattern match used by
                    // the language listener.
                    string = prefs.getString("extras", prefs.getString("odpfwqQwkmn", SettingsFragment.this.appContext.getString(R.string.no_tag)));
                }
                CharSequence[] entryValues = SettingsFragment.this.commentariesPref.getEntryValues();
                int length = entryValues.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    CharSequence charSequence = entryValues[i];
                    if (charSequence.equals(string)) {
                        SettingsFragment.this.suppressListeners = true;
                        SettingsFragment.this.commentariesPref.setValue(charSequence.toString());
                        SettingsFragment.this.suppressListeners = false;
                        break;
                    }
                    i++;
                }
                return false;
            }
        });
    }

    /**
     * Logs the grant, then acts on the request code. Code 1 runs the action stored by
     * requestStoragePermission. Code 20 calls alarmHelper.setEnabled with false when
     * appUtils.hasAlarmSet is true, and reschedules when appUtils.hasDailyVerse is true. Any other
     * code is only logged.
     */
    public void handlePermissionGranted(int requestCode, String permission) {
        this.analytics.logEvent(this.appContext, "Permission", permission, "Yes");
        if (this.appPrefs == null) {
            this.appPrefs = this.fileHelper.getPrefs(this.appContext);
        }
        if (requestCode != 1) {
            if (requestCode == 20) {
                if (this.appUtils.hasAlarmSet(this.appContext)) {
                    this.alarmHelper.setEnabled(this.appContext, false);
                }
                if (this.appUtils.hasDailyVerse(this.appContext)) {
                    this.alarmHelper.reschedule(this.appContext);
                }
            }
        } else {
            SearchHit.INSTANCE.runPendingAction(this.pendingTag);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the attaching context, not the application context. onInit and onCreate only fill
        // appContext when it is null.
        this.appContext = context;
        this.hostActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // super.onCreate runs onCreatePreferences, so the screen is already built when these lines
        // run. These checks fill appContext and appPrefs only if that step did not, and
        // initStorage runs only when appUtils.isOnline reports a connection.
        if (this.appContext == null) {
            this.appContext = getContext();
        }

        if (this.appPrefs == null) {
            appPrefs = this.fileHelper.getPrefs(appContext);
        }

        if (appUtils.isOnline(appContext)) {
            this.fileHelper.initStorage(appContext);
        }

    }

    // region Background loaders

    static class LabeledValue implements Comparable {

        /**
         * Text shown in a list, and also the sort key through getSortLabel.
         */
        private final String label;
        private final String value;

        /**
         * Orders entries by label ignoring case, so apple sorts before Banana. Every list in this
         * class is sorted with this comparator.
         */
        public static Comparator labelOrder = new Comparator() {

            public int compare(LabeledValue a, LabeledValue b) {
                return (((a).getSortLabel().toUpperCase()).compareToIgnoreCase(((b).getSortLabel().toUpperCase())));
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compare((LabeledValue) o1, (LabeledValue) o2);
            }
        };

        /**
         * The value comes first and the label second, the reverse of the order in which the arrays
         * are returned. Every caller here passes them in this order.
         */
        LabeledValue(String value, String label) {
            this.value = value;
            this.label = label;
        }

        static String getLabel(LabeledValue labeledValue) {
            return labeledValue.label;
        }

        static String getValue(LabeledValue labeledValue) {
            return labeledValue.value;
        }

        /**
         * Natural ordering reports every pair as equal. Every sort in this class passes labelOrder
         * instead.
         */
        @Override
        public int compareTo(Object other) {
            return compareItems((LabeledValue) other);
        }

        public int compareItems(LabeledValue other) {
            return 0;
        }

        public String getSortLabel() {
            return label;
        }
    }

    /**
     * Fills the app language list. doInBackground calls buildLanguageList through the fragment and
     * keeps the arrays in fields. onPostExecute applies them when the fragment is still reachable
     * and the labels are non-empty. The fragment is held weakly, so a collected fragment is
     * skipped.
     */
    private static class LanguageLoader extends LoaderTask {
        private final WeakReference fragmentRef;
        private final Context context;
        private CharSequence[] labels;
        private CharSequence[] values;

        LanguageLoader(SettingsFragment fragment, Context context) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object ignored) {
            return loadLanguageList((Void) ignored);
        }

        @Override
        protected void onPostExecute(Object ignored) {
            applyLanguageList((Void) ignored);
        }

        protected void applyLanguageList(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null && fragment.languagePref != null && this.labels != null && this.labels.length > 0) {
                fragment.languagePref.setEntries(this.labels);
                fragment.languagePref.setEntryValues(this.values);
                fragment.languagePref.setSelectable(true);
            }
            // release runs whether or not anything was applied.
            release();
        }

        protected Void loadLanguageList(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null) {
                Object[] result = fragment.buildLanguageList(this.context);
                if (result != null) {
                    this.labels = (CharSequence[]) result[0];
                    this.values = (CharSequence[]) result[1];
                }
            }
            return null;
        }
    }

    /**
     * Same flow as LanguageLoader, but for the Bible list through buildBibleList. Before listing,
     * that method deletes zips that fail their checksum and asks fileHelper to write missing txt
     * files.
     */
    private static class BibleListLoader extends LoaderTask {
        private final WeakReference fragmentRef;
        private final Context context;
        private CharSequence[] labels;
        private CharSequence[] values;

        BibleListLoader(SettingsFragment fragment, Context context) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object ignored) {
            return loadBibleList((Void) ignored);
        }

        @Override
        protected void onPostExecute(Object ignored) {
            applyBibleList((Void) ignored);
        }

        protected void applyBibleList(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null && fragment.biblesPref != null && this.labels != null && this.labels.length != 0) {
                fragment.biblesPref.setEntries(this.labels);
                fragment.biblesPref.setEntryValues(this.values);
                fragment.biblesPref.setSelectable(true);
            }
            release();
        }

        protected Void loadBibleList(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null) {
                Object[] result = fragment.buildBibleList(this.context);
                if (result != null) {
                    this.labels = (CharSequence[]) result[0];
                    this.values = (CharSequence[]) result[1];
                }
            }
            return null;
        }
    }

    /**
     * Same flow for the text-to-speech language list. It takes no context because buildLocaleList
     * reads the fragment's current speech engine, and with no engine it yields no entries.
     */
    private static class AudioLanguageLoader extends LoaderTask {
        private final WeakReference fragmentRef;
        private CharSequence[] labels;
        private CharSequence[] values;

        AudioLanguageLoader(SettingsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object ignored) {
            return loadLanguages((Void) ignored);
        }

        @Override
        protected void onPostExecute(Object ignored) {
            applyLanguages((Void) ignored);
        }

        protected void applyLanguages(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null && this.labels != null && this.labels.length > 0) {
                fragment.audioLangPref.setEntries(this.labels);
                fragment.audioLangPref.setEntryValues(this.values);
                fragment.audioLangPref.setSelectable(true);
            }
            release();
        }

        protected Void loadLanguages(Void ignored) {
            SettingsFragment fragment = (SettingsFragment) this.fragmentRef.get();
            if (fragment != null) {
                Object[] result = fragment.buildLocaleList();
                if (result != null) {
                    this.labels = (CharSequence[]) result[0];
                    this.values = (CharSequence[]) result[1];
                }
            }
            return null;
        }
    }

    // endregion

    // region Helpers

    private Object[] buildLocaleList() {
        List arrayList = new ArrayList();
        // Keeps each available Java locale for which the engine answers exactly LANG_AVAILABLE.
        // Locales reported as LANG_COUNTRY_AVAILABLE or LANG_COUNTRY_VAR_AVAILABLE are left out,
        // as are locales with an empty display name. The value is the locale's toString, for
        // example fr.
        for (Locale locale : Locale.getAvailableLocales()) {
            try {
                TextToSpeech textToSpeech = this.speech;
                if (textToSpeech != null && textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE && !locale.getDisplayName().isEmpty()) {
                    String label = locale.getDisplayName().substring(0, 1).toUpperCase() + locale.getDisplayName().substring(1);
                    int openIndex = label.indexOf(40);
                    int closeIndex = label.indexOf(41);
                    // When both characters are found, the text between them is trimmed. If that
                    // text is a single word, its first letter is uppercased. The text before
                    // openIndex and from closeIndex on is kept unchanged.
                    if (openIndex != -1 && closeIndex != -1) {
                        openIndex++;
                        String inner = label.substring(openIndex, closeIndex).trim();
                        if (!inner.contains(" ")) {
                            label = label.substring(0, openIndex) + inner.substring(0, 1).toUpperCase() + inner.substring(1) + label.substring(closeIndex);
                        }
                    }
                    arrayList.add(new LabeledValue(String.valueOf(locale), label));
                }
            } catch (MissingResourceException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Collections.sort(arrayList, LabeledValue.labelOrder);
        CharSequence[] charSequenceArr = new CharSequence[arrayList.size()];
        CharSequence[] charSequenceArr2 = new CharSequence[arrayList.size()];
        int i = 0;
        while (i < charSequenceArr.length) {
            charSequenceArr[i] = LabeledValue.getLabel((LabeledValue) arrayList.get(i));
            charSequenceArr2[i] = LabeledValue.getValue((LabeledValue) arrayList.get(i));
            i++;
        }
        if (charSequenceArr.length > 0) {
            return new Object[]{charSequenceArr, charSequenceArr2};
        }
        return null;
    }

    /**
     * Walks the storage directory and checks each .zip file. The code is the last dot part of the
     * name without its extension, so pkg.kjv.zip gives kjv. When getBibleMeta field 3 is non-empty
     * and the checksum of the zip at storage path plus package name, code and .zip fails, the
     * listed file is deleted. Otherwise, when no txt is found for the full zip name, a txt holding
     * meta fields 1 and 2 joined by | is written.
     */
    private void cleanOldBibleFiles() {
        File[] allOldFiles;
        String fileName;

        final String path = TheseHarlo.getStoragePath();
        final File dir = new File(path);
        if (dir.isDirectory()) {
            allOldFiles = dir.listFiles();
            if (allOldFiles != null) {
                String bibleCode;
                for (File oldFile : allOldFiles) {
                    if (!oldFile.isFile() || !oldFile.getName().toLowerCase().endsWith(".zip")) {
                        continue;
                    }

                    fileName = oldFile.getName();
                    fileName = stripExtension(fileName);
                    String[] parts = fileName.split("\\.");
                    bibleCode = parts[parts.length - 1];

                    String bibleHash = fileHelper.getBibleMeta(appContext, bibleCode, 3);
                    File zipFile = new File(TheseHarlo.getStoragePath() + appContext.getPackageName() + "." + bibleCode + ".zip");
                    if (!bibleHash.isEmpty() && !FileChecksum.verify(bibleHash, zipFile)) {
                        oldFile.delete();
                        continue;
                    }
                    if (!fileHelper.exists(path, oldFile.getName(), "txt")) {        //if txt file not found;
                        fileHelper.writeText(path + appContext.getPackageName() + "." + bibleCode + ".txt",
                                fileHelper.getBibleMeta(appContext, bibleCode, 1) + "|" + fileHelper.getBibleMeta(appContext, bibleCode, 2));
                    }
                }
            }
        }
    }

    /**
     * Drops the text after the last dot, so a.b.zip gives a.b. A name with no dot, or whose last
     * dot is its first character, is returned unchanged.
     */
    private String stripExtension(String filename) {
        int lastDotIndex = filename.lastIndexOf(".");
        if (lastDotIndex > 0)
            return filename.substring(0, lastDotIndex);
        return filename;
    }

    /**
     * Maps the dailyVersesPref value to a frequency name, stores it in appPrefs with isAlarm=1,
     * stores the time in defaultPrefs, then schedules the alarm. "2" maps to never, "0.5" to
     * 2days, "-1" to half, "0" to day, "1" to week and "1.5" to 2weeks. Any other value leaves
     * verseFrequency empty, and that empty string is still stored and scheduled. The method
     * returns with no effect when it finds no context, when the preference is null, or when getValue()
     * is null.
     */
    private void saveAlarmTime(Context context, ListPreference preference, String hour, String minute) {
        if (context == null) context = TheseHarlo.getAppContext();

        if (context == null || preference == null || preference.getValue() == null) return;

        String alarmFrequency = preference.getValue();

        String verseFrequency = "";
        switch (alarmFrequency) {
            case "2":
                verseFrequency = "never";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
            case "0.5":
                verseFrequency = "2days";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
            case "-1":
                verseFrequency = "half";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
            case "0":
                verseFrequency = "day";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
            case "1":
                verseFrequency = "week";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
            case "1.5":
                verseFrequency = "2weeks";
                analytics.logEvent(context, "Alarm", "Set", verseFrequency);
                break;
        }

        if (appPrefs == null) {
            appPrefs = fileHelper.getPrefs(context);
        }
        SharedPreferences prefs = appPrefs;

        if (prefs != null) {
            prefs.edit().putInt("isAlarm", 1).putString("verFreq", verseFrequency).apply();
            // verTime goes to the default store, where onSharedPreferenceChanged has no branch for
            // it, so the write starts no further handling. Both writes are skipped when appPrefs
            // cannot be found, but the alarm below is still scheduled.
            defaultPrefs.edit().putString("verTime", hour + ":" + minute).apply();
        }

        // Example: the value 0 with hour 7 and minute 30 stores verFreq day and verTime 7:30. It
        // then schedules 7:30 with frequency day, code 1 and key verTime.
        this.alarmHelper.scheduleAlarm(hour + ":" + minute, context, verseFrequency, "eastworchard.SpeakAuthori", 1, "verTime", true);
    }

    // endregion

    // region Audio helpers

    private void shutdownSpeech(TextToSpeech speech) {
        // Called from onDestroy, onDestroyView and onPause. onPause sets the speech field to null after it, and
        // onResume creates a new engine.
        if (speech != null) {
            speech.stop();
            speech.shutdown();
        }
    }

    // endregion
}
