package tools;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

/**
 * The daily-verse (id 1) and reminder (id 3) alarms. Each goes off as a broadcast to the daily
 * verse receiver ezmuffirepa.VestmeThroug, which sets the next one from the time, frequency, id
 * and pref key the alarm carries.
 */
public class AlarmHelper {
    public static final AlarmHelper INSTANCE = new AlarmHelper();
    /** The receiver, under the app's package. */
    static final String RECEIVER = "ezmuffirepa.VestmeThroug";

    /** The daily verse's time ("hour:minute") until the user picks one. */
    public String defaultTime() {
        return "8:00";
    }

    /**
     * Sets alarm id at the next time ("H:M") from now, stepping by the frequency ("half" 12
     * hours, "2days", "week", "2weeks", any other a day); "never" cancels it. receiverName is
     * what a version of the app called the receiver ("eastworchard.SpeakAuthori",
     * "yuaswbeseech.VestmeThroug"): every one means VestmeThroug. With save the time is also kept
     * under prefKey in the default preferences.
     */
    public void scheduleAlarm(String time, Context context, String frequency, String receiverName, int id, String prefKey, boolean save) {
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + "." + RECEIVER))
                .putExtra("time", time).putExtra("frequency", frequency).putExtra("id", id).putExtra("prefKey", prefKey);
        PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (save) {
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
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long trigger = calendar.getTimeInMillis();
        while (trigger <= System.currentTimeMillis()) trigger += step;
        alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, operation);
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
