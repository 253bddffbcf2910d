/*
 * Shows one verse over a background image in a full-screen activity, fits the verse text to the
 * measured height, and shares a capture of the screen to a chosen target. Verse data comes from
 * intent extras, a saved-state Bundle, or bookRepository queried on a single-thread executor.
 * Worker results always return to the UI thread through runOnUiThread before fields or views
 * change. Ad managers built in onCreate are loaded, paused, resumed and released with the
 * lifecycle, and interstitials are shown from a posted Runnable and from background taps. Sharing
 * may first request the write-storage permission, and the permission callbacks re-enter
 * shareToTarget with a trigger code that names the target.
 */
package amplified.bible.free.OFFLINE.dresserloyalty;

import amplified.bible.free.OFFLINE.ProverbWeepi;
import amplified.bible.free.OFFLINE.SnareStand;
import amplified.bible.free.OFFLINE.vxnjogenealo.CovenaInsult;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import base.R;

import model.BookData;
import model.SearchHit;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.AdManager;
import ads.InterstitialManager;
import ads.RewardManager;
import ads.SearchHitComparator;

/**
 * Verse fields are written only on the UI thread, in setVerseData, applyVerseData, updateVerseInfo
 * and the restore helpers. The executor only reads the repository and hands its results back, so
 * no field is written from two threads.
 */
public class LebanRepent extends base.BaseActivity {

    private RelativeLayout rootLayout;
    private FrameLayout adContainer;
    /**
     * Receives the verse text. layoutSizeTask sets its size, text and entry animation once the
     * root layout has been measured.
     */
    private CovenaInsult verseTextView;
    /**
     * Shows chapterLabel in the form "bookName chapter:verse", for example "John 3:16".
     */
    private TextView titleView;

    /**
     * Last results handed back from bookRepository. restoreState's Random branch copies the verse
     * fields from these two only when both are non-null.
     */
    private BookData bookData;
    private SearchHit chapterData;
    /**
     * talent is read from the key "wriotouTalent" and defaults to "". Only the values "Daily" and
     * "Random" change the restore path and the back-press handling. imageFileName is built in
     * applyVerseData; for example, bookId 1, chapter 23 and verse 4 give the package name followed
     * by "_1234".
     */
    private String verseText, bookName, chapterLabel, imageFileName, talent;
    /**
     * backgroundId is passed to imageHelper.getBackground, replaced by pickBackground on each
     * background tap, and saved under "imgBg".
     */
    private int verseNumber, chapterNumber, bookId, chapterCount, backgroundId;
    /**
     * Holds 15 until layoutSizeTask measures the root height and picks a level from its table.
     */
    private int textSizeLevel;

    private AdManager adManager;
    private SearchHitComparator consentManager;
    private InterstitialManager interstitialManager;
    private RewardManager rewardManager;

    /**
     * pendingLoad lets a background tap reload the current verse. clusterRestored comes from the
     * saved key "rhammedCluster" and gates the Random restore branch. adsReady is set to true in
     * onCreate, and both interstitial paths need it to be false.
     */
    private boolean bannerDisabled, pendingLoad, clusterRestored, adsReady;

    /**
     * Each of these two fields holds the last Runnable posted to its view, so it can be removed
     * before a repost and again in onPause and onDestroy.
     */
    private Runnable adLoadTask;
    private Runnable layoutSizeTask;

    private androidx.appcompat.app.AppCompatActivity activity;

    /**
     * Counts storage-permission denials for the life of this instance. Nothing resets it.
     */
    private int permissionAttempts = 0;

    /**
     * A single thread runs repository reads one at a time, in the order they were submitted.
     * onDestroy shuts it down.
     */
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    // ======================== FIELD ACCESSORS ========================

    static TextView getTitleView(LebanRepent activity) {
        return activity.titleView;
    }

    static int getChapterCount(LebanRepent activity) {
        return activity.chapterCount;
    }

    static String getChapterLabel(LebanRepent activity) {
        return activity.chapterLabel;
    }

    static int getVerseNumber(LebanRepent activity) {
        return activity.verseNumber;
    }

    static int getTextSizeLevel(LebanRepent activity) {
        return activity.textSizeLevel;
    }

    static androidx.appcompat.app.AppCompatActivity getActivity(LebanRepent activity) {
        return activity.activity;
    }

    static CovenaInsult getVerseTextView(LebanRepent activity) {
        return activity.verseTextView;
    }

    static int getBookId(LebanRepent activity) {
        return activity.bookId;
    }

    static int getChapterNumber(LebanRepent activity) {
        return activity.chapterNumber;
    }

    static boolean isAdsReady(LebanRepent activity) {
        return activity.adsReady;
    }

    static boolean isBannerDisabled(LebanRepent activity) {
        return activity.bannerDisabled;
    }

    static AdManager getAdManager(LebanRepent activity) {
        return activity.adManager;
    }

    static String getTalent(LebanRepent activity) {
        return activity.talent;
    }

    static RewardManager getRewardManager(LebanRepent activity) {
        return activity.rewardManager;
    }

    static RelativeLayout getRootLayout(LebanRepent activity) {
        return activity.rootLayout;
    }

    static InterstitialManager getInterstitialManager(LebanRepent activity) {
        return activity.interstitialManager;
    }

    static FrameLayout getAdContainer(LebanRepent activity) {
        return activity.adContainer;
    }

    static String getBookName(LebanRepent activity) {
        return activity.bookName;
    }

    static SearchHitComparator getConsentManager(LebanRepent activity) {
        return activity.consentManager;
    }

    /**
     * Pads the view left and right by the larger of the system-bar inset and the display-cutout
     * inset, and pads the bottom by the system-bar inset. The existing top padding is kept. For
     * example, systemBars.left 0 with cutout.left 88 gives a left padding of 88. The insets are
     * returned as received.
     */
    public static WindowInsetsCompat applyWindowInsets(View view,
                                                       WindowInsetsCompat compat) {
        Insets systemBars = compat.getInsets(
                WindowInsetsCompat.Type.systemBars()
        );
        Insets cutout = compat.getInsets(
                WindowInsetsCompat.Type.displayCutout()
        );
        int left = Math.max(systemBars.left, cutout.left);
        int right = Math.max(systemBars.right, cutout.right);
        view.setPadding(left, view.getPaddingTop(), right, systemBars.bottom);
        return compat;
    }

    /**
     * Runs on the UI thread from applyVerseData, after that method has stored the freshly queried
     * chapterData and bookData. When extras exist, talent selects one of three paths: a Random
     * restore from saved state, a Random copy from the query, or a Daily read from the extras.
     * Without extras, the saved state is read through restoreFromBundle.
     */
    private void restoreState(Bundle talentBundle, Bundle verseBundle) {
        if (talentBundle != null) {
            // The "" default matches neither mode name, so an intent without this key takes the
            // Daily path below.
            talent = talentBundle.getString("wriotouTalent", "");

            if (talent != null && talent.equals("Daily")) {
                SnareStand.dailyVerseShown = true;
            }

            // After recreation, onSaveInstanceState has set "rhammedCluster", so a Random session
            // reloads the verse it saved instead of taking the freshly queried one.
            if (talent != null && talent.equals("Random") && clusterRestored && verseBundle != null) {
                pendingLoad = true;
                restoreFromBundle(verseBundle);
                SnareStand.verseMode = "Random";
                return;
            }

            if (talent != null && talent.equals("Random")) {
                SnareStand.verseMode = "Random";
                pendingLoad = true;
                // If the query returned no verse or no book, the fields keep their previous values
                // while pendingLoad is still set.
                if (chapterData != null && bookData != null) {
                    verseText = chapterData.getVerseText();
                    bookName = bookData.getBookName();
                    verseNumber = chapterData.getVerseNumber();
                    chapterNumber = chapterData.getChapterNumber();
                    bookId = bookData.getBookId();
                    chapterCount = bookRepository.getChapterCountFor(context, bookId);
                    backgroundId = imageHelper.pickBackground(context);
                }
                return;
            }

            // Every talent except "Random" ends up here, including "Daily" and the empty default.
            SnareStand.verseMode = "Daily";

            ImageView backgroundImage = findViewById(R.id.backgroundImage);
            TextView backgroundButton = findViewById(R.id.backgroundChange);

            backgroundImage.setImageResource(R.drawable.change_background);
            backgroundButton.setText(R.string.change_background);

            // The extras use the same keys as onSaveInstanceState. Numeric fields default to 1
            // when a key is missing.
            verseText = talentBundle.getString("v_text", "");
            bookName = talentBundle.getString("b_name", "");
            verseNumber = talentBundle.getInt("v_number", 1);
            chapterNumber = talentBundle.getInt("c_number", 1);
            bookId = talentBundle.getInt("b_id", 1);
            chapterCount = talentBundle.getInt("ChapQuant", 1);

            // A background saved in state wins over one passed in extras, so recreating the
            // activity keeps the image the user last picked. pickBackground supplies the value
            // when the key is absent.
            if (verseBundle != null) {
                backgroundId = verseBundle.getInt("imgBg", imageHelper.pickBackground(context));
            } else {
                backgroundId = talentBundle.getInt("imgBg", imageHelper.pickBackground(context));
            }

        } else if (verseBundle != null) {
            restoreFromBundle(verseBundle);

        } else if (chapterData == null) {
            executor.execute(() -> refreshVerse());

        } else {
            pendingLoad = true;
        }
    }

    /**
     * Positions and sizes are read inside posted Runnables because getHeight returns the measured
     * size only after layout. Each Runnable first removes its predecessor, so repeated calls leave
     * at most one pending Runnable per view.
     */
    private void updateTitle(final String text) {
        if (adContainer == null) {
            adContainer = findViewById(R.id.adContainer);
        }
        // This default level applies if the root is never measured, for example when the posted
        // task is removed in onPause before it runs.
        textSizeLevel = 15;

        if (adContainer != null) {
            adContainer.removeCallbacks(adLoadTask);
            adLoadTask = new Runnable() {
                @Override
                public void run() {
                    // Stores the ad container's height, converted by helper.toDp, into the shared
                    // SnareStand.measuredTextHeight.
                    SnareStand.measuredTextHeight = helper.toDp(context,
                            getAdContainer(LebanRepent.this).getHeight());

                    // The interstitial is shown only when the network is up, the banner is not
                    // disabled by the "noBanner" preference, and adsReady is false. The false
                    // passed here differs from the true passed on background taps.
                    if (checker.isNetworkAvailable(context)
                            && !isBannerDisabled(LebanRepent.this)
                            && !isAdsReady(LebanRepent.this)) {
                        getInterstitialManager(LebanRepent.this).showInterstitial(
                                LebanRepent.this.context.getApplicationContext(),
                                getActivity(LebanRepent.this),
                                false,
                                getAdContainer(LebanRepent.this),
                                getAdManager(LebanRepent.this),
                                getRewardManager(LebanRepent.this),
                                getConsentManager(LebanRepent.this));
                    }
                }
            };
            adContainer.post(adLoadTask);
        }

        if (rootLayout != null) {
            rootLayout.removeCallbacks(layoutSizeTask);
            layoutSizeTask = new Runnable() {
                @Override
                public void run() {
                    int dp = helper.toDp(LebanRepent.this.context,
                            getRootLayout(LebanRepent.this).getHeight());

                    // The first matching threshold sets the level. For example, 400 dp fails every
                    // test up to 390 and stops at 420, giving 9. Heights up to 210 dp give 1 or 2,
                    // and anything over 1100 dp gives 55.
                    if (dp <= 100) textSizeLevel = 1;
                    else if (dp <= 130) textSizeLevel = 2;
                    else if (dp <= 180) textSizeLevel = 1;
                    else if (dp <= 210) textSizeLevel = 2;
                    else if (dp <= 240) textSizeLevel = 3;
                    else if (dp <= 270) textSizeLevel = 4;
                    else if (dp <= 300) textSizeLevel = 5;
                    else if (dp <= 330) textSizeLevel = 6;
                    else if (dp <= 360) textSizeLevel = 7;
                    else if (dp <= 390) textSizeLevel = 8;
                    else if (dp <= 420) textSizeLevel = 9;
                    else if (dp <= 450) textSizeLevel = 11;
                    else if (dp <= 480) textSizeLevel = 13;
                    else if (dp <= 510) textSizeLevel = 15;
                    else if (dp <= 540) textSizeLevel = 18;
                    else if (dp <= 570) textSizeLevel = 21;
                    else if (dp <= 600) textSizeLevel = 24;
                    else if (dp <= 630) textSizeLevel = 27;
                    else if (dp <= 660) textSizeLevel = 30;
                    else if (dp <= 690) textSizeLevel = 33;
                    else if (dp <= 720) textSizeLevel = 37;
                    else if (dp <= 750) textSizeLevel = 41;
                    else if (dp <= 780) textSizeLevel = 45;
                    else if (dp <= 810) textSizeLevel = 49;
                    else if (dp <= 850) textSizeLevel = 50;
                    else if (dp <= 900) textSizeLevel = 51;
                    else if (dp <= 950) textSizeLevel = 52;
                    else if (dp <= 1000) textSizeLevel = 53;
                    else if (dp <= 1100) textSizeLevel = 54;
                    else textSizeLevel = 55;

                    // Unit 2 is TypedValue.COMPLEX_UNIT_SP. The size comes from
                    // checker.getTextSize, given the chosen level and the text.
                    getVerseTextView(LebanRepent.this).setTextSize(2,
                            checker.getTextSize(getTextSizeLevel(LebanRepent.this), text));
                    getVerseTextView(LebanRepent.this).setText(text);
                    // requestLayout and invalidate make the new size and text take effect in the
                    // same frame.
                    getVerseTextView(LebanRepent.this).requestLayout();
                    getVerseTextView(LebanRepent.this).invalidate();

                    if (!SnareStand.reduceMotion) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.enter);
                        getVerseTextView(LebanRepent.this).startAnimation(animation);
                    }
                    // Read when the Runnable runs, so it picks up the chapterLabel that
                    // applyVerseData set just before posting.
                    getTitleView(LebanRepent.this).setText(getChapterLabel(LebanRepent.this));
                }
            };
            rootLayout.post(layoutSizeTask);
        }
    }

    /**
     * The UI-thread receiver for refreshVerse. It returns early when the activity is finishing or
     * destroyed, because the worker can finish after that. It touches no views; it stores the
     * data, marks pendingLoad and picks a new background.
     */
    private void setVerseData(SearchHit chapterData, BookData bookData, String verseText,
                              int verseNumber, int chapterNumber, String bookName,
                              int bookId, int chapterCount) {
        if (isFinishing() || isDestroyed()) return;
        this.chapterData = chapterData;
        this.bookData = bookData;
        this.verseText = verseText;
        this.verseNumber = verseNumber;
        this.chapterNumber = chapterNumber;
        this.bookName = bookName;
        this.bookId = bookId;
        this.chapterCount = chapterCount;
        pendingLoad = true;
        backgroundId = imageHelper.pickBackground(context);
    }

    /**
     * Runs on the executor. A null verse yields null text and zero numbers, and a missing book
     * yields a null name and a zero id and chapter count. The locals are final so the lambda can
     * capture them for the UI-thread hand-off.
     */
    private void refreshVerse() {
        final SearchHit verse;
        final BookData book;
        final String newVerseText;
        final String newBookName;
        final int newVerseNumber;
        final int newChapterNumber;
        final int newBookId;
        final int newChapterCount;

        verse = bookRepository.getCurrentHit(null, null, false);

        if (verse != null) {
            book = bookRepository.getBookData(context, verse.getBookId());
            newVerseText = verse.getVerseText();
            newVerseNumber = verse.getVerseNumber();
            newChapterNumber = verse.getChapterNumber();
        } else {
            book = null;
            newVerseText = null;
            newVerseNumber = 0;
            newChapterNumber = 0;
        }

        if (book != null) {
            newBookName = book.getBookName();
            newBookId = book.getBookId();
            newChapterCount = bookRepository.getChapterCountFor(context, newBookId);
        } else {
            newBookName = null;
            newBookId = 0;
            newChapterCount = 0;
        }

        runOnUiThread(() -> setVerseData(
                verse, book,
                newVerseText, newVerseNumber,
                newChapterNumber, newBookName,
                newBookId, newChapterCount));
    }

    /**
     * Only allGranted decides the branch. The two lists arrive as raw Lists from the permission
     * callback and are not read.
     */
    private void onPermissionResult(int triggerCode, boolean allGranted,
                                    List grantedPermissions, List deniedPermissions) {
        if (allGranted) {
            onStoragePermissionGranted(triggerCode);
        } else {
            onStoragePermissionDenied(triggerCode);
        }
    }

    /**
     * Hands the denied list and three string resources (the message and the allow and deny labels)
     * to rationaleDialog.a.
     */
    private void showRationale(od.c_2 rationaleDialog, List deniedPermissions) {
        rationaleDialog.a(deniedPermissions, getString(R.string.storage_permission_message),
                getString(R.string.permission_allow), getString(R.string.permission_deny));
    }

    /**
     * The UI-thread receiver for refreshFromBundle, which is the onCreate load path. restoreState
     * runs first so that values from extras or saved state override the query. imageFileName, the
     * background and chapterLabel are then derived from the final fields. updateTitle comes last
     * because its posted Runnable reads chapterLabel.
     */
    private void applyVerseData(SearchHit chapterData, BookData bookData, Bundle savedInstanceState) {
        if (isFinishing() || isDestroyed()) return;
        this.chapterData = chapterData;
        this.bookData = bookData;

        Bundle shareBundle = getIntent().getExtras();
        // restoreState is called only when at least one Bundle exists. A plain launch keeps the
        // values just queried.
        if (shareBundle != null || savedInstanceState != null) {
            restoreState(shareBundle, savedInstanceState);
        }

        imageFileName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;

        rootLayout.setBackground(imageHelper.getBackground(context, backgroundId));

        // Motion is skipped when SnareStand.reduceMotion is set; the same check guards every
        // animation in this activity.
        if (!SnareStand.reduceMotion) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.enter);
            rootLayout.startAnimation(animation);
        }

        String baseText = "\"" + verseText + "\"";
        chapterLabel = bookName + " " + chapterNumber + ":" + verseNumber;
        this.updateTitle(baseText);
    }

    /**
     * Runs on the executor from onCreate, so both repository lookups stay off the UI thread. book
     * is null whenever verse is null.
     */
    private void refreshFromBundle(Bundle savedInstanceState) {
        final SearchHit verse = bookRepository.getCurrentHit(null, null, false);
        BookData book = verse != null ? bookRepository.getBookData(context, verse.getBookId()) : null;

        runOnUiThread(() -> applyVerseData(verse, book, savedInstanceState));
    }

    /**
     * Shows a chooser rather than sending directly. An ActivityNotFoundException is recorded to
     * Crashlytics instead of crashing the activity, and nothing starts if the activity is already
     * finishing.
     */
    private void startShareChooser(Intent intent, String title) {
        if (isFinishing() || isDestroyed()) return;
        try {
            startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs on a plain Thread started by shareToTarget. It builds an ACTION_SEND intent, narrows it
     * to one app package when the target allows it, attaches the saved image if one resolves, and
     * posts the chooser back to the UI thread.
     */
    private void shareImage(String network, android.graphics.Bitmap bitmap,
                            boolean savePermanently) {
        String shareText = helper.buildShareText(context, "Other", bookName,
                String.valueOf(chapterNumber), String.valueOf(verseNumber), this.verseText);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("image/jpeg");

        // "all", and any other key, skips this switch and leaves the intent open to every handler.
        switch (network) {
            case "fb":
                // The four package names are tried in order and the first one installed is used.
                // If none is installed, no package is set.
                if (checker.canShareFacebook(context)) {
                    if (analytics != null) {
                        analytics.logEvent("After", "Share image", "Facebook");
                    }
                    if (checker.isAppInstalled(context, "com.facebook.katana")) {
                        shareIntent.setPackage("com.facebook.katana");
                    } else if (checker.isAppInstalled(context, "com.facebook.orca")) {
                        shareIntent.setPackage("com.facebook.orca");
                    } else if (checker.isAppInstalled(context, "com.facebook.android")) {
                        shareIntent.setPackage("com.facebook.android");
                    } else if (checker.isAppInstalled(context, "com.facebook.lite")) {
                        shareIntent.setPackage("com.facebook.lite");
                    }
                }
                break;

            case "wp":
                if (checker.canShareWhatsapp(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent("After", "Share image", "Whatsapp");
                        }
                        shareIntent.setPackage("com.whatsapp");
                    } catch (ActivityNotFoundException e) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;

            case "ig":
                if (checker.canShareInstagram(context)) {
                    try {
                        if (analytics != null) {
                            analytics.logEvent("After", "Share image", "Instagram");
                        }
                        shareIntent.setPackage("com.instagram.android");
                    } catch (ActivityNotFoundException e) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
        }

        String title = context.getResources().getString(R.string.share_via);

        // If a package was set but no activity matches it, the package is cleared and only the
        // text is shared. When some activity matches, the bitmap is saved; a null Uri also falls
        // back to plain text.
        if (!getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Uri uri = saveBitmap(bitmap, savePermanently);
            if (uri != null) {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent.setType("text/plain");
            }
        } else {
            shareIntent.setPackage(null);
            shareIntent.setType("text/plain");
        }

        runOnUiThread(() -> startShareChooser(shareIntent, title));
    }

    /**
     * The UI-thread receiver for loadCurrentVerse. The fields are always replaced, but the views
     * change only when chapterData is non-null, so a failed lookup leaves the old verse on screen
     * while the fields hold zeros and nulls. Unlike setVerseData, it leaves the background and
     * pendingLoad unchanged.
     */
    private void updateVerseInfo(SearchHit chapterData, BookData bookData, String verseText,
                                 int verseNumber, int chapterNumber, String bookName,
                                 int bookId, int chapterCount) {
        if (isFinishing() || isDestroyed()) return;
        this.chapterData = chapterData;
        this.bookData = bookData;
        this.verseText = verseText;
        this.verseNumber = verseNumber;
        this.chapterNumber = chapterNumber;
        this.bookName = bookName;
        this.bookId = bookId;
        this.chapterCount = chapterCount;

        if (chapterData != null) {
            chapterLabel = this.bookName + " " + this.chapterNumber + ":" + this.verseNumber;
            titleView.setText(chapterLabel);
            verseTextView.setText(this.verseText);
        }
    }

    /**
     * Runs on the executor after a background tap. It follows the same null rules as refreshVerse,
     * with the book lookup nested inside the verse check.
     */
    private void loadCurrentVerse() {
        final SearchHit verse;
        final BookData book;
        final String newVerseText;
        final String newBookName;
        final int newVerseNumber;
        final int newChapterNumber;
        final int newBookId;
        final int newChapterCount;

        verse = bookRepository.getCurrentHit(null, null, false);

        if (verse != null) {
            book = bookRepository.getBookData(context, verse.getBookId());
            newVerseText = verse.getVerseText();
            newVerseNumber = verse.getVerseNumber();
            newChapterNumber = verse.getChapterNumber();

            if (book != null) {
                newBookName = book.getBookName();
                newBookId = book.getBookId();
                newChapterCount = bookRepository.getChapterCountFor(context, newBookId);
            } else {
                newBookName = null;
                newBookId = 0;
                newChapterCount = 0;
            }
        } else {
            book = null;
            newVerseText = null;
            newBookName = null;
            newVerseNumber = 0;
            newChapterNumber = 0;
            newBookId = 0;
            newChapterCount = 0;
        }

        runOnUiThread(() -> updateVerseInfo(
                verse, book,
                newVerseText, newVerseNumber,
                newChapterNumber, newBookName,
                newBookId, newChapterCount));
    }

    /**
     * Passes the permission name into the kd.b_2 chain. The first callback goes to showRationale,
     * and the second goes to onPermissionResult, closing over triggerCode so the result knows
     * which share to resume.
     */
    private void requestStoragePermission(int triggerCode, androidx.appcompat.app.AppCompatActivity activity) {
        kd.b_2.b(activity)
                .b("android.permission.WRITE_EXTERNAL_STORAGE")
                .k((scope, deniedList) -> showRationale(scope, deniedList))
                .o((allGranted, grantedList, deniedList) ->
                        onPermissionResult(triggerCode, allGranted, grantedList, deniedList));
    }

    /**
     * Mirrors the keys written by onSaveInstanceState. Missing numbers default to 1, the
     * background to 0 and strings to "". clusterRestored is cleared once the saved state has been
     * used.
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        verseText = savedInstanceState.getString("v_text", "");
        bookName = savedInstanceState.getString("b_name", "");
        verseNumber = savedInstanceState.getInt("v_number", 1);
        chapterNumber = savedInstanceState.getInt("c_number", 1);
        bookId = savedInstanceState.getInt("b_id", 1);
        chapterCount = savedInstanceState.getInt("ChapQuant", 1);
        backgroundId = savedInstanceState.getInt("imgBg", 0);
        talent = savedInstanceState.getString("wriotouTalent", "");
        clusterRestored = false;
    }

    /**
     * Shares at once when checker.hasPermission returns false, when the API level is above 28, or
     * when kd.b_2.c returns true. Otherwise it requests the permission. The view is captured on
     * the calling UI thread, and only the save and send work moves to a new thread.
     */
    private void shareToTarget(View view, boolean savePermanently, String network) {
        if (!checker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                || Build.VERSION.SDK_INT > 28
                || kd.b_2.c(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            android.graphics.Bitmap bitmap = imageHelper.captureView(view);
            new Thread(() -> shareImage(network, bitmap, savePermanently)).start();
            return;
        }
        int triggerCode;
        // Trigger codes 12 to 15 match the switches in onStoragePermissionGranted and
        // onStoragePermissionDenied: 12 is "all", 13 "fb", 14 "wp" and 15 "ig".
        switch (network) {
            case "wp": triggerCode = 14; break;
            case "ig": triggerCode = 15; break;
            case "fb": triggerCode = 13; break;
            default:   triggerCode = 12; break;
        }
        requestStoragePermission(triggerCode, this);
    }

    /**
     * A null bitmap yields a null Uri, which makes shareImage fall back to sharing text only.
     */
    private Uri saveBitmap(android.graphics.Bitmap bitmap, boolean savePermanently) {
        if (bitmap != null) {
            return imageHelper.saveImage(context, bitmap, savePermanently,
                    chapterLabel, verseText, imageFileName, "");
        }
        return null;
    }

    /**
     * The first two denials retry the share with savePermanently false, which may ask for the
     * permission again. Because the counter never resets, from the third denial on every denial
     * shows the toast instead.
     */
    public void onStoragePermissionDenied(int triggerCode) {
        analytics.logEvent("Permission", "Write external", "No");

        permissionAttempts++;
        if (permissionAttempts < 3) {
            switch (triggerCode) {
                case 12: shareToTarget(rootLayout, false, "all"); break;
                case 13: shareToTarget(rootLayout, false, "fb"); break;
                case 14: shareToTarget(rootLayout, false, "wp"); break;
                case 15: shareToTarget(rootLayout, false, "ig"); break;
                default: break;
            }
        } else {
            helper.showToast(context,
                    context.getString(R.string.permission_denied),
                    1, 17);
        }
    }

    /**
     * Finishing goes through helper, and returning true marks the up navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        helper.finishActivity(this);
        return true;
    }

    /**
     * Resumes the share for the trigger code with savePermanently true. An unknown code does
     * nothing.
     */
    public void onStoragePermissionGranted(int triggerCode) {
        analytics.logEvent("Permission", "Write external", "Yes");
        switch (triggerCode) {
            case 12: shareToTarget(rootLayout, true, "all"); break;
            case 13: shareToTarget(rootLayout, true, "fb"); break;
            case 14: shareToTarget(rootLayout, true, "wp"); break;
            case 15: shareToTarget(rootLayout, true, "ig"); break;
            default: break;
        }
    }

    /**
     * Call order matters. The window feature is requested before setContentView, the setup
     * redirect returns before any view lookup, and the verse load is queued before clusterRestored
     * is set.
     */
    @Override
    protected void onCreate(Bundle shareBundle) {
        super.onCreate(shareBundle);

        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        supportRequestWindowFeature(1);

        // Content draws behind the system bars with the status bar hidden. The top bar gets its
        // side and bottom padding from applyWindowInsets.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        androidx.core.view.WindowInsetsControllerCompat insetsController = new androidx.core.view.WindowInsetsControllerCompat(
                getWindow(), getWindow().getDecorView());
        insetsController.hide(WindowInsetsCompat.Type.statusBars());
        insetsController.setAppearanceLightStatusBars(false);

        activity = this;

        // Until setup is done, the activity opens RighteoPasture and finishes itself, returning
        // before any manager or view is created.
        if (!SnareStand.setupDone) {
            Intent intent = new Intent(this, RighteoPasture.class);
            helper.startActivityFor(this, intent);
            helper.finishActivity(this);
            return;
        }

        // Each manager is created only if it is missing, so all later ad calls can use them
        // without null checks.
        if (adManager == null) {
            adManager = AdManager.create();
        }

        if (interstitialManager == null) {
            interstitialManager = InterstitialManager.create();
        }

        if (rewardManager == null) {
            rewardManager = RewardManager.create();
        }

        if (consentManager == null) {
            consentManager = SearchHitComparator.create();
        }

        setContentView(R.layout.a_after_2);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        rootLayout = findViewById(R.id.backrg);
        adContainer = findViewById(R.id.adContainer);
        verseTextView = findViewById(R.id.verse);
        titleView = findViewById(R.id.chapterna);
        TextView packageNameView = findViewById(R.id.packageName2);

        LinearLayout topBar = findViewById(R.id.top_bar);
        if (topBar != null) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(topBar,
                    LebanRepent::applyWindowInsets);
        }

        adManager.initBanner(context, null, rootLayout, "LebanRepent");

        // The placeholders stay blank until layoutSizeTask or updateVerseInfo fills them.
        verseTextView.setText("");
        titleView.setText("");
        packageNameView.setText("");

        packageNameView.setText(context.getPackageName());

        if (actionBar != null) {
            actionBar.hide();
        }

        if (analytics != null) {
            analytics.startSession(this, "After");
        }

        prefs.getBoolean("tfraudulImages", false);

        adsReady = true;
        bannerDisabled = prefs.getBoolean("noBanner", false);

        adManager.loadAds(context, activity, adsReady, adContainer);

        // The same Bundle is both the saved state and the argument passed on to applyVerseData.
        executor.execute(() -> refreshFromBundle(shareBundle));

        // This is set after the task is queued but is still seen by restoreState. The worker's
        // runOnUiThread posts to the main thread, which runs the post only after onCreate returns.
        clusterRestored = false;
        if (shareBundle != null) {
            clusterRestored = shareBundle.getBoolean("rhammedCluster", false);
        }

        // The verse text and the title both open the verse detail screen with the current fields.
        // The accessors read those fields at click time, not when the listener is created.
        verseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.openVerseDetail(
                        getActivity(LebanRepent.this),
                        getBookName(LebanRepent.this),
                        getChapterNumber(LebanRepent.this),
                        getBookId(LebanRepent.this),
                        getVerseNumber(LebanRepent.this),
                        getChapterCount(LebanRepent.this),
                        1,
                        getTalent(LebanRepent.this));
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.openVerseDetail(
                        getActivity(LebanRepent.this),
                        getBookName(LebanRepent.this),
                        getChapterNumber(LebanRepent.this),
                        getBookId(LebanRepent.this),
                        getVerseNumber(LebanRepent.this),
                        getChapterCount(LebanRepent.this),
                        1,
                        getTalent(LebanRepent.this));
            }
        });

        // Daily sessions record an event through helper before finishing. Other modes just finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getTalent(LebanRepent.this) != null && getTalent(LebanRepent.this).equals("Daily")) {
                    helper.recordEvent(context, "After");
                }
                helper.finishActivity(LebanRepent.this);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * shutdown lets queued tasks finish, and their UI receivers return early on isFinishing or
     * isDestroyed. Ads are released only when the activity is finishing, not when it is recreated.
     * Pending Runnables are removed and dropped so none runs against this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

        if (isFinishing()) {
            if (adManager != null) {
                adManager.release(activity, rewardManager, consentManager, adManager);
            }
        }

        if ((adContainer != null) && (adLoadTask != null)) {
            adContainer.removeCallbacks(adLoadTask);
        }

        if ((rootLayout != null) && (layoutSizeTask != null)) {
            rootLayout.removeCallbacks(layoutSizeTask);
        }

        layoutSizeTask = null;
        adLoadTask = null;
    }

    /**
     * Stops the animations and ads and removes the pending measure Runnables before super.onPause.
     */
    @Override
    public void onPause() {
        if (rootLayout != null) {
            rootLayout.clearAnimation();
        }
        if (verseTextView != null) {
            verseTextView.clearAnimation();
        }
        if (adManager != null) {
            adManager.pause();
        }

        if ((adContainer != null) && (adLoadTask != null)) {
            adContainer.removeCallbacks(adLoadTask);
        }
        if ((rootLayout != null) && (layoutSizeTask != null)) {
            rootLayout.removeCallbacks(layoutSizeTask);
        }

        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Ads resume before super.onResume, the reverse of the order in onPause.
     */
    @Override
    public void onResume() {
        if (adManager != null) {
            adManager.resume(this);
        }
        super.onResume();
    }

    /**
     * Writes the keys that restoreFromBundle and restoreState read. "rhammedCluster" is always
     * true, so every recreated onCreate sets clusterRestored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ChapQuant", chapterCount);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName);
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", backgroundId);
        outState.putString("wriotouTalent", talent);
        outState.putBoolean("rhammedCluster", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Click handler bound from the layout XML
    public void zgodgiveImpossi(View v) {
        if (adContainer == null) {
            adContainer = findViewById(R.id.adContainer);
        }

        adManager.loadAds(context, activity, adsReady, adContainer);

        int id = v.getId();
        if (id == R.id.backgroundChange || id == R.id.backgroundImage) {
            backgroundId = imageHelper.pickBackground(context);
            rootLayout.setBackground(imageHelper.getBackground(context, backgroundId));

            if (!SnareStand.reduceMotion) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.enter);
                rootLayout.startAnimation(animation);
            }

            // pendingLoad is set only after verse data has arrived or a restore expected it, so
            // early taps skip the reload.
            if (pendingLoad) {
                executor.execute(() -> loadCurrentVerse());
            }

            SnareStand.viewCount++;

            if (SnareStand.showAdsEveryTime) {
                if (checker.isNetworkAvailable(context) && !bannerDisabled && !adsReady) {
                    interstitialManager.showInterstitial(context.getApplicationContext(),
                            activity, true, adContainer,
                            adManager, rewardManager, consentManager);
                }
            } else {
                // The interval comes from the preference "pcoastlEphes", otherwise from the
                // ad_interval resource through helper.getConfigInt, with 5 as its default. With an
                // interval of 5, taps 5, 10 and 15 qualify. A stored 0 would throw
                // ArithmeticException. A false result from helper.shouldShowAd also qualifies.
                if (SnareStand.viewCount % prefs.getInt("pcoastlEphes",
                        helper.getConfigInt(context.getResources().getString(R.string.ad_interval), 5)) == 0
                        || !helper.shouldShowAd(1, SnareStand.adSession)) {

                    if (checker.isNetworkAvailable(context) && !bannerDisabled && !adsReady) {
                        interstitialManager.showInterstitial(context.getApplicationContext(),
                                activity, true, adContainer,
                                adManager, rewardManager, consentManager);

                    } else if (!checker.isNetworkAvailable(context)) {
                        // Offline, the ad container is emptied, but only while the activity is
                        // still alive.
                        if (activity != null
                                && !activity.isFinishing()
                                && !activity.isDestroyed()
                                && adContainer != null) {
                            adContainer.removeAllViews();
                        }
                    }
                }
            }
        } else if (id == R.id.whatsappShareButton || id == R.id.whatsappShare) {
            shareToTarget(rootLayout, true, "wp");

        } else if (id == R.id.igShare || id == R.id.InstagramShare) {
            shareToTarget(rootLayout, true, "ig");

        } else if (id == R.id.fbShare || id == R.id.facebookShare) {
            shareToTarget(rootLayout, true, "fb");

        } else if (id == R.id.otherShareButtons || id == R.id.otherShare1) {
            shareToTarget(rootLayout, true, "all");

        } else if (id == R.id.lookforanver || id == R.id.lookVerseBtn) {
            Intent intent = new Intent(this, ProverbWeepi.class);
            helper.startActivityFor(this, intent);
        }
    }
}
