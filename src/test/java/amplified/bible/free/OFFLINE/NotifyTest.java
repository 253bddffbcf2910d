/*
 * Robolectric tests for the persistent toolbar notification, the screens its buttons reach, and
 * the scheduled daily-verse alarm. Each toolbar button is traced from its click, to the service
 * that click starts (HighwBowls), to the activity that service starts. press() reads the shadow
 * application's started-service and started-activity queues in that order, so entries left by
 * earlier steps must be cleared first. The alarm tests read the shadow AlarmManager, fire the
 * alarm, run the main looper, and then check the posted notification and the rescheduled alarm.
 * All tests share the application's preferences and AppUtils.instance.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.activities.SplashActivity;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.HighwBowls;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import amplified.bible.free.OFFLINE.ezmuffirepa.StatuForso;
import amplified.bible.free.OFFLINE.ezmuffirepa.VestmeThroug;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Calendar;

/** Issue 9: the toolbar notification and the daily verse. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    /**
     * The application Robolectric created for this test; its shadow records every service and
     * activity started through the calls below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppUtils utils = AppUtils.instance;

    /** Presses a toolbar button: its PendingIntent reaches HighwBowls, which opens a screen. */
    private Intent press(View toolbar, int buttonId) {
        // Clicking a button of the inflated RemoteViews sends its PendingIntent. Robolectric
        // records the resulting service start on the application instead of running the service.
        toolbar.findViewById(buttonId).performClick();
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(HighwBowls.class.getName(), toService.getComponent().getClassName());
        // Builds the intent service and runs its handleIntent synchronously, so the activity it
        // starts is queued before the next line reads it.
        Robolectric.buildIntentService(HighwBowls.class, toService).create().handleIntent();
        // Takes one entry off the queue, so each press sees only the activity its own click
        // caused.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void toolbarNotificationButtonsOpenTheirScreens() {
        // TheseHarlo.onCreate -> setUpServices: the toolbar is on by default
        Intent started = shadowOf(app).getNextStartedService();
        // The service was queued when the application started. It has to be read here, before
        // anything else consumes the queue.
        assertEquals(StatuForso.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1, which puts the service in the
        // foreground with its notification.
        StatuForso service = Robolectric.buildService(StatuForso.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.uscribesMedeba), notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's contentView is inflated into a throwaway FrameLayout parent, so its
        // button ids can be found and clicked like ordinary views.
        View toolbar = notification.contentView.apply(app, new FrameLayout(app));
        // Drops any other queued services, so press() finds only the one its own click starts.
        shadowOf(app).clearStartedServices();

        assertEquals(HomeActivity.class.getName(), press(toolbar, R.id.jsendiAdhered).getComponent().getClassName());
        assertEquals(NaiothRedeeme.class.getName(), press(toolbar, R.id.tmidianWorryin).getComponent().getClassName());
        assertEquals(WnvexRamot.class.getName(), press(toolbar, R.id.nmerciRiwnj).getComponent().getClassName());
        assertEquals(TurningSayings.class.getName(), press(toolbar, R.id.pmastersGreetin).getComponent().getClassName());
        assertEquals(OtherTeache.class.getName(), press(toolbar, R.id.haddingKbwsp).getComponent().getClassName());
        // This button opens TurningSayings with today's verse. Its extras are compared with the
        // same getDailyVerse list: index 1 is the verse text and index 5, parsed as an int, is the
        // chapter number.
        Intent daily = press(toolbar, R.id.hjtdvnIllumi);
        ArrayList<String> verse = utils.getDailyVerse(app);
        assertEquals(TurningSayings.class.getName(), daily.getComponent().getClassName());
        assertEquals("daily", daily.getStringExtra("from"));
        assertEquals(verse.get(1), daily.getStringExtra("v_text"));
        assertEquals(Integer.parseInt(verse.get(5)), daily.getIntExtra("c_number", 0));
    }

    @Test
    public void withOverlayAccessAButtonGoesThroughTheSplash() {
        // With overlay permission granted, HighwBowls takes another path. It starts SplashActivity
        // with the action as an "Action" extra and also stores the action under "ExtraData".
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildIntentService(HighwBowls.class, new Intent(app, HighwBowls.class).setAction("Favorites"))
                .create().handleIntent();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("Favorites", splash.getStringExtra("Action"));
        assertEquals("Favorites", utils.getSharedPrefs(app).getString("ExtraData", ""));
    }

    @Test
    public void toolbarOffStartsNoService() {
        // Application start has already queued the toolbar service. Clearing it means the null
        // check below depends on setUpServices alone.
        shadowOf(app).clearStartedServices();
        // apply() updates the in-memory preferences at once, so setUpServices reads 0 on the next
        // line.
        utils.getSharedPrefs(app).edit().putInt("toolbar", 0).apply();
        utils.setUpServices(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Today at hour:minute, in milliseconds. */
    private static long today(int hour, int minute) {
        // Uses the default time zone and today's date. Zeroing seconds and milliseconds makes the
        // result comparable, to the millisecond, with the alarm's trigger time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void dailyAlarmPostsTheVerseWhoseTapOpensIt() {
        long expected = today(7, 30);
        // If 7:30 has already passed today, the alarm is expected tomorrow. For example, a run at
        // 9:00 expects the next day at 7:30.
        if (expected <= System.currentTimeMillis()) expected += AlarmManager.INTERVAL_DAY;
        // as Home does on the first counted start
        utils.scheduleAlarm(1, "7:30", app, "day", "yuaswbeseech.VestmeThroug", 1, "verTime");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Returns the earliest pending alarm without removing it, so it can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(expected, alarm.triggerAtTime);
        // The alarm's PendingIntent targets the VestmeThroug class.
        assertEquals(VestmeThroug.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // fireAlarm delivers the broadcast. Idling the main looper then lets the receiver run and
        // post its notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Looks up the notification by id 3010, the id the receiver posts under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3010);
        assertNotNull(notification);
        // contentIntent is the notification's tap action; its saved intent shows which screen the
        // tap opens.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TurningSayings.class.getName(), open.getComponent().getClassName());
        assertEquals("daily", open.getStringExtra("from"));
        assertEquals(utils.getDailyVerse(app).get(1), open.getStringExtra("v_text"));
        // the receiver set it again
        assertEquals(expected, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void frequencyStepsTheAlarmAndNeverCancelsIt() {
        // as the settings do; midnight has passed today, so a week from it
        utils.scheduleAlarm(1, "0:00", app, "week", "eastworchard.SpeakAuthori", 1, "verTime");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Expects today's midnight plus seven days of 86,400,000 ms each.
        assertEquals(today(0, 0) + 7 * AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().triggerAtTime);
        utils.scheduleAlarm(1, "0:00", app, "never", "eastworchard.SpeakAuthori", 1, "verTime");
        // The "never" frequency removes the pending alarm, so the queue is empty.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
