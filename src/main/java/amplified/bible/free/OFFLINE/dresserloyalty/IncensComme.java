/*
 * Runs a verse text search over one or two Realm databases in either a phrase mode or a whole-word
 * mode, shows the hits 50 per page with the matched text highlighted in HTML, and keeps past
 * queries as a dropdown history stored in SharedPreferences. Every user action (search button,
 * keyboard search key, mode radios, paging buttons, swipes, history picks) goes through
 * applyQuery, which checks the query and then calls startSearch. startSearch launches a
 * SearchTask, which shows a loading view, runs highlightResults and searchRealms on a dedicated
 * HandlerThread that opens and owns the Realm instances, and then builds the status line and list
 * adapter on completion. The activity fields are shared between these steps: the loading flag
 * blocks new input until results are shown, searchRealms writes page counts and positions that
 * showResults and updatePageButtons later read, and onDestroy posts the realm closing back to the
 * worker thread before stopping it.
 */
package amplified.bible.free.OFFLINE.dresserloyalty;

import amplified.bible.free.OFFLINE.ProverbWeepi;
import amplified.bible.free.OFFLINE.SnareStand;
import amplified.bible.free.OFFLINE.wrestlzrpj.AdoniraDwellin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b.BaseActivity;
import b.Ids;
import b.Layouts;
import b.Menus;
import b.Strings;
import b.ThemeColors;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ui.adapters.DetailedItemAdapter;

import f1.f1_2;
import f1.i1_2;
import f1.l0_2;
import f1.z0_2;

import h.SearchHit;
import h.VerseEntry;

import io.realm.Realm;
import io.realm.RealmResults;

import j.AdapterFactory;
import j.AppUtils;
import j.BackgroundTask;
import j.Notifier;
import j.SwipeTouchListener;

import java.lang.ref.WeakReference;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import o.p0_2;

public class IncensComme extends BaseActivity {
    /**
     * The task started by startSearch; a still-running previous task is shut down before this
     * field is replaced, and onDestroy shuts it down too.
     */
    private SearchTask searchTask;
    /**
     * Highlighted hits for the current page only, replaced wholesale by SearchTask.doInBackground;
     * an empty list means no hits or a failed search, and it also gates next-page navigation and
     * the paging buttons.
     */
    private ArrayList results = new ArrayList();
    private AutoCompleteTextView searchInput;
    private TextView statusText, emptyText;
    private ImageView emptyImage, prevButton, nextButton;
    /**
     * page is 1-based; pageCount, resultCount, startPosition and endPosition are written by
     * searchRealms on the worker thread and read on the UI thread only after the task finishes.
     */
    private int page, pageCount, resultCount, startPosition, endPosition;
    private Context appContext;
    /**
     * lastQuery and lastMode remember what the previous search used, so applyQuery can reset to
     * page 1 when the text or the mode changes but keep the page when navigatePage reruns the same
     * query.
     */
    private String query, lastQuery, lastMode;
    /**
     * Every query ever run, with no duplicates; the whole set is written back to preferences under
     * historyKey each time a new entry is added.
     */
    private Set history;
    /**
     * Preference key for the history set; changing it leaves earlier saved history unread.
     */
    private final String historyKey = "iyjeMiracle";
    private RadioButton phraseRadio, wordsRadio;
    /**
     * Created lazily by startWorker and kept for the lifetime of the screen; workerHandler posts
     * work to this thread's looper.
     */
    private HandlerThread workerThread;
    /**
     * The three Realm instances are opened by openRealms on the worker thread and closed by
     * closeRealms there as well, so they must only be read from work posted through workerHandler.
     */
    private Realm realm = null;
    private Realm secondaryRealm = null;
    private Realm tertiaryRealm = null;
    private Handler workerHandler;
    /**
     * True from startSearch until showResults finishes; every input handler checks it, so at most
     * one search runs at a time.
     */
    private boolean loading;
    /**
     * Dismissed and dropped on pause, on page navigation and on destroy.
     */
    private BottomSheetDialog dialog;
    private DetailedItemAdapter resultAdapter;
    private DetailedItemAdapter.DetailedViewHolder resultViewHolder;
    /**
     * Scroll state of the result list, saved in onPause and restored in onResume.
     */
    private Parcelable listState;
    private LinearLayout container;
    private ViewGroup contentView;
    /**
     * loadingLayout is attached to the results container during a search and detached again in
     * showResults; progressLayout is only ever made visible.
     */
    private RelativeLayout progressLayout, loadingLayout;

    /**
     * Binds the views, restores the search mode and any saved query from SnareStand, loads the
     * history dropdown and installs inset listeners. It then registers the input handlers, each of
     * which does nothing while loading is true. If a saved query exists it is searched at once;
     * otherwise the keyboard is shown for typing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = resolveContext();
        z0_2.b(getWindow(), false);
        i1_2 windowInsets = new i1_2(getWindow(), getWindow().getDecorView());
        windowInsets.d(false);
        setContentView(Layouts.activity_search);
        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            TextView title = findViewById(Ids.toolbar_title);
            //Customize the title
            actionBar.u(false);
            actionBar.s(true);
            actionBar.t(true);
            if (title != null) {
                title.setText(context.getResources().getString(Strings.search_title));
            }
        }
        if (analytics != null) {
            analytics.trackScreen(this, "Search");
        }
        searchInput = findViewById(Ids.search_input);
        wordsRadio = findViewById(Ids.radio_words);
        phraseRadio = findViewById(Ids.radio_phrase);
        container = findViewById(Ids.results_container);
        searchInput.requestFocus();
        // The mode defaults to phrase the first time; it lives in a SnareStand field so later
        // instances of this screen start in the last chosen mode.
        if (SnareStand.searchMode == null) {
            SnareStand.searchMode = context.getResources().getString(Strings.mode_phrase);
        }
        if (SnareStand.searchMode.equals(context.getResources().getString(Strings.mode_phrase))) {
            phraseRadio.setChecked(true);
        } else {
            wordsRadio.setChecked(true);
        }
        // With no saved query the keyboard is hidden whenever the input loses focus; with one, the
        // query is kept and run at the end of onCreate.
        if (SnareStand.savedQuery == null || SnareStand.savedQuery.isEmpty()) {
            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    if (!hasFocus) {
                        helper.hideKeyboard(IncensComme.this);
                    }
                }
            });
        } else {
            query = SnareStand.savedQuery;
        }
        // Seeding lastMode with the current mode stops the first applyQuery from treating it as a
        // mode change.
        lastMode = SnareStand.searchMode;
        // Copied into a new HashSet so saveHistory adds to its own set rather than to the set
        // instance returned by SharedPreferences.
        history = new HashSet<>(prefs.getStringSet(historyKey, new HashSet<String>()));
        refreshHistoryAdapter();
        statusText = findViewById(Ids.status_text);
        // Starting with an empty lastQuery means the first real query always differs from it and
        // starts at page 1.
        page = 1;
        lastQuery = "";
        contentView = findViewById(android.R.id.content);
        emptyText = findViewById(android.R.id.empty);
        ImageView searchButton = findViewById(Ids.search_button);
        listView = findViewById(Ids.results_list);
        CoordinatorLayout coordinator = findViewById(Ids.coordinator);
        AppBarLayout appbar = findViewById(Ids.app_bar);
        if (coordinator != null) {
            l0_2.r0(coordinator, IncensComme::applyBottomInset);
        }
        if (listView != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setSelector(ThemeColors.list_selector);
            l0_2.r0(listView, IncensComme::applyHorizontalInsets);
        }
        if (appbar != null) {
            l0_2.r0(appbar, IncensComme::applyTopPadding);
        }
        // One loading view is created here and reused for every search.
        loadingLayout = helper.createLoadingView(context, this, listView);
        // The button sets page to 1 itself; the keyboard action below relies on applyQuery
        // noticing that the text changed.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    query = String.valueOf(searchInput.getText()).trim();
                    page = 1;
                    applyQuery(query);
                }
            }
        });
        // Only IME_ACTION_SEARCH is handled; other actions, or any action while loading, return
        // false so the default editor handling still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!loading) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        query = String.valueOf(searchInput.getText()).trim();
                        applyQuery(query);
                        searchInput.dismissDropDown();
                        return true;
                    }
                }
                return false;
            }
        });

        // The mode is changed before applyQuery, so applyQuery sees it differ from lastMode and
        // restarts at page 1; the same holds for the words radio below.
        phraseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    query = String.valueOf(searchInput.getText()).trim();
                    phraseRadio.setChecked(true);
                    SnareStand.searchMode = context.getResources().getString(Strings.mode_phrase);
                    applyQuery(query);
                }
            }
        });

        wordsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    query = String.valueOf(searchInput.getText()).trim();
                    wordsRadio.setChecked(true);
                    SnareStand.searchMode = context.getResources().getString(Strings.mode_words);
                    applyQuery(query);
                }
            }
        });

        emptyImage = findViewById(Ids.empty_image);
        prevButton = findViewById(Ids.prev_button);
        nextButton = findViewById(Ids.next_button);
        progressLayout = findViewById(Ids.progress_layout);
        // At this point results is still empty, so this call hides and disables both paging
        // buttons.
        updatePageButtons();
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!loading) {
                    navigatePage("prev");
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!loading) {
                    navigatePage("next");
                }
            }
        });
        listView.setOnItemClickListener(IncensComme::onListItemSelected);
        listView.setOnScrollListener(scrollListener);
        // Swiping left moves to the next page and swiping right to the previous one, with the same
        // loading guard as the buttons.
        listView.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void onSwipeLeft() {
                if (!loading) {
                    navigatePage("next");
                }
            }

            @Override
            public void onSwipeRight() {
                if (!loading) {
                    navigatePage("prev");
                }
            }
        });
        // A query restored from SnareStand is put back in the field and searched immediately.
        if (query != null && !query.isEmpty()) {
            searchInput.setText(query);
            applyQuery(query);
        } else {
            // Auto-focus and show keyboard
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                helper.showKeyboard(this, searchInput);
            } else {
                // Post a Runnable that will run after about 200 milliseconds
                searchInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        helper.showKeyboard(IncensComme.this, searchInput);
                    }
                }, 200L);
            }
        }
        // Back presses go through helper.goBack instead of the default finish.
        p0_2 onBackPressedCallback = new p0_2(true) {
            @Override
            public void d() {
                // Handle the back press
                helper.goBack(IncensComme.this);
            }
        };
        c().e(this, onBackPressedCallback);
    }
    /**
     * Gate for every search. A null query or one shorter than 3 characters only shows a message in
     * the status line; for example "lo" is rejected and "lov" is searched. Otherwise it shows the
     * progress layout, resets page to 1 when the text or the mode differs from the previous run,
     * records the query in history, hides the keyboard, stores the query in SnareStand.savedQuery
     * so it survives recreation of the screen, and starts the search. Callers pass already trimmed
     * text.
     */
    private void applyQuery(String newQuery) {
        if (newQuery == null || newQuery.length() < 3) {
            statusText.setTextColor(s0.a_2.d(context, ThemeColors.primary));
            statusText.setText(Strings.query_too_short);
            return;
        }
        if (progressLayout != null) {
            if (progressLayout.getVisibility() == View.GONE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        // navigatePage changes page and reruns the same text, so page survives here; a new text
        // restarts at page 1.
        if (!lastQuery.equals(newQuery)) {
            page = 1;
            lastQuery = newQuery;
        }
        if (!SnareStand.searchMode.equals(lastMode)) {
            page = 1;
            lastMode = SnareStand.searchMode;
        }
        query = newQuery;
        saveHistory(query);
        helper.hideKeyboard(this);
        SnareStand.savedQuery = query;
        startSearch(query);
    }

    /**
     * Realms are released first so their closing is queued on the worker before anything else is
     * torn down; the adapter, the dialog and the task are then dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWorker(); // <<< detiene y libera el worker
        // Limpia adaptador y listeners
        if (resultAdapter != null) {
            resultAdapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (resultViewHolder != null) {
            resultViewHolder = null;
        }

        // Cierra diálogo si sigue abierto
        if (dialog != null) {
            // Exceptions while dismissing are ignored because the screen is being destroyed
            // anyway.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            } catch (Exception ignored) {
            }
            dialog = null;
        }
        if (searchTask != null) {
            searchTask.shutdown(); // liquida el AsyncTask si quedó vivo
        }
    }

    /**
     * The int extra "wriotouTalent" reports a notes change: 1 shows the notes-updated message, any
     * other non-zero value the notes-deleted message, and 0 or a missing extra shows nothing. The
     * message is posted 50 ms later on the content view and only when results are on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // IMPORTANT: update the Activity’s current Intent
        // so getIntent() returns live extras.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            int notesChange = extras.getInt("wriotouTalent", 0);
            int messageResId = 0;
            if (notesChange != 0) {
                if (notesChange == 1) {
                    messageResId = Strings.notes_updated;
                } else {
                    messageResId = Strings.notes_deleted;
                }
                if (!results.isEmpty()) {
                    final int finalMessageResId = messageResId;
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(finalMessageResId);
                        }
                    }, 50L);
                }
            }
        }
    }

    /**
     * Picking a history entry from the dropdown runs it straight away as the new query.
     */
    private void onItemSelected(AdapterView parent, View view, int position, long id) {
        query = (String) parent.getItemAtPosition(position);
        applyQuery(query);
    }

    /**
     * Runs on the worker thread via highlightResults. It collects up to 1000 matching verses from
     * each realm searched, merges them, sorts them by module, book and chapter, sets resultCount
     * and pageCount, and returns the slice for the requested page of 50. It also sets
     * startPosition and endPosition for the status line. Any exception or OutOfMemoryError yields
     * an empty list.
     */
    private ArrayList searchRealms(final Context context, String query, int page, String searchMode, Realm bibleRealm, Realm secondaryBibleRealm) {
        ArrayList returnList = new ArrayList();
        // Page 3 gives startIdx 100 and endIdx 149, both 0-based and inclusive.
        final int startIdx = (page - 1) * 50;
        final int endIdx = startIdx + 50 - 1;
        int selectedStartIdx = startIdx;
        int selectedEndIdx = endIdx;
        final Comparator<SearchHit> searchHitComparator = IncensComme::compareResults;
        try {
            ArrayList crossRealmSearchCandidates = new ArrayList();

            // Words mode chains, for each of the two fields "circumsDollars" and
            // "harlotrieInspected", variants of the query padded with a leading and/or trailing
            // space or followed by a comma, period, colon or semicolon, so that matches inside
            // longer words are largely avoided; highlightResults later applies the exact
            // word-boundary check.
            if (searchMode.equals(context.getResources().getString(Strings.mode_words))) {
                // Main version
                if (bibleRealm != null) {
                    RealmResults c = bibleRealm.where(VerseEntry.class).f("circumsDollars", " " + query + " ", io.realm.Case.INSENSITIVE).A()
                            .d("circumsDollars", query + " ", io.realm.Case.INSENSITIVE).A()
                            .l("circumsDollars", " " + query, io.realm.Case.INSENSITIVE).A()
                            .f("circumsDollars", " " + query + ",", io.realm.Case.INSENSITIVE).A()
                            .f("circumsDollars", " " + query + ".", io.realm.Case.INSENSITIVE).A()
                            .f("circumsDollars", " " + query + ":", io.realm.Case.INSENSITIVE).A()
                            .f("circumsDollars", " " + query + ";", io.realm.Case.INSENSITIVE).A()
                            .f("harlotrieInspected", " " + query + " ", io.realm.Case.INSENSITIVE).A()
                            .d("harlotrieInspected", query + " ", io.realm.Case.INSENSITIVE).A()
                            .l("harlotrieInspected", " " + query, io.realm.Case.INSENSITIVE).A()
                            .p("harlotrieInspected", query, io.realm.Case.INSENSITIVE).q();
                    // At most 1000 rows are taken from each realm, so the merged list holds at
                    // most 2000 candidates. Only module, book, chapter and text are copied into
                    // plain SearchHit objects.
                    for (int i = 0; i < Math.min(c.size(), 1000); i++) {
                        VerseEntry phlebotomist = (VerseEntry) c.get(i);
                        if (phlebotomist != null) {
                            SearchHit textPhlebotomist = new SearchHit();
                            textPhlebotomist.setModuleIndex(phlebotomist.getModuleIndex());
                            textPhlebotomist.setBookIndex(phlebotomist.getBookIndex());
                            textPhlebotomist.setChapterIndex(phlebotomist.getChapterIndex());
                            textPhlebotomist.setText(phlebotomist.getText());
                            crossRealmSearchCandidates.add(textPhlebotomist);
                        }
                    }
                }
                // The secondary realm is searched only when SnareStand.secondaryEnabled is set and
                // the realm was opened; its query chain has one more trailing-period variant than
                // the main one.
                if (SnareStand.secondaryEnabled) {
                    // Secondary version
                    if (secondaryBibleRealm != null) {
                        RealmResults c = secondaryBibleRealm.where(VerseEntry.class).f("circumsDollars", " " + query + " ", io.realm.Case.INSENSITIVE).A()
                                .d("circumsDollars", query + " ", io.realm.Case.INSENSITIVE).A()
                                .l("circumsDollars", " " + query + ".", io.realm.Case.INSENSITIVE).A()
                                .l("circumsDollars", " " + query, io.realm.Case.INSENSITIVE).A()
                                .f("circumsDollars", " " + query + ",", io.realm.Case.INSENSITIVE).A()
                                .f("circumsDollars", " " + query + ".", io.realm.Case.INSENSITIVE).A()
                                .f("circumsDollars", " " + query + ":", io.realm.Case.INSENSITIVE).A()
                                .f("circumsDollars", " " + query + ";", io.realm.Case.INSENSITIVE).A()
                                .f("harlotrieInspected", " " + query + " ", io.realm.Case.INSENSITIVE).A()
                                .d("harlotrieInspected", query + " ", io.realm.Case.INSENSITIVE).A()
                                .l("harlotrieInspected", " " + query, io.realm.Case.INSENSITIVE).A()
                                .p("harlotrieInspected", query, io.realm.Case.INSENSITIVE).q();
                        for (int i = 0; i < Math.min(c.size(), 1000); i++) {
                            VerseEntry phlebotomist = (VerseEntry) c.get(i);
                            if (phlebotomist != null) {
                                SearchHit textPhlebotomist = new SearchHit();
                                textPhlebotomist.setModuleIndex(phlebotomist.getModuleIndex());
                                textPhlebotomist.setBookIndex(phlebotomist.getBookIndex());
                                textPhlebotomist.setChapterIndex(phlebotomist.getChapterIndex());
                                textPhlebotomist.setText(phlebotomist.getText());
                                crossRealmSearchCandidates.add(textPhlebotomist);
                            }
                        }
                    }
                }
            } else { //Phrase
                // Main version
                if (bibleRealm != null) {
                    // Phrase mode matches the query as one string, unpadded, in either field.
                    RealmResults c = bibleRealm.where(VerseEntry.class).f("circumsDollars", query, io.realm.Case.INSENSITIVE).A()
                            .f("harlotrieInspected", query, io.realm.Case.INSENSITIVE).q();
                    for (int i = 0; i < Math.min(c.size(), 1000); i++) {
                        VerseEntry phlebotomist = (VerseEntry) c.get(i);
                        if (phlebotomist != null) {
                            SearchHit textPhlebotomist = new SearchHit();
                            textPhlebotomist.setModuleIndex(phlebotomist.getModuleIndex());
                            textPhlebotomist.setBookIndex(phlebotomist.getBookIndex());
                            textPhlebotomist.setChapterIndex(phlebotomist.getChapterIndex());
                            textPhlebotomist.setText(phlebotomist.getText());
                            crossRealmSearchCandidates.add(textPhlebotomist);
                        }
                    }
                }
                if (SnareStand.secondaryEnabled) {
                    // Secondary version
                    if (secondaryBibleRealm != null) {
                        RealmResults c = secondaryBibleRealm.where(VerseEntry.class).f("circumsDollars", query, io.realm.Case.INSENSITIVE).A()
                                .f("harlotrieInspected", query, io.realm.Case.INSENSITIVE).q();
                        for (int i = 0; i < Math.min(c.size(), 1000); i++) {
                            VerseEntry phlebotomist = (VerseEntry) c.get(i);
                            if (phlebotomist != null) {
                                SearchHit textPhlebotomist = new SearchHit();
                                textPhlebotomist.setModuleIndex(phlebotomist.getModuleIndex());
                                textPhlebotomist.setBookIndex(phlebotomist.getBookIndex());
                                textPhlebotomist.setChapterIndex(phlebotomist.getChapterIndex());
                                textPhlebotomist.setText(phlebotomist.getText());
                                crossRealmSearchCandidates.add(textPhlebotomist);
                            }
                        }
                    }
                }
            }

            // Sorting merged list using compareResults
            Collections.sort(crossRealmSearchCandidates, searchHitComparator);
            // resultCount is the size of the merged list and pageCount is its size divided by 50,
            // rounded up; 120 hits give 3 pages. Collections.sort is stable, so hits in the same
            // chapter keep the main realm's order first.
            resultCount = crossRealmSearchCandidates.size();
            pageCount = (int) Math.ceil((double) crossRealmSearchCandidates.size() / 50);
            int totalPhlebotomized = crossRealmSearchCandidates.size();
            // With no candidates nothing is sliced, returnList stays empty and the selected
            // indices keep their unclamped values.
            if (totalPhlebotomized != 0) {
                // Ensure clamps are within the merged list bounds
                selectedStartIdx = Math.max(0, Math.min(startIdx, totalPhlebotomized - 1));
                selectedEndIdx = Math.max(selectedStartIdx, Math.min(endIdx, totalPhlebotomized - 1));
                if (page == pageCount) {
                    // The expression reduces to totalPhlebotomized - 1, the last index of the
                    // merged list.
                    selectedEndIdx = totalPhlebotomized - selectedStartIdx - 1 + selectedStartIdx;
                }
                for (int i = selectedStartIdx; i <= selectedEndIdx; i++) {
                    returnList.add(crossRealmSearchCandidates.get(i));
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            returnList.clear(); // Return empty list to indicate failure
            return returnList;
        }
        // Positions are 1-based for display. A full page 2 gives 51 to 100; with 120 hits, page 3
        // holds 20 items and gives 101 to 100 + 20 = 120.
        startPosition = selectedStartIdx + 1;
        if (returnList.size() < 50) {
            // Last page could contain less than 50 records
            // Adjust endPosition to reflect the actual number of results fetched
            endPosition = selectedStartIdx + returnList.size();
        } else {
            endPosition = selectedEndIdx + 1;
        }
        return returnList;
    }

    /**
     * A blank input clears the saved query so the next visit does not rerun it. The keyboard is
     * hidden, the list scroll state saved and any open dialog closed.
     */
    @Override
    public void onPause() {
        if (searchInput.getText().toString().trim().isEmpty()) {
            SnareStand.savedQuery = "";
        }
        helper.hideKeyboard(this);
        listState = listView.onSaveInstanceState();
        super.onPause();
        // Dismiss dialog if it is being shown and activity is pausing
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Each resume writes an empty string to the "fsupreYahweh" preference and restores the saved
     * list scroll position.
     */
    @Override
    public void onResume() {
        super.onResume();
        appContext = resolveContext();
        prefs.edit().putString("fsupreYahweh", "").apply();
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the given string resource through Notifier on the content view with the "LONG"
     * duration.
     */
    private void showMessage(int messageResId) {
        Notifier.avhkgfJqakr.show(context, contentView, String.valueOf(getResources().getText(messageResId)), "LONG", 2);
    }

    /**
     * Duplicates are ignored; only a new entry writes the whole set to preferences and rebuilds
     * the dropdown. The history is a HashSet, so the dropdown order does not follow recency.
     */
    private void saveHistory(String newEntry) {
        if (!history.contains(newEntry)) {
            history.add(newEntry);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putStringSet(historyKey, history);
            edit.apply();

            refreshHistoryAdapter();
        }
    }

    /**
     * Rebuilds the dropdown from an array snapshot of the history set and registers onItemSelected
     * for picks, so later additions appear only after another call here.
     */
    private void refreshHistoryAdapter() {
        ArrayAdapter searchHistoryAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, (String[]) history.toArray(new String[0]));
        searchInput.setAdapter(searchHistoryAdapter);
        searchInput.setOnItemClickListener(this::onItemSelected);
    }

    /**
     * The store and video items are hidden unless their feature flags "str" and "vid" are enabled
     * for this context; the search item is always hidden on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        f1.n_2.a(menu, true);
        this.getMenuInflater().inflate(Menus.search_menu, menu);
        MenuItem searchItem = menu.findItem(Ids.action_search);
        MenuItem storeItem = menu.findItem(Ids.action_store); //Store
        MenuItem videoItem = menu.findItem(Ids.action_video); //Videos
        if (!featureFlags.isEnabled(context, "str")) {
            storeItem.setVisible(false);
        }
        if (!featureFlags.isEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }
        searchItem.setVisible(false);
        return true;
    }

    /**
     * Each handled item logs an analytics event when analytics is available and then opens its
     * target screen or external link, returning true. Feedback builds an ACTION_SEND message of
     * type message/rfc822 with address and subject from resources and offers it through a chooser.
     * Remove-ads opens its screen only when its key string is non-empty. The up button goes back
     * and still passes to super, as do unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Ids.action_notes) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Notes");
            }
            Intent notes = new Intent(this, VillagHallo.class);
            helper.launch(this, notes);
        } else if (id == Ids.action_favorites) {
            if (analytics != null) {
                analytics.trackEvent("High menu", "Click", "Favorites");
            }
            Intent favoritesIntent = new Intent(this, SkillfRabba.class);
            helper.launch(this, favoritesIntent);
        } else if (id == Ids.action_marked) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Marked");
            }
            Intent list = new Intent(this, JealouChario.class);
            helper.launch(this, list);
        } else if (id == Ids.action_feedback) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Feedback");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(Strings.feedback_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(Strings.feedback_subject) + ": " + this.getPackageName());
            intent.setType("message/rfc822");
            this.startActivity(Intent.createChooser(intent, context.getResources().getString(Strings.chooser_title)));
        } else if (id == Ids.action_settings) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Settings");
            }
            Intent settings = new Intent(this, YieldsFulfi.class);
            helper.launch(this, settings);
        } else if (id == Ids.action_store) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Store");
            }
            helper.openExternal(context, "str");
        } else if (id == Ids.action_video) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Video");
            }
            helper.openExternal(context, "vid");
        } else if (id == Ids.action_remove_ads) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Remove ads");
            }
            String getOutColtish = context.getResources().getString(Strings.remove_ads_key);
            if (!getOutColtish.isEmpty()) {
                Intent vote = new Intent(this, ContainBloom.class);
                helper.launch(this, vote);
            }

        } else if (id == Ids.action_home) {
            if (analytics != null) {
                analytics.trackEvent("Fav menu", "Click", "Home");
            }
            Intent home = new Intent(this, ProverbWeepi.class);
            helper.launch(this, home);
        } else if (id == android.R.id.home) {
            helper.goBack(this);
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Any open dialog is closed first. "prev" works only above page 1; "next" works only below
     * pageCount and when the current page has results. Both rerun the current query, and since the
     * text is unchanged applyQuery keeps the new page. Any other direction does nothing.
     */
    private void navigatePage(String direction) {
        helper.hideKeyboard(this);
        if (dialog != null) {
            // Dismiss dialog if it is being shown
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        }
        switch (direction) {
            case "prev":
                if (page != 1) {
                    page--;
                    applyQuery(query);
                }
                break;
            case "next":
                if (page != pageCount && !results.isEmpty()) {
                    page++;
                    applyQuery(query);
                }
                break;
        }
    }

    /**
     * Folds the query to lowercase without diacritics (NFKD, then combining marks removed), so
     * "Cafe" and "café" both become "cafe". It searches the realms with that folded query, then
     * looks for it in a folded copy of each verse text and wraps each accepted occurrence in the
     * original text with a colored span and font tag pair. Verses with no accepted occurrence are
     * left out, so a page can show fewer than 50 entries.
     */
    private ArrayList highlightResults(Context context, String query, int page, String searchMode, Realm bibleRealm, Realm secondaryBibleRealm, Realm thirdBibleRealm) {
        ArrayList selectedItemResults = new ArrayList();
        int initialQueryLength = query.length();
        StringBuilder normalizedQuery = new StringBuilder(Normalizer.normalize(query, Normalizer.Form.NFKD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase());
        // Both colors are masked to their RGB part so the alpha byte does not appear in the hex
        // string.
        String primaryColorHex = Integer.toHexString(s0.a_2.d(this, ThemeColors.primary) & 0x00FFFFFF);
        String highlightColorHex = Integer.toHexString(s0.a_2.d(this, ThemeColors.highlight) & 0x00FFFFFF);
        String replacementTags = "<span style='background-color:" + "#" + highlightColorHex + "'>" +
                "<font color='" + "#" + primaryColorHex + "'>";
        // Length of the opening tags plus "</font></span>"
        int indexIncrement = replacementTags.length() + 14;
        ArrayList allSearchResults = searchRealms(context, normalizedQuery.toString(), page, searchMode, bibleRealm, secondaryBibleRealm);
        try {
            // Search the query in every result
            for (Object searchResult : allSearchResults) {
                // offsetIndex counts the tag pairs already inserted into this verse; each earlier
                // pair shifts later positions in the builder by indexIncrement.
                int offsetIndex = 0;
                SearchHit phlebotomist = (SearchHit) searchResult;
                String originalText = phlebotomist.getText();
                String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFKD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
                StringBuilder backupOriginalText = new StringBuilder(originalText);
                int indexOf = -1;
                // Searching again from indexOf + 1 finds every occurrence, overlapping ones
                // included, until indexOf returns -1.
                while ((indexOf = normalizedText.indexOf(normalizedQuery.toString(), indexOf + 1)) != -1) {
                    // The mode is checked for each occurrence: words mode accepts it only when
                    // both neighbours are text edges or one of the separator characters, while
                    // phrase mode accepts every occurrence.
                    if (searchMode.equals(context.getResources().getString(Strings.mode_words))) {
                        // Only whole words: bounded by text edges or separators
                        char[] validChars = ",.;:?!¿; ".toCharArray();
                        boolean isStartValid = indexOf == 0;
                        if (!isStartValid) {
                            char startChar = normalizedText.charAt(indexOf - 1);
                            for (char validChar : validChars) {
                                if (startChar == validChar) {
                                    isStartValid = true;
                                    break;
                                }
                            }
                        }
                        // initialQueryLength is the length of the query before folding, and it
                        // locates the character right after the occurrence.
                        boolean isEndValid = indexOf + initialQueryLength >= normalizedText.length();
                        if (!isEndValid) {
                            char endChar = normalizedText.charAt(indexOf + initialQueryLength);
                            for (char validChar : validChars) {
                                if (endChar == validChar) {
                                    isEndValid = true;
                                    break;
                                }
                            }
                        }
                        if (isStartValid && isEndValid) {
                            // The closing tag is inserted before the opening one so that inserting
                            // the opening tags at the start position does not move where the
                            // closing tag belongs. For the second accepted occurrence both
                            // positions are shifted by one indexIncrement.
                            if (offsetIndex == 0) {
                                // Replace the instance
                                backupOriginalText.insert(indexOf + initialQueryLength, "</font></span>");
                                backupOriginalText.insert(indexOf, replacementTags);
                            } else {
                                backupOriginalText.insert(indexOf + initialQueryLength + (indexIncrement * offsetIndex), "</font></span>");
                                backupOriginalText.insert(indexOf + (indexIncrement * offsetIndex), replacementTags);
                            }
                            offsetIndex++;
                        }
                    } else {
                        // Replace the instance
                        if (offsetIndex == 0) {
                            backupOriginalText.insert(indexOf + initialQueryLength, "</font></span>");
                            backupOriginalText.insert(indexOf, replacementTags);
                        } else {
                            backupOriginalText.insert(indexOf + initialQueryLength + (indexIncrement * offsetIndex), "</font></span>");
                            backupOriginalText.insert(indexOf + (indexIncrement * offsetIndex), replacementTags);
                        }
                        offsetIndex++;
                    }
                }
                // Only verses with at least one accepted occurrence are kept, each as a new
                // SearchHit holding the tagged text and its rendered form.
                if (offsetIndex > 0) {
                    // Add to the new set of results
                    String tempResult = backupOriginalText.toString();
                    SearchHit tempPhlebotomist = new SearchHit();
                    tempPhlebotomist.setChapterIndex(phlebotomist.getChapterIndex());
                    tempPhlebotomist.setBookIndex(phlebotomist.getBookIndex());
                    tempPhlebotomist.setModuleIndex(phlebotomist.getModuleIndex());
                    tempPhlebotomist.setText(tempResult);
                    // Html.fromHtml turns the inserted tags into styled spans for display.
                    tempPhlebotomist.setFormattedText(Html.fromHtml(tempResult));
                    selectedItemResults.add(tempPhlebotomist);
                }
            }
        } catch (Exception e) {
            // A failure ends the loop, and the verses collected before it are still returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return selectedItemResults;
    }

    /**
     * With no results both buttons are hidden and disabled. Otherwise they are tinted and enabled
     * by position: on a single page both are disabled, on page 1 only next works, on the last page
     * only previous works, and in between both work.
     */
    private void updatePageButtons() {
        if (results.isEmpty()) {
            // Hide & Disable buttons when there are no results
            nextButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
            prevButton.setVisibility(View.INVISIBLE);
            prevButton.setEnabled(false);
            return;
        }
        // Update button icons based on pagination
        if (page == 1 && page == pageCount) {
            // Disable both buttons for single-page results
            nextButton.setColorFilter(s0.a_2.d(context, ThemeColors.disabled));
            nextButton.setEnabled(false);
            prevButton.setColorFilter(s0.a_2.d(context, ThemeColors.disabled));
            prevButton.setEnabled(false);
        } else if (page == 1) {
            // First page: Disable "Previous" button
            prevButton.setColorFilter(s0.a_2.d(context, ThemeColors.disabled));
            prevButton.setEnabled(false);
            nextButton.setColorFilter(s0.a_2.d(context, ThemeColors.primary));
            nextButton.setEnabled(true);
        } else if (page == pageCount) {
            // Last page: Disable "Next" button
            nextButton.setColorFilter(s0.a_2.d(context, ThemeColors.disabled));
            nextButton.setEnabled(false);
            prevButton.setColorFilter(s0.a_2.d(context, ThemeColors.primary));
            prevButton.setEnabled(true);
        } else {
            // Middle pages: Both buttons enabled
            nextButton.setColorFilter(s0.a_2.d(context, ThemeColors.primary));
            nextButton.setEnabled(true);
            prevButton.setColorFilter(s0.a_2.d(context, ThemeColors.primary));
            prevButton.setEnabled(true);
        }
    }

    /**
     * Both scroll callbacks are empty, so scrolling triggers nothing.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Holds the activity only through a WeakReference, so a pending task does not keep a finished
     * screen alive. The query is copied when the task is created, so edits to the activity's query
     * field do not change a search already running.
     */
    static class SearchTask extends BackgroundTask<Void, Void> {
        private final WeakReference activityRef;
        private final String query; //Keep a copy for UI messages

        // Constructor
        SearchTask(IncensComme activity, String query) {
            super();
            this.activityRef = new WeakReference<>(activity);
            this.query = query;
        }

        // Runs on UI thread before background execution
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IncensComme activity = (IncensComme) activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // loading is already set by startSearch; setting it here keeps it true even if the
            // task is started another way.
            activity.loading = true;
            // Hide UI and show loading indicator
            AppUtils animationUtils = AppUtils.avhkgfJqakr;
            animationUtils.animateVisibility(activity.emptyText, View.GONE, 300L);
            animationUtils.animateVisibility(activity.emptyImage, View.GONE, 300L);
            // The old list is detached before the loading view is shown, so stale rows are not
            // visible during the search.
            activity.listView.setAdapter(null);
            activity.listView.deferNotifyDataSetChanged();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // The loading view is added only when it has no parent, since adding a view that
                // already has a parent throws.
                if (activity.loadingLayout.getParent() == null) {
                    activity.container.addView(activity.loadingLayout);
                }
            }
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }
        // Perform the search on a background thread
        @Override
        protected Void doInBackground(Void unused) {
            // Blocks its calling thread first while startWorker opens the realms, then while the
            // search runs on the worker. A null result, from a missing worker or a failed search,
            // becomes an empty list, so showResults always sees a non-null list.
            IncensComme activity = (IncensComme) activityRef.get();
            if (activity == null) {
                return null;
            }
            // Perform search operation here
            activity.startWorker(); // asegura el worker para esta Activity
            // === Ejecutar búsqueda en el worker ===
            ArrayList res = (ArrayList) activity.runOnWorkerThread(
                    () -> searchResults(activity)
            );
            activity.results = (res != null) ? res : new ArrayList();
            return null;
        }

        private ArrayList searchResults(final IncensComme activity) {
            return activity.highlightResults(activity.context, this.query, activity.page, SnareStand.searchMode, activity.realm, activity.secondaryRealm, activity.tertiaryRealm);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResults(result);
        }

        // Executed on main thread after doInBackground completes
        protected void showResults(Void unused) {
            IncensComme activity = (IncensComme) activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                shutdown();
                return;
            }
            Context context = activity.context;
            if (activity.results.isEmpty()) {
                AppUtils animationUtils = AppUtils.avhkgfJqakr;
                animationUtils.animateVisibility(activity.emptyText, View.VISIBLE, 300L);
                animationUtils.animateVisibility(activity.emptyImage, View.VISIBLE, 300L);
                activity.emptyText.setText(context.getResources().getString(Strings.no_results));
                activity.statusText.setText("");
                // Hide pagination buttons
                animationUtils.animateVisibility(activity.prevButton, View.INVISIBLE, 300L);
                animationUtils.animateVisibility(activity.nextButton, View.INVISIBLE, 300L);
            } else {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = context.getResources().getConfiguration().locale;
                }
                String primaryColorHex = Integer.toHexString(s0.a_2.d(context, ThemeColors.primary) & 0x00FFFFFF);
                String positionTextColoration = String.format(locale, "%,d", activity.startPosition) + "-" + String.format(locale, "%,d", activity.endPosition);
                // The formatted text is used as its own regex and replaced with $0, the whole
                // match, so the complete range string ends up wrapped in the color tags; the count
                // below is wrapped the same way.
                positionTextColoration = positionTextColoration.replaceAll("(?i)" + positionTextColoration, "<span><font color='" + "#" + primaryColorHex + "'>" + "$0" + "</font></span>");
                String resultCountColoration = String.format(locale, "%,d", activity.resultCount);
                resultCountColoration = resultCountColoration.replaceAll("(?i)" + resultCountColoration, "<span><font color='" + "#" + primaryColorHex + "'>" + "$0" + "</font></span>");
                String formattedStatusString = context.getResources().getString(Strings.results_label) + ": " + positionTextColoration +
                        " de " + resultCountColoration;
                CharSequence formattedStringWithHtml = d1.b_2.a(formattedStatusString, 0);
                activity.statusText.setText(formattedStringWithHtml);
                // Show pagination buttons
                activity.prevButton.setVisibility(View.VISIBLE);
                activity.nextButton.setVisibility(View.VISIBLE);
                activity.updatePageButtons(); // Method in the Activity
            }
            // The loading view is removed only while the activity is alive, so it is attached
            // again cleanly by the next onPreExecute.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.loadingLayout.setVisibility(View.INVISIBLE);
                activity.container.removeView(activity.loadingLayout);
            }
            // appContext is normally set in onCreate and onResume; the activity context is used if
            // it is still null.
            if (activity.appContext == null) {
                activity.appContext = context;
            }
            ListView listView = activity.listView;
            DetailedItemAdapter adapter = AdapterFactory.avhkgfJqakr.createAdapter(activity.appContext, activity.results, null, activity.loadingLayout, "Search");
            activity.resultAdapter = adapter;
            listView.setAdapter(activity.resultAdapter);
            // loading is cleared only here, so every input stays blocked until the new results are
            // on screen.
            activity.loading = false; // Reset loading flag
            shutdown();
        }
    }

    /**
     * Ignored while a search is running. loading is set before the task exists, so a second tap in
     * between cannot start another task.
     */
    private void startSearch(String query) {
        if (loading) return;
        loading = true;
        if (searchTask != null && !searchTask.isShutdown()) searchTask.shutdown();
        searchTask = new SearchTask(this, query);
        searchTask.execute();
    }

    /**
     * Orders by module, then book, then chapter, ascending; for example (1, 5, 3) comes before (1,
     * 5, 10). Null items go after non-null ones, and two hits in the same chapter compare equal.
     */
    public static int compareResults(SearchHit item1, SearchHit item2) {
        if (item1 != null && item2 != null) {
            // Prima sort by moduleIndex
            int moduleIndex1 = item1.getModuleIndex();
            int moduleIndex2 = item2.getModuleIndex();
            if (moduleIndex1 != moduleIndex2) {
                return Integer.compare(moduleIndex1, moduleIndex2);
            }
            // Second sort by bookIndex
            int bookIndex1 = item1.getBookIndex();
            int bookIndex2 = item2.getBookIndex();
            if (bookIndex1 != bookIndex2) {
                return Integer.compare(bookIndex1, bookIndex2);
            }
            // Third sort by chapterIndex
            return Integer.compare(item1.getChapterIndex(), item2.getChapterIndex());
        } else if (item1 == null && item2 == null) {
            return 0; // Ambos son iguales si ambos son null
        } else if (item1 == null) {
            return 1; // item1 va al final si es null
        } else {
            return -1; // item2 va al final si es null
        }
    }

    private void releaseWorker() {
        if (workerHandler != null) {
            // Realm instances may only be used and closed on the thread that opened them, so the
            // closing is posted to the worker. quitSafely still runs messages that are already
            // queued, closeRealms included, before the looper stops. closeRealms clears the realm
            // fields once it has closed them.
            workerHandler.post(this::closeRealms);
        }
        if (workerThread != null) {
            workerThread.quitSafely();
        }
        // The fields are cleared at once, so a later startWorker would build a new worker and open
        // new realms.
        workerHandler = null;
        workerThread = null;
    }

    /**
     * Each realm is closed only if present and still open. The fields are set to null even when a
     * close throws, because the nulling follows the catch.
     */
    private void closeRealms() {
        try {
            if (secondaryRealm != null && !secondaryRealm.isClosed()) secondaryRealm.close();
            if (realm != null && !realm.isClosed()) realm.close();
            if (tertiaryRealm != null && !tertiaryRealm.isClosed()) tertiaryRealm.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        secondaryRealm = null;
        realm = null;
        tertiaryRealm = null;
    }

    /**
     * Runs on the worker thread. The main database name comes from the "odpfwqQwkmn" preference,
     * defaulting to the default-version resource; the secondary realm opens only when
     * SnareStand.secondaryEnabled is set, and the third is always opened from
     * SnareStand.tertiaryConfig.
     */
    private void openRealms(CountDownLatch latch) {
        try {
            String dataBaseName = context.getString(Strings.default_version);
            if (prefs != null)
                dataBaseName = prefs.getString("odpfwqQwkmn", context.getString(Strings.default_version));
            AdoniraDwellin databases = AdoniraDwellin.avhkgfJqakr;
            AppUtils appUtils = AppUtils.avhkgfJqakr;
            realm = Realm.J0(databases.databaseConfig(appUtils.combine(databases.basePart(), appUtils.decode(appUtils.encodedPart())), context, dataBaseName));
            if (SnareStand.secondaryEnabled) {
                secondaryRealm = Realm.J0(databases.databaseConfig(appUtils.combine(databases.basePart(), appUtils.decode(appUtils.encodedPart())), context, context.getResources().getString(Strings.secondary_version)));
            }
            tertiaryRealm = Realm.J0(SnareStand.tertiaryConfig);
        } finally {
            // Counting down in finally releases startWorker even when opening throws; fields not
            // yet assigned then stay null, and searchRealms skips a null main or secondary realm.
            latch.countDown();
        }
    }

    private void startWorker() {
        // One worker a screen: a later search or page reuses it and its open realms
        if (workerHandler != null) return;
        // Worker thread with Handler that owns the Realm instances
        workerThread = new HandlerThread("domrtdJyemt");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // The caller waits on the latch until openRealms has run, so no search is posted before
        // the realms are open; an interrupt ends the wait early.
        CountDownLatch latch = new CountDownLatch(1);
        workerHandler.post(() -> openRealms(latch));
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    // Helper genérico para ejecutar Callable en el hilo worker y obtener resultado
    private Object runOnWorkerThread(Callable work) {
        // Wraps the work in a FutureTask, posts it to the worker and blocks until it finishes. An
        // exception from the work or an interrupt is logged and gives null, as does a missing
        // worker. It must not be called from the worker thread itself, since get would then wait
        // on a task queued behind it.
        FutureTask task = new FutureTask(work);
        if (workerHandler != null) {
            workerHandler.post(task);
            try {
                return task.get();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * The list uses single choice mode, so marking the tapped row selected highlights just that
     * row.
     */
    public static void onListItemSelected(AdapterView parent, View view, int position, long id) {
        view.setSelected(true);
    }

    /**
     * Replaces only the top padding with the b value of the insets for the type from f1_2.p_2.f(),
     * keeps the other three paddings and returns the insets it received.
     */
    public static f1_2 applyTopPadding(View v, f1_2 insets) {
        v0.b_2 top = insets.f(f1_2.p_2.f());
        v.setPadding(v.getPaddingLeft(), top.b, v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }

    /**
     * Sets only the bottom padding from the d value of the insets, then returns f1_2.b rather than
     * the insets it received.
     */
    public static f1_2 applyBottomInset(View view, f1_2 insets) {
        v0.b_2 bars = insets.f(f1_2.p_2.e());
        // compute per-view padding once
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bars.d);
        return f1_2.b;
    }

    /**
     * Each side takes the larger of the two inset values; with a side value of 0 from bars and 80
     * from the cutout, that padding becomes 80.
     */
    public static f1_2 applyHorizontalInsets(View v, f1_2 insets) {
        v0.b_2 bars = insets.f(f1_2.p_2.e());
        v0.b_2 cutout = insets.f(f1_2.p_2.a());

        int left = Math.max(bars.a, cutout.a);
        int right = Math.max(bars.c, cutout.c);

        // Keep existing vertical paddings; we only adjust L/R
        v.setPadding(left, v.getPaddingTop(), right, v.getPaddingBottom());
        return insets;
    }
}
