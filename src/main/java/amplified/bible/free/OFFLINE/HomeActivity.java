/*
 * Lists books from a content URI in a grid with three tabs, fed by CursorLoader 112, which queries
 * whatever URI selectedTab holds when it is created or restarted. onCreate loads saved
 * preferences, may schedule an alarm and show dialogs on counted launches, then wires tabs, swipes
 * and item clicks. A tab change saves the tab key, calls selectTab to restyle the tabs, set
 * selectedTab and queue a delayed scroll, and only then restarts the loader. The options menu, and
 * an ExtraData value checked in onResume, open other screens. onPause and onDestroy drop the
 * pending scroll.
 */
package amplified.bible.free.OFFLINE;

import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import amplified.bible.free.OFFLINE.smockjudahs.AstrayWateri;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.activities.ChaptersActivity;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import gesture.SwipeTouchListener;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * The annotation covers the plain OnTouchListener that onCreate sets on gList, which the lint
 * check would otherwise flag.
 */
@SuppressLint("ClickableViewAccessibility")
public class HomeActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Holds the most recently posted scroll task from scrollGridDelayed so onPause and onDestroy
     * can remove it from gList's queue; each call replaces the reference.
     */
    private Runnable runnable;
    /**
     * Stays "nulo" unless the launching intent carries a non-empty "Ref" extra; only "Splash" or
     * "IntroActivity" count as a launch for numRun.
     */
    private String launchedFrom = "nulo";
    private TextView subtitle;
    private TextView selectedbook;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Screen key read from preferences in onCreate; onResume opens the matching screen and then
     * clears it.
     */
    private String ExtraData;
    /**
     * Read from "fontSize" and turned into a scale in onResume by appending it after "1.", so 2
     * gives 1.2.
     */
    private int fontSize;
    private Dialog dialogExit;
    private AppCompatActivity activity;
    /**
     * Last clicked row id, saved as "lastBook"; selectTab uses it as a grid position for the
     * delayed scroll.
     */
    private int lastBook;
    private GridView gList;
    /**
     * URI the loader queries; set only by selectTab or by the null fallback in onCreateLoader, and
     * always to one of the three AnyoneMorning book URIs.
     */
    private Uri selectedTab;
    private TextView tabAll;
    private TextView tabOld;
    private TextView tabNew;
    private SimpleCursorAdapter adapter;
    private Dialog dialogPromo;
    private Dialog dialogTool;
    private SimpleCursorAdapter.ViewBinder displayRatingsBinder;
    /**
     * Night mode value passed to AppCompatDelegate, default 1 (MODE_NIGHT_NO); saved as "modType"
     * each time the night item toggles it.
     */
    private int modType;

    /**
     * The adapter copies the "nombre" column of each row into the text view at the same index in
     * layoutItemsToBindTo.
     */
    private final String[] columnsToBind = new String[]{"nombre"};
    private final int[] layoutItemsToBindTo = new int[]{R.id.hgoodwilIndivid};

    /**
     * swapCursor hands back the previous cursor instead of closing it, so it is closed here once
     * the loader reports its data as reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Restyles the three tabs so only the chosen one has the church_morsels background and colored
     * text, points selectedTab at the matching URI and queues a scroll toward lastBook. It does
     * not restart the loader; callers do that afterwards. An unknown key falls through to the
     * default all-books case.
     */
    public void selectTab(String tabKey, GridView foundView) {
        switch (tabKey) {
            case "vdrzavLooking":
                tabOld.setBackgroundResource(R.drawable.church_morsels);
                tabNew.setBackgroundResource(0);
                tabAll.setBackgroundResource(0);
                tabAll.setTextColor(Color.WHITE);
                tabNew.setTextColor(Color.WHITE);
                tabOld.setTextColor(getResources().getColor(R.color.rclusterRsu));
                selectedTab = AnyoneMorning.getInstance().booksOldUri;
                // When lastBook is above scrollThreshold the grid is left at the top, because
                // position 0 makes scrollGridDelayed do nothing.
                if (lastBook > scrollThreshold) {
                    scrollGridDelayed(foundView, 0);
                } else {
                    scrollGridDelayed(foundView, lastBook);
                }

                break;
            case "mfactioExcept":
                tabNew.setBackgroundResource(R.drawable.church_morsels);
                tabAll.setBackgroundResource(0);
                tabOld.setBackgroundResource(0);
                tabAll.setTextColor(Color.WHITE);
                tabNew.setTextColor(getResources().getColor(R.color.rclusterRsu));
                tabOld.setTextColor(Color.WHITE);
                selectedTab = AnyoneMorning.getInstance().booksNewUri;
                // Positions in this list are offset by scrollThreshold: with a threshold of 39 and
                // lastBook 45 the target is 6. Below the threshold the target is 0, which leaves
                // the grid unscrolled.
                if (lastBook < scrollThreshold) {
                    scrollGridDelayed(foundView, 0);
                } else {
                    scrollGridDelayed(foundView, lastBook - scrollThreshold);
                }
                break;
            default:
            case "vgidwcDskvx":
                tabAll.setBackgroundResource(R.drawable.church_morsels);
                tabNew.setBackgroundResource(0);
                tabOld.setBackgroundResource(0);
                tabAll.setTextColor(getResources().getColor(R.color.rclusterRsu));
                tabNew.setTextColor(Color.WHITE);
                tabOld.setTextColor(Color.WHITE);
                selectedTab = AnyoneMorning.getInstance().booksUri;
                scrollGridDelayed(foundView, lastBook);

                break;
        }
    }

    /**
     * Posts the scroll to run 500 ms later on gList's queue and keeps the task in runnable so it
     * can be removed; a null view posts nothing.
     */
    public void scrollGridDelayed(final GridView foundView, final int position) {
        if (foundView != null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Position 0 or less does nothing. For position 5 the row at index 4 is
                    // selected, then the grid smooth-scrolls over 120 ms so index 3 sits at the
                    // top, leaving one row visible above the selection.
                    if (position > 0) {
                        foundView.setSelection(position - 1);
                        foundView.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            };
            foundView.postDelayed(runnable, 500);
        }
    }

    /**
     * A null or already closed cursor is ignored, so the grid keeps showing its previous rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if ((cursor != null) && (!cursor.isClosed()))
            adapter.swapCursor(cursor);
    }

    /**
     * Only "prev" and "next" do anything; any other string leaves the tabs as they are.
     */
    public void performAdjacentClick(String strDir) {
        switch (strDir) {
            case "prev":
                // selectedTab is only ever assigned from these same AnyoneMorning fields, so reference
                // comparison is enough here. Next cycles tabAll, tabOld, tabNew and back to tabAll; prev
                // runs the other way. performClick runs the tab listener, which also saves lastTab
                // and restarts the loader.
                if (selectedTab == AnyoneMorning.getInstance().booksUri) {
                    tabNew.performClick();
                } else if (selectedTab == AnyoneMorning.getInstance().booksOldUri) {
                    tabAll.performClick();
                } else if (selectedTab == AnyoneMorning.getInstance().booksNewUri) {
                    tabOld.performClick();
                }
                break;
            case "next":
                if (selectedTab == AnyoneMorning.getInstance().booksUri) {
                    tabOld.performClick();
                } else if (selectedTab == AnyoneMorning.getInstance().booksOldUri) {
                    tabNew.performClick();
                } else if (selectedTab == AnyoneMorning.getInstance().booksNewUri) {
                    tabAll.performClick();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        dialogExit = new Dialog(this, R.style.popupRationaleStyle);
        // Feature id 1 is Window.FEATURE_NO_TITLE, which has to be requested before
        // setContentView.
        dialogExit.requestWindowFeature(1);
        dialogExit.setCancelable(true);
        LayoutInflater linf = LayoutInflater.from(this);
        LinearLayout inflayout = (LinearLayout) linf.inflate(R.layout.jerus_cummin, null);
        Button yes = inflayout.findViewById(R.id.yes);
        Button more = inflayout.findViewById(R.id.more);
        Button no = inflayout.findViewById(R.id.no);
        ImageView close = inflayout.findViewById(R.id.ukeepsCewqj);
        dialogExit.setContentView(inflayout);
        // The dialog is shown only while the activity is not finishing. Listeners are attached
        // after show, which works because clicks can only arrive later.
        if (activity != null && !activity.isFinishing()) {
            dialogExit.show();
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                dialogExit.cancel();
                // Marks the app as not running before finishAffinity finishes this activity and
                // those below it in the task with the same affinity.
                appUtils.setAppRunning(getApplicationContext(), false);
                finishAffinity();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
                dialogExit.cancel();
                analytics.logEvent(context, "Exit menu", "Button", "More");
                // Opens the URI stored in a string resource with ACTION_VIEW, then exits the same
                // way as the yes button.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(getString(R.string.kcrookedMzogq)));
                startActivity(it);
                appUtils.setAppRunning(getApplicationContext(), false);
                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogExit != null) {
                    dialogExit.dismiss();
                }
            }
        });

    }

    /**
     * Written from a string resource in each onCreate and read by selectTab, so it must be set
     * before selectTab first runs; being static, it is shared by every instance.
     */
    public static int scrollThreshold;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keturah_comman);
        activity = this;
        appUtils.setupWindow(context, getWindow());

        tabAll = findViewById(R.id.vgidwcDskvx);
        tabOld = findViewById(R.id.vdrzavLooking);
        tabNew = findViewById(R.id.mfactioExcept);
        // Parsed before selectTab runs below, since selectTab compares lastBook against it; a
        // non-numeric resource would throw NumberFormatException here.
        scrollThreshold = Integer.parseInt(context.getString(R.string.eshelomDonkey));
        LinearLayout texts = findViewById(R.id.ueitherRevere);
        // Below 30 the ueitherRevere layout is hidden.
        if (scrollThreshold < 30)
            texts.setVisibility(View.GONE);
        // Two stores are used: sharedPref, the default preferences, for verTime and the permission
        // flags, and the inherited preferences field for everything else.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        TheseHarlo.appVersionName = preferences.getString("habsalomSelfin", "DEFAULT");
        // Falls back to the integer held in a string resource when no font size has been saved.
        fontSize = preferences.getInt("fontSize", Integer.parseInt(context.getString(R.string.gridersRequir)));
        lastBook = preferences.getInt("lastBook", 0);
        // Defaults to the all-books tab key, the same key selectTab's default case handles.
        String lastTab = preferences.getString("lastTab", "vgidwcDskvx");
        int numRun = preferences.getInt("numRun", 0);
        int alarmScheduled = preferences.getInt("isAlarm", 0);
        modType = preferences.getInt("modType", 1);
        String verTime = sharedPref.getString("verTime", appUtils.getDefaultVerseTime());
        ExtraData = preferences.getString("ExtraData", "");
        int isRateNow = preferences.getInt("rateMeNow", 0);
        int isRateTool = preferences.getInt("rateMeTool", 0);

        // Current permission states are copied into preferences on each create. The overlay check
        // exists only from API 23 (M), so older versions store false.
        boolean locper = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean statper = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean drawper = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawper = Settings.canDrawOverlays(context);
        }
        sharedPref.edit().putBoolean("pref_perm_location", locper).apply();
        sharedPref.edit().putBoolean("pref_perm_state", statper).apply();
        sharedPref.edit().putBoolean("pref_perm_overlay", drawper).apply();


        // With readAgain false, the pref.xml defaults are applied only once and never overwrite
        // values already saved.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);
        prefsEditor = preferences.edit();
        // Applied on every create, so the mode saved by the night menu item takes effect after
        // recreate().
        AppCompatDelegate.setDefaultNightMode(modType);
        Bundle extras = getIntent().getExtras();

        if (extras != null && !extras.isEmpty()) {
            // getString returns null when "Ref" is absent, and the next check maps that back to
            // "nulo".
            launchedFrom = extras.getString("Ref");
        }

        if (launchedFrom == null || launchedFrom.isEmpty()) {
            launchedFrom = "nulo";
        }
        appUtils.initHome(context.getApplicationContext());
        appUtils.loadHomeData(context.getApplicationContext());

        if (analytics != null)
            analytics.logScreen(this, "Home");
        // numRun grows only when Ref is "Splash" or "IntroActivity"; the new count is saved at
        // once, before any dialog below is shown.
        if (launchedFrom.equals("Splash") || launchedFrom.equals("IntroActivity")) {
            numRun += 1;
            preferences.edit().putInt("numRun", numRun).apply();
            // The alarm is scheduled at most once, because isAlarm becomes 1 afterwards, and only
            // when a string resource equals "1".
            if ((alarmScheduled == 0)) {
                if (getResources().getString(R.string.ladhereThanks).equals("1")) {
                    // verTime must be "hour:minute". The minute is rebuilt without padding, so
                    // "07:05" is scheduled as "7:5", and a value without ':' throws here.
                    String verta[] = verTime.split(":");
                    int mins = Integer.parseInt(verta[1]);
                    int hour = Integer.parseInt(verta[0]);
                    appUtils.scheduleAlarm(1, hour + ":" + mins, context, "day", "yuaswbeseech.VestmeThroug", 1, "verTime");
                    preferences.edit().putInt("isAlarm", 1).apply();
                }
            }

            // While rateMeTool is still 0, the tool dialog shows on runs 2, 4, 6 and every later
            // even run.
            if (isRateTool == 0) {
                if (numRun >= 2 && numRun % 2 == 0) {
                    dialogTool = appUtils.showToolDialog(context, "tool");
                }
            }
            if (isRateNow == 0) {
                // Only the listed run counts qualify, for example run 3 but not run 4, and
                // canShowPromo must also agree before the promo dialog opens.
                if ((numRun == 3) || (numRun == 5) || (numRun == 7) || (numRun == 11) || (numRun == 15) || (numRun == 19) || (numRun == 23) || (numRun == 27) || (numRun == 33) || (numRun == 39) || (numRun == 45)) {
                    if (appUtils.canShowPromo(context) && (launchedFrom != null) && (analytics != null)) {
                        dialogPromo = appUtils.showPromoDialog(context, this);
                    }
                }
            }

        }
        // The title is replaced by a custom view whose subtitle text view is later given a click
        // listener that opens the promo dialog.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.uborq_sanctif, null);
            subtitle = view.findViewById(R.id.lcrookEnemies);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            subtitle.setText(getResources().getString(R.string.uscribesMedeba));
        }

        gList = findViewById(R.id.jpassovSojourn);
        gList.setTextFilterEnabled(true);
        gList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // selectTab must run before initLoader, because onCreateLoader queries whatever
        // selectedTab holds; this way the first query matches the saved lastTab.
        selectTab(lastTab, gList);

        // Loader id 112 is reused by every restartLoader call below, so each tab switch replaces
        // this one query.
        LoaderManager.getInstance(activity).initLoader(112, null, this);
        // The adapter starts with no cursor and gets its rows in onLoadFinished; flag 2 is
        // CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
        adapter = new SimpleCursorAdapter(context, R.layout.earnes_throu, null, columnsToBind, layoutItemsToBindTo, 2) {

        };
        gList.setAdapter(adapter);

        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.animateView(gList, 1000);
                // Saving the key lets the next onCreate reopen this tab. selectTab runs before
                // restartLoader so the new loader sees the updated selectedTab.
                prefsEditor.putString("lastTab", "vgidwcDskvx").apply();
                selectTab("vgidwcDskvx", gList);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        tabOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.animateView(gList, 1000);
                // Same order as the all-books tab: save the key, set selectedTab, then restart the
                // loader.
                prefsEditor.putString("lastTab", "vdrzavLooking").apply();
                selectTab("vdrzavLooking", gList);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUtils.animateView(gList, 1000);
                // Same order again; reversing selectTab and restartLoader would query the previous
                // tab's URI.
                prefsEditor.putString("lastTab", "mfactioExcept").apply();
                selectTab("mfactioExcept", gList);
                LoaderManager.getInstance(activity).restartLoader(112, null, HomeActivity.this);
            }
        });

        gList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The book name is read from the clicked row's view, while id is the row id the
                // adapter takes from the cursor's _id column.
                selectedbook = view.findViewById(R.id.hgoodwilIndivid);
                String str_name = selectedbook.getText().toString();
                // The same id is saved as lastBook, which selectTab later uses as a scroll
                // position.
                prefsEditor.putInt("lastBook", (int) id);
                prefsEditor.apply();
                view.setSelected(true);
                Intent intent = new Intent(HomeActivity.this, ChaptersActivity.class);
                intent.putExtra("Book", (int) id);
                intent.putExtra("BookName", str_name);
                startActivity(intent);

            }

        });

        // Tapping the subtitle logs an event and opens the promo dialog without the run-count
        // checks used above.
        subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(context, "Home title", "Click", "Play");
                dialogPromo = appUtils.showPromoDialog(context, HomeActivity.this);
            }
        });

        // Swiping over the grid switches to the neighbouring tab
        gList.setOnTouchListener(new SwipeTouchListener(HomeActivity.this) {
            @Override
            public void onSwipeRight() {
                // A right swipe steps backwards through the tab cycle and a left swipe forwards,
                // both through the tab click listeners.
                performAdjacentClick("prev");
            }

            @Override
            public void onSwipeLeft() {
                performAdjacentClick("next");
            }

        });

        appUtils.onHomeReady(TheseHarlo.getAppContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store and video items are hidden unless their feature is enabled. When modType is 2
        // (MODE_NIGHT_YES), the night item takes its title from a different string resource.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.father_israel, menu);
        MenuItem item_night = menu.findItem(R.id.menu_night);
        MenuItem item_store = menu.findItem(R.id.menu_store);
        MenuItem item_video = menu.findItem(R.id.menu_video);
        if (!appUtils.isFeatureEnabled(context, "str")) {
            item_store.setVisible(false);
        }

        if (!appUtils.isFeatureEnabled(context, "vid")) {
            item_video.setVisible(false);
        }

        if (modType == 2) {
            item_night.setTitle(getResources().getString(R.string.pscfuaLowly));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent;
        // Cases that act directly return true; the others leave myIntent set and break out to the
        // single startActivity call at the end.
        switch (item.getItemId()) {
            case R.id.menu_fav:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Favorites");
                myIntent = new Intent(HomeActivity.this,
                        NaiothRedeeme.class);
                break;
            case R.id.menu_notes:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Notes");
                myIntent = new Intent(HomeActivity.this, WnvexRamot.class);
                break;
            case R.id.menu_high:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Marked");
                myIntent = new Intent(HomeActivity.this, ChapterActivity.class);
                break;
            case R.id.menu_daily:
                if (analytics != null)
                    analytics.logEvent(context, "Chapter menu", "Click", "Daily");
                myIntent = new Intent(HomeActivity.this, TurningSayings.class);
                ArrayList<String> vdata = appUtils.getDailyVerse(context);
                // The list must hold at least 8 entries, and entries 0, 2, 4, 5 and 7 must parse
                // as integers; entry 6 is not read. An empty list opens TurningSayings with no
                // verse extras.
                if (vdata.size() > 0) {
                    int chapterCount = Integer.parseInt(vdata.get(0));
                    String verseText = vdata.get(1);
                    int bookId = Integer.parseInt(vdata.get(2));
                    String bookName = vdata.get(3);
                    int verseNumber = Integer.parseInt(vdata.get(4));
                    int chapterNumber = Integer.parseInt(vdata.get(5));
                    int backgroundId = Integer.parseInt(vdata.get(7));
                    myIntent.putExtra("ChapQuant", chapterCount);
                    myIntent.putExtra("v_text", verseText);
                    myIntent.putExtra("b_name", bookName);
                    myIntent.putExtra("v_number", verseNumber);
                    myIntent.putExtra("c_number", chapterNumber);
                    myIntent.putExtra("b_id", bookId);
                    myIntent.putExtra("imgBg", backgroundId);
                    myIntent.putExtra("from", "daily");
                }

                break;
            case R.id.menu_random:
                if (analytics != null)
                    analytics.logEvent(context, "Chapter menu", "Click", "Random");
                myIntent = new Intent(HomeActivity.this, TurningSayings.class);
                break;
            case R.id.menu_night:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Night");


                // Any mode other than MODE_NIGHT_NO, including follow-system values, switches to
                // MODE_NIGHT_NO; only MODE_NIGHT_NO switches to MODE_NIGHT_YES.
                if (modType == AppCompatDelegate.MODE_NIGHT_YES || modType != AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    modType = AppCompatDelegate.MODE_NIGHT_NO;

                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    modType = AppCompatDelegate.MODE_NIGHT_YES;

                }
                // Saved before recreate so the next onCreate reads the new modType and applies it
                // again.
                preferences.edit().putInt("modType", modType).apply();

                if (activity != null && !activity.isFinishing()) {
                    activity.recreate();
                }
                return true;

            case R.id.menu_rateus:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Rate Us");
                appUtils.openRatePage(context);
                return true;
            case R.id.menu_more:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "More apps");
                myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(getResources().getString(R.string.kcrookedMzogq)));
                break;
            case R.id.menu_feedback:

                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Feedback");
                myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.ynostrilCarryin)});
                myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ehorrifiStead) + ": " + getPackageName());
                myIntent.setType("message/rfc822");
                // The chooser wraps a send intent typed message/rfc822, whose subject is a string
                // resource followed by this app's package name.
                myIntent = Intent.createChooser(myIntent, getResources().getString(R.string.xdbmvoUnsett));
                break;
            case R.id.menu_settings:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Settings");
                myIntent = new Intent(HomeActivity.this, OtherTeache.class);
                break;
            case R.id.menu_ads:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Remove ads");
                // Nothing opens when either of the two string resources is empty.
                if (getResources().getString(R.string.ycompliaEnlarge).equals("") || getResources().getString(R.string.usinceFruitfu).equals(""))
                    return true;
                myIntent = new Intent(HomeActivity.this, AstrayWateri.class);
                break;
            case R.id.menu_store:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Store");
                appUtils.openFeature(context, "str");
                return true;
            case R.id.menu_video:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Video");
                appUtils.openFeature(context, "vid");
                return true;
            case R.id.menu_share:
                if (analytics != null)
                    analytics.logEvent(context, "Home menu", "Click", "Share app");
                myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.hcleavesPerfec));
                // The shared text ends with a Play Store details link built from this app's
                // package name.
                myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hpleasanHarden) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                myIntent.setType("text/plain");
                myIntent = Intent.createChooser(myIntent, getResources().getString(R.string.vcontriTemple));
                break;
            default:
                // Unlisted items are reported as handled without calling super.
                return true;
        }
        startActivity(myIntent); // starts the intent that was set previously

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appUtils.setHomeActive(false, HomeActivity.this);
        ExtraData = null;
        if (gList != null) {
            gList.setAdapter(null);
        }

        if (adapter != null) {
            adapter.swapCursor(null);
        }

        if (displayRatingsBinder != null) {
            displayRatingsBinder = null;
        }
        if (dialogExit != null) {
            dialogExit.dismiss();
            dialogExit.cancel();
        }

        if (dialogPromo != null) {
            dialogPromo.dismiss();
            dialogPromo.cancel();
        }

        if (dialogTool != null) {
            dialogTool.dismiss();
            dialogTool.cancel();
        }
        if (gList != null && runnable != null) {
            gList.removeCallbacks(runnable);
        }

        getApplicationContext().getSharedPreferences("BiblePreferences", MODE_PRIVATE | MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the posted scroll keeps it from running on gList while the activity is paused;
        // a later tab change posts a new one.
        if (gList != null && runnable != null) {
            gList.removeCallbacks(runnable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same shouldFinish check runs again in onResume.
        if (appUtils.shouldFinish(this))
            finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() does not end this method, so the font scale and ExtraData handling below still
        // run.
        if (appUtils.shouldFinish(this)) {
            finish();
        }
        // fontSize becomes the digits after "1.": 2 gives "1.2f" and 15 gives "1.15f", and
        // Float.parseFloat accepts the trailing f, giving 1.2 or 1.15.
        String fontScaleText = "1." + fontSize + "f";

        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScaleText));


        // Opens the screen requested through the stored ExtraData value
        if (ExtraData != null) {
            if (!ExtraData.equals("")) {

                Intent myIntent = null;
                // Settings, Favorites and Notes open the same screens as their menu items, and
                // Daily reads the daily verse list with the same layout as the menu's Daily case.
                switch (ExtraData) {
                    case "Settings":
                        myIntent = new Intent(context,
                                OtherTeache.class);
                        break;
                    case "Favorites":
                        myIntent = new Intent(context,
                                NaiothRedeeme.class);
                        break;
                    case "Notes":
                        myIntent = new Intent(context,
                                WnvexRamot.class);
                        break;
                    case "Daily": {
                        myIntent = new Intent(context,
                                TurningSayings.class);
                        ArrayList<String> vdata = appUtils.getDailyVerse(context);
                        if (vdata.size() > 0) {
                            int chapterCount = Integer.parseInt(vdata.get(0));
                            String verseText = vdata.get(1);
                            int bookId = Integer.parseInt(vdata.get(2));
                            String bookName = vdata.get(3);
                            int verseNumber = Integer.parseInt(vdata.get(4));
                            int chapterNumber = Integer.parseInt(vdata.get(5));
                            int backgroundId = Integer.parseInt(vdata.get(7));
                            myIntent.putExtra("ChapQuant", chapterCount);
                            myIntent.putExtra("v_text", verseText);
                            myIntent.putExtra("b_name", bookName);
                            myIntent.putExtra("v_number", verseNumber);
                            myIntent.putExtra("c_number", chapterNumber);
                            myIntent.putExtra("b_id", bookId);
                            myIntent.putExtra("imgBg", backgroundId);
                            myIntent.putExtra("from", "daily");
                        }
                        break;
                    }
                    case "Random":
                        myIntent = new Intent(context,
                                TurningSayings.class);
                        break;
                    default:
                        myIntent = null;
                        break;
                }
                // Only a recognised key is cleared, from both the field and preferences; an
                // unknown key stays and is checked again on each resume.
                if (myIntent != null) {
                    ExtraData = null;
                    preferences.edit().putString("ExtraData", "").apply();
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (selectedTab == null)
            selectedTab = AnyoneMorning.getInstance().booksUri;
        return new CursorLoader(
                activity, selectedTab,
                null, null, null, null);

    }
}
