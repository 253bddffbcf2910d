/*
 * Exercises the favourites, highlights and notes lists (NaiothRedeeme, ChapterActivity,
 * WnvexRamot) on Genesis 1, driving each through its row menu button and the dialogs that button
 * opens. setUp opens BibleDatabase and maps each verse number to its row id, so tests mark verses
 * through the database and then read the rows back from the list. start builds a screen, then idle
 * runs the main looper until LoaderManager reports no running loaders, with a ten-second cap. list
 * gives the ListView a fixed 480 by 2000 layout so its row views exist; row counts and indexes
 * skip one header row.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import adapters.VerseAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The verse lists (issue 6): favourites, highlights and notes lists over Genesis 1 and the verse
 * actions they offer, each driven through the screens' own views and menus.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private BibleDatabase db;
    /**
     * ids[n] holds column 0 of Genesis 1 verse n; index 0 stays null because verse numbers start
     * at 1.
     */
    private String[] ids;

    @Before
    public void setUp() {
        db = BibleDatabase.open(RuntimeEnvironment.getApplication());
        try (Cursor c = db.getVerses(1, 1)) {
            // Sized count + 1 so verse numbers index it directly; 31 verses need 32 slots.
            ids = new String[c.getCount() + 1];
            while (c.moveToNext()) ids[c.getInt(c.getColumnIndexOrThrow("numero"))] = c.getString(0);
        }
    }

    @Test
    public void favouriteListShowsAFavouriteAndItsActionRemovesIt() {
        // Only verse 1 is a favourite, so it is the list's first and only row.
        db.toggleFavorite(ids[1]);
        FragmentActivity list = start(NaiothRedeeme.class);
        VerseAdapter.ViewHolder row = holder(list, 0);
        assertEquals("Genesis", row.bookView.getText().toString());
        assertEquals("1:", row.chapterView.getText().toString());
        assertEquals("1", row.number.getText().toString());
        assertTrue(row.text.getText().toString().startsWith("In the beginning"));
        assertTrue(row.comment.getText().toString().startsWith("The opening verse"));

        // The fav item clears the favourite, and the reloaded list has no rows.
        menuAction(list, 0, R.id.fav);
        assertFalse(db.isFavorite(ids[1]));
        assertEquals(0, rows(list));
    }

    @Test
    public void colourSheetHighlightsAVerseAndTheHighlightsListRemovesIt() {
        db.toggleFavorite(ids[3]);
        FragmentActivity favourites = start(NaiothRedeeme.class);
        menuAction(favourites, 0, R.id.mark);
        // The mark item opens a colour sheet; picking yellow highlights verse 3, which then
        // appears in the highlights list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yellow).performClick();
        idle(favourites);

        FragmentActivity highlights = start(ChapterActivity.class);
        assertEquals(1, rows(highlights));
        assertEquals("3", holder(highlights, 0).number.getText().toString());
        int yellow = AppUtils.instance.resolveColor(highlights, "SoftYellow");
        // The row background is a ColorDrawable of the colour AppUtils resolves for SoftYellow.
        assertEquals(yellow, ((ColorDrawable) row(highlights, 0).getBackground()).getColor());

        // Using mark on an already highlighted verse removes the highlight, emptying the list.
        menuAction(highlights, 0, R.id.mark);
        assertEquals(0, rows(highlights));
    }

    @Test
    public void noteWrittenOnAVerseShowsInTheNotesList() {
        db.toggleFavorite(ids[2]);
        FragmentActivity favourites = start(NaiothRedeeme.class);
        menuAction(favourites, 0, R.id.note);
        saveNote(favourites, "Light and water");
        // Saving in the editor writes the note for verse 2 to the database.
        assertEquals("Light and water", db.readNote(ids[2]));

        FragmentActivity notes = start(WnvexRamot.class);
        assertEquals(1, rows(notes));
        assertEquals("Light and water", holder(notes, 0).note.getText().toString());
        assertEquals(View.VISIBLE, holder(notes, 0).note.getVisibility());

        // a note changed from the notes list reloads it; an empty note deletes it
        menuAction(notes, 0, R.id.note);
        saveNote(notes, "");
        // Polls for up to ten seconds, because the list may need more than one load before the
        // deleted note disappears.
        for (long end = System.currentTimeMillis() + 10000; rows(notes) > 0 && System.currentTimeMillis() < end; ) idle(notes);
        assertEquals(0, rows(notes));
    }

    @Test
    public void tappingARowOpensTheReaderAtThatVerse() {
        // setMark with SoftYellow's colour id highlights verse 3 without going through the colour
        // sheet.
        db.setMark(ids[3], AppUtils.instance.getColorId("SoftYellow"));
        FragmentActivity highlights = start(ChapterActivity.class);
        row(highlights, 0).performClick();
        // The reader intent is read from the application's shadow, not the activity's; Ver carries
        // the verse number, here 3.
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HeaveEgyptia.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("Book", 0));
        assertEquals(1, reader.getIntExtra("Chap", 0));
        assertEquals(3, reader.getIntExtra("Ver", 0));
    }

    @Test
    public void copyAndShareSendTheVerseText() {
        db.setMark(ids[1], AppUtils.instance.getColorId("SoftBlue"));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering this package with the shadow package manager makes the whats item available;
        // without it the item is hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        FragmentActivity list = start(ChapterActivity.class);

        menuAction(list, 0, R.id.copy);
        ClipboardManager clipboard = list.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("In the beginning God created"));
        menuAction(list, 0, R.id.copycom);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("The opening verse"));
        // The item with id 7777 puts the verse's references on the clipboard, here two separated
        // by a semicolon.
        menuAction(list, 0, 7777);
        assertEquals("John 1:1-3; Hebrews 11:3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menuAction(list, 0, R.id.share);
        // Share goes through a chooser whose inner ACTION_SEND carries a fixed subject and the
        // verse text with its reference.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A verse from the Bible", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("In the beginning God created"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Genesis 1:1"));

        menuAction(list, 0, R.id.whats);
        Intent whats = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whats.getAction());
        assertEquals("com.whatsapp", whats.getPackage());
        assertTrue(whats.getStringExtra(Intent.EXTRA_TEXT).contains("In the beginning God created"));

        menuAction(list, 0, R.id.face);
        Intent facebook = shadowOf(list).getNextStartedActivity();
        // The face item's intent carries the verse text in the "quote" query parameter of its
        // data.
        assertTrue(facebook.getData().getQueryParameter("quote").contains("In the beginning God created"));
    }

    @Test
    public void shareAsImageOpensTheVerseImageScreenWithThatVerse() {
        db.toggleFavorite(ids[3]);
        FragmentActivity list = start(NaiothRedeeme.class);
        menuAction(list, 0, R.id.share_as_img);
        Intent image = shadowOf(list).getNextStartedActivity();
        assertEquals(TurningSayings.class.getName(), image.getComponent().getClassName());
        // Verse 3 reaches TurningSayings with its text, verse, chapter and book numbers and book
        // name.
        assertTrue(image.getStringExtra("v_text").startsWith("And God said"));
        assertEquals(3, image.getIntExtra("v_number", 0));
        assertEquals(1, image.getIntExtra("c_number", 0));
        assertEquals(1, image.getIntExtra("b_id", 0));
        assertEquals("Genesis", image.getStringExtra("b_name"));
    }

    @Test
    public void menuHidesCopyCommentWithoutACommentAndWhatsAppWhenItIsMissing() {
        db.toggleFavorite(ids[2]);
        FragmentActivity list = start(NaiothRedeeme.class);
        holder(list, 0).menuButton.performClick();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            int id = ((MenuItem) items.getItem(i)).getItemId();
            // Verse 2's menu offers none of copycom, whats (no package is installed in this test)
            // or listen.
            assertTrue(id != R.id.copycom && id != R.id.whats && id != R.id.listen);
        }
    }

    @Test
    public void aRecycledRowOffersNoCrossReferenceOfItsLastVerse() {
        db.toggleFavorite(ids[1]);
        db.toggleFavorite(ids[3]);
        FragmentActivity list = start(NaiothRedeeme.class);
        ListView view = list(list);
        // the first verse's row (with cross-references) is reused for the third verse (without)
        view.getAdapter().getView(2, row(list, 0), view);
        // The menu is opened from the recycled row, so it must reflect verse 3 and offer no 7777
        // item.
        holder(list, 0).menuButton.performClick();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) assertTrue(((MenuItem) items.getItem(i)).getItemId() != 7777);
    }

    private static <T extends FragmentActivity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(activity);
        return activity;
    }

    /** Runs the main looper until the screen's loaders have delivered their data. */
    private static void idle(FragmentActivity activity) {
        // Real-time cap of ten seconds; Thread.yield between idles lets the loader threads run.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        } while (LoaderManager.getInstance(activity).hasRunningLoaders() && System.currentTimeMillis() < end);
        // One more idle delivers results posted as the last loader finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.uwithinVision);
        // Without measure and layout the ListView has no child views, and getChildAt would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static int rows(Activity activity) {
        // Subtracts the header row the list shows above the verses.
        return list(activity).getCount() - 1;
    }

    /** The row view of a verse (0 = first verse; the header is above it). */
    private static View row(Activity activity, int verse) {
        // verse + 1 skips the header, so verse 0 is child 1.
        return list(activity).getChildAt(verse + 1);
    }

    private static VerseAdapter.ViewHolder holder(Activity activity, int verse) {
        // The adapter keeps each row's ViewHolder in its tag.
        return (VerseAdapter.ViewHolder) row(activity, verse).getTag();
    }

    /** Opens the verse's menu with its row button and picks the item. */
    private static void menuAction(FragmentActivity activity, int verse, int itemId) {
        holder(activity, verse).menuButton.performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Finds the item by id rather than position, since the items offered differ per verse; an
        // absent id fails the test.
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                // Idles so the item's action and any reload it triggers finish before the test
                // reads the list.
                idle(activity);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private static void saveNote(FragmentActivity activity, String text) {
        Dialog editor = ShadowDialog.getLatestDialog();
        // Takes the first EditText found depth-first in the dialog's view tree.
        EditText input = findEditText(editor.getWindow().getDecorView());
        assertNotNull(input);
        input.setText(text);
        ((androidx.appcompat.app.AlertDialog) editor).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(activity);
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText found, or null when the tree has
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
