/*
 * Handles the daily-verse alarm. It reads the day's verse from AppUtils, posts it as notification
 * 3010, and a tap on that notification opens TurningSayings with the verse in its extras. It then
 * asks AppUtils to schedule the next alarm. The time, frequency, id and preference key come from
 * the fired intent's extras and are passed back unchanged, so each alarm carries what the next one
 * needs.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * The daily-verse alarm (AppUtils.scheduleAlarm): posts the day's verse as notification 3010,
 * whose tap opens it on TurningSayings (the reader cancels it on a daily launch), then sets the
 * next alarm from the time and frequency the alarm carries.
 */
public class VestmeThroug extends BroadcastReceiver {
    private final AppUtils appUtils = AppUtils.instance;

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> dailyInfo = appUtils.getDailyVerse(context);
        // An empty list skips the notification; any other list is read by position up to index 7,
        // so it must hold at least eight entries.
        if (dailyInfo.size() > 0) {
            String channelId = context.getPackageName() + ".dailyVerse";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; creating the same channel id again
            // on a later alarm leaves the existing channel in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.daily_verse_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The same extras as the toolbar's Daily button (HighwBowls)
            Intent i = new Intent(context, TurningSayings.class);
            // Entries 0, 2, 4, 5 and 7 must be integer text, or parseInt throws before anything is
            // posted or rescheduled.
            i.putExtra("ChapQuant", Integer.parseInt(dailyInfo.get(0)));
            i.putExtra("v_text", dailyInfo.get(1));
            i.putExtra("b_id", Integer.parseInt(dailyInfo.get(2)));
            i.putExtra("b_name", dailyInfo.get(3));
            i.putExtra("v_number", Integer.parseInt(dailyInfo.get(4)));
            i.putExtra("c_number", Integer.parseInt(dailyInfo.get(5)));
            i.putExtra("imgBg", Integer.parseInt(dailyInfo.get(7)));
            i.putExtra("from", "daily");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The fixed request code 3010 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // refreshes its extras each day, and notify id 3010 replaces the previous day's
            // notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 3010, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationManager.notify(3010, new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(dailyInfo.get(3) + " " + dailyInfo.get(5) + ":" + dailyInfo.get(4))
                    .setContentText(dailyInfo.get(1))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(dailyInfo.get(1)))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
        }
        // Runs even when no verse was found, so the alarm chain continues; a missing id extra
        // falls back to 1.
        appUtils.scheduleAlarm(0, intent.getStringExtra("time"), context, intent.getStringExtra("frequency"),
                getClass().getName(), intent.getIntExtra("id", 1), intent.getStringExtra("prefKey"));
    }
}
