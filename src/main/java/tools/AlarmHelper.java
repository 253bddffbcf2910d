package tools;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The daily-verse (id 1) and reminder (id 3) alarms. Each goes off as a broadcast to the daily
 * verse receiver ezmuffirepa.VestmeThroug, which sets the next one from the time, frequency, id
 * and pref key the alarm carries.
 */
public class AlarmHelper {
    public static final AlarmHelper INSTANCE = new AlarmHelper();
    /** The receiver's name (AppUtils.scheduleAlarm sends every alarm to VestmeThroug). */
    static final String RECEIVER = "ezmuffirepa.VestmeThroug";

    /** The daily verse's time ("hour:minute") until the user picks one. */
    public String defaultTime() {
        return AppUtils.instance.getDefaultVerseTime();
    }

    /**
     * Sets alarm id at the next time ("H:M") from now, stepping by the frequency ("half" 12
     * hours, "2days", "week", "2weeks", any other a day); "never" cancels it. receiverName is
     * what a version of the app called the receiver ("eastworchard.SpeakAuthori",
     * "yuaswbeseech.VestmeThroug"): every one means VestmeThroug. With save the time is also kept
     * under prefKey in the default preferences.
     */
    public void scheduleAlarm(String time, Context context, String frequency, String receiverName, int id, String prefKey, boolean save) {
        AppUtils.instance.scheduleAlarm(save ? 1 : 0, time, context, frequency, receiverName, id, prefKey);
    }

    /**
     * Sets the daily reading reminder (alarm 3) at its time ("rememberTime", the default time when
     * none is kept); save keeps that time again.
     */
    public void setEnabled(Context context, boolean save) {
        String time = PreferenceManager.getDefaultSharedPreferences(context).getString("rememberTime", defaultTime());
        if (time.equals("0:00") || time.equals("00:00")) time = defaultTime();
        scheduleAlarm(time, context, "day", RECEIVER, 3, "rememberTime", save);
    }

    /** Sets the daily-verse alarm (1) again from its kept time ("verTime") and frequency ("verFreq"). */
    public void reschedule(Context context) {
        String time = PreferenceManager.getDefaultSharedPreferences(context).getString("verTime", defaultTime());
        if (time.equals("0:00")) time = defaultTime();
        SharedPreferences prefs = AppUtils.instance.getSharedPrefs(context);
        scheduleAlarm(time, context, prefs.getString("verFreq", "day"), RECEIVER, 1, "verTime", false);
    }
}
