/*
 * Foreground service that keeps a persistent notification with six toolbar buttons. Each button
 * holds a PendingIntent that starts HighwBowls with one of the actions Bible, Favorites, Notes,
 * Daily, Random or Settings, and tapping the notification body opens HomeActivity. The
 * notification is built in startForegroundNotification, which both onCreate and onStartCommand
 * call; isForeground keeps it from running again after a successful start. The service records its
 * running state through AppUtils: true on start, and false on destroy and on task removal, which
 * also clears keep-alive.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class StatuForso extends Service {

    private final AppUtils preferences = AppUtils.instance;
    /**
     * Stays false if startForeground throws, so the next onStartCommand tries again.
     */
    private boolean isForeground = false;
    /**
     * Read by createNotificationChannel, so it is assigned before that call.
     */
    public String channelId;
    private final Analytics analytics = Analytics.instance;


    /**
     * Channels exist only from Android O, and IMPORTANCE_LOW shows the notification without sound.
     * Creating a channel whose id already exists does not add a second one.
     */
    public void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    new NotificationChannel(
                            channelId, getPackageName() + ".service",
                            importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);}
        }
    }

    private void startForegroundNotification(Context context) {
        if (!isForeground) {
            channelId = getPackageName() + ".toolbarService";
            createNotificationChannel();

            final Intent intent = new Intent(context, HomeActivity.class);
            RemoteViews contentView;
            // The layout is chosen by Android version; the six button ids set below are looked up
            // in whichever layout is picked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.desire_thing);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.pharaoh_young);
            } else {
                contentView = new RemoteViews(context.getPackageName(), R.layout.mounta_sanct);
            }

            // Use a separate 'Intent' for each button.
            final Intent bibleIntent = new Intent(this, HighwBowls.class);
            final Intent favoritesIntent = new Intent(this, HighwBowls.class);
            final Intent notesIntent = new Intent(this, HighwBowls.class);
            final Intent dailyIntent = new Intent(this, HighwBowls.class);
            final Intent randomIntent = new Intent(this, HighwBowls.class);
            final Intent settingsIntent = new Intent(this, HighwBowls.class);

            // These strings are the cases HighwBowls switches on; a renamed action would open
            // nothing there.
            bibleIntent.setAction("Bible");
            favoritesIntent.setAction("Favorites");
            notesIntent.setAction("Notes");
            dailyIntent.setAction("Daily");
            randomIntent.setAction("Random");
            settingsIntent.setAction("Settings");

            // Set PendingIntent flags appropriate for the Android version.
            int flags;
            // From Android 12, every PendingIntent must declare its mutability.
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per matching intent and refreshes its
            // contents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Set the click handlers for the buttons.
            contentView.setOnClickPendingIntent(
                    R.id.jsendiAdhered, PendingIntent.getService(this, 0, bibleIntent, flags));
            // Request codes 0 to 5, together with the distinct actions, keep the six
            // PendingIntents apart.
            contentView.setOnClickPendingIntent(R.id.tmidianWorryin,
                    PendingIntent.getService(this, 1, favoritesIntent, flags));
            contentView.setOnClickPendingIntent(R.id.nmerciRiwnj,
                    PendingIntent.getService(this, 2, notesIntent, flags));
            contentView.setOnClickPendingIntent(R.id.hjtdvnIllumi,
                    PendingIntent.getService(this, 3, dailyIntent, flags));
            contentView.setOnClickPendingIntent(R.id.pmastersGreetin,
                    PendingIntent.getService(this, 4, randomIntent, flags));
            contentView.setOnClickPendingIntent(R.id.haddingKbwsp,
                    PendingIntent.getService(this, 5, settingsIntent, flags));

            // Pending intent to launch the app when the notification is tapped.
            // Set PendingIntent flags appropriate for the Android version.
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_MUTABLE);
            } else {
                // Below Android 12 no flags are required, so 0 is passed.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }

            Notification notification =
                    new NotificationCompat
                            .Builder(context, channelId)
                            .setContentTitle(getResources().getString(R.string.uscribesMedeba))
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentIntent(pendingIntent)
                            .setSound(null)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContent(contentView)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.uscribesMedeba)))
                            .setContentIntent(pendingIntent)
                            .build();

            // Setting bigContentView makes the expanded notification show the same button layout
            // as the collapsed one.
            notification.bigContentView = contentView;

            try {
                // Uses notification id 1; a failure is only logged.
                startForeground(1, notification);
                isForeground = true;
            } catch (Exception e) {
                analytics.logEvent(context, "Tool service", "User country", "Error: " + e);
            }
            // Recorded as running whether or not startForeground succeeded.
            preferences.setServiceRunning(getApplicationContext(), true);
            // Stops MorniZvpxu each time the notification is first built here.
            stopService(new Intent(this, MorniZvpxu.class));
        }
    }

    public StatuForso() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onCreate() {
        super.onCreate();
        startForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification(this);
        // A null intent means the system restarted the service after its process was killed. In
        // that case it asks not to be restarted again; otherwise START_STICKY asks the system to
        // restart it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        preferences.setServiceRunning(getApplicationContext(), false);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task clears both flags but does not stop the service here.
        preferences.setServiceRunning(getApplicationContext(), false);
        preferences.setKeepAlive(getApplicationContext(), false);
    }
}
