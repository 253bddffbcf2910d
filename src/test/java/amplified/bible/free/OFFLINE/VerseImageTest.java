/*
 * Robolectric tests for TurningSayings, the verse-picture screen. It is started either with the
 * extras Home sends for the daily verse, built by dailyIntent from
 * AppUtils.instance.getDailyVerse, or with no verse extras for a random verse. The tests read the
 * verse and reference TextViews, click the screen's buttons, and check the next started activity:
 * the reader HeaveEgyptia, Home, or a share chooser. Each start idles the main looper so that
 * posted work is done before the checks. The ads test switches the static TheseHarlo.bannerEnabled
 * and the "nat" and "isPurchased" preferences to follow the fallback from ads to a web page.
 */
package amplified.bible.free.OFFLINE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The verse-image screen: daily and random verse, change, open in the reader, share, Home. */
@RunWith(RobolectricTestRunner.class)
public class VerseImageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent Home's "daily verse" menu item sends (HomeActivity, R.id.menu_daily). */
    private Intent dailyIntent() {
        Intent intent = new Intent(app, TurningSayings.class);
        // Positions used here: 0 chapter count, 1 verse text, 2 book id, 3 book name, 4 verse
        // number, 5 chapter number, 7 background; position 6 is not read.
        ArrayList<String> vdata = AppUtils.instance.getDailyVerse(app);
        intent.putExtra("ChapQuant", Integer.parseInt(vdata.get(0)));
        intent.putExtra("v_text", vdata.get(1));
        intent.putExtra("b_name", vdata.get(3));
        intent.putExtra("v_number", Integer.parseInt(vdata.get(4)));
        intent.putExtra("c_number", Integer.parseInt(vdata.get(5)));
        intent.putExtra("b_id", Integer.parseInt(vdata.get(2)));
        intent.putExtra("imgBg", Integer.parseInt(vdata.get(7)));
        intent.putExtra("from", "daily");
        return intent;
    }

    private static TurningSayings start(Intent intent) {
        TurningSayings activity = Robolectric.buildActivity(TurningSayings.class, intent).setup().get();
        // Idling after setup runs the work the screen posted while starting, before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(TurningSayings activity, int id) {
        // The cast fails if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers an app that receives shared pictures. */
    private void installShareApp() throws Exception {
        ComponentName receiver = new ComponentName("com.example.share", "com.example.share.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        // With the ACTION_SEND filter, the DEFAULT category and the image/jpeg type, a query for a
        // JPEG send now finds this app.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(receiver, filter);
    }

    @Test
    public void dailyVerseShowsTheDaysVerseWithItsReferenceAllDay() {
        ArrayList<String> daily = AppUtils.instance.getDailyVerse(app);
        TurningSayings first = start(dailyIntent());
        // The reference is built as "book chapter:verse", e.g. name "John", chapter 3, verse 16
        // give "John 3:16".
        String reference = daily.get(3) + " " + daily.get(5) + ":" + daily.get(4);
        assertEquals("\"" + daily.get(1) + "\"", text(first, R.id.acalledDiligen));
        assertEquals(reference, text(first, R.id.ethingsContinu));
        // The change button of a daily verse changes the background only.
        assertEquals(app.getString(R.string.mhostsMistre), text(first, R.id.qburninRestore));

        // A second start with the day's intent must show the same reference, and clicking change
        // must keep it.
        TurningSayings later = start(dailyIntent());
        assertEquals(reference, text(later, R.id.ethingsContinu));
        later.findViewById(R.id.qburninRestore).performClick();
        assertEquals(reference, text(later, R.id.ethingsContinu));
    }

    @Test
    public void randomVerseChangesVerseAndBackgroundAndSurvivesRecreate() {
        ActivityController<TurningSayings> controller =
                Robolectric.buildActivity(TurningSayings.class, new Intent(app, TurningSayings.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TurningSayings activity = controller.get();
        String verse = text(activity, R.id.acalledDiligen);
        String reference = text(activity, R.id.ethingsContinu);
        assertTrue(verse.length() > 2);
        // The reference pattern is a name, a space, then digits:digits.
        assertTrue(reference.matches(".+ \\d+:\\d+"));

        View root = activity.findViewById(R.id.xspirituNseod);
        boolean verseChanged = false;
        boolean backgroundChanged = false;
        // A random pick can repeat, so change is clicked up to 20 times until both the reference
        // and the root's background have changed at least once.
        for (int i = 0; i < 20 && !(verseChanged && backgroundChanged); i++) {
            int before = shadowOf(root.getBackground()).getCreatedFromResId();
            activity.findViewById(R.id.dsypmwOursel).performClick();
            verseChanged |= !reference.equals(text(activity, R.id.ethingsContinu));
            // The background is compared by the resource id its drawable was created from.
            backgroundChanged |= before != shadowOf(root.getBackground()).getCreatedFromResId();
        }
        assertTrue(verseChanged);
        assertTrue(backgroundChanged);
        // The reader opens at the new verse, with its own book's chapter count.
        activity.findViewById(R.id.ethingsContinu).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(text(activity, R.id.ethingsContinu), reader.getStringExtra("BookName") + " "
                + reader.getIntExtra("Chap", 0) + ":" + reader.getIntExtra("Ver", 0));
        // ChapQuant must equal the database's chapter count for the book sent as "Book".
        assertEquals(BibleDatabase.open(app).getChapterCount(reader.getIntExtra("Book", 0)),
                reader.getIntExtra("ChapQuant", 0));

        String shown = text(activity, R.id.ethingsContinu);
        // recreate destroys the activity and builds a new one, which must show the same reference.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(controller.get(), R.id.ethingsContinu));
        // after the rotation the change button still brings new verses
        for (int i = 0; i < 20 && shown.equals(text(controller.get(), R.id.ethingsContinu)); i++) {
            controller.get().findViewById(R.id.dsypmwOursel).performClick();
        }
        assertTrue(!shown.equals(text(controller.get(), R.id.ethingsContinu)));
    }

    @Test
    public void aVerseOpenedFromACallOpensTheReaderWithItsBooksChapterCount() {
        // "from" set to "call" with no verse extras; the reader opened from here must still get
        // the right chapter count.
        TurningSayings activity = start(new Intent(app, TurningSayings.class).putExtra("from", "call"));
        activity.findViewById(R.id.ethingsContinu).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BibleDatabase.open(app).getChapterCount(reader.getIntExtra("Book", 0)),
                reader.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void tappingTheVerseOpensTheReaderAtIt() {
        ArrayList<String> daily = AppUtils.instance.getDailyVerse(app);
        TurningSayings activity = start(dailyIntent());
        activity.findViewById(R.id.acalledDiligen).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeaveEgyptia.class.getName(), reader.getComponent().getClassName());
        assertEquals(Integer.parseInt(daily.get(2)), reader.getIntExtra("Book", 0));
        assertEquals(Integer.parseInt(daily.get(5)), reader.getIntExtra("Chap", 0));
        assertEquals(Integer.parseInt(daily.get(4)), reader.getIntExtra("Ver", 0));
        // ChapQuant comes from position 0 of the daily list.
        assertEquals(Integer.parseInt(daily.get(0)), reader.getIntExtra("ChapQuant", 0));
    }

    /** FileProvider keeps its paths in a static cache, so one test only goes through it. */
    @Test
    public void shareSendsThePictureAndTheVerseTextOrTextAloneWhenNoAppTakesPictures() throws Exception {
        ArrayList<String> daily = AppUtils.instance.getDailyVerse(app);
        // Shared text is the quoted verse, a newline, then the reference.
        String shareText = "\"" + daily.get(1) + "\"\n" + daily.get(3) + " " + daily.get(5) + ":" + daily.get(4);
        TurningSayings activity = start(dailyIntent());
        activity.findViewById(R.id.vstirredHardene).performClick();
        // With no app taking pictures, the started intent wraps a text/plain send with no stream
        // attached.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        installShareApp();
        activity.findViewById(R.id.urainbowStatute).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        // The picture is passed as a content URI of the app's FileProvider.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        // content://<authority>/images/<file>: the cache folder "images" of the paths file
        try (InputStream in = new FileInputStream(new File(app.getCacheDir(), stream.getPath()))) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // A JPEG file starts with the bytes 0xFF 0xD8, which shows the file is a JPEG.
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }
    }

    @Test
    public void homeButtonReturnsHome() {
        TurningSayings activity = start(dailyIntent());
        // The Home button must start HomeActivity.
        activity.findViewById(R.id.ushoulDecided).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsFallThroughToTheWebPageUnlessPurchased() {
        // AdMob native, then the banner, then the rest of the chain: none fills.
        TheseHarlo.bannerEnabled = true;
        // commit writes at once, so the screen reads "nat" = 1 as it starts.
        AppUtils.instance.getSharedPrefs(app).edit().putInt("nat", 1).commit();
        // finally resets the static flag even when an assert fails, so later tests do not see
        // banners enabled.
        try {
            TurningSayings withAds = start(dailyIntent());
            LinearLayout slot = withAds.findViewById(R.id.mwavedEmptyh);
            // No ad is placed in the slot, since neither the native ad nor the banner fills.
            assertEquals(0, slot.getChildCount());
            String log = "";
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) log += item.msg + "\n";
            assertTrue(log.contains("event Admob / Native / Error"));
            assertTrue(log.contains("event Admob / Banner / Error"));
            WebView web = withAds.findViewById(R.id.ndistinQuick);
            assertEquals(View.VISIBLE, web.getVisibility());
            // The fallback page URL is R.string.damalekLackin + "a/" + package + ".banner.html".
            assertEquals(app.getString(R.string.damalekLackin) + "a/" + app.getPackageName() + ".banner.html",
                    shadowOf(web).getLastLoadedUrl());
        } finally {
            TheseHarlo.bannerEnabled = false;
        }

        // Once isPurchased is true, the fallback web view must not be visible.
        AppUtils.instance.getSharedPrefs(app).edit().putBoolean("isPurchased", true).commit();
        TurningSayings purchased = start(dailyIntent());
        assertNotEquals(View.VISIBLE, purchased.findViewById(R.id.ndistinQuick).getVisibility());
    }
}
