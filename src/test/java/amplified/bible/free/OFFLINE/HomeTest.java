/*
 * Drives HomeActivity and ChaptersActivity under Robolectric and checks what they show and send:
 * the book grid for each tab, swipe versus tap handling, started intents, menu items, dialogs and
 * stored preferences. Each test opens Home through startHome, which sets the "Ref" extra to
 * "Splash" and waits for grid rows, because cursor loaders on background threads fill the grid.
 * waitForRows and books poll the main looper with short real sleeps, bounded at 250 rounds, so a
 * wrong count fails at the assertion rather than hanging. Every test reads and writes the same
 * "BiblePreferences" file through prefs(), and OldScreens.forget runs before each one.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.activities.ChaptersActivity;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.time.Duration;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home (books grid, tabs, swipe, menu, exit dialog) and the chapters screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application context, used to build intents, read resources and colours, and
     * open the preferences the screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetOldScreens() throws Exception {
        // Runs before every test; several tests start more than one HomeActivity or
        // ChaptersActivity and inspect only the newest.
        OldScreens.forget();
    }

    /** Home as Splash opens it. */
    private HomeActivity startHome() {
        // The "Ref" extra set to "Splash" is what makes a start count as a run; a Home built
        // without it leaves numRun unchanged, as the run-counting test checks.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("Ref", "Splash");
        // setup() takes the activity through create, start and resume, so the grid view exists
        // before the wait begins.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // One row only proves the loader has delivered; tests that need a whole tab call books
        // with the exact count.
        waitForRows(grid(home), 1);
        return home;
    }

    private static GridView grid(HomeActivity home) {
        return home.findViewById(R.id.jpassovSojourn);
    }

    /** Lets the loaders' background threads deliver until the grid has at least min rows. */
    private static ListAdapter waitForRows(GridView grid, int min) {
        // Polls up to 250 times at 10 ms, about 2.5 s, and stops once an adapter exists with at
        // least min rows; a timeout does not throw here, the caller's assertion fails instead.
        for (int i = 0; i < 250 && (grid.getAdapter() == null || grid.getAdapter().getCount() < min); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // A final idle delivers anything posted after the last check, such as an adapter update
        // queued by the last load.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getAdapter();
    }

    /** Waits in real time: the cursor loaders run on their own threads. */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure instead of a silently shorter wait.
            throw new AssertionError(e);
        }
    }

    /** Reloads after a tab change and returns the book names in the grid. */
    private static String[] books(GridView grid, int count) {
        // Waits for the exact count, not a minimum, because after a tab change the previous tab's
        // rows can still be showing; for the Old Testament tab it loops until there are 39.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        ListAdapter adapter = grid.getAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each item is the cursor moved to that row, so the "nombre" column gives that row's
            // book name.
            Cursor row = (Cursor) adapter.getItem(i);
            names[i] = row.getString(row.getColumnIndexOrThrow("nombre"));
        }
        return names;
    }

    /**
     * Sends one down, four moves and an up at y 100 over 100 ms; from 280 to 40 the moves reach
     * 220, 160, 100 and 40. Equal fromX and toX makes a tap with no sideways travel. Idling a
     * simulated second lets posted tab changes and item clicks run.
     */
    private static void swipe(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * step, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The options menu as the action bar holds it. */
    private static Menu menu(HomeActivity home) {
        // The menu sits on the appcompat action bar Toolbar, so item visibility and titles are
        // read from there.
        return ((Toolbar) home.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Same file and mode as the screens use, so values committed here are seen by the next screen
     * started.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void tabsListAllOldAndNewTestamentBooks() {
        HomeActivity home = startHome();
        String[] all = books(grid(home), 66);
        assertEquals(66, all.length);
        assertEquals("Genesis", all[0]);

        home.findViewById(R.id.vdrzavLooking).performClick();
        String[] old = books(grid(home), 39);
        assertEquals(39, old.length);
        assertEquals("Genesis", old[0]);
        assertEquals("Malachi", old[38]);

        home.findViewById(R.id.mfactioExcept).performClick();
        String[] nt = books(grid(home), 27);
        assertEquals(27, nt.length);
        assertEquals("Matthew", nt[0]);
        assertEquals("Revelation", nt[26]);
    }

    @Test
    public void swipesMoveBetweenTabsAndTheTabIsRememberedAtNextStart() {
        HomeActivity home = startHome();
        // A right-to-left swipe from the all-books tab shows the 39 Old Testament books and saves
        // the tab's id name under lastTab.
        swipe(grid(home), 280, 40);
        assertEquals(39, books(grid(home), 39).length);
        assertEquals("vdrzavLooking", prefs().getString("lastTab", ""));

        // Each left-to-right swipe moves one tab the other way: first back to all 66 books, then
        // on to mfactioExcept.
        swipe(grid(home), 40, 280);
        assertEquals(66, books(grid(home), 66).length);
        swipe(grid(home), 40, 280);
        assertEquals("mfactioExcept", prefs().getString("lastTab", ""));
        // None of the swipes may start an activity, while the tap that follows must open the book
        // under it.
        assertNull("a swipe opened a book", shadowOf(home).getNextStartedActivity());
        swipe(grid(home), 100, 100); // a tap: no sideways move
        assertNotNull("a tap opens the book", shadowOf(home).getNextStartedActivity());

        // A new Home restores the saved tab: its grid starts at Matthew and that tab's label is
        // coloured rclusterRsu.
        HomeActivity next = startHome();
        assertEquals("Matthew", books(grid(next), 27)[0]);
        TextView ntTab = next.findViewById(R.id.mfactioExcept);
        assertEquals(app.getColor(R.color.rclusterRsu), ntTab.getCurrentTextColor());
    }

    @Test
    public void genesisOpensChaptersAndChapterOneOpensTheReaderAndIsMarkedNextTime() {
        HomeActivity home = startHome();
        GridView books = grid(home);
        // Passing the cell view, position and id is what the grid's item listener receives from a
        // real tap.
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, books.getAdapter().getItemId(0));
        Intent toChapters = shadowOf(home).getNextStartedActivity();
        assertEquals(ChaptersActivity.class.getName(), toChapters.getComponent().getClassName());
        // Books are numbered from 1, so Genesis is book 1.
        assertEquals(1, toChapters.getIntExtra("Book", 0));
        assertEquals("Genesis", toChapters.getStringExtra("BookName"));

        // Builds the chapters screen from the exact intent Home sent.
        ChaptersActivity chapters = Robolectric.buildActivity(ChaptersActivity.class, toChapters).setup().get();
        GridView grid = chapters.findViewById(R.id.vaccepSleepi);
        // Genesis has 50 chapters, one cell each.
        assertEquals(50, waitForRows(grid, 50).getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        TextView number = cell.findViewById(R.id.hratifieDomin);
        assertEquals("1", number.getText().toString());
        // Before any reading, chapter numbers use the gfaredGideoni colour.
        assertEquals(app.getColor(R.color.gfaredGideoni), number.getCurrentTextColor());
        grid.performItemClick(cell, 0, grid.getAdapter().getItemId(0));

        Intent toReader = shadowOf(chapters).getNextStartedActivity();
        // HeaveEgyptia gets the book, chapter 1, the chapter count 50 as ChapQuant and the book
        // name.
        assertEquals(HeaveEgyptia.class.getName(), toReader.getComponent().getClassName());
        assertEquals(1, toReader.getIntExtra("Book", 0));
        assertEquals(1, toReader.getIntExtra("Chap", 0));
        assertEquals(50, toReader.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", toReader.getStringExtra("BookName"));

        // Reopening chapters from the same intent shows chapter 1 as read: white text and checked
        // position 0.
        ChaptersActivity again = Robolectric.buildActivity(ChaptersActivity.class, toChapters).setup().get();
        GridView marked = again.findViewById(R.id.vaccepSleepi);
        waitForRows(marked, 50);
        TextView first = marked.getAdapter().getView(0, null, marked).findViewById(R.id.hratifieDomin);
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals(0, marked.getCheckedItemPosition());
    }

    @Test
    public void nightItemSwitchesNightModeOnAndOff() {
        HomeActivity home = startHome();
        // menu_night switches the app-wide default to MODE_NIGHT_YES and stores it under modType.
        shadowOf(home).clickMenuItem(R.id.menu_night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs().getInt("modType", 0));

        HomeActivity night = startHome();
        Menu menu = menu(night);
        // A new Home in night mode titles the item pscfuaLowly, and clicking it returns the
        // default and modType to MODE_NIGHT_NO.
        assertEquals(app.getString(R.string.pscfuaLowly), menu.findItem(R.id.menu_night).getTitle().toString());
        shadowOf(night).clickMenuItem(R.id.menu_night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, prefs().getInt("modType", 0));
    }

    @Test
    public void backShowsTheExitDialogAndNoClosesIt() {
        HomeActivity home = startHome();
        // Back shows the exit dialog instead of finishing; its no button dismisses it and the
        // activity stays open.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void feedbackShareAndMoreAppsSendTheirIntents() {
        HomeActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // Feedback is a chooser wrapping an ACTION_SEND mail intent of type message/rfc822
        // addressed to the ynostrilCarryin string.
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app.getString(R.string.ynostrilCarryin), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text ends with "id=" plus the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        shadowOf(home).clickMenuItem(R.id.menu_more);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // The menu_more item views the kcrookedMzogq string as its data.
        assertEquals(app.getString(R.string.kcrookedMzogq), more.getDataString());
    }

    @Test
    public void storeAndVideoItemsShowOnlyWhenTheConfigEnablesThem() {
        Menu menu = menu(startHome());
        assertFalse(menu.findItem(R.id.menu_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_video).isVisible());

        // commit writes synchronously, so the next Home reads store and video as 1, shows both
        // items and hides menu_home.
        prefs().edit().putInt("store", 1).putInt("video", 1).commit();
        menu = menu(startHome());
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        assertTrue(menu.findItem(R.id.menu_video).isVisible());
        assertFalse(menu.findItem(R.id.menu_home).isVisible());
    }
    @Test
    public void onlyStartsFromSplashCountAsRunsAndTheFirstSetsTheDailyAlarm() {
        // The first start from Splash counts one run, sets isAlarm and schedules exactly one
        // alarm.
        startHome();
        assertEquals(1, prefs().getInt("numRun", 0));
        assertEquals(1, prefs().getInt("isAlarm", 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Started without the Ref extra, Home leaves numRun at 1; the next Splash start raises it
        // to 2 without adding a second alarm.
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        assertEquals(1, prefs().getInt("numRun", 0));
        startHome();
        assertEquals(2, prefs().getInt("numRun", 0));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void chaptersAsksForARatingOnEvenRunsUntilAnsweredThenPinsTheShortcut() {
        Intent genesis = new Intent(app, ChaptersActivity.class).putExtra("Book", 1).putExtra("BookName", "Genesis");
        // With numRun at 2, ChaptersActivity shows the rating dialog at start.
        prefs().edit().putInt("numRun", 2).commit();
        Robolectric.buildActivity(ChaptersActivity.class, genesis).setup();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the neutral button's handler, which stores rateMeCall as 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("rateMeCall", 0));

        Robolectric.buildActivity(ChaptersActivity.class, genesis).setup();
        // Once rateMeCall is set, the next chapters screen sets ShorcutInstalled to 1.
        assertEquals(1, prefs().getInt("ShorcutInstalled", 0));
    }
}
