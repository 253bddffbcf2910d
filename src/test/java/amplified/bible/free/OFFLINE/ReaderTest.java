/*
 * Robolectric tests of the HeaveEgyptia reader, each started with the extras the chapters screen
 * passes. Readers are built through start or open, which record their controllers in a static list
 * so tearDown can destroy them. setUp clears AppCompat's static delegate set, resets night mode
 * and zeroes TheseHarlo.backPressCount, so state from earlier tests does not carry in. The reader
 * fills its list through a loader, so waitForRows alternates looper idling with short sleeps and
 * then lays the list out at 480x4000 so its rows exist as child views. Assertions then read rows,
 * dialogs, started intents, shared preferences and BibleDatabase.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter reader (issue 5), started as the chapters screen starts it (Book, Chap, ChapQuant,
 * BookName): the verses, chapter changes, pickers, switches, search, speech, exit dialog and the
 * verse actions that write to the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Static so the static helper start can record controllers. It holds every reader started
     * during the current test, including those started inside helpers, so tearDown can end each
     * one.
     */
    private static final List<ActivityController<HeaveEgyptia>> started = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Must run before any reader starts, so a night-mode switch in this test cannot recreate
        // readers left alive by other test classes.
        OldScreens.forget();
        prefs = AppUtils.instance.getSharedPrefs(RuntimeEnvironment.getApplication());
        // The exit dialog depends on this process-wide back-press counter. Resetting it makes each
        // test count from zero.
        TheseHarlo.backPressCount = 0;
    }

    /** Ends the test's readers: a night mode change recreates every reader still alive. */
    @After
    public void tearDown() {
        // Destroys readers in start order. A test that destroys a reader itself removes it from
        // the list first, so it is not destroyed twice.
        for (ActivityController<HeaveEgyptia> controller : started) controller.destroy();
        started.clear();
    }

    private static HeaveEgyptia start(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // reader is on screen when returned.
        ActivityController<HeaveEgyptia> controller = Robolectric.buildActivity(HeaveEgyptia.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Intent chapter(int book, int chapter, int count, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), HeaveEgyptia.class)
                .putExtra("Book", book).putExtra("Chap", chapter).putExtra("ChapQuant", count).putExtra("BookName", name);
    }

    private static Intent genesis1() {
        return chapter(1, 1, 50, "Genesis");
    }

    /** Starts the reader, waits for its loader to fill the list and lays the list out. */
    private static HeaveEgyptia open(Intent intent) throws InterruptedException {
        HeaveEgyptia reader = start(intent);
        // -1 accepts any non-empty list, for callers that do not know the row count.
        waitForRows(reader, -1);
        return reader;
    }

    /** Waits until the list holds rows (count -1: any) and lays it out, so its rows exist. */
    private static void waitForRows(HeaveEgyptia reader, int count) throws InterruptedException {
        ListView list = list(reader);
        // At most 500 rounds of idling plus a 5 ms sleep, then it carries on whether or not the
        // count was reached. A wait that ends too early shows up in the test's own assertion.
        for (int i = 0; i < 500; i++) {
            idle();
            ListAdapter adapter = list.getAdapter();
            int rows = adapter == null ? 0 : adapter.getCount();
            // With -1 the loop stops at the first non-empty adapter. A real count waits for
            // exactly that many rows, e.g. 7 after a search narrows Genesis 1's 31 verses.
            if (count < 0 ? rows > 0 : rows == count) break;
        }
        // One more idle lets work posted during the last round finish before layout.
        idle();
        // A ListView creates child views only when laid out. A fixed 4000-pixel height leaves room
        // for the early rows that getChildAt and swipeLeft rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the loader's background thread time to run, which idling the main looper
        // alone does not.
        Thread.sleep(5);
    }

    private static ListView list(HeaveEgyptia reader) {
        return reader.findViewById(android.R.id.list);
    }

    /** A row's view of the given id (rows as the list binds them). */
    private static TextView rowView(HeaveEgyptia reader, int position, int id) {
        ListView list = list(reader);
        // Binds a fresh row with no recycled view, so it reflects the adapter's current data and
        // switches even before the list is laid out again.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static Intent nextStarted(HeaveEgyptia reader) {
        // Each call takes one entry off the reader's started-activity queue; it returns null when
        // nothing was started.
        return shadowOf(reader).getNextStartedActivity();
    }

    private static Menu optionsMenu(HeaveEgyptia reader) {
        // The items live on the support Toolbar found in the decor view, which is where this
        // lookup reads them.
        return ScreenDump.findToolbar(reader.getWindow().getDecorView()).getMenu();
    }

    /**
     * Depth-first search that returns the first match in child order, or null if none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A swipe to the left over the first verse's text (comments take their own touches). */
    private static void swipeLeft(ListView view) {
        long t = SystemClock.uptimeMillis();
        // 12 pixels below the first row's top lands on the verse text, above the comment view that
        // handles its own touches.
        int y = view.getChildAt(0).getTop() + 12;
        // Five x positions 70 px apart: down at 400, three moves, and up at 120. That is 280 px to
        // the left within 40 ms.
        float[] xs = {400, 330, 260, 190, 120};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        // Covers indices 1 to 3 as moves; index 0 is the down event and the last index is the up
        // event.
        for (int i = 1; i < xs.length - 1; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    @Test
    public void showsTheVersesWithNumbersCommentsAndCrossReferences() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        // Genesis 1 has 31 verses in the bundled data.
        assertEquals(31, list(reader).getAdapter().getCount());
        TextView title = reader.getSupportActionBar().getCustomView().findViewById(R.id.lcrookEnemies);
        assertEquals("Genesis 1", title.getText().toString());
        assertEquals("1", rowView(reader, 0, R.id.fraisedInflue).getText().toString());
        assertEquals("In the beginning God created the heaven and the earth.", rowView(reader, 0, R.id.swashedWnazs).getText().toString());
        assertTrue(rowView(reader, 0, R.id.verse_comment).getText().toString().startsWith("The opening verse"));
        assertEquals("John 1:1-3; Hebrews 11:3", rowView(reader, 0, R.id.verse_crossref).getText().toString());
        // Row 3 (verse 4) has no comment, so its comment view is gone rather than shown empty.
        assertEquals(View.GONE, rowView(reader, 3, R.id.verse_comment).getVisibility());
    }

    @Test
    public void nextSwipeAndPreviousChangeTheChapterAcrossBookEnds() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        reader.findViewById(R.id.next).performClick();
        Intent next = nextStarted(reader);
        assertEquals(1, next.getIntExtra("Book", 0));
        assertEquals(2, next.getIntExtra("Chap", 0));
        // Moving on saves the new chapter, as a string, under "last" plus the book name.
        assertEquals("2", prefs.getString("lastGenesis", null));

        swipeLeft(list(reader));
        assertEquals(2, nextStarted(reader).getIntExtra("Chap", 0));

        // Genesis 1 has no chapter before it
        reader.findViewById(R.id.prev).performClick();
        // Chapter 1 of the first book has nothing before it, so prev starts no activity.
        assertNull(nextStarted(reader));

        // the last chapter of Genesis goes on to Exodus 1, and back again
        HeaveEgyptia last = open(chapter(1, 50, 50, "Genesis"));
        last.findViewById(R.id.next).performClick();
        Intent exodus = nextStarted(last);
        assertEquals(2, exodus.getIntExtra("Book", 0));
        assertEquals(1, exodus.getIntExtra("Chap", 0));
        // The next book's chapter count and name are filled in by the reader itself, not copied
        // from the intent it was started with.
        assertEquals(40, exodus.getIntExtra("ChapQuant", 0));
        assertEquals("Exodus", exodus.getStringExtra("BookName"));
        // Uses start rather than open, because prev does not need the list to be loaded.
        HeaveEgyptia exodus1 = start(exodus);
        exodus1.findViewById(R.id.prev).performClick();
        Intent back = nextStarted(exodus1);
        assertEquals(1, back.getIntExtra("Book", 0));
        assertEquals(50, back.getIntExtra("Chap", 0));
    }

    @Test
    public void theTitleOpensTheChapterPickerAndAPickOpensThatChapter() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        TextView title = reader.getSupportActionBar().getCustomView().findViewById(R.id.lcrookEnemies);
        title.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        assertEquals(50, grid.getAdapter().getCount());
        // Position 4 is the fifth cell, so the reader opens chapter 5.
        grid.performItemClick(null, 4, 4);
        Intent opened = nextStarted(reader);
        assertEquals(5, opened.getIntExtra("Chap", 0));
        assertEquals("Genesis", opened.getStringExtra("BookName"));
        assertFalse(picker.isShowing());
    }

    @Test
    public void theTextSizePickerChangesTheTextSize() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        float before = rowView(reader, 0, R.id.swashedWnazs).getTextSize();
        reader.findViewById(R.id.text).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 3 stores fontSize 3; the reader then finishes and starts a new reader to
        // apply it.
        picker.getListView().performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt("fontSize", 0));
        assertTrue(reader.isFinishing());
        HeaveEgyptia again = open(nextStarted(reader));
        // With fontSize 3, the new reader's configuration has a fontScale of 1.3.
        assertEquals(1.3f, again.getResources().getConfiguration().fontScale, 0.001f);
        // A factor of 1.2 leaves some margin below 1.3 for pixel rounding.
        assertTrue(rowView(again, 0, R.id.swashedWnazs).getTextSize() > before * 1.2f);
    }

    @Test
    public void theSwitchesHideAndShowAndAreRemembered() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        // Each switch re-queries the list; waitForRows lets the list rebind before rows are read.
        reader.findViewById(R.id.comments).performClick();
        waitForRows(reader, 31);
        assertFalse(prefs.getBoolean("showComments", true));
        assertEquals(View.GONE, rowView(reader, 0, R.id.verse_comment).getVisibility());
        reader.findViewById(R.id.numbers).performClick();
        waitForRows(reader, 31);
        // Verse numbers become INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rowView(reader, 0, R.id.fraisedInflue).getVisibility());

        // remembered by the next reader
        HeaveEgyptia next = open(genesis1());
        assertEquals(View.GONE, rowView(next, 0, R.id.verse_comment).getVisibility());
        assertEquals(View.INVISIBLE, rowView(next, 0, R.id.fraisedInflue).getVisibility());
        next.findViewById(R.id.comments).performClick();
        waitForRows(next, 31);
        assertEquals(View.VISIBLE, rowView(next, 0, R.id.verse_comment).getVisibility());

        // the notes switch needs a note in the database; then it hides the cross-references
        next.findViewById(R.id.notes).performClick();
        // With no note in the database, this first press leaves showNotes true.
        waitForRows(next, 31);
        assertTrue(prefs.getBoolean("showNotes", true));
        // The note is keyed by the verse's adapter row id, as a string.
        BibleDatabase.open(next).saveNote(String.valueOf(list(next).getAdapter().getItemId(1)), "Read again");
        next.findViewById(R.id.notes).performClick();
        waitForRows(next, 31);
        assertFalse(prefs.getBoolean("showNotes", true));
        // With notes shown, the cross-reference view is hidden and the row shows the note instead.
        assertEquals(View.GONE, rowView(next, 0, R.id.verse_crossref).getVisibility());
        assertEquals("Read again", rowView(next, 1, R.id.verse_note).getText().toString());
    }

    @Test
    public void theNightItemSwitchesNightModeAndIsRemembered() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        shadowOf(reader).clickMenuItem(R.id.menu_night);
        // After the click, modType is stored as 2 and AppCompat's default night mode is on.
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        HeaveEgyptia night = open(genesis1());
        // A reader started in night mode titles this item "Day mode".
        assertEquals("Day mode", optionsMenu(night).findItem(R.id.menu_night).getTitle().toString());
        shadowOf(night).clickMenuItem(R.id.menu_night);
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void searchingAWordLeavesOnlyTheVersesThatContainIt() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        MenuItem search = optionsMenu(reader).findItem(R.id.lplanteWherea);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("firmament", true);
        // Seven verses of Genesis 1 contain "firmament".
        waitForRows(reader, 7);
        ListAdapter adapter = list(reader).getAdapter();
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a Cursor positioned on its row; the texto column holds the
            // verse text.
            Cursor row = (Cursor) adapter.getItem(i);
            assertTrue(row.getString(row.getColumnIndexOrThrow("texto")).contains("firmament"));
        }
    }

    @Test
    public void listenSpeaksTheChapter() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        shadowOf(reader).clickMenuItem(R.id.listen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls onInit by itself, so the test reports success to let speaking
        // begin.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("Genesis 1", spoken.get(0));
        assertEquals("In the beginning God created the heaven and the earth.", spoken.get(1));
        // 32 is the "Genesis 1" header plus the 31 verses.
        assertEquals(32, spoken.size());

        // two verses heard (each followed by its pause), then listen again: on at the third verse
        UtteranceProgressListener progress = shadowOf(tts).getUtteranceProgressListener();
        // Utterance ids are Header for the title, Chapter for a verse and Silence for the pause
        // after each. These six done calls mean the header and two verses have been heard.
        for (String done : new String[]{"Header", "Silence", "Chapter", "Silence", "Chapter", "Silence"}) progress.onDone(done);
        shadowOf(reader).clickMenuItem(R.id.listen);
        spoken = shadowOf(tts).getSpokenTextList();
        // Index 32 is the first text queued by the second listen: the third verse.
        assertEquals("And God said, Let there be light: and there was light.", spoken.get(32));

        int queued = spoken.size();
        // Row 2 is verse 3. Listening to a single verse queues "Genesis 1 3" and ends with that
        // verse's text.
        verseMenu(reader, 2, R.id.listen);
        spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("Genesis 1 3", spoken.get(queued));
        assertEquals("And God said, Let there be light: and there was light.", spoken.get(spoken.size() - 1));

        // a later reader that closes shuts the shared engine down: back here, the sound button
        // starts a new one
        ActivityController<HeaveEgyptia> first = started.get(0);
        first.pause().stop();
        start(genesis1());
        // remove(1) takes the second reader off the list before destroying it, so tearDown does
        // not destroy it again.
        started.remove(1).pause().stop().destroy();
        first.restart().resume();
        reader.findViewById(R.id.sound).performClick();
        // A different engine instance shows the shut-down one was replaced instead of reused.
        assertNotSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void theTenthBackShowsTheExitDialog() throws Exception {
        // Each of the first nine back presses finishes its reader while the shared counter climbs.
        for (int i = 0; i < 9; i++) {
            HeaveEgyptia reader = start(genesis1());
            reader.onBackPressed();
            assertTrue(reader.isFinishing());
        }
        HeaveEgyptia tenth = start(genesis1());
        tenth.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(tenth.isFinishing());
        // Choosing "no" resets the counter to zero and finishes the reader.
        exit.findViewById(R.id.no).performClick();
        assertEquals(0, TheseHarlo.backPressCount);
        assertTrue(tenth.isFinishing());
    }

    /** Long-presses a verse and picks an item of its menu. */
    private static void verseMenu(HeaveEgyptia reader, int position, int itemId) {
        ListView list = list(reader);
        // Opens the row's context menu. Robolectric shows it as a dialog whose ListView holds the
        // menu items.
        list.showContextMenuForChild(list.getChildAt(position));
        ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Clicks every item with a matching id; the loop does not stop at the first match.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, i);
        }
    }

    /** Taps a verse and picks a view of the sheet that opens. */
    private static void verseSheet(HeaveEgyptia reader, int position, int viewId) throws InterruptedException {
        ListView list = list(reader);
        // Taps the row with its adapter id, which opens the verse's sheet dialog.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        // One idle round lets the sheet show before its view is looked up.
        idle();
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    @Test
    public void verseActionsWriteFavouritesMarksAndNotesAndShare() throws Exception {
        HeaveEgyptia reader = open(genesis1());
        ListView list = list(reader);
        BibleDatabase db = BibleDatabase.open(reader);

        verseMenu(reader, 0, R.id.fav);
        assertTrue(db.isFavorite(String.valueOf(list.getAdapter().getItemId(0))));

        verseSheet(reader, 2, R.id.yellow);
        try (Cursor marked = db.getHighlights()) {
            assertEquals(1, marked.getCount());
            marked.moveToFirst();
            // numero is the verse number: row 2 is verse 3.
            assertEquals(3, marked.getInt(marked.getColumnIndexOrThrow("numero")));
            // The mark column stores the colour id that AppUtils returns for "SoftYellow".
            assertEquals(AppUtils.instance.getColorId("SoftYellow"), marked.getInt(marked.getColumnIndexOrThrow("mark")));
        }

        // a note written from the sheet shows under its verse once saved
        verseSheet(reader, 1, R.id.xephronDemande);
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(editor.getWindow().getDecorView(), android.widget.EditText.class).setText("Darkness first");
        editor.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 300 rounds, each one a full waitForRows, until row 1's note view shows the
        // saved text.
        for (int i = 0; i < 300 && !"Darkness first".contentEquals(list.getChildAt(1).<TextView>findViewById(R.id.verse_note).getText()); i++) {
            waitForRows(reader, 31);
        }
        assertEquals("Darkness first", list.getChildAt(1).<TextView>findViewById(R.id.verse_note).getText().toString());

        verseMenu(reader, 0, R.id.copy);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reader.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text carries the "Genesis 1:1" reference.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Genesis 1:1"));

        verseMenu(reader, 0, R.id.share_as_img);
        Intent image = nextStarted(reader);
        // Sharing as an image opens TurningSayings with the verse's number and text.
        assertEquals("amplified.bible.free.OFFLINE.smockjudahs.TurningSayings", image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("v_number", 0));
        assertEquals("In the beginning God created the heaven and the earth.", image.getStringExtra("v_text"));
    }
}
