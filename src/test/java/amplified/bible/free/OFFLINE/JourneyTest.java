/*
 * Walks the app as a user would, each step building the next screen from the intent the previous
 * one actually started. follow first checks that the intent names the expected screen, so a wrong
 * target fails at that step. startFrom builds SplashActivity, advances the main looper six
 * simulated seconds so that what the splash scheduled runs and starts Home, then builds
 * HomeActivity from that intent. rows polls because loaders on their own threads fill the lists.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.activities.ChaptersActivity;
import amplified.bible.free.OFFLINE.activities.SplashActivity;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A user's ways from the app's start: splash, Home, Genesis, chapter 1; a notification button's
 * screen through the splash; Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    /** Starts the screen the intent names, as the system would. */
    private static <T extends Activity> T follow(Intent intent, Class<T> screen) {
        // Compares class names, so an intent that targets another screen fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the cursor loaders (their own threads) fill the list or grid. */
    private static ListAdapter rows(AbsListView list) throws InterruptedException {
        // Up to 300 polls at 10 ms; it stops at the first non-empty adapter, so the counts callers
        // check are those of the first delivery.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return list.getAdapter();
    }

    private static void tap(AbsListView list, int position) {
        // Passes the row's view, position and id, as a real tap would reach the item click
        // listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static HomeActivity startFromLauncher() {
        // Uses the launcher intent the package manager reports for the app, not a hand-made one.
        return startFrom(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static HomeActivity startFrom(Intent launch) {
        SplashActivity splash = follow(launch, SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return follow(shadowOf(splash).getNextStartedActivity(), HomeActivity.class);
    }

    @Test
    public void fromTheLauncherToGenesisOne() throws InterruptedException {
        HomeActivity home = startFromLauncher();
        AbsListView books = home.findViewById(R.id.jpassovSojourn);
        // 66 books, 50 chapters in Genesis, then 31 verses in Genesis 1.
        assertEquals(66, rows(books).getCount());
        tap(books, 0);

        ChaptersActivity chapters = follow(shadowOf(home).getNextStartedActivity(), ChaptersActivity.class);
        AbsListView grid = chapters.findViewById(R.id.vaccepSleepi);
        assertEquals(50, rows(grid).getCount());
        tap(grid, 0);

        HeaveEgyptia reader = follow(shadowOf(chapters).getNextStartedActivity(), HeaveEgyptia.class);
        assertEquals(31, rows(reader.findViewById(android.R.id.list)).getCount());
    }

    /** A toolbar notification button goes through the splash: Home then opens its screen. */
    @Test
    public void aNotificationActionThroughTheSplashOpensItsScreenFromHome() {
        // The splash receives the Action extra "Favorites"; the Home it starts must then start
        // NaiothRedeeme.
        HomeActivity home = startFrom(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("Action", "Favorites"));
        follow(shadowOf(home).getNextStartedActivity(), NaiothRedeeme.class);
    }

    @Test
    public void fromTheLauncherToSettings() {
        HomeActivity home = startFromLauncher();
        // menu_settings must start OtherTeache.
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        follow(shadowOf(home).getNextStartedActivity(), OtherTeache.class);
    }
}
