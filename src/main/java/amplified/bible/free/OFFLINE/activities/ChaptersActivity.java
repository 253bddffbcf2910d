/*
 * Shows the chapters of one book in a grid and opens the chosen chapter. onCreate reads the book
 * number, name and daily flag from the launching intent's extras. It then starts a CursorLoader,
 * and onLoadFinished feeds the resulting rows into the grid adapter. A tap saves the chapter in
 * preferences and starts HeaveEgyptia. Several fields tie the callbacks together: book is read by
 * onCreateLoader, chapterCount is set on load and read on click, and pendingCleanup is set by a
 * title tap and read by onStop and onDestroy. The options menu opens other screens or toggles
 * night mode, which is stored as "modType".
 */
package amplified.bible.free.OFFLINE.activities;

import ads.AdManager;
import adapter.TextCursorAdapter;
import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.Analytics;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import amplified.bible.free.OFFLINE.smockjudahs.AstrayWateri;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.TurningSayings;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 * Activity to choose a chapter
 */

public class ChaptersActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    private GridView gridView;
    /**
     * Book number from the "Book" extra. It is given to the loader and passed on to the reader
     * screen.
     */
    private Integer book;
    private String bookName;
    private TextCursorAdapter adapter;
    private TextCursorAdapter.ViewHolder holder;
    private TextView selectedChapterText;
    /**
     * Number of rows in the last cursor delivered. It stays null until the first open cursor
     * arrives.
     */
    private Integer chapterCount;
    private TextView titleView;
    /**
     * Chapter number as text. It is compared with each cell's text and parsed to scroll the grid,
     * so it must hold a plain integer.
     */
    private String lastChapter;
    /**
     * 2 after night mode is switched on here and 1 after it is switched off; it is read from and
     * saved to the "modType" preference.
     */
    private int modType;
    private AppCompatActivity activity;
    /**
     * Set once the title is tapped. It makes onStop and onDestroy call
     * AdManager.INSTANCE.release().
     */
    private boolean pendingCleanup;
    private int fontSize;
    /**
     * "Daily" extra. A nonzero value closes this screen when a chapter is opened.
     */
    private Integer daily;
    /**
     * Rate dialog shown on creation, if any. It is kept so onDestroy can dismiss it.
     */
    private Dialog dialog;


    /**
     * Binds the cursor column "capitulo" to the cell TextView at the same array index.
     */
    String[] fromColumns = {"capitulo"};
    int[] toViews = {R.id.hratifieDomin}; // The TextView that shows the chapter number

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Creates the cursor loader for the chapters of the current book.
    @Override
    public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
        Uri baseUri = AnyoneMorning.getInstance().chapsUri;
        // Projection, selection and selection arguments are all null, and the book number travels
        // in the sort-order argument, so the provider receives the book through that slot.
        return new CursorLoader( this, baseUri, null, null, null, String.valueOf( book ) );
    }


    /**
     * Interface method implementation for LoaderManager callbacks. Called when loader finishes delivering data,
     * it then takes care of adapting it to the list view/adapter we have.
     *
     * @param loader Loader we are listening from.
     * @param cursor Results provided from loader.
     */
    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor ) {

        // A null or closed cursor is ignored: the adapter keeps its previous data and chapterCount
        // keeps its previous value.
        if ( cursor != null && !cursor.isClosed() ) {
            adapter.swapCursor( cursor );
            // One row per chapter, so a book with 4 rows gives chapterCount 4, which the click
            // listener sends as "ChapQuant".
            chapterCount = cursor.getCount();
        }
    }

    /**
     * Interface method implementation for LoaderManager callbacks. Called when a Loader resets (rare condition),
     * we should dispose of resources as this means we're done serving data.
     *
     * @param loader Loader being reset.
     */
    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {
        // clear our adapter.
        if ( adapter != null ) {
            // swapCursor hands back the cursor it held. It is closed here because the loader will
            // no longer serve it.
            Cursor cursor = adapter.swapCursor( null );
            if ( cursor != null ) {
                cursor.close();
            }
        }
    }

    /**
     * onCreate method initializes the chapter screen and sets most of the main variables.
     *
     * @param savedInstanceState saved state
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.stooped_contro );
        // Kept so the night-mode menu item can recreate this activity.
        activity = this;

        appUtils.setupWindow( appContext, getWindow() );

        // Sets the static TheseHarlo.pageEnd to 0 every time this screen is created.
        TheseHarlo.pageEnd = 0;
        ActionBar actionBar = getSupportActionBar();
        Analytics tracker = analytics;
        if ( tracker != null ) {
            tracker.logScreen( this, "Chapters" );
        }

        // Init variables
        final Intent intent = getIntent();
        // Extras drive nearly all of the setup; with no extras the grid, adapter, title view and
        // loader are never created.
        final Bundle b = intent.getExtras();
        if ( b != null ) {
            // Bundle.getInt returns 0 when the key is absent, so a missing "Book" or "Daily"
            // yields 0.
            book = b.getInt( "Book" );
            bookName = b.getString( "BookName" );
            daily = b.getInt("Daily");

            // The id 112 names this screen's chapter loader. onCreateLoader() reads book to build it, so book
            // must be assigned before this call.
            LoaderManager.getInstance( this ).initLoader( 112, null, this ).forceLoad();

            lastChapter = appUtils.getLastChapter( appContext, bookName );

            modType = prefs.getInt( "modType", 1 );
            // Falls back to the integer parsed from a string resource when no font size is saved.
            fontSize = prefs.getInt( "fontSize", Integer.parseInt( appContext.getString( R.string.gridersRequir ) ) );

            int shortcutInstalled = prefs.getInt( "ShorcutInstalled", 0 );
            int numRun = prefs.getInt( "numRun", 0 );
            int rateMeCall = prefs.getInt( "rateMeCall", 0 );
            // from the second run on: show the dialog or add the home screen shortcut
            if ( numRun >= 2 ) {
                // Example: numRun 4 with rateMeCall 0 shows the rate dialog. numRun 3, or numRun 4
                // with rateMeCall set, falls through to the shortcut check.
                if ( ( ( numRun % 2 ) == 0 ) && (rateMeCall==0) ) {
                    dialog = appUtils.showRateDialog( this, "dial" );
                } else if ( shortcutInstalled != appUtils.getShortcutVersion( appContext ) ) {
                    if ( appUtils.canAddShortcut( appContext ) ) {
                        appUtils.addShortcut( appContext );
                    }
                }
            }


            if ( actionBar != null ) {
                actionBar.setDisplayHomeAsUpEnabled( true );
                actionBar.setDisplayShowHomeEnabled( true );
                actionBar.setDisplayShowTitleEnabled( false );
                LayoutInflater inflater = LayoutInflater.from( this );

                // Inflated with no parent and set as the action bar's custom view; titleView
                // inside it shows the book name.
                View v = inflater.inflate( R.layout.uborq_sanctif, null );
                titleView = v.findViewById( R.id.lcrookEnemies );
                actionBar.setCustomView( v );
                actionBar.setDisplayShowCustomEnabled( true );

                titleView.setText( bookName );
            }

            gridView = findViewById( R.id.vaccepSleepi );
            gridView.setChoiceMode( GridView.CHOICE_MODE_SINGLE );
            // The adapter starts with no cursor. Cells appear only after the loader delivers one
            // in onLoadFinished().
            adapter = new TextCursorAdapter( this, R.layout.barabba_pract, null, fromColumns, toViews, 0x2 ) {
                @Override
                public View getView( final int position, View convertView, ViewGroup parent ) {
                    View chapterCellView = super.getView( position, convertView, parent );
                    // Every call overwrites the holder field, so it refers to the most recently
                    // bound cell.
                    holder = (TextCursorAdapter.ViewHolder) chapterCellView.getTag();
                    if ( holder != null ) {
                        TextView chapterText = holder.textView;
                        // Example: lastChapter "3" marks the cell whose text is "3" as checked and
                        // draws it with the highlighted background and white text. Other cells get
                        // the normal background and color, which also resets recycled views.
                        if ( chapterText.getText().toString().equals( lastChapter ) ) {
                            gridView.setItemChecked( position, true );

                            chapterText.setBackground( androidx.core.content.ContextCompat.getDrawable( appContext, R.drawable.wisdo_beers ) );
                            chapterText.setTextColor( getResources().getColor( android.R.color.white ) );
                        } else {
                            chapterText.setBackground( androidx.core.content.ContextCompat.getDrawable( appContext, R.drawable.righteo_sjdwg ) );
                            chapterText.setTextColor( getResources().getColor( R.color.gfaredGideoni ) );
                        }
                    }
                    return chapterCellView;
                }
            };
            gridView.setAdapter( adapter );

            gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                    selectedChapterText = view.findViewById( R.id.hratifieDomin );
                    // Cell text is parsed as the chapter number, so each cell must show a plain
                    // integer.
                    Integer selected_chapter = Integer.valueOf( selectedChapterText.getText().toString() );
                    view.setSelected( true );
                    selectedChapterText.setBackgroundResource( R.drawable.theref_nations );
                    selectedChapterText.setTextColor( getResources().getColor( android.R.color.white ) );

                    SharedPreferences.Editor editor = prefs.edit();
                    // Saved under "last" followed by the book name, for example "lastRuth" for a
                    // book named Ruth, as text.
                    editor.putString( "last" + bookName, String.valueOf( selected_chapter ) );
                    editor.apply();
                    Intent i = new Intent( ChaptersActivity.this, HeaveEgyptia.class );

                    i.putExtra( "Book", book );
                    i.putExtra( "Chap", selected_chapter );
                    // chapterCount is set only once onLoadFinished() has received an open cursor. Until then it
                    // is null.
                    i.putExtra( "ChapQuant", chapterCount );
                    i.putExtra( "BookName", bookName );

                    // With a nonzero daily flag this screen finishes before starting the reader,
                    // so going back from the reader does not return here.
                    if (!(daily.equals(0))) {
                        finish();
                    }
                    startActivity( i );
                }
            } );

        }

        // A tap on the title asks AdManager to show an ad for this book, then flags the ad for
        // release when the screen stops or is destroyed.
        titleView.setOnClickListener(new View.OnClickListener (){

            @Override
            public void onClick(View v) {
                AdManager.INSTANCE.show( appContext, book);

                pendingCleanup = true;
            }
        });
        if ( lastChapter != null ) {
            gridView.post( new Runnable() {
                @Override
                public void run() {
                    // lastChapter is one-based and grid positions zero-based, so chapter 3
                    // scrolls to position 2. Posting waits until the grid has been laid out.
                    gridView.setSelection( Integer.parseInt( lastChapter ) - 1 );
                }
            } );
        }

    }

    /**
     * Create and inflate Options menu
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Lets menu groups be separated by dividers.
        MenuCompat.setGroupDividerEnabled( menu, true );

        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.father_israel, menu );


        MenuItem menuNight = menu.findItem( R.id.menu_night );
        MenuItem start = menu.findItem( R.id.menu_home );
        MenuItem store = menu.findItem( R.id.menu_store );
        MenuItem video = menu.findItem( R.id.menu_video );
        // Home is always shown. Store and video are hidden unless their feature keys "str" and
        // "vid" are enabled.
        start.setVisible( true );
        if ( !appUtils.isFeatureEnabled( appContext, "str" ) ) {
            store.setVisible( false );
        }
        if ( !appUtils.isFeatureEnabled( appContext, "vid" ) ) {
            video.setVisible( false );
        }


        // With night mode active, the night item takes the alternate title from resources.
        if ( ( modType == 2 ) ) {
            menuNight.setTitle( getResources().getString( R.string.pscfuaLowly ) );
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Tears down views and references held by this activity once it is destroyed.
        super.onDestroy();
        if ( adapter != null ) {

            // Unlike onLoaderReset(), the cursor returned here is not closed.
            adapter.swapCursor( null );

        }
        if ( gridView != null ) {
            // Detaching the adapter stops the grid from asking it for views after destruction.
            gridView.setAdapter(null);
        }

        if ( holder != null ) {

            holder = null;
        }
         if(pendingCleanup ) {
            // Also releases the ad here in case onStop did not run after the title tap.
            AdManager.INSTANCE.release();
        }

        if ( dialog != null ) {

            // Closes the rate dialog so it is not left attached to a destroyed window.
            dialog.dismiss();
            dialog.cancel();
        }

    }

    /**
     * Handles the options menu item selections.
     *
     * @param item item selected
     * @return true if the item was handled here.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // Each branch either returns at once or sets intent, which is started after the chain. A
        // new branch that neither returns nor assigns intent will not compile.
        int menuItem = item.getItemId();
        Intent intent;

        if ( menuItem == R.id.menu_home ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Home" );
            }

            intent = new Intent( this, HomeActivity.class );

        } else if ( menuItem == R.id.menu_fav ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Favorites" );
            }

            intent = new Intent( this, NaiothRedeeme.class );

        } else if ( menuItem == R.id.menu_notes ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Notes" );
            }

            intent = new Intent( this, WnvexRamot.class );

        } else if ( menuItem == R.id.menu_high ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Marked" );
            }

            intent = new Intent( this, ChapterActivity.class );

        } else if ( menuItem == R.id.menu_daily ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Daily" );
            }

            intent = new Intent( this, TurningSayings.class );
            ArrayList<String>fetchDailyVerse;
            // Entries are read by position and the numeric ones are parsed with Integer.parseInt,
            // so a non-numeric entry throws NumberFormatException.
            fetchDailyVerse = appUtils.getDailyVerse( appContext );

            // An empty list still opens TurningSayings, just without extras. A non-empty list must
            // hold at least eight entries: indices 0 to 5 and 7 are read, and index 6 is skipped.
            if ( fetchDailyVerse.size() > 0 ) {
                int chapQuant = Integer.parseInt( fetchDailyVerse.get( 0 ) );
                String verse = fetchDailyVerse.get( 1 );
                int bookId = Integer.parseInt( fetchDailyVerse.get( 2 ) );
                String bookname = fetchDailyVerse.get( 3 );
                int verseId = Integer.parseInt( fetchDailyVerse.get( 4 ) );
                int chapter = Integer.parseInt( fetchDailyVerse.get( 5 ) );
                int imageId = Integer.parseInt( fetchDailyVerse.get( 7 ) );
                intent.putExtra( "ChapQuant", chapQuant );
                intent.putExtra( "v_text", verse );
                intent.putExtra( "b_name", bookname );
                intent.putExtra( "v_number", verseId );
                intent.putExtra( "c_number", chapter );
                intent.putExtra( "b_id", bookId );
                intent.putExtra( "imgBg", imageId );
                intent.putExtra( "from", "daily" );

            }

        } else if ( menuItem == R.id.menu_random ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Random" );
            }

            intent = new Intent( this, TurningSayings.class );

        } else if ( menuItem == R.id.menu_night ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Night" );
            }
            // Any modType other than 1 switches to day mode and sets 1. Only 1 switches to night
            // mode and sets 2.
            if ( modType == 2 || modType != 1 ) {
                AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_NO );
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode( AppCompatDelegate.MODE_NIGHT_YES );
                modType = 2;
            }
            // The new mode is saved before recreating, so onCreate and onCreateOptionsMenu read
            // the updated value.
            prefs.edit().putInt( "modType", modType ).apply();
            if ( activity != null && !activity.isFinishing() ) {
                // Recreating applies the new night mode and menu title at once; a finishing
                // activity is skipped.
                activity.recreate();
            }

            return true;

        } else if ( menuItem == R.id.menu_rateus ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Rate Us" );
            }

             appUtils.openRatePage(appContext);

            return true;

        } else if ( menuItem == R.id.menu_more ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "More apps" );
            }

            intent = new Intent( Intent.ACTION_VIEW );
            // Opens the link held in a string resource with whichever app handles ACTION_VIEW for
            // it.
            intent.setData( Uri.parse(getResources().getString(R.string.kcrookedMzogq)) );

        } else if ( menuItem == R.id.menu_feedback ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Feedback" );
            }

            // Builds an email addressed to a resource address, with the package name appended to
            // the subject, and wraps it in a chooser.
            Intent email = new Intent( Intent.ACTION_SEND );
            email.putExtra( Intent.EXTRA_EMAIL, new String[]{getResources().getString( R.string.ynostrilCarryin )} );
            email.putExtra( Intent.EXTRA_SUBJECT, getResources().getString( R.string.ehorrifiStead ) + ": " + this.getPackageName() );
            email.setType( "message/rfc822" );
            intent = Intent.createChooser( email, getResources().getString( R.string.xdbmvoUnsett ) );

        } else if ( menuItem == R.id.menu_settings ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Settings" );
            }
            intent = new Intent( this, OtherTeache.class );

        }else if ( menuItem == R.id.menu_ads ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Remove ads" );
            }
            // If either string resource is empty the item does nothing and still reports the event
            // as handled.
            if (appContext.getResources().getString(R.string.ycompliaEnlarge).equals("") == true ||
                    appContext.getResources().getString(R.string.usinceFruitfu).equals("") == true) {
                return true;
            }

            intent = new Intent( this, AstrayWateri.class );

        } else if ( menuItem == R.id.menu_share ) {
             Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Share app" );
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction( Intent.ACTION_SEND );
            shareIntent.putExtra( Intent.EXTRA_SUBJECT, getResources().getString( R.string.hcleavesPerfec ) );
            // Share text is a resource message followed by the Play Store listing link for this
            // package.
            shareIntent.putExtra( Intent.EXTRA_TEXT, getResources().getString( R.string.hpleasanHarden )+ "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() );
            shareIntent.setType( "text/plain" );
            intent = Intent.createChooser( shareIntent , getResources().getString( R.string.vcontriTemple ));



        } else if ( menuItem == R.id.menu_store ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Store" );
            }
            // Store and video are opened through appUtils rather than through an intent, so they
            // return without reaching startActivity.
            appUtils.openFeature( appContext, "str" );

            return true;

        } else if ( menuItem == R.id.menu_video ) {
            Analytics tracker = analytics;
            if ( tracker != null ) {
                tracker.logEvent( appContext, "Chapter menu", "Click", "Video" );
            }
            appUtils.openFeature( appContext, "vid" );

            return true;

        }   else if ( menuItem == android.R.id.home ) {
            // The up arrow behaves like back, then the superclass still gets the item.
            onBackPressed();
            return super.onOptionsItemSelected( item );
        } else {
            return super.onOptionsItemSelected( item );
        }

        // Reached only by branches that assigned intent.
        startActivity( intent );
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handle restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen finishes it and starts a fresh copy with the same intent, so
        // data and preferences are reloaded.
        finish();
        startActivity( getIntent() );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale from text: fontSize 2 gives "1.2f", which Float.parseFloat reads as
        // 1.2, while fontSize 15 gives 1.15. Values of 10 or more therefore produce a smaller
        // scale than 9.
        String fontScaleText = 1 + "." + fontSize + "f";


        appUtils.applyFontScale( this, getResources().getConfiguration(), Float.parseFloat( fontScaleText ) );
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * The onStop() method is invoked when the activity is stopped and no longer in the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Releases the ad once the screen is no longer visible, but only after the title has been
        // tapped.
        if(pendingCleanup ) {
            AdManager.INSTANCE.release();
        }

    }


}
