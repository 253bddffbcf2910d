package amplified.bible.free.OFFLINE.smockjudahs;

import adapters.VerseAdapter;
import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import dialogs.ChapterPicker;
import dialogs.FontSizePicker;
import dialogs.NoteStore;
import gesture.SwipeTouchListener;
import helpers.VerseLinkMovement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements the SearchView query listener for in-chapter search and the LoaderCallbacks that
 * deliver the chapter's verse cursor. Both sets of callbacks run on this activity and share its
 * adapter field.
 */
public class HeaveEgyptia extends BaseActivity implements SearchView.OnQueryTextListener, androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so every instance of this screen shares one engine. The engine is built on the
     * application context, so it does not hold on to any single activity. The garbage collector
     * may clear a SoftReference under memory pressure, so get() can return null even while the
     * field is set, and each use here checks both the field and get().
     */
    private static SoftReference<TextToSpeech> ttsRef;
    private ListView listView;
    private TextView titleView;
    private VerseAdapter adapter;
    private WebView webView;
    private Dialog exitDialog;
    private androidx.appcompat.app.AppCompatActivity activity;
    private ProgressDialog progressDialog;
    private ViewGroup rootView;
    /**
     * referer equal to "Ver" marks a screen opened by chapter navigation, and only such a screen
     * asks for the rate dialog in onResume. bookName also forms the preference key "last" plus the
     * name, which records the last chapter read in that book.
     */
    private String referer, bookName, audioLanguage, audioVoice;
    private Menu optionsMenu;
    /**
     * bookId and chapter count from 1. scrollVerse is a 1-based verse number to scroll to and
     * highlight, with 0 meaning none. chapterCount is the number of chapters in the current book.
     * bookIndex comes from getBookNumber and is the key for note, comment and cross-reference
     * lookups. dailyFlag is 1 when the screen was opened for the daily verse.
     */
    private int bookId, chapter, scrollVerse, chapterCount, bookIndex, dailyFlag, fontSize;
    private int backgroundColor, secondaryTextColor, textColor, accentColor, noteTextColor, imageBackground;
    /**
     * configChanged suppresses the rate dialog. pageError tracks the web banner's load state.
     * searchActive blocks speech while the search view is expanded. The three show flags mirror
     * the stored preferences. The three opened flags record which singleton dialogs onPause,
     * onStop or onDestroy must dismiss.
     */
    private boolean configChanged, pageError, searchActive, showNotes, showComments, showNumbers, chapterOpened, noteOpened, fontDialogOpened;
    /**
     * ttsVerseIndex is the cursor row from which speakChapter resumes. bookTotal is the id of the
     * last book, which bounds "next" navigation. nightMode holds 1 for day and 2 for night; these
     * values match AppCompatDelegate.MODE_NIGHT_NO and MODE_NIGHT_YES, which lets onCreate pass
     * the field straight to setDefaultNightMode.
     */
    private int ttsVerseIndex, bookTotal, nightMode;
    /**
     * Both are computed in initSpeech from integer preferences divided by ten, and applied when
     * the engine reports it is ready.
     */
    private double speechRate, pitch;
    private boolean ttsReady, purchased;
    private Cursor cursor;
    /**
     * Paired by position with viewIds: the "numero" column binds to the first view id and "texto"
     * to the second. Reordering one array without the other swaps the verse number and text views.
     */
    private final String[] cursorColumns = {"numero", "texto"};
    private final int[] viewIds = {R.id.fraisedInflue, R.id.swashedWnazs};
    /**
     * Holder of the row that getView bound most recently. It is overwritten on every bind, so it
     * never identifies a particular verse.
     */
    private VerseAdapter.ViewHolder rowHolder;
    private RelativeLayout loadingOverlay;
    private LinearLayout navOverlay;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private AdView admobBanner;
    private TextView emptyView;
    /**
     * Row count of the cursor that speakChapter last queued. onDone compares ttsVerseIndex with it
     * to detect the end of chapter playback.
     */
    private int verseTotal;
    private ImageView soundButton, commentsButton, notesButton, numbersButton;
    private LinearLayout adContainer;
    private NativeAdView nativeAdView;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private UtteranceProgressListener speechListener;
    /**
     * Counts ad load attempts in the fallback chain. It starts at 1 and each counted failure adds
     * one. Once it passes 6, the loaders below stop trying network ads and switch to the web
     * banner.
     */
    private int adAttempt = 1;

    private NativeAdLayout fbAdLayout;
    private LinearLayout fbAdInner;
    private NativeBannerAd fbBannerAd;

    /**
     * Created at construction, so it is bound to the looper of the thread that builds the
     * activity, which is the main thread. It is used only to post and cancel pendingRunnable.
     */
    private final ChapterHandler handler = new HeaveEgyptia.ChapterHandler(this);
    /**
     * The delayed message posted from onNewIntent. It is kept so that onPause and onDestroy can
     * remove it before it runs on a screen that is going away.
     */
    private Runnable pendingRunnable;

    /**
     * A Handler subclass with no overridden behavior. This code uses it only for postDelayed and
     * removeCallbacks.
     */
    private static class ChapterHandler extends Handler {
        public ChapterHandler(HeaveEgyptia host) {
            new WeakReference<>(host);
        }
    }

    /**
     * Stops and shuts down the shared engine and clears the static reference, so the next use goes
     * through initSpeech (ttsReady is cleared here, and in onResume of the other instances). It
     * also resets the sound button to its idle color.
     */
    private void releaseSpeech() {
        if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
            HeaveEgyptia.ttsRef.get().stop();
            HeaveEgyptia.ttsRef.get().shutdown();
            HeaveEgyptia.ttsRef = null;
        }
        this.ttsReady = false;
        if (this.speechListener != null) {
            this.speechListener = null;
        }
        if (this.soundButton != null) {
            this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any of the findViewById calls below, which would
        // otherwise return null.
        setContentView(R.layout.jerem_egypt);
        final int orientation = getResources().getConfiguration().orientation;
        // TheseHarlo.lastOrientation holds the last orientation seen here, with 0 meaning none
        // yet. A different current orientation sets configChanged, which suppresses the rate
        // dialog in onResume, and the stored value is then updated.
        final int savedOrientation = TheseHarlo.lastOrientation;
        if (savedOrientation != 0) {
            if (savedOrientation != orientation) {
                this.configChanged = true;
                TheseHarlo.lastOrientation = orientation;
            }
        } else {
            TheseHarlo.lastOrientation = orientation;
        }
        // The self reference serves as the LoaderManager owner and as the target of the
        // isFinishing checks before dialogs are shown.
        this.activity = this;
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        this.appUtils.setupWindow(this.appContext, getWindow());
        this.appUtils.initAds(this.appContext.getApplicationContext());
        this.appUtils.initTracking(this.appContext.getApplicationContext());
        this.rootView = findViewById(android.R.id.content);
        this.navOverlay = findViewById(R.id.nshieldShowing);
        this.adContainer = findViewById(R.id.lremnantGuaran);
        this.emptyView = findViewById(android.R.id.empty);
        // The title view exists only when there is an action bar: the custom header layout is
        // inflated into the bar and its text view becomes titleView, which shows the book and
        // chapter and opens the chapter picker when tapped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            @SuppressLint("InflateParams") final View chapterHeader = LayoutInflater.from(this).inflate(R.layout.uborq_sanctif, null);
            this.titleView = chapterHeader.findViewById(R.id.lcrookEnemies);
            actionBar.setCustomView(chapterHeader);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // The default size comes from an integer stored as a string resource, so that resource
        // must parse as an int or creation fails here.
        this.fontSize = this.preferences.getInt("fontSize", Integer.parseInt(this.appContext.getString(R.string.gridersRequir)));
        // Without a stored "bookTotal", the number of books in the database is the last book.
        final Cursor books = this.bibleDatabase.getBooks(1, Integer.MAX_VALUE);
        this.bookTotal = this.preferences.getInt("bookTotal", books.getCount());
        // The cursor is opened only for its count and closed at once, even when the stored
        // preference makes the count unused.
        books.close();
        this.showComments = this.preferences.getBoolean("showComments", true);
        this.showNotes = this.preferences.getBoolean("showNotes", true);
        this.showNumbers = this.preferences.getBoolean("showNumbers", true);
        final boolean noBanner = this.preferences.getBoolean("noBanner", false);
        // Missing preferences default to day mode (1), not purchased, and all three display
        // options on.
        this.nightMode = this.preferences.getInt("modType", 1);
        this.purchased = this.preferences.getBoolean("isPurchased", false);
        // A shared counter, raised by one each time this screen is created.
        TheseHarlo.pageStart++;
        TheseHarlo.appVersionName = this.preferences.getString("habsalomSelfin", "DEFAULT");
        if (this.analytics != null) {
            this.analytics.logScreen(this, "Verses");
        }
        final LinearLayout contenido = findViewById(R.id.contenido);
        // Network ads are considered only when appUtils allows ads, no "noBanner" preference is
        // set and nothing was purchased. Otherwise the block below hides the slot.
        if (this.appUtils.shouldShowAds(this.appContext)) {
            if (!noBanner) {
                if (!this.purchased) {
                    // The configured network picks the first loader of the fallback chain: 0 hides
                    // the slot, 1 starts with the Facebook native banner, 2 with the AdMob native
                    // ad, 3 with the web banner, and 4 with the AdMob banner. Any other value
                    // leaves the slot untouched.
                    switch (this.appUtils.getAdNetwork(this)) {
                        case 0:
                            if (this.adContainer != null) {
                                this.adContainer.removeAllViews();
                                this.adContainer.setVisibility(View.GONE);
                                contenido.setPadding(0, 0, 0, 0);
                            }
                            break;
                        case 1:
                            loadFacebookNative();
                            break;
                        case 2:
                            loadAdmobNative();
                            break;
                        case 3:
                            loadWebBanner();
                            break;
                        case 4:
                            loadAdmobBanner();
                            break;
                    }
                }
            }
        }
        // This check runs even when shouldShowAds is false, so a banner opt-out or a purchase
        // always collapses the slot and its padding.
        if ((noBanner) || (this.purchased)) {
            if (this.adContainer != null) {
                this.adContainer.setVisibility(View.GONE);
                contenido.setPadding(0, 0, 0, 0);
            }
        }
        // Theme colors are read once here and reused by getView for every row, and by the unmark
        // animations as the plain background to return to.
        this.backgroundColor = getResources().getColor(R.color.xleviteKnow);
        this.secondaryTextColor = getResources().getColor(R.color.gfaredGideoni);
        this.textColor = getResources().getColor(R.color.vunsearSeditio);
        this.accentColor = getResources().getColor(R.color.rclusterRsu);
        this.noteTextColor = getResources().getColor(R.color.vmaleHappene);
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(this.nightMode);
        Bundle extras = getIntent().getExtras();
        // Missing extras read as 0 or null, so a launch without "Ver" gives scrollVerse 0, meaning
        // no scroll and no highlighted verse.
        if (extras != null) {
            this.bookId = extras.getInt("Book");
            this.chapter = extras.getInt("Chap");
            this.scrollVerse = extras.getInt("Ver");
            this.chapterCount = extras.getInt("ChapQuant");
            this.bookName = extras.getString("BookName");
            this.dailyFlag = extras.getInt("Daily");
            this.referer = extras.getString("Referer");
            // When opened for the daily verse, the screen records that chapter as the last one
            // read in the book and saves the book as "lastBook", so the rest of the app can resume
            // there.
            if (this.dailyFlag == 1) {
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("last" + this.bookName, String.valueOf(this.chapter));
                editor.putInt("lastBook", this.bookId);
                editor.apply();
                final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels the notification posted with id 3010, since the user has now opened
                    // the verse.
                    notificationManager.cancel(3010);
                }
            }
        }
        this.listView = findViewById(android.R.id.list);
        // Filtering is enabled so that the adapter's FilterQueryProvider, set further below, can
        // be driven from onQueryTextSubmit.
        this.listView.setTextFilterEnabled(true);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.listView.setSelector(R.color.gtidingsEntang);
        // An opaque overlay with a centered 100 by 100 pixel spinner covers the content until the
        // first cursor arrives. onLoadFinished makes it invisible.
        this.loadingOverlay = new RelativeLayout(this.appContext);
        this.loadingOverlay.setBackgroundColor(getResources().getColor(R.color.xleviteKnow));
        ProgressBar progressBar = new ProgressBar(this.appContext, null, android.R.attr.progressBarStyleLarge);
        final ViewGroup.LayoutParams progressLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(progressLayout);
        progressBar.setIndeterminate(true);
        final RelativeLayout.LayoutParams overlayLayout = new RelativeLayout.LayoutParams(100, 100);
        overlayLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.loadingOverlay.addView(progressBar, overlayLayout);
        // The same spinner is also the list's empty view, so ListView shows or hides it as the
        // adapter goes between having no rows and having rows.
        this.listView.setEmptyView(progressBar);
        this.rootView.addView(this.loadingOverlay);
        // Loader id 112 is the single loader of this screen; every restartLoader call in this file
        // reuses it to requery the chapter. forceLoad starts the query at once.
        androidx.loader.app.LoaderManager.getInstance(this.activity).initLoader(112, null, this).forceLoad();
        // Shows the title as the book name, a space and the chapter number, for example "Genesis
        // 3".
        this.titleView.setText(MessageFormat.format("{0} {1}", this.bookName, this.chapter));
        this.bookIndex = this.bibleDatabase.getBookNumber(this.bookId);
        // The adapter starts with no cursor; onLoadFinished supplies one. The three flags are
        // captured now, so toggleOption has to build a new adapter whenever one of them changes.
        this.adapter = createAdapter(this.showComments, this.showNotes, this.showNumbers);
        this.listView.setAdapter(this.adapter);
        // The scroll is posted so it runs after the list has been laid out. Verse numbers count
        // from 1 and list positions from 0: verse 5 maps to position 4.
        if (this.scrollVerse != 0) {
            this.listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The smooth scroll animates toward the row and setSelection then places
                        // it directly. Any exception, such as an out-of-range position, is
                        // swallowed.
                        HeaveEgyptia.this.listView.smoothScrollToPositionFromTop(HeaveEgyptia.this.scrollVerse - 1, 0, 120);
                        HeaveEgyptia.this.listView.setSelection(HeaveEgyptia.this.scrollVerse - 1);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        // The home button starts the home screen as a new activity and leaves this screen on the
        // back stack.
        final ImageView homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(HeaveEgyptia.this, HomeActivity.class);
                HeaveEgyptia.this.startActivity(intent);
            }
        });
        ImageView prevButton = findViewById(R.id.prev);
        final ImageView nextButton = findViewById(R.id.next);
        // The previous button is dimmed only at book 1, chapter 1. The next button is dimmed only
        // at the last chapter of book bookTotal, the last book.
        if ((this.bookId == 1) && (this.chapter == 1)) {
            prevButton.setColorFilter(getResources().getColor(R.color.mphilosDeter));
        } else {
            prevButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        }
        if ((this.bookId == this.bookTotal) && (this.chapter == this.chapterCount)) {
            nextButton.setColorFilter(getResources().getColor(R.color.mphilosDeter));
        } else {
            nextButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        }
        // Both arrows go through navigateChapter, the same path the swipe gestures use, so the
        // book-boundary handling is in one place.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("prev");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("next");
            }
        });
        this.soundButton = findViewById(R.id.sound);
        this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        // A tap toggles playback. While the shared engine is speaking it stops the engine and
        // resets the icon. Otherwise it speaks the chapter if the engine is ready, or builds the
        // engine with type 1, which speaks the chapter once initialization succeeds.
        this.soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)
                        && HeaveEgyptia.ttsRef.get().isSpeaking()) {
                    HeaveEgyptia.ttsRef.get().stop();
                    HeaveEgyptia.this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                } else {
                    if (HeaveEgyptia.this.ttsReady) {
                        HeaveEgyptia.this.speakChapter(HeaveEgyptia.this.adapter.getCursor());
                    } else {
                        HeaveEgyptia.this.initSpeech(1, "", "");
                    }
                }
            }
        });
        this.commentsButton = findViewById(R.id.comments);
        // A uexpenWorking resource equal to "0" hides the comments toggle. Otherwise the icon tint
        // shows the current state, normal when comments are on and dimmed when they are off.
        if (getResources().getString(R.string.uexpenWorking).equals("0")) {
            this.commentsButton.setVisibility(View.GONE);
        } else {
            if (this.showComments) {
                this.commentsButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
            } else {
                this.commentsButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
            }
            this.commentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(1);
                }
            });
        }
        this.notesButton = findViewById(R.id.notes);
        // The notes toggle follows the same rule, keyed on the dishboElders resource.
        if (getResources().getString(R.string.dishboElders).equals("0")) {
            this.notesButton.setVisibility(View.GONE);
        } else {
            if (this.showNotes) {
                this.notesButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
            } else {
                this.notesButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
            }
            this.notesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(2);
                }
            });
        }
        // The verse-number toggle has no resource switch and is always shown.
        this.numbersButton = findViewById(R.id.numbers);
        if (this.showNumbers) {
            this.numbersButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        } else {
            this.numbersButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
        }
        this.numbersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOption(3);
            }
        });
        // Opens the shared font size picker with this chapter's position. Setting fontDialogOpened
        // makes onStop and onDestroy dismiss that singleton.
        final ImageView textButton = findViewById(R.id.text);
        textButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HeaveEgyptia.this.analytics != null) {
                    HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Chapter", "Click", "Font");
                }
                FontSizePicker.instance.show(HeaveEgyptia.this, HeaveEgyptia.this.scrollVerse, HeaveEgyptia.this.bookId, HeaveEgyptia.this.chapter, HeaveEgyptia.this.chapterCount, HeaveEgyptia.this.bookName, HeaveEgyptia.this.dailyFlag);
                HeaveEgyptia.this.fontDialogOpened = true;
            }
        });
        // Both a long press on a row and the per-row menu button (see createAdapter) end in
        // onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(this.listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Caches the adapter's cursor, placed on the clicked row, so the "mark" column
                // read below belongs to that verse. A null item ends the click with no effect.
                HeaveEgyptia.this.cursor = ((Cursor) HeaveEgyptia.this.adapter.getItem(position));
                if (HeaveEgyptia.this.cursor != null) {
                    final VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) view.getTag();
                    final String verseText = String.valueOf(holder.text.getText());
                    String verseNumber = String.valueOf(holder.number.getText());
                    final String verseId = String.valueOf(id);
                    String mark = HeaveEgyptia.this.cursor.getString(HeaveEgyptia.this.cursor.getColumnIndexOrThrow("mark"));
                    // getView sets row backgrounds with setBackgroundColor, which gives the view a
                    // ColorDrawable, so the cast yields the row's current color as the starting
                    // point of the fade.
                    final int startColor = ((ColorDrawable) view.getBackground()).getColor();
                    // "0" means unmarked, so a click opens the color sheet. A marked verse is
                    // cleared with mark 0 and faded back to the plain background instead.
                    if (mark.equals("0")) {
                        HeaveEgyptia.this.showColorSheet(verseId, position, startColor, verseNumber, verseText);
                    } else {
                        HeaveEgyptia.this.bibleDatabase.setMark(verseId, 0);
                        HeaveEgyptia.this.appUtils.animateBackground(HeaveEgyptia.this.appContext, view, startColor, HeaveEgyptia.this.backgroundColor, 300, HeaveEgyptia.this.dailyFlag);
                        HeaveEgyptia.this.appUtils.showMessage(HeaveEgyptia.this.appContext, HeaveEgyptia.this.rootView, String.valueOf(HeaveEgyptia.this.getResources().getText(R.string.pdecoratLevit)), "SHORT", 3);
                    }
                    view.setSelected(true);
                    // The restart requeries the chapter so that rebinding shows the new mark from
                    // the database, not just the animated color.
                    androidx.loader.app.LoaderManager.getInstance(HeaveEgyptia.this.activity).restartLoader(112, null, HeaveEgyptia.this);
                }
            }
        });
        // Decides what the search filter returns. An empty or null constraint keeps the current
        // cursor. A single character returns the whole chapter. Two or more characters search the
        // chapter. For example "a" lists every verse, while "lo" lists only the verses matched by
        // searchVerses.
        this.adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                if ((constraint == null) || (constraint.length() == 0)) {
                    return HeaveEgyptia.this.adapter.getCursor();
                }
                if (constraint.length() > 1) {
                    return HeaveEgyptia.this.bibleDatabase.searchVerses(HeaveEgyptia.this.bookId, HeaveEgyptia.this.chapter, constraint.toString());
                }
                return HeaveEgyptia.this.bibleDatabase.getVerses(HeaveEgyptia.this.bookId, HeaveEgyptia.this.chapter);
            }
        });
        // Tapping the title opens the chapter picker and sets chapterOpened, so onPause and
        // onDestroy dismiss it.
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterPicker.instance.show(HeaveEgyptia.this, HeaveEgyptia.this.bookId, HeaveEgyptia.this.chapterCount, HeaveEgyptia.this.bookName);
                HeaveEgyptia.this.chapterOpened = true;
            }
        });
        // A right swipe goes to the previous chapter and a left swipe to the next one, through
        // navigateChapter. The navigation overlay is visible only between swipe start and swipe
        // end.
        this.listView.setOnTouchListener(new SwipeTouchListener(this.appContext) {
            @Override
            public void onSwipeStart() {
                HeaveEgyptia.this.navOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeRight() {
                HeaveEgyptia.this.navigateChapter("prev");
            }

            @Override
            public void onSwipeLeft() {
                HeaveEgyptia.this.navigateChapter("next");
            }

            @Override
            public void onSwipeEnd() {
                HeaveEgyptia.this.navOverlay.setVisibility(View.GONE);
            }
        });
        // Chosen once per screen and passed as "imgBg" to the share-as-image screen, so every
        // verse shared from this chapter uses the same background.
        this.imageBackground = this.appUtils.pickBackgroundId(this.appContext);
    }

    /**
     * Type 1 speaks the chapter once the engine is ready, 2 speaks the given verse, and any other
     * value only closes the progress dialog. Each call shuts the previous engine down and creates a
     * new one in the static soft reference, bound to the application context.
     */
    @SuppressWarnings("deprecation")
    private void initSpeech(final int type, final String verseText, final String verseNumber) {
        // A new dialog is built on each call. An empty or null verseNumber means whole-chapter
        // playback and selects one title; a verse number selects the other.
        this.progressDialog = new ProgressDialog(this);
        if ((verseNumber == null) || (verseNumber.equals(""))) {
            this.progressDialog.setTitle(getResources().getString(R.string.mlonginFilled));
        } else {
            this.progressDialog.setTitle(getResources().getString(R.string.yeqdvpTempor));
        }
        this.progressDialog.setMessage(getResources().getString(R.string.qihkarQdwpm));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        // Showing a dialog on a finishing activity can fail, so the dialog is shown only while the
        // activity is alive. It stays unshown otherwise but is still dismissed later.
        if ((this.activity != null) && !this.activity.isFinishing()) {
            this.progressDialog.show();
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The language defaults to a string resource. The voice has no default, and without it the
        // engine's default voice for the language is used.
        this.audioLanguage = prefs.getString("pref_audio_lang", getString(R.string.aesdtnEssenti));
        this.audioVoice = prefs.getString("pref_audio_voices", null);
        this.speechRate = prefs.getInt("pref_audio_speed", 0);
        this.pitch = prefs.getInt("pref_audio_voice", 0);
        // A stored value of 0 means unset and gives the defaults of 1.1 for rate and 0.8 for
        // pitch. Any other value is divided by ten: a stored speed of 15 gives a rate of 1.5, and
        // a stored pitch of 12 gives 1.2.
        this.speechRate = ((this.speechRate == 0) ? 1.1 : (float) this.speechRate / 10);
        this.pitch = ((this.pitch == 0) ? .8 : (float) this.pitch / 10);
        // The old engine is shut down and the static reference cleared before a new engine
        // replaces it, so at most one engine is alive. This also resets ttsReady to false until
        // onInit runs.
        releaseSpeech();
        // Requests the engine with the given package name. Initialization is asynchronous, and
        // onInit runs once the engine is usable or has failed.
        HeaveEgyptia.ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On success the engine receives the language, pitch and rate computed above; each
                // use of the engine checks the soft reference again, since it may have been
                // cleared by then.
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
                            // The stored language is passed whole as the Locale's language, for
                            // example "es", with no country part.
                            HeaveEgyptia.ttsRef.get().setLanguage(new Locale(HeaveEgyptia.this.audioLanguage));
                            HeaveEgyptia.ttsRef.get().setPitch((float) HeaveEgyptia.this.pitch);
                            HeaveEgyptia.ttsRef.get().setSpeechRate((float) HeaveEgyptia.this.speechRate);
                        }
                        // The stored voice is one string of semicolon-separated fields read by
                        // position: 0 the voice name, 1 the locale as language_country, 2 the
                        // quality, 3 the latency, 4 whether the network is needed, and 5 a
                        // bracketed comma-separated feature list. For example
                        // "v1;en_US;400;200;false;[a,b]" gives locale en_US, quality 400, latency
                        // 200, no network, and the features {a, b}.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (HeaveEgyptia.this.audioVoice != null) && (HeaveEgyptia.this.audioVoice.contains(";")) && (HeaveEgyptia.this.audioVoice.length() > 1)) {
                            String[] voice = HeaveEgyptia.this.audioVoice.split(";");
                            if (voice.length > 1) {
                                final String[] localeParts = voice[1].split("_");
                                // The first and last characters of field 5, the brackets, are cut
                                // off before splitting on commas.
                                final Set<String> features = new HashSet<>(Arrays.asList(voice[5].substring(1, voice[5].length() - 1).split(",")));
                                // "female" is tested first because "female" also contains "male";
                                // testing in the other order would tag female voices as male.
                                if (voice[0].contains("female")) {
                                    features.add("female");
                                } else if (voice[0].contains("male")) {
                                    features.add("male");
                                }
                                @SuppressLint("NewApi") final Voice selectedVoice = new Voice(voice[0], new Locale(localeParts[0], localeParts[1]), Integer.parseInt(voice[2]), Integer.parseInt(voice[3]), Boolean.parseBoolean(voice[4]), features);
                                if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
                                    HeaveEgyptia.ttsRef.get().setVoice(selectedVoice);
                                }
                            }
                        }
                        // The ready flag is set before dispatching, because speakChapter and
                        // speakVerse refuse to speak while it is false.
                        HeaveEgyptia.this.ttsReady = true;
                        if (type == 1) {
                            HeaveEgyptia.this.speakChapter(HeaveEgyptia.this.adapter.getCursor());
                        } else if (type == 2) {
                            HeaveEgyptia.this.speakVerse(verseText, verseNumber);
                        } else {
                            // Any type other than 1 or 2 only prepares the engine and closes the
                            // progress dialog.
                            HeaveEgyptia.this.progressDialog.dismiss();
                        }
                    } catch (NullPointerException ignored) {
                    }
                } else if (status == TextToSpeech.ERROR) {
                    // On failure the flag stays false, so the next press builds a new engine. The
                    // first entry of the uagitatHorseme string array is shown as a long toast.
                    HeaveEgyptia.this.ttsReady = false;
                    HeaveEgyptia.this.progressDialog.dismiss();
                    Toast.makeText(HeaveEgyptia.this.activity, HeaveEgyptia.this.getResources().getStringArray(R.array.uagitatHorseme)[0], Toast.LENGTH_LONG).show();
                }
            }
        }, "com.google.android.tts"));
        // The listener is attached right after construction, before onInit has run, so it is
        // already in place when the first utterance is queued.
        if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
            this.speechListener = new UtteranceProgressListener() {
                @Override
                public void onDone(final String utteranceId) {
                    // Each finished utterance closes the progress dialog, so the dialog goes away
                    // as soon as anything has been spoken.
                    HeaveEgyptia.this.progressDialog.dismiss();
                    // Playback counts as finished when ttsVerseIndex reaches verseTotal or a
                    // "Verse" utterance completes. The index then resets to 0, so the next chapter
                    // playback starts with the header. Otherwise each completed verse ("Chapter")
                    // advances ttsVerseIndex, which speakChapter uses as its starting row.
                    if ((HeaveEgyptia.this.ttsVerseIndex == HeaveEgyptia.this.verseTotal) || (utteranceId.equals("Verse"))) {
                        // The tint change is posted to the list view because the engine may call
                        // this listener off the main thread, and views must be changed on the main
                        // thread.
                        HeaveEgyptia.this.listView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HeaveEgyptia.this.soundButton.setColorFilter(HeaveEgyptia.this.getResources().getColor(R.color.vunsearSeditio));
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        HeaveEgyptia.this.ttsVerseIndex = 0;
                    } else if (utteranceId.equals("Chapter")) {
                        // Header and Silence utterances change nothing here. Only completed
                        // "Chapter" utterances advance the index: after a 30-verse chapter has
                        // spoken 12 verses, a stop leaves 12, and the next speakChapter starts at
                        // row 12 with no header.
                        HeaveEgyptia.this.ttsVerseIndex++;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // An error discards the resume point and the ready flag, so the next play
                    // rebuilds the engine and starts from the chapter header.
                    HeaveEgyptia.this.ttsVerseIndex = 0;
                    HeaveEgyptia.this.ttsReady = false;
                    HeaveEgyptia.this.progressDialog.dismiss();
                    Toast.makeText(HeaveEgyptia.this.activity, HeaveEgyptia.this.getResources().getStringArray(R.array.uagitatHorseme)[0], Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    // The first sign of audio also closes the progress dialog, in case onDone for
                    // a short header has not arrived yet.
                    HeaveEgyptia.this.progressDialog.dismiss();
                }

                @Override
                public void onStart(String utteranceId) {
                    HeaveEgyptia.this.progressDialog.dismiss();
                }
            };
            HeaveEgyptia.ttsRef.get().setOnUtteranceProgressListener(this.speechListener);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        // The fallback chain shares adAttempt among the three network loaders, and every call
        // checks the limit first. Starting at 1 with every load failing: AdMob native fails (2),
        // banner (3), Facebook (4), native (5), banner (6), Facebook (7), then the next native
        // call sees 7 and goes to the web banner.
        if (this.adAttempt <= 6) {
            // When network banners are disabled or the slot is missing, this loader counts a
            // failure and hands over to the Facebook native banner.
            if (TheseHarlo.bannerEnabled) {
                if (this.adContainer != null) {
                    final int nativeAdType = this.appUtils.getNativeAdType(this.appContext);
                    // Type 1 selects the native format. Any other value goes straight to the
                    // AdMob banner without counting a failure.
                    if (nativeAdType == 1) {
                        // The ad unit id comes from a string resource. The listener below receives
                        // the loaded native ad.
                        AdLoader.Builder builder = new AdLoader
                            .Builder(this.appContext, getString(R.string.xmanifeProve));
                        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {

                            @Override
                            public void onNativeAdLoaded(final com.google.android.gms.ads.nativead.NativeAd ad) {
                                boolean isAlive = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    isAlive = !HeaveEgyptia.this.isDestroyed();
                                }
                                // isAlive holds true while the activity is
                                // still alive. Below API 17 there is no isDestroyed(), so it stays
                                // true and only finishing and configuration change are checked. An
                                // ad that arrives for a dead or departing activity is not
                                // displayed.
                                if ((!isAlive) || (HeaveEgyptia.this.isFinishing()) || (HeaveEgyptia.this.isChangingConfigurations())) {
                                    ad.destroy();
                                } else {
                                    // Only one native ad is kept. The previous ad is destroyed
                                    // before the field takes the new one, and onStop and onDestroy
                                    // destroy whatever the field holds.
                                    if (HeaveEgyptia.this.admobNativeAd != null) {
                                        HeaveEgyptia.this.admobNativeAd.destroy();
                                    }
                                    HeaveEgyptia.this.admobNativeAd = ad;
                                    // A fresh ad view is inflated for each ad, filled by appUtils
                                    // and put in the slot in place of whatever it held.
                                    @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) HeaveEgyptia.this.getLayoutInflater()
                                            .inflate(R.layout.jerich_scale, null);
                                    HeaveEgyptia.this.nativeAdView = adView;
                                    HeaveEgyptia.this.appUtils.populateNativeAdView(ad, adView, false);
                                    HeaveEgyptia.this.adContainer.removeAllViews();
                                    HeaveEgyptia.this.adContainer.addView(adView);
                                }
                            }
                        });
                        // Video creatives start muted.
                        final VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();
                        builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                            .setVideoOptions(videoOptions)
                            .build());
                        final AdRequest.Builder adRequest = new AdRequest.Builder();
                        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClicked() {
                                HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Native", "Click");
                            }

                            @Override
                            public void onAdClosed() {
                                HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Native", "Closed");
                            }

                            // A failed load removes the native view, logs the error, counts one
                            // failure and moves on to the AdMob banner.
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                HeaveEgyptia.this.adContainer.removeView(HeaveEgyptia.this.nativeAdView);
                                HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Native", "Error: " + loadAdError);
                                HeaveEgyptia.this.advanceAdFallback();
                                HeaveEgyptia.this.loadAdmobBanner();
                            }
                        })
                            .build()
                            .loadAd(adRequest.build());
                    } else {
                        loadAdmobBanner();
                    }
                } else {
                    // Both branches count a failure before calling the Facebook loader, so the two
                    // loaders cannot call each other without limit.
                    advanceAdFallback();
                    loadFacebookNative();
                }
            } else {
                advanceAdFallback();
                loadFacebookNative();
            }
        } else {
            // Once the chain has counted more failures than allowed, the web banner is the last
            // resort.
            loadWebBanner();
        }
    }

    private void loadFacebookNative() {
        // Uses the same attempt limit as the AdMob loaders, and past it also falls back to the web
        // banner.
        if (this.adAttempt <= 6) {
            // A Facebook load is tried only while the device is online and TheseHarlo.debugMode is
            // set. Otherwise a failure is counted and the AdMob native loader takes over.
            if ((this.appUtils.isOnline(this)) && (TheseHarlo.debugMode)) {
                if (this.adContainer != null) {
                    // A new banner ad object is created on each attempt, and onDestroy destroys
                    // whichever one the field holds last.
                    this.fbBannerAd = new NativeBannerAd(this.appContext, getString(R.string.pndesyEntranc));
                    final NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(final Ad ad, AdError error) {
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Facebook", "Native", "Error: " + error.getErrorMessage());
                            HeaveEgyptia.this.adContainer.removeView(HeaveEgyptia.this.fbAdInner);
                            HeaveEgyptia.this.advanceAdFallback();
                            HeaveEgyptia.this.loadAdmobNative();
                        }

                        @Override
                        public void onAdLoaded(final Ad ad) {
                            // Previous view registrations are cleared before the ad is bound to
                            // newly inflated views. The inflated layout is attached only when the
                            // ad layout exists in the content view.
                            if (HeaveEgyptia.this.fbBannerAd != null) {
                                HeaveEgyptia.this.fbBannerAd.unregisterView();
                                HeaveEgyptia.this.fbAdLayout = findViewById(R.id.woutsidSancti);
                                if (HeaveEgyptia.this.fbAdLayout != null) {
                                    HeaveEgyptia.this.fbAdLayout.setVisibility(View.VISIBLE);
                                    final LayoutInflater inflater = LayoutInflater.from(HeaveEgyptia.this);
                                    HeaveEgyptia.this.fbAdInner = (LinearLayout) inflater.inflate(R.layout.childr_wisdom, HeaveEgyptia.this.fbAdLayout, false);
                                }
                                if ((HeaveEgyptia.this.fbAdInner != null) && (HeaveEgyptia.this.fbAdLayout != null)) {
                                    // The icon, title, body and call-to-action views are filled
                                    // from the ad's own fields.
                                    HeaveEgyptia.this.fbAdLayout.addView(HeaveEgyptia.this.fbAdInner);
                                    final MediaView nativeAdIcon = HeaveEgyptia.this.fbAdInner.findViewById(R.id.feunuchIsraels);
                                    final TextView nativeAdTitle = HeaveEgyptia.this.fbAdInner.findViewById(R.id.sshecheDistres);
                                    final TextView nativeAdBody = HeaveEgyptia.this.fbAdInner.findViewById(R.id.rsirionConsul);
                                    final Button nativeAdCallToAction = HeaveEgyptia.this.fbAdInner.findViewById(R.id.udemolisScream);
                                    nativeAdTitle.setText(HeaveEgyptia.this.fbBannerAd.getAdvertiserName());
                                    nativeAdBody.setText(HeaveEgyptia.this.fbBannerAd.getAdBodyText());
                                    nativeAdCallToAction.setText(HeaveEgyptia.this.fbBannerAd.getAdCallToAction());
                                    // The ad-choices icon is placed first in its container after
                                    // the container is emptied, so repeated loads do not stack
                                    // icons.
                                    final LinearLayout adChoicesContainer = findViewById(R.id.epatriaTelhar);
                                    final AdOptionsView adOptionsView = new AdOptionsView(HeaveEgyptia.this, HeaveEgyptia.this.fbBannerAd, HeaveEgyptia.this.fbAdLayout);
                                    adOptionsView.setIconColor(androidx.core.content.ContextCompat.getColor(HeaveEgyptia.this.appContext, R.color.vunsearSeditio));
                                    adOptionsView.setSingleIcon(true);
                                    adOptionsView.setIconSizeDp(14);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);
                                    final List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(nativeAdIcon);
                                    clickableViews.add(nativeAdTitle);
                                    clickableViews.add(nativeAdBody);
                                    clickableViews.add(nativeAdCallToAction);
                                    // Registers the inflated layout with the ad so that taps on
                                    // the icon, title, body or button count as ad clicks.
                                    HeaveEgyptia.this.fbBannerAd.registerViewForInteraction(HeaveEgyptia.this.fbAdInner, nativeAdIcon, clickableViews);
                                }
                            } else {
                                // A load callback without an ad object logs an error and moves to
                                // AdMob native without counting a failure.
                                HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Facebook", "Native", "Error: null onAdLoaded");
                                HeaveEgyptia.this.adContainer.removeView(HeaveEgyptia.this.fbAdInner);
                                HeaveEgyptia.this.loadAdmobNative();
                            }
                        }

                        @Override
                        public void onAdClicked(final Ad ad) {
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Facebook", "Native", "Click");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    // The listener is attached through the load config, and loadAd starts the
                    // asynchronous request.
                    NativeAdBase.NativeLoadAdConfig loadAdConfig = this.fbBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build();
                    this.fbBannerAd.loadAd(loadAdConfig);
                } else {
                    advanceAdFallback();
                    loadAdmobNative();
                }
            } else {
                advanceAdFallback();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }
    }

    private void loadAdmobBanner() {
        // Same attempt limit as the other loaders; past it the web banner is used.
        if (this.adAttempt <= 6) {
            if (TheseHarlo.bannerEnabled) {
                if (this.adContainer != null) {
                    // A new AdView is created on each attempt with a size computed by appUtils for
                    // this activity. The slot is centered so the banner sits in the middle.
                    this.admobBanner = new AdView(this.appContext);
                    this.admobBanner.setAdSize(this.appUtils.getBannerSize(this.appContext, this.activity));
                    this.admobBanner.setAdUnitId(getString(R.string.roehbcAlmost));
                    this.adContainer.setGravity(Gravity.CENTER);
                    final AdRequest.Builder adRequest = new AdRequest.Builder();
                    // The view is added to the slot before the request starts, and the listener is
                    // attached right after loadAd on the same thread, so it is in place for the
                    // first callback.
                    this.adContainer.addView(this.admobBanner);
                    this.admobBanner.loadAd(adRequest.build());
                    this.admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {

                        @Override
                        public void onAdClosed() {
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Banner", "Closed");
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed banner removes its view, logs, counts one failure and tries
                            // the Facebook native banner.
                            HeaveEgyptia.this.adContainer.removeView(HeaveEgyptia.this.admobBanner);
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Banner", "Error: " + loadAdError);
                            HeaveEgyptia.this.advanceAdFallback();
                            HeaveEgyptia.this.loadFacebookNative();
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClicked() {
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Admob", "Banner", "Click");
                        }
                    });
                } else {
                    // These paths pass to the Facebook loader without counting. That loader counts
                    // when it cannot load, which keeps the chain bounded.
                    loadFacebookNative();
                }
            } else {
                loadFacebookNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * The only place adAttempt grows. Every counted failure in the three network loaders goes
     * through here.
     */
    private void advanceAdFallback() {
        this.adAttempt += 1;
    }

    /**
     * Stop only clears the engine's queue. The engine, ttsReady and ttsVerseIndex are kept, so the
     * next play resumes chapter playback from the saved row without a new initialization.
     */
    private void pauseSpeech() {
        if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
            HeaveEgyptia.ttsRef.get().stop();
        }
    }

    /**
     * The key "utteranceId" is the value of TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, so each
     * utterance spoken with these params reaches the progress listener under this id.
     */
    private HashMap<String, String> speechParams(final String utteranceId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("utteranceId", utteranceId);
        return params;
    }

    /**
     * Speaks one verse, as a header with book, chapter and verse, a one-second pause, the verse's
     * note if there is one, then the verse text. All of it is added after anything already queued.
     * While the engine is not ready or a search is open, only an error toast appears.
     */
    public void speakVerse(String verseText, String verseNumber) {
        if ((this.ttsReady) && (!this.searchActive)) {
            if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
                // Only the verse text carries the "Verse" id, whose completion resets
                // ttsVerseIndex to 0. Single-verse playback therefore clears any chapter resume
                // point.
                final HashMap<String, String> speechParamsVerse = speechParams("Verse");
                final HashMap<String, String> speechParamsHeader = speechParams("Header");
                final HashMap<String, String> speechParamsSilence = speechParams("Silence");
                if (this.appUtils.isAudioHintNeeded(this.appContext)) {
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                        .getText(R.string.xzebadiaGsznx)), "SHORT", 4);
                }
                this.soundButton.setColorFilter(getResources().getColor(R.color.gfaredGideoni));
                // For example the header reads "Genesis 1 3" for verse 3 of chapter 1.
                HeaveEgyptia.ttsRef.get().speak(this.bookName + " " + this.chapter + " " + verseNumber, TextToSpeech.QUEUE_ADD, speechParamsHeader);
                HeaveEgyptia.ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, speechParamsSilence);
                // verseNumber must be a decimal number, because it is parsed for the note lookup.
                final String verseNote = this.bibleDatabase.getNoteText(this.bookIndex, this.chapter, Integer.parseInt(verseNumber));
                if ((verseNote != null) && (!verseNote.equals(""))) {
                    // Notes are queued with null params, so they carry no utterance id.
                    HeaveEgyptia.ttsRef.get().speak(verseNote, TextToSpeech.QUEUE_ADD, null);
                    HeaveEgyptia.ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, speechParamsSilence);
                }
                HeaveEgyptia.ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, speechParamsVerse);
                return;
            }
        }
        // Reached when speech is not ready or a search is active, and also when the engine
        // reference is gone.
        Toast.makeText(this.activity, getResources().getStringArray(R.array.uagitatHorseme)[0], Toast.LENGTH_LONG).show();
    }

    /**
     * Queues a whole chapter, or the rest of one, from the given cursor starting at row
     * ttsVerseIndex. The analytics event is logged before the ready check, so it is also recorded
     * for a refused play.
     */
    private void speakChapter(Cursor cursor) {
        if (this.analytics != null) {
            this.analytics.logEvent(this.appContext, "Chapter", "TTS", this.bookName + " " + chapter);
        }
        // While the search view is expanded speech is refused, so a filtered cursor is never read
        // aloud.
        if ((this.ttsReady) && (!this.searchActive)) {
            if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null)) {
                final HashMap<String, String> speechParamsVerse = speechParams("Chapter");
                final HashMap<String, String> speechParamsHeader = speechParams("Header");
                final HashMap<String, String> speechParamsSilence = speechParams("Silence");
                if (this.appUtils.isAudioHintNeeded(this.appContext)) {
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                        .getText(R.string.xzebadiaGsznx)), "SHORT", 4);
                }
                this.soundButton.setColorFilter(getResources().getColor(R.color.gfaredGideoni));
                // The book-and-chapter header and its one-second pause are spoken only when
                // playback starts from the first row. A resumed playback starts directly with the
                // next verse.
                if (this.ttsVerseIndex == 0) {
                    HeaveEgyptia.ttsRef.get().speak(this.bookName + " " + this.chapter, TextToSpeech.QUEUE_ADD, speechParamsHeader);
                    HeaveEgyptia.ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, speechParamsSilence);
                }
                if ((cursor != null) && (!cursor.isClosed())) {
                    // The row count is recorded so onDone can tell when the last verse has
                    // finished.
                    this.verseTotal = cursor.getCount();
                    // moveToPosition returns false when the saved index lies beyond the cursor,
                    // for example 40 on a 30-row chapter. Then nothing after the header is queued.
                    if (cursor.moveToPosition(this.ttsVerseIndex)) {
                        do {
                            // The verse number is read from the "numero" column of the current row
                            // and used only to look up the note for that verse.
                            final int verseNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("numero")));
                            final String verseNote = this.bibleDatabase.getNoteText(this.bookIndex, this.chapter, verseNumber);
                            if ((verseNote != null) && (!verseNote.equals(""))) {
                                HeaveEgyptia.ttsRef.get().speak(verseNote, TextToSpeech.QUEUE_ADD, null);
                                HeaveEgyptia.ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, speechParamsSilence);
                            }
                            final String verseText = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
                            if ((verseText != null) && (!verseText.equals(""))) {
                                // Each verse is tagged "Chapter", so its completion advances
                                // ttsVerseIndex by one, and an 800 ms pause follows it. Empty
                                // verse text is skipped and does not advance the index.
                                HeaveEgyptia.ttsRef.get().speak(verseText, TextToSpeech.QUEUE_ADD, speechParamsVerse);
                                HeaveEgyptia.ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, speechParamsSilence);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } else {
            Toast.makeText(this.activity, getResources().getStringArray(R.array.uagitatHorseme)[0], Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        // The web banner is loaded only when ads are allowed and the layout holds the banner
        // WebView.
        if (this.appUtils.shouldShowAds(this)) {
            this.webView = findViewById(R.id.vbeershePleas);
            if (this.webView != null) {
                this.webView.setVisibility(View.VISIBLE);
                // Hardware layers from KitKat up, software rendering below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                final WebSettings webSettings = this.webView.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // From Lollipop up, third-party cookies are accepted for this WebView.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);
                this.webView.setWebViewClient(new WebViewClient() {
                    // pageError is cleared when a page starts and set by a load error. When the
                    // page finishes after an error, the banner is hidden instead of showing an
                    // error page.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (HeaveEgyptia.this.pageError) {
                            HeaveEgyptia.this.webView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
                        HeaveEgyptia.this.pageError = false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        HeaveEgyptia.this.pageError = true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                        // Links with http, https or market schemes are opened outside the WebView
                        // through appUtils and reported as handled. The banner page itself, ending
                        // in ".banner.html", and other schemes stay in the WebView. For example a
                        // market: link opens externally, while a reload of the banner page does
                        // not.
                        final boolean okToLaunch = (url != null) && ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("market://"))) && (!url.endsWith(".banner.html"));
                        if (okToLaunch) {
                            HeaveEgyptia.this.appUtils.openUrl(HeaveEgyptia.this.appContext, url);
                        }
                        return okToLaunch;
                    }
                });
                // The page address is a base URL from resources, then "a/", then the package name
                // and ".banner.html".
                this.webView.loadUrl(getResources().getString(R.string.damalekLackin) + "a/" + getPackageName() + ".banner.html");
            }
        }
    }

    /**
     * Flips one display option (1 comments, 2 notes, 3 verse numbers), updates the button tint and
     * the options-menu title, stores the new value, then rebuilds the adapter and reloads the
     * chapter so the rows pick up the change.
     */
    private void toggleOption(final int type) {
        // Hides the "no results" view that a previous search may have left showing.
        this.emptyView.setVisibility(View.GONE);
        MenuItem commentsMenu = null;
        MenuItem notesMenu = null;
        MenuItem numbersMenu = null;
        // The menu exists only after onCreateOptionsMenu has run. Before that only the buttons and
        // preferences change, and onCreateOptionsMenu later sets the titles from the stored flags.
        if (this.optionsMenu != null) {
            commentsMenu = this.optionsMenu.findItem(R.id.comen);
            notesMenu = this.optionsMenu.findItem(R.id.note);
            numbersMenu = this.optionsMenu.findItem(R.id.numbers);
        }
        switch (type) {
            case 1:
                if (this.showComments) {
                    this.showComments = false;
                    this.commentsButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
                    if (commentsMenu != null) {
                        commentsMenu.setTitle(getResources().getString(R.string.kourseSkbot));
                    }
                } else {
                    this.showComments = true;
                    this.commentsButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                    if (commentsMenu != null) {
                        commentsMenu.setTitle(getResources().getString(R.string.tfqsrzAncient));
                    }
                }
                this.preferences.edit().putBoolean("showComments", this.showComments).apply();
                break;
            case 2:
                // Notes can only be toggled when at least one note is saved. With none, a long
                // message is shown and the flag, button and preference stay as they were.
                final Cursor notesCursor = this.bibleDatabase.getNotes();
                final int noteCount = notesCursor.getCount();
                notesCursor.close();
                if (noteCount == 0) {
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.uearthenConfide)),
                        "LONG", 2);
                } else {
                    if (this.showNotes) {
                        this.showNotes = false;
                        this.notesButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
                        if (notesMenu != null) {
                            notesMenu.setTitle(getResources().getString(R.string.mprovinComfort));
                        }
                    } else {
                        this.showNotes = true;
                        this.notesButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                        if (notesMenu != null) {
                            notesMenu.setTitle(getResources().getString(R.string.srefusedPacifi));
                        }
                    }
                    this.preferences.edit().putBoolean("showNotes", this.showNotes).apply();
                }
                break;
            case 3:
                if (this.showNumbers) {
                    this.showNumbers = false;
                    this.numbersButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
                    if (numbersMenu != null) {
                        numbersMenu.setTitle(getResources().getString(R.string.aithamaMedes));
                    }
                } else {
                    this.showNumbers = true;
                    this.numbersButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                    if (numbersMenu != null) {
                        numbersMenu.setTitle(getResources().getString(R.string.lcalliZewis));
                    }
                }
                this.preferences.edit().putBoolean("showNumbers", this.showNumbers).apply();
                break;
        }
        // A new adapter is required because createAdapter's getView reads the flags passed to it
        // as well as the fields. Only a fresh adapter makes the captured flags match the new
        // state.
        this.listView.setAdapter(this.adapter = createAdapter(this.showComments, this.showNotes, this.showNumbers));
        // The new adapter has no cursor until the restarted loader delivers one.
        androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
        // Uses a value of 650 for the list scroll done by appUtils after the rebuild.
        this.appUtils.scrollListTo(this.listView, 650);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.qgfcd_silver, menu);
        final MenuItem favoriteMenu = menu.findItem(R.id.fav);
        final MenuItem markMenu = menu.findItem(R.id.mark);
        final MenuItem whatsMenu = menu.findItem(R.id.whats);
        final MenuItem noteMenu = menu.findItem(R.id.note);
        final MenuItem commentMenu = menu.findItem(R.id.copycom);
        // The menu comes from the list's context-menu registration, so menuInfo is the
        // AdapterContextMenuInfo of the pressed row. Its id is the verse id and its target view
        // carries the row's holder.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final LinearLayout view = (LinearLayout) info.targetView;
        final VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) view.getTag();
        final String verseComment = String.valueOf(holder.comment.getText());
        final String verseId = String.valueOf(info.id);
        final String verseReference = String.valueOf(holder.crossRef.getText());
        if (getResources().getString(R.string.uexpenWorking).equals("0")) {
            commentMenu.setVisible(false);
        }
        // The copy-commentary item is also hidden when the row has no commentary or its text
        // equals the paloneInher string.
        if ((verseComment.equals("")) || (verseComment.contentEquals(appContext.getResources().getText(R.string.paloneInher)))) {
            commentMenu.setVisible(false);
        }
        if (getResources().getString(R.string.dishboElders).equals("0")) {
            noteMenu.setVisible(false);
        } else if ((!verseReference.equals("")) && (!verseReference.contentEquals(appContext.getResources().getText(R.string.yemptyhaAppoin)))) {
            noteMenu.setTitle(getResources().getText(R.string.kjeshaiLeavin));
            // The extra copy item (id 7777, order 9) is added only when the notes resource flag is
            // not "0" and the row has cross-reference text other than the yemptyhaAppoin
            // placeholder. In that case the note item is also retitled.
            menu.add(0, 7777, 9, appContext.getResources().getText(R.string.dmockedJuhot));
        }
        // The share-by-WhatsApp item is shown only when appUtils finds the app installed.
        whatsMenu.setVisible(this.appUtils.isWhatsAppInstalled(this.appContext));
        // A verse that is already a favorite gets the alternate title for the favorite item.
        if (this.bibleDatabase.isFavorite(verseId)) {
            favoriteMenu.setTitle(getResources().getText(R.string.sjeroboSymbol));
        }
        // A row still showing the plain background counts as unmarked and gets one mark title. Any
        // other color, a highlight or the scroll highlight, gets the other title.
        final int color = ((ColorDrawable) view.getBackground()).getColor();
        if (color == this.backgroundColor) {
            markMenu.setTitle(getResources().getText(R.string.tlikewiConceiv));
        } else {
            markMenu.setTitle(getResources().getText(R.string.dtruthSamaria));
        }
    }

    /**
     * Runs the chosen per-verse action. Each case logs analytics when available, acts on the verse
     * held in the pressed row, and returns true. Unmatched ids go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;
        // The adapter's cursor is cached in the field, because the mark case reads the pressed
        // verse's "mark" column through it.
        this.cursor = this.adapter.getCursor();
        if ((this.cursor.getCount() != 0) && (this.cursor != null)) {
            final LinearLayout targetView = (LinearLayout) info.targetView;
            final VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) targetView.getTag();
            final String verseId = String.valueOf(info.id);
            final String verseNumber = String.valueOf(holder.number.getText());
            final String verseText = String.valueOf(holder.text.getText());
            final String verseComment = String.valueOf(holder.comment.getText());
            final String verseCross = String.valueOf(holder.crossRef.getText());
            // The share text is built once per selection in three variants, for Facebook, generic
            // sharing and WhatsApp, even though each action uses at most one of them.
            final String verseTextForFacebook = this.appUtils.buildShareText(this.appContext, "FB", this.bookName, String.valueOf(this.chapter), verseNumber, verseText);
            final String verseTextForOthers = this.appUtils.buildShareText(this.appContext, "Other", this.bookName, String.valueOf(this.chapter), verseNumber, verseText);
            final String verseTextForWhatsapp = this.appUtils.buildShareText(this.appContext, "WA", this.bookName, String.valueOf(this.chapter), verseNumber, verseText);
            switch (item.getItemId()) {
                case R.id.fav:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Favorites");
                    }
                    // toggleFavorite reports the new state, and each outcome shows its own short
                    // message. The restart then rebinds the rows.
                    if (this.bibleDatabase.toggleFavorite(verseId)) {
                        this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.bscoldiDisor)),
                            "SHORT", 1);
                    } else {
                        this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.nintereCircumf)),
                            "SHORT", 1);
                    }
                    androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
                    return true;
                case R.id.mark:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Mark");
                    }
                    final int color = ((ColorDrawable) targetView.getBackground()).getColor();
                    // the cursor sits on the row bound last: the pressed verse's row is read
                    this.cursor.moveToPosition(position);
                    // An unmarked verse opens the color sheet. A marked one is cleared to 0 and
                    // faded back to the plain background; the last argument is 0 here, unlike the
                    // list click, which passes dailyFlag.
                    if (this.cursor.getString(this.cursor.getColumnIndexOrThrow("mark")).equals("0")) {
                        showColorSheet(verseId, position, color, verseNumber, verseText);
                    } else {
                        this.bibleDatabase.setMark(verseId, 0);
                        this.appUtils.animateBackground(this.appContext, targetView, color, this.backgroundColor, 300, 0);
                        this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.pdecoratLevit)), "SHORT", 3);
                    }
                    androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
                    return true;
                case R.id.listen:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Listen");
                    }
                    // Same toggle as the sound button, but applied to one verse. If the engine is
                    // speaking the press stops it. Otherwise the verse is spoken now, or after
                    // initSpeech with type 2 has built the engine.
                    if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null) && HeaveEgyptia.ttsRef.get().isSpeaking()) {
                        HeaveEgyptia.ttsRef.get().stop();
                        this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                    } else {
                        if (this.ttsReady) {
                            speakVerse(verseText, verseNumber);
                        } else {
                            initSpeech(2, verseText, verseNumber);
                        }
                    }
                    return true;
                case R.id.note:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Notes");
                    }
                    // Opens the note editor for this verse id, and noteOpened makes onDestroy
                    // dismiss it.
                    NoteStore.instance.openNote(this, Integer.parseInt(verseId), 0);
                    this.noteOpened = true;
                    return true;
                case R.id.whats:
                    if (this.appUtils.isWhatsAppInstalled(this.appContext)) {
                        try {
                            if (this.analytics != null) {
                                this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Whatsapp");
                            }
                            final Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            // Targets the com.whatsapp package directly. If no activity handles
                            // the intent, the exception is swallowed and nothing happens.
                            whatsappIntent.setPackage("com.whatsapp");
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, verseTextForWhatsapp);
                            whatsappIntent.setType("text/plain");
                            startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    return true;
                case R.id.share:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Share");
                    }
                    final Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // A generic text share through the system chooser, with a subject and the
                    // chooser title taken from string resources.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nstreetsErect));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, verseTextForOthers);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.hahasueReigned)));
                    return true;
                case R.id.face:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Facebook");
                    }
                    // Shares through the Facebook share dialog, with the verse as the quote and a
                    // store link carrying referral parameters built from the package name.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(verseTextForFacebook)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                    new ShareDialog(this).show(content);
                    return true;
                case R.id.copy:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Copy");
                    }
                    // Copies the generic share text, including the reference added by
                    // buildShareText, and not only the bare verse.
                    final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verseTextForOthers));
                        this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.paloneInher)),
                            "SHORT", 0);
                    }
                    return true;
                case R.id.copycom:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Copy commentary");
                    }
                    // Commentary is copied only when the row has some. An empty row does nothing,
                    // yet the selection still counts as handled.
                    if (!verseComment.equals("")) {
                        final ClipboardManager commentClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (commentClipboard != null) {
                            commentClipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verseComment));
                            this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                    .getText(R.string.paloneInher)),
                                "SHORT", 0);
                        }
                    }
                    return true;
                // The extra item added in onCreateContextMenu copies the row's cross-reference
                // text as displayed.
                case 7777:
                    final ClipboardManager crossRefClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (crossRefClipboard != null) {
                        crossRefClipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verseCross));
                        this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                                .getText(R.string.paloneInher)),
                            "SHORT", 0);
                    }
                    return true;
                case R.id.share_as_img:
                    if (this.analytics != null) {
                        this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Share with img");
                    }
                    // Opens the image-sharing screen with the verse, its position and this
                    // chapter's background. The action is set to the current time in milliseconds,
                    // which gives each launch a distinct action string.
                    final Intent intentImg = new Intent(this.appContext, TurningSayings.class);
                    intentImg.putExtra("ChapQuant", this.chapterCount);
                    intentImg.putExtra("v_text", verseText);
                    intentImg.putExtra("b_name", this.bookName);
                    intentImg.putExtra("v_number", Integer.parseInt(verseNumber));
                    intentImg.putExtra("c_number", this.chapter);
                    intentImg.putExtra("b_id", bookId);
                    intentImg.putExtra("imgBg", this.imageBackground);
                    intentImg.putExtra("ref", "Verses");
                    intentImg.putExtra("from", "verse");
                    intentImg.setAction(Long.toString(System.currentTimeMillis()));
                    startActivity(intentImg);
                    return true;
            }
        }
        // Reached for ids no case handles, and when the cursor has no rows.
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.censu_before, menu);
        inflater.inflate(R.menu.breth_entered, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        final MenuItem searchMenu = menu.findItem(R.id.lplanteWherea);
        final SearchView searchViewText = (SearchView) searchMenu.getActionView();
        // The hint names the book and chapter being searched, for example the prefix string
        // followed by "Genesis 3...".
        searchViewText.setQueryHint(getResources().getString(R.string.psalutWqhms) + " " + this.bookName + " " + this.chapter + "...");
        if (searchManager != null) {
            // The searchable configuration, submit button and query listener are set only when the
            // search service is available; without it the search view only expands.
            searchViewText.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchViewText.setSubmitButtonEnabled(true);
            searchViewText.setOnQueryTextListener(this);
        }
        final MenuItem commentsMenu = menu.findItem(R.id.comen);
        final MenuItem notesMenu = menu.findItem(R.id.note);
        final MenuItem numbersMenu = menu.findItem(R.id.numbers);
        final MenuItem nightMenu = menu.findItem(R.id.menu_night);
        // Titles are changed only when an option is on. When an option is off, the title from the
        // menu resource is kept, which toggleOption also uses for the off state.
        if (this.showComments) {
            commentsMenu.setTitle(getResources().getString(R.string.tfqsrzAncient));
        }
        if (this.showNotes) {
            notesMenu.setTitle(getResources().getString(R.string.srefusedPacifi));
        }
        if (this.showNumbers) {
            numbersMenu.setTitle(getResources().getString(R.string.lcalliZewis));
        }
        if (this.nightMode == 2) {
            nightMenu.setTitle(getResources().getString(R.string.pscfuaLowly));
        }
        // Expanding search sets searchActive, which makes speakChapter and speakVerse refuse to
        // speak, and dims the sound icon. Collapsing undoes both and hides the "no results" view.
        searchMenu.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                if (HeaveEgyptia.this.analytics != null) {
                    HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Chapter", "Click", "Search");
                }
                HeaveEgyptia.this.searchActive = true;
                HeaveEgyptia.this.soundButton.setColorFilter(getResources().getColor(R.color.bcovetinSafegua));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                HeaveEgyptia.this.searchActive = false;
                HeaveEgyptia.this.emptyView.setVisibility(View.INVISIBLE);
                HeaveEgyptia.this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                return true;
            }
        });
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.init:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Home");
                }
                intent = new Intent(this, HomeActivity.class);
                break;
            case R.id.favorites:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Favorites");
                }
                intent = new Intent(this, NaiothRedeeme.class);
                break;
            case R.id.notes:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Notes");
                }
                intent = new Intent(this, WnvexRamot.class);
                break;
            case R.id.highlighted:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Highlighted");
                }
                intent = new Intent(this, ChapterActivity.class);
                break;
            case R.id.chapters:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Chap modal");
                }
                ChapterPicker.instance.show(this, this.bookId, this.chapterCount, this.bookName);
                this.chapterOpened = true;
                return true;
            case R.id.listen:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Listen");
                }
                // Same play and stop toggle as the sound button.
                if ((HeaveEgyptia.ttsRef != null) && (HeaveEgyptia.ttsRef.get() != null) && HeaveEgyptia.ttsRef.get().isSpeaking()) {
                    HeaveEgyptia.ttsRef.get().stop();
                    this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
                } else {
                    if (this.ttsReady) {
                        speakChapter(this.adapter.getCursor());
                    } else {
                        initSpeech(1, "", "");
                    }
                }
                return true;
            case R.id.comen:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Show comments");
                }
                toggleOption(1);
                return true;
            case R.id.note:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Show notes");
                }
                toggleOption(2);
                return true;
            case R.id.numbers:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Show numbers");
                }
                toggleOption(3);
                return true;
            case R.id.menu_daily:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Daily");
                }
                intent = new Intent(this, TurningSayings.class);
                // The daily verse comes back as a list of strings read by position: 0 the chapter
                // count, 1 the text, 2 the book id, 3 the book name, 4 the verse number, 5 the
                // chapter number and 7 the background image; index 6 is not read. An empty list
                // still starts the screen, with no extras.
                ArrayList<String> dailyArrayList = this.appUtils.getDailyVerse(this.appContext);
                if (dailyArrayList.size() > 0) {
                    int chapterQuant = Integer.parseInt(dailyArrayList.get(0));
                    String verseText = dailyArrayList.get(1);
                    int dailyBookId = Integer.parseInt(dailyArrayList.get(2));
                    String dailyBookName = dailyArrayList.get(3);
                    int verseNumber = Integer.parseInt(dailyArrayList.get(4));
                    int chapterNumber = Integer.parseInt(dailyArrayList.get(5));
                    int backgroundImage = Integer.parseInt(dailyArrayList.get(7));
                    intent.putExtra("ChapQuant", chapterQuant);
                    intent.putExtra("v_text", verseText);
                    intent.putExtra("b_name", dailyBookName);
                    intent.putExtra("v_number", verseNumber);
                    intent.putExtra("c_number", chapterNumber);
                    intent.putExtra("b_id", dailyBookId);
                    intent.putExtra("imgBg", backgroundImage);
                    intent.putExtra("from", "daily");
                }
                break;
            case R.id.menu_random:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Random");
                }
                // Opens the image screen with no extras.
                intent = new Intent(this, TurningSayings.class);
                break;
            case R.id.text_size:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Text size");
                }
                FontSizePicker.instance.show(this, scrollVerse, bookId, chapter, chapterCount, bookName, dailyFlag);
                this.fontDialogOpened = true;
                return true;
            case R.id.menu_ads:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Remove ads");
                }
                intent = new Intent(this, AstrayWateri.class);
                break;
            case R.id.menu_settings:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Settings");
                }
                intent = new Intent(this, OtherTeache.class);
                break;
            case R.id.menu_night:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Top Menu", "Night");
                }
                // The condition reduces to "not 1": day (1) switches to night (2), and any other
                // stored value, 2 or otherwise, switches to day (1).
                if ((this.nightMode == 2) || (this.nightMode != 1)) {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
                    this.nightMode = 1;
                } else {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
                    this.nightMode = 2;
                }
                // The new mode is stored before the recreate, so the new instance reads it back in
                // onCreate.
                this.preferences.edit().putInt("modType", this.nightMode).apply();
                if ((this.activity != null) && (!this.activity.isFinishing())) {
                    // The shared engine is released first, because the recreated instance starts
                    // with ttsReady false and would otherwise leave the old engine running.
                    releaseSpeech();
                    this.activity.recreate();
                }
                return true;
            default:
                // Unmatched items, including the home-as-up item, go to the superclass.
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public void onDestroy() {
        // Speech is released first; the static engine would otherwise keep running after this
        // screen is gone.
        releaseSpeech();
        if (this.fbBannerAd != null) {
            this.fbBannerAd.destroy();
        }
        if (this.admobNativeAd != null) {
            this.admobNativeAd.destroy();
        }
        if (this.admobBanner != null) {
            this.admobBanner.destroy();
        }
        if (this.webView != null) {
            this.webView.destroy();
        }
        if (this.adContainer != null) {
            this.adContainer.removeAllViews();
        }
        if (this.rowHolder != null) {
            this.rowHolder = null;
        }
        if (this.listView != null) {
            this.listView.setAdapter(null);
        }
        // Removes a message still pending from onNewIntent, so it cannot run after the screen is
        // destroyed.
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }
        if (this.adapter != null) {
            // The adapter drops its cursor before the cached cursor is closed, so the list never
            // binds from a closed cursor.
            this.adapter.swapCursor(null);
        }
        if (this.cursor != null) {
            this.cursor.close();
        }
        if (this.exitDialog != null) {
            this.exitDialog.dismiss();
            this.exitDialog.cancel();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog.cancel();
        }
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
        // The pickers and the note store are shared singletons, so they are dismissed only when
        // this screen opened them.
        if (this.noteOpened) {
            NoteStore.instance.dismiss();
        }
        if (this.chapterOpened) {
            ChapterPicker.instance.dismiss();
        }
        if (this.fontDialogOpened) {
            FontSizePicker.instance.dismiss();
        }
        // Clears the shared flag that onResume sets, as onPause and onStop also do.
        TheseHarlo.trialActive = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. configChanged then keeps
        // onResume from showing the rate dialog after this reuse.
        setIntent(intent);
        this.configChanged = true;
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final int sourceId = extras.getInt("From");
            // A non-zero "From" extra reloads the chapter and shows a long message 300 ms later:
            // one message for source 1, another for any other non-zero value. Zero or a missing
            // extra does neither.
            if (sourceId != 0) {
                androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
                final int messageId;
                if (sourceId == 1) {
                    messageId = R.string.ypickedFurnis;
                } else {
                    messageId = R.string.sfightExchang;
                }
                this.pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        HeaveEgyptia.this.appUtils.showMessage(HeaveEgyptia.this.appContext, HeaveEgyptia.this.rootView, String.valueOf(getResources().getText(messageId)),
                            "LONG", 2);
                    }
                };
                // The delay lets the reload and the layout settle before the message appears.
                // onPause and onDestroy remove the runnable if it has not run yet.
                this.handler.postDelayed(this.pendingRunnable, 300);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TheseHarlo.trialActive = false;
        // Speech stops but the engine stays ready, so returning resumes at ttsVerseIndex. The icon
        // is reset because nothing is playing.
        pauseSpeech();
        if (this.speechListener != null) {
            this.speechListener = null;
        }
        if (this.soundButton != null) {
            this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        }
        if (this.appUtils.shouldShowAds(this)) {
            if (this.webView != null) {
                this.webView.onPause();
            }
        }
        // Only the chapter picker and the color sheet are closed here. The font picker is handled
        // in onStop.
        if (this.chapterOpened) {
            ChapterPicker.instance.dismiss();
        }
        if (this.admobBanner != null) {
            this.admobBanner.pause();
        }
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
        }
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Any return from the stopped state marks a configuration change, so the rate dialog
        // appears only on the first resume after a fresh creation.
        this.configChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // another screen may have shut the shared engine down
        if (HeaveEgyptia.ttsRef == null) {
            this.ttsReady = false;
        }
        TheseHarlo.trialActive = true;
        // The stored size becomes the fraction digits of a scale: size 5 gives "1.5f", which
        // Float.parseFloat reads as 1.5, and size 12 gives "1.12f", that is 1.12. The trailing "f"
        // is accepted by Java's float parsing.
        @SuppressLint("DefaultLocale") final String fontScale = "1." + this.fontSize + "f";
        this.appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));
        if (this.admobBanner != null) {
            this.admobBanner.resume();
        }
        if (this.appUtils.shouldShowAds(this)) {
            if (this.webView != null) {
                this.webView.onResume();
            }
        }
        // A color sheet left from before the pause is closed, so its stored selection does not
        // apply to rows that may have changed.
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
        // The rate dialog is requested only on screens opened by chapter navigation, on a first
        // resume without an orientation change, restart or new intent, and only when nothing was
        // purchased.
        if ((this.referer != null) && (this.referer.equals("Ver"))) {
            if ((!this.configChanged) && (!this.purchased)) {
                this.appUtils.showRateDialog(this.appContext, this.activity);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stopping mirrors onPause for speech and the sound icon, and also destroys the loaded
        // native ad.
        pauseSpeech();
        TheseHarlo.trialActive = false;
        if (this.speechListener != null) {
            this.speechListener = null;
        }
        if (this.soundButton != null) {
            this.soundButton.setColorFilter(getResources().getColor(R.color.vunsearSeditio));
        }
        if (this.admobNativeAd != null) {
            this.admobNativeAd.destroy();
        }
        super.onStop();
        // The font picker is dismissed after super.onStop and only when this screen opened it.
        if (this.fontDialogOpened) {
            FontSizePicker.instance.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Any back press stops and shuts down the shared engine.
        releaseSpeech();
        // The shared counter grows on each back press here. Up to the ninth press back acts
        // normally, and from the tenth the exit dialog appears. Only the dialog's buttons reset
        // it, so after the dialog is cancelled every later press shows it again.
        if (++TheseHarlo.backPressCount >= 10) {
            this.exitDialog = new Dialog(this, R.style.popupRationaleStyle);
            this.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.exitDialog.setCancelable(true);
            @SuppressLint("InflateParams") LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.jerus_cummin, null);
            Button yesButton = mainLayout.findViewById(R.id.yes);
            Button moreButton = mainLayout.findViewById(R.id.more);
            Button noButton = mainLayout.findViewById(R.id.no);
            this.exitDialog.setContentView(mainLayout);
            if ((this.activity != null) && (!this.activity.isFinishing())) {
                this.exitDialog.show();
            }
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Yes" resets the counter and the shared flag, marks the session inactive
                    // through appUtils and finishes every activity in this task.
                    HeaveEgyptia.this.exitDialog.dismiss();
                    HeaveEgyptia.this.exitDialog.cancel();
                    TheseHarlo.backPressCount = 0;
                    TheseHarlo.trialActive = false;
                    HeaveEgyptia.this.appUtils.setSessionActive(HeaveEgyptia.this.getApplicationContext(), false);
                    HeaveEgyptia.this.finishAffinity();
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "More" resets the counter, opens the address from the kcrookedMzogq
                    // resource, then closes the app the same way as "Yes".
                    HeaveEgyptia.this.exitDialog.dismiss();
                    HeaveEgyptia.this.exitDialog.cancel();
                    TheseHarlo.backPressCount = 0;
                    if (HeaveEgyptia.this.analytics != null) {
                        HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Exit menu", "Button", "More");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(HeaveEgyptia.this.getString(R.string.kcrookedMzogq)));
                    HeaveEgyptia.this.startActivity(intent);
                    HeaveEgyptia.this.appUtils.setSessionActive(HeaveEgyptia.this.getApplicationContext(), false);
                    HeaveEgyptia.this.finishAffinity();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "No" resets the counter and performs the normal back navigation.
                    TheseHarlo.backPressCount = 0;
                    HeaveEgyptia.this.exitDialog.dismiss();
                    HeaveEgyptia.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the highlight and action sheet for one verse. The verse's id, list position, current
     * color, number and text are written to preferences first, and eclothContend reads them back
     * when a sheet button is pressed.
     */
    public void showColorSheet(final String verseId, final int position, final int color, final String verseNumber, final String verseText) {
        // Wrapped in runOnUiThread, so the sheet is built on the main thread whatever thread the
        // caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = HeaveEgyptia.this.preferences.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", color);
                editor.putString("yengedBahvkber", verseNumber);
                editor.putString("ver_text", verseText);
                editor.apply();
                final int sheetLayout;
                // From Lollipop up the sheet uses one layout; older versions use another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sheetLayout = R.layout.sprea_corne;
                } else {
                    sheetLayout = R.layout.require_jeroboa;
                }
                @SuppressLint("InflateParams") final View sheetView = getLayoutInflater().inflate(sheetLayout, null);
                HeaveEgyptia.this.bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(HeaveEgyptia.this);
                HeaveEgyptia.this.bottomSheet.setContentView(sheetView);
                // The sheet is shown only while the activity is not finishing. It is still stored
                // in the field, so later lifecycle calls dismiss it.
                if ((HeaveEgyptia.this.activity != null) && (!HeaveEgyptia.this.activity.isFinishing())) {
                    HeaveEgyptia.this.bottomSheet.show();
                }
            }
        });
    }

    /**
     * Handles the sheet's buttons by view id. The verse comes from the preferences written by
     * showColorSheet, and the sheet is closed before acting. Color ids store a mark, and the other
     * ids add a favorite, open the note, copy, share or share as image. Every path ends with a
     * chapter reload.
     */
    public void eclothContend(View v) {
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
        // Defaults apply when nothing was stored: verse id "1", verse number "1", empty text,
        // position 0, and the plain background as the prior color.
        final String verseId = this.preferences.getString("ver_id_color", "1");
        final String verseNumber = this.preferences.getString("yengedBahvkber", "1");
        final String verseText = this.preferences.getString("ver_text", "");
        final int position = this.preferences.getInt("ver_position_color", 0);
        final int newColor;
        final int priorColor = this.preferences.getInt("ver_prior_color", this.backgroundColor);
        // The row view is looked up by list position through appUtils, so the fade is applied to
        // whatever row currently shows that position.
        final View view = this.appUtils.getListItemView(position, this.listView);
        // The generic share text is built up front and used only by the share case.
        final String verseShare = this.appUtils.buildShareText(this.appContext, "Other", this.bookName, String.valueOf(this.chapter), verseNumber, verseText);
        switch (v.getId()) {
            case R.id.gray:
                // setMark reports true or false. On true, the row fades from the prior color
                // to the chosen one and a snackbar confirms. On false, the fade runs the other
                // way, from the chosen color back to the prior one, with no snackbar. Every color
                // case repeats this pattern with its own theme color name.
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftGray"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftGray");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftGray");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.blue:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftBlue"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftBlue");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftBlue");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.pink:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftPink"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftPink");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftPink");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.skyblue:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftSkyblue"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftSkyblue");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftSkyblue");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.marineblue:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftMarineblue"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftMarineblue");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftMarineblue");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.yellow:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftYellow"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftYellow");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftYellow");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.orange:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftOrange"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftOrange");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftOrange");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.violet:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftViolet"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftViolet");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftViolet");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.green:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftGreen"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftGreen");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftGreen");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.brown:
                if (!this.bibleDatabase.setMark(verseId, this.appUtils.getColorId("SoftBrown"))) {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftBrown");
                    this.appUtils.animateBackground(this.appContext, view, newColor, priorColor, 300, this.dailyFlag);
                } else {
                    newColor = this.appUtils.resolveColor(this.appContext, "SoftBrown");
                    this.appUtils.animateBackground(this.appContext, view, priorColor, newColor, 300, this.dailyFlag);
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)),
                        "SHORT", 3);
                }
                break;
            case R.id.tmidianWorryin:
            // Two view ids share each of the following actions, so either button in the sheet
            // triggers it.
            case R.id.txt_favorites:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Bottom menu", "Favorites");
                }
                if (this.bibleDatabase.toggleFavorite(verseId)) {
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.bscoldiDisor)),
                        "SHORT", 1);
                } else {
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources().getText(R.string.nintereCircumf)),
                        "SHORT", 1);
                }
                break;
            case R.id.xephronDemande:
            case R.id.txt_note:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Bottom menu", "Notes");
                }
                // The stored id must be numeric, since it is parsed for the note editor.
                NoteStore.instance.openNote(this, Integer.parseInt(verseId), 0);
                this.noteOpened = true;
                break;
            case R.id.gdisastePraying:
            case R.id.txt_copy:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Copy");
                }
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the bare verse text, unlike the context-menu copy, which copies the
                    // text with its reference.
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verseText));
                    this.appUtils.showMessage(this.appContext, this.rootView, String.valueOf(getResources()
                            .getText(R.string.paloneInher)),
                        "SHORT", 0);
                }
                break;
            case R.id.vstirredHardene:
            case R.id.urainbowStatute:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Share");
                }
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nstreetsErect));
                sendIntent.putExtra(Intent.EXTRA_TEXT, verseShare);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.hahasueReigned)));
                break;
            case R.id.jqftxwCaesar:
            case R.id.txt_img:
                if (this.analytics != null) {
                    this.analytics.logEvent(this.appContext, "Chapter", "Menu", "Share as img");
                }
                // Same extras as the context menu's share-as-image, built from the stored verse
                // and this chapter.
                final Intent intent = new Intent(this.appContext, TurningSayings.class);
                intent.putExtra("ChapQuant", this.chapterCount);
                intent.putExtra("v_text", verseText);
                intent.putExtra("b_name", this.bookName);
                intent.putExtra("v_number", Integer.parseInt(verseNumber));
                intent.putExtra("c_number", this.chapter);
                intent.putExtra("b_id", this.bookId);
                intent.putExtra("imgBg", this.imageBackground);
                intent.putExtra("ref", "Verses");
                intent.putExtra("from", "verse");
                intent.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(intent);
                break;
        }
        // The pressed button is marked selected, and the reload rebinds rows with the new mark or
        // favorite state.
        v.setSelected(true);
        androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
    }

    /**
     * Builds the verse adapter on the saved columns and views with no cursor yet. Its getView
     * restyles each bound row: HTML text, note, commentary and cross-reference lines, colors for
     * highlights and the target verse, italics, and number visibility, and it wires the row's own
     * buttons.
     */
    public VerseAdapter createAdapter(boolean showComments, boolean showNotes, boolean showNumbers) {
        return new VerseAdapter(this.appContext, R.layout.saying_tonight, null, cursorColumns, viewIds, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The reads of "mark" and "bis" below rely on the shared cursor sitting on this
                // row after super.getView has bound it.
                HeaveEgyptia.this.cursor = getCursor();
                final View v = super.getView(position, convertView, parent);
                HeaveEgyptia.this.rowHolder = (VerseAdapter.ViewHolder) v.getTag();
                final TextView verseText = HeaveEgyptia.this.rowHolder.text;
                final TextView verseTextNumber = HeaveEgyptia.this.rowHolder.number;
                final TextView verseTextComment = HeaveEgyptia.this.rowHolder.comment;
                final TextView verseTextCross = HeaveEgyptia.this.rowHolder.crossRef;
                final TextView verseTextNote = HeaveEgyptia.this.rowHolder.note;
                final ImageView btnPopupMenu = HeaveEgyptia.this.rowHolder.menuButton;
                final ImageView shareButton = HeaveEgyptia.this.rowHolder.shareButton;
                final String verseTextCopy = String.valueOf(verseText.getText());
                // The verse text bound from the cursor is re-rendered as HTML, so markup stored in
                // the text shows as formatting.
                verseText.setText(Html.fromHtml(verseTextCopy));
                btnPopupMenu.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.vunsearSeditio));
                shareButton.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.lholinRevoke));
                final String verseMark = HeaveEgyptia.this.cursor.getString(HeaveEgyptia.this.cursor.getColumnIndexOrThrow("mark"));
                final String verseBis = HeaveEgyptia.this.cursor.getString(HeaveEgyptia.this.cursor.getColumnIndexOrThrow("bis"));
                // The verse number is parsed from the bound number view, so that view must hold
                // plain digits.
                final int verseNumber = Integer.parseInt(verseTextNumber.getText().toString());
                final int verseId = (int) HeaveEgyptia.this.adapter.getItemId(position);
                // Note lines appear only when the nethkaziCamels resource is "1" and the verse has
                // a note. Otherwise the line is hidden, which also clears it on a recycled row.
                if (HeaveEgyptia.this.appContext.getResources().getString(R.string.nethkaziCamels).equals("1")) {
                    final String verseNote = HeaveEgyptia.this.bibleDatabase.getNoteText(HeaveEgyptia.this.bookIndex, HeaveEgyptia.this.chapter, verseNumber);
                    if (verseNote != null) {
                        verseTextNote.setVisibility(View.VISIBLE);
                        verseTextNote.setText(verseNote);
                    } else {
                        verseTextNote.setVisibility(View.GONE);
                    }
                } else {
                    verseTextNote.setVisibility(View.GONE);
                }
                // Commentary needs the resource flag and both the captured parameter and the
                // current field, so a stale adapter from before a toggle still hides it once the
                // field is off.
                if (HeaveEgyptia.this.appContext.getResources().getString(R.string.uexpenWorking).equals("1") && showComments) {
                    verseTextComment.setMovementMethod(VerseLinkMovement.getInstance());
                    final String verseComment = HeaveEgyptia.this.bibleDatabase.getCommentText(HeaveEgyptia.this.bookIndex, HeaveEgyptia.this.chapter, verseNumber);
                    if ((verseComment != null) && (HeaveEgyptia.this.showComments)) {
                        verseTextComment.setVisibility(View.VISIBLE);
                        verseTextComment.setText(Html.fromHtml(verseComment));
                    } else {
                        verseTextComment.setVisibility(View.GONE);
                        verseTextComment.setText("");
                    }
                } else {
                    verseTextComment.setVisibility(View.GONE);
                    verseTextComment.setText("");
                }
                if (HeaveEgyptia.this.appContext.getResources().getString(R.string.dishboElders).equals("1") && showNotes) {
                    final String verseCross = HeaveEgyptia.this.bibleDatabase.getCrossRefText(HeaveEgyptia.this.bookIndex, HeaveEgyptia.this.chapter, verseNumber);
                    if ((verseCross != null) && (HeaveEgyptia.this.showNotes)) {
                        verseTextCross.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown: "Gen 1:1|more" displays
                        // "Gen 1:1". Text without "|" is shown whole.
                        verseTextCross.setText(verseCross.split("\\|")[0]);
                    } else {
                        verseTextCross.setVisibility(View.GONE);
                        verseTextCross.setText("");
                    }
                } else {
                    verseTextCross.setVisibility(View.GONE);
                    verseTextCross.setText("");
                }
                // In daily mode the target verse, when unmarked, gets inverted colors: foreground
                // color as background, background color as text and the accent on the number, menu
                // and note.
                if ((HeaveEgyptia.this.dailyFlag == 1) && (verseNumber == HeaveEgyptia.this.scrollVerse) && (verseMark.equals("0"))) {
                    v.setBackgroundColor(HeaveEgyptia.this.textColor);
                    verseText.setTextColor(HeaveEgyptia.this.backgroundColor);
                    verseTextNumber.setTextColor(HeaveEgyptia.this.accentColor);
                    btnPopupMenu.setColorFilter(HeaveEgyptia.this.accentColor);
                    verseTextNote.setTextColor(HeaveEgyptia.this.accentColor);
                    shareButton.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.nstruckListeni));
                } else {
                    v.setBackgroundColor(HeaveEgyptia.this.backgroundColor);
                    verseText.setTextColor(HeaveEgyptia.this.secondaryTextColor);
                    verseTextNumber.setTextColor(HeaveEgyptia.this.textColor);
                    btnPopupMenu.setColorFilter(HeaveEgyptia.this.textColor);
                    verseTextNote.setTextColor(HeaveEgyptia.this.noteTextColor);
                    shareButton.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.lholinRevoke));
                    // The mark column holds a numeric highlight code, with "0" meaning none.
                    // getMarkColorName turns the code into the theme color name that resolveColor
                    // expects. A non-numeric mark would make parseInt throw here.
                    int markCode = Integer.parseInt(verseMark);
                    if (!verseMark.equals("0")) {
                        v.setBackgroundColor(HeaveEgyptia.this.appUtils.resolveColor(HeaveEgyptia.this.appContext, HeaveEgyptia.this.appUtils.getMarkColorName(markCode)));
                        if (HeaveEgyptia.this.nightMode == 2) {
                            verseTextNote.setTextColor(HeaveEgyptia.this.appContext.getResources().getColor(R.color.rclusterRsu));
                            shareButton.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.gfaredGideoni));
                            btnPopupMenu.setColorFilter(HeaveEgyptia.this.appContext.getResources().getColor(R.color.rclusterRsu));
                            verseTextNumber.setTextColor(HeaveEgyptia.this.appContext.getResources().getColor(R.color.rclusterRsu));
                        }
                    } else {
                        // An unmarked row is plain, except the verse named by scrollVerse, which
                        // gets the flongerTouche highlight. With scrollVerse 0 no row matches,
                        // since verse numbers start at 1.
                        v.setBackgroundColor(verseNumber == HeaveEgyptia.this.scrollVerse ? HeaveEgyptia.this.getResources().getColor(R.color.flongerTouche) : HeaveEgyptia.this.backgroundColor);
                    }
                }
                // "bis" equal to "1" sets the verse in italics; any other value resets to normal,
                // which also clears italics on a recycled row.
                if (verseBis.equals("1")) {
                    verseText.setTypeface(null, Typeface.ITALIC);
                } else {
                    verseText.setTypeface(null, Typeface.NORMAL);
                }
                // Numbers are hidden only when both the captured flag and the field are off. The
                // number view is shrunk to 10 dp and made invisible, so the text keeps a small
                // indent.
                if ((!HeaveEgyptia.this.showNumbers) && (!showNumbers)) {
                    verseTextNumber.setWidth(HeaveEgyptia.this.appUtils.dpToPx(HeaveEgyptia.this.appContext, 10.0F));
                    verseTextNumber.setVisibility(View.INVISIBLE);
                }
                // Tapping the cross-reference line opens the note editor for this verse and sets
                // noteOpened for later dismissal.
                verseTextCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoteStore.instance.openNote(HeaveEgyptia.this, verseId, 0);
                        HeaveEgyptia.this.noteOpened = true;
                    }
                });
                btnPopupMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request bubbles up to the list, which is registered for context
                        // menus, so onCreateContextMenu receives this row's AdapterContextMenuInfo
                        // just as with a long press.
                        HeaveEgyptia.this.openContextMenu(v);
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Facebook share uses the text and number captured when the row was
                        // bound, not the holder's current contents.
                        final String verseTextForFacebook = HeaveEgyptia.this.appUtils.buildShareText(HeaveEgyptia.this.appContext, "FB", HeaveEgyptia.this.bookName,
                            String.valueOf(HeaveEgyptia.this.chapter), String.valueOf(verseNumber), verseTextCopy);
                        if (HeaveEgyptia.this.analytics != null) {
                            HeaveEgyptia.this.analytics.logEvent(HeaveEgyptia.this.appContext, "Verse", "Menu", "Facebook");
                        }
                        final ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(verseTextForFacebook)
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                + HeaveEgyptia.this.getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + HeaveEgyptia.this.getPackageName()))
                            .build();
                        new ShareDialog(HeaveEgyptia.this).show(content);
                    }
                });
                return v;
            }
        };
    }

    @Override
    public synchronized boolean onQueryTextSubmit(final String query) {
        if ((query != null) && (!query.equals(""))) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        this.searchActive = true;
        if ((query != null) && (query.equals(""))) {
            this.adapter.getFilter().filter("");
            this.searchActive = false;
            androidx.loader.app.LoaderManager.getInstance(this.activity).restartLoader(112, null, this);
        } else {
            this.adapter.getFilter().filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        return false;
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The chapter number goes in the selection slot and the book id in the sort-order slot of
        // the query on this URI, so each reload fetches the current chapter of the current book.
        final Uri uri = AnyoneMorning.getInstance().versUri;
        return new androidx.loader.content.CursorLoader(this.appContext, uri, null, String.valueOf(this.chapter), null, String.valueOf(this.bookId));
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // The first delivery removes the loading overlay. The overlay stays hidden for every later
        // reload.
        this.loadingOverlay.setVisibility(View.INVISIBLE);
        if ((data != null) && (!data.isClosed())) {
            // The cursor is placed on its first row and swapped in. The loader owns the old
            // cursor, so it is not closed here.
            data.moveToFirst();
            this.adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // When the loader is reset the adapter gives up its cursor and that cursor is closed, so
        // the list no longer refers to it.
        if (this.adapter != null) {
            final Cursor oldCursor = this.adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button, including releasing speech and
        // counting toward the exit dialog.
        onBackPressed();
        return true;
    }

    /**
     * Opens a new instance of this screen for the previous or next chapter, crossing into the
     * neighboring book at either end, and saves the destination as the last chapter read in its
     * book.
     */
    public void navigateChapter(final String direction) {
        // A color sheet still open belongs to the chapter being left, so it is closed first.
        if (this.bottomSheet != null) {
            this.bottomSheet.dismiss();
            this.bottomSheet.cancel();
            this.bottomSheet = null;
        }
        switch (direction) {
            case "prev":
                // Speech is stopped but the engine is kept. The new instance shares it through the
                // static reference.
                pauseSpeech();
                // Inside a book, "prev" goes to chapter minus one of the same book and keeps its
                // chapter count.
                if (this.chapter != 1) {
                    Intent prevChapter = new Intent(this, HeaveEgyptia.class);
                    SharedPreferences.Editor editor = this.preferences.edit();
                    editor.putString("last" + this.bookName, String.valueOf(this.chapter - 1));
                    editor.apply();
                    prevChapter.putExtra("Book", this.bookId);
                    prevChapter.putExtra("Chap", this.chapter - 1);
                    prevChapter.putExtra("ChapQuant", this.chapterCount);
                    prevChapter.putExtra("BookName", this.bookName);
                    prevChapter.putExtra("Referer", "Ver");
                    // In daily mode this screen finishes before the new one starts, so it does not
                    // remain on the back stack; otherwise each chapter stays stacked behind the
                    // next.
                    if (this.dailyFlag != 0) {
                        finish();
                    }
                    startActivity(prevChapter);
                } else {
                    // At chapter 1 "prev" moves to the last chapter of the previous book: from
                    // book 3 chapter 1 it opens book 2 at that book's chapter count. At book 1
                    // chapter 1 it returns with no navigation and no transition.
                    final int previousBook = this.bookId - 1;
                    if (previousBook == 0) {
                        return;
                    }
                    final String previousBookName = this.bibleDatabase.getBookName(previousBook);
                    final int previousChapterCount = this.bibleDatabase.getChapterCount(previousBook);
                    final Intent prevBookChapter = new Intent(this, HeaveEgyptia.class);
                    final SharedPreferences.Editor editor = this.preferences.edit();
                    editor.putString("last" + previousBookName, String.valueOf(previousChapterCount));
                    editor.apply();
                    prevBookChapter.putExtra("Book", previousBook);
                    prevBookChapter.putExtra("Chap", previousChapterCount);
                    prevBookChapter.putExtra("ChapQuant", previousChapterCount);
                    prevBookChapter.putExtra("BookName", previousBookName);
                    prevBookChapter.putExtra("Referer", "Ver");
                    if (this.dailyFlag != 0) {
                        finish();
                    }
                    startActivity(prevBookChapter);
                }
                // The slide-back animation is applied after either branch has started its
                // activity.
                overridePendingTransition(R.anim.flower_cheris, R.anim.wicke_false);
                break;
            case "next":
                pauseSpeech();
                // At the last chapter, "next" moves to chapter 1 of the following book, but only
                // while nextBook is at most bookTotal, so the end of the last book is a dead end.
                if (this.chapter != this.chapterCount) {
                    // Inside a book "next" opens chapter plus one, for example chapter 4 from
                    // chapter 3, and records that chapter for the book.
                    Intent nextChapter = new Intent(this, HeaveEgyptia.class);
                    SharedPreferences.Editor editor = this.preferences.edit();
                    editor.putString("last" + this.bookName, String.valueOf(this.chapter + 1));
                    editor.apply();
                    nextChapter.putExtra("Book", this.bookId);
                    nextChapter.putExtra("Chap", this.chapter + 1);
                    nextChapter.putExtra("ChapQuant", this.chapterCount);
                    nextChapter.putExtra("BookName", this.bookName);
                    nextChapter.putExtra("Referer", "Ver");
                    if (this.dailyFlag != 0) {
                        finish();
                    }
                    startActivity(nextChapter);
                    overridePendingTransition(R.anim.fbscz_occurre, R.anim.hearken_jonatha);
                } else {
                    // The following book opens at chapter 1, with its chapter count read from the
                    // database.
                    final int nextBook = this.bookId + 1;
                    if (nextBook <= this.bookTotal) {
                        final String nextBookName = this.bibleDatabase.getBookName(nextBook);
                        final int nextBookChapters = this.bibleDatabase.getChapterCount(nextBook);
                        final Intent nextBookChapter = new Intent(this, HeaveEgyptia.class);
                        SharedPreferences.Editor editor = this.preferences.edit();
                        editor.putString("last" + nextBookName, String.valueOf(1));
                        editor.apply();
                        nextBookChapter.putExtra("Book", nextBook);
                        nextBookChapter.putExtra("Chap", 1);
                        nextBookChapter.putExtra("ChapQuant", nextBookChapters);
                        nextBookChapter.putExtra("BookName", nextBookName);
                        nextBookChapter.putExtra("Referer", "Ver");
                        if (this.dailyFlag != 0) {
                            finish();
                        }
                        startActivity(nextBookChapter);
                        overridePendingTransition(R.anim.fbscz_occurre, R.anim.hearken_jonatha);
                    }
                }
                break;
        }
    }

    /**
     * A field initializer, so it already exists when onCreate registers it on the list. Both
     * callbacks are empty, so registering it changes nothing.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

}
