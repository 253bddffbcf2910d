/*
 * Shows the list of highlighted verses that a CursorLoader (id 112) reads from AnyoneMorning's
 * highlights URI, with a progress overlay covering the screen until the first cursor arrives.
 * onCreate builds the action bar, the overlay, a header row that cannot be selected and an
 * anonymous VerseAdapter whose getView fills and colors each row from the current cursor row.
 * onLoadFinished swaps each new cursor into the adapter; onLoaderReset and onDestroy detach it
 * again. The context menu is built from the text already shown in the row's ViewHolder, and
 * onContextItemSelected acts on that same row. Actions that change stored favorites or marks
 * restart loader 112 so the list is reloaded.
 */
package amplified.bible.free.OFFLINE.smockjudahs;

import adapters.VerseAdapter;
import adapters.VerseAdapter.ViewHolder;

import dialogs.NoteStore;

import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ChapterActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Cursor columns bound by VerseAdapter to the row views in toViews, matched by index: "texto"
     * to the first id, "numero" to the second, "capitulo" to the third.
     */
    String[] fromColumns = {"texto", "numero", "capitulo"};
    int[] toViews = {
            R.id.swashedWnazs,
            R.id.yengedBahvk,
            R.id.iholinesBeliev
    };
    private AppCompatActivity activity;
    private ListView listView;
    private Cursor verseCursor;
    private TextView titleView;
    private ViewHolder viewHolder;
    private VerseAdapter  verseAdapter;
    private boolean noteOpened;
    private ViewGroup rootView;
    private RelativeLayout progressLayout;

    /**
     * Content URI of the highlights data. The loader queries it, and clearing a mark notifies
     * observers of it.
     */
    private final Uri highlightsUri= AnyoneMorning.getInstance().highUri;
    /**
     * Background of an unmarked row. onCreateContextMenu compares a row's background against this
     * value to tell whether the verse is marked, so getView must set exactly this color on
     * unmarked rows.
     */
    private int normalBackgroundColor;
    /**
     * List position taken from the "Ver" extra, 0 when absent. Because the header occupies
     * position 0, a value of 5 selects the fifth cursor row (index 4).
     */
    private int selectedVerse;
    /**
     * Read from prefs in onCreate and turned into a font scale in onResume.
     */
    private int fontSize;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor returns the cursor that was attached before. It is closed here because the
        // adapter no longer references it.
        if ( verseAdapter != null ) {
            Cursor nCursor = verseAdapter.swapCursor(null);
            if ( nCursor != null )
                nCursor.close();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.praise_sinne, menu);

        MenuItem highlightsItem = menu.findItem(R.id.menu_high);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);
        // The highlights entry is always hidden on this screen. Store and video appear only when
        // utils.isFeatureEnabled reports their feature keys as enabled.
        highlightsItem.setVisible(false);
        if ( !utils.isFeatureEnabled(this.context,"str") )
            storeItem.setVisible(false);
        if ( !utils.isFeatureEnabled(this.context,"vid") )
            videoItem.setVisible(false);


        return true;
    }

    /**
     * Each branch that starts a screen only sets i, and one startActivity call at the end launches
     * it. Branches with no intent to start return early, so startActivity is never reached with i
     * still null.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i=null;
        if (item.getItemId() == R.id.menu_fav) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Favorites");
            i = new Intent(this, NaiothRedeeme.class);
        }else if (item.getItemId() == R.id.menu_notes) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Notes");
            i = new Intent(this, WnvexRamot.class);

        }else if (item.getItemId() == R.id.menu_feedback) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Feedback");
            // A send intent with the message/rfc822 type, wrapped in a chooser. The subject ends
            // with this app's package name, and the recipient comes from a string resource.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.ynostrilCarryin)});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ehorrifiStead)+": "+getPackageName());
            email.setType("message/rfc822");
            i = Intent.createChooser(email, getResources().getString(R.string.xdbmvoUnsett));
        }else if (item.getItemId() == R.id.menu_settings) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Settings");
            i = new Intent(this, OtherTeache.class);
        }else if (item.getItemId() == R.id.menu_store) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Store");
            utils.openFeature(this.context,"str");
            return true;
        }else if (item.getItemId() == R.id.menu_video) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Video");
            utils.openFeature(this.context,"vid");
            return true;
        }else if (item.getItemId() == R.id.menu_ads) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Remove ads");
            // Opens AstrayWateri only when both string resources are non-empty. Otherwise the
            // click is consumed without starting anything.
            if ( !context.getResources().getString(R.string.ycompliaEnlarge).equals("") && !context.getResources().getString(R.string.usinceFruitfu).equals("") ) {
                i = new Intent(this, AstrayWateri.class);
            }else {
                return true;
            }
        }else if (item.getItemId() == R.id.menu_home) {
            if ( analytics!=null )
                analytics.logEvent(this.context,"High menu", "Click", "Home");
            i = new Intent(this, HomeActivity.class);
        }else if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like Back. super still receives the item, and its result is
            // returned.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(i);

        return true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.becaus_agains);
        activity = this;
        utils.setupWindow(context, getWindow());

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View inflatedView = LayoutInflater.from(this).inflate(R.layout.uborq_sanctif, null);
            titleView = inflatedView.findViewById(R.id.lcrookEnemies);
            actionBar.setCustomView(inflatedView);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        // Resets TheseHarlo.pageEnd each time this screen is created.
        TheseHarlo.pageEnd = 0;
        if (analytics != null)
            analytics.logScreen(this, "Highlighted");

        titleView.setText(getResources().getString(R.string.jndmgkFreewi));

        // The fallback font size is parsed from a string resource, so that resource must hold an
        // integer.
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.gridersRequir)));
        // Stored globally so that utils.formatVerse in getView can format every row with the same
        // version name; "DEFAULT" is used when the key is missing.
        TheseHarlo.appVersionName = prefs.getString("habsalomSelfin", "DEFAULT");
        // forceLoad starts the first query at once. Every later reload reuses id 112 through
        // restartLoader.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

        normalBackgroundColor = getResources().getColor(R.color.xleviteKnow);

        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedVerse = extras.getInt("Ver");
        }
        listView = findViewById(R.id.uwithinVision);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Loading overlay shown until the loader delivers the cursor
        progressLayout = new RelativeLayout(this);
        progressLayout.setBackgroundColor(getResources().getColor(R.color.xleviteKnow));

        // The spinner is both the list's empty view and the child of the overlay. The overlay is
        // laid over the whole content root and is hidden in onLoadFinished.
        android.widget.ProgressBar pb = new android.widget.ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        pb.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pb.setIndeterminate(true);
        listView.setEmptyView(pb);
        // The spinner gets a 100 by 100 pixel box, centered in the overlay.
        RelativeLayout.LayoutParams asParams = new RelativeLayout.LayoutParams(100, 100);
        asParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(pb, asParams);
        rootView.addView(progressLayout);

        TextView header = new TextView(this);
        header.setText(getResources().getString(R.string.jndmgkFreewi));
        header.setTextSize(34);
        header.setTextColor(getResources().getColor(R.color.vunsearSeditio));
        header.setPadding(utils.dpToPx(this.context, 15f),utils.dpToPx(this.context, 15f),0,utils.dpToPx(this.context,15f));
        header.setGravity(Gravity.START);
        // A new TextView normally has no layout params yet, so the else branch creates
        // ListView-compatible params. Either way the header spans the list width.
        AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams)header.getLayoutParams();
        if (headerParams != null){
            headerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else
            headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        header.setLayoutParams(headerParams);
        // Added as not selectable. This header shifts every adapter position by one, which is why
        // onContextItemSelected reads cursor row position - 1.
        listView.addHeaderView(header,null,false);

        verseAdapter = new VerseAdapter(this,R.layout.happen_another,null,fromColumns,toViews,2,1) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The row views are read after super.getView has bound them. The code then reads
                // "mark", "bis" and "libro" from the adapter cursor, relying on that cursor being
                // positioned on this row.
                View row = super.getView(position, convertView, parent);

                // The viewHolder field is overwritten on every call, so it refers to the row built
                // last.
                viewHolder = (ViewHolder) row.getTag();
                verseCursor = getCursor();
                final TextView verseView = viewHolder.text;
                final TextView vernumView = viewHolder.number;
                final TextView chapnumView = viewHolder.chapterView;
                final TextView bookView = viewHolder.bookView;
                final TextView comView = viewHolder.comment;
                final TextView notesView = viewHolder.crossRef;
                final ImageView menuButton = viewHolder.menuButton;
                final ImageView share = viewHolder.shareButton;

                final String chaptVal =chapnumView.getText().toString();
                final String numberToShare =vernumView.getText().toString();
                final String textToShare=  utils.formatVerse(verseView.getText().toString(), TheseHarlo.appVersionName);
                final String vMarkToMod = verseCursor.getString(verseCursor.getColumnIndexOrThrow("mark"));
                final String vAttrToMod = verseCursor.getString(verseCursor.getColumnIndexOrThrow("bis"));
                // The chapter and verse numbers are parsed from the text the adapter bound, so
                // those columns must hold plain integers.
                final int chaptNum = Integer.parseInt(chaptVal);
                final int vernum = Integer.parseInt(numberToShare);

                int bookId = Integer.parseInt(verseCursor.getString(verseCursor.getColumnIndexOrThrow("libro")));
                // The raw "libro" value is mapped through db into the book number used for comment
                // and cross-reference lookups. The book name comes from the same raw value.
                final int book_id = db.getBookNumber(bookId);
                final String book_name = db.getBookName(bookId);

                verseView.setText(Html.fromHtml(textToShare));
                bookView.setText( book_name );
                chapnumView.setText( String.format("%s:",  chaptVal ) );

                // A mark of "0" means the verse is unmarked. Any other value is parsed as a mark
                // number and resolved to a color name, then a color. With the modType preference
                // set to 2, marked rows also get recolored icons and text.
                if (!vMarkToMod.equals("0")) {
                    row.setBackgroundColor(utils.resolveColor(context,utils.getMarkColorName(Integer.parseInt(vMarkToMod))));
                    if ( prefs.getInt("modType",1) == 2 ) {
                        share.setColorFilter(context.getResources().getColor(R.color.gfaredGideoni));
                        menuButton.setColorFilter(context.getResources().getColor(R.color.rclusterRsu));
                        chapnumView.setTextColor(context.getResources().getColor(R.color.rclusterRsu));
                        vernumView.setTextColor(context.getResources().getColor(R.color.rclusterRsu));
                        bookView.setTextColor(context.getResources().getColor(R.color.rclusterRsu));
                    }
                } else {

                    // Rows are reused, so the unmarked branch sets the background, icon tints and
                    // text colors every time. The background must equal normalBackgroundColor for
                    // the context menu's mark check to work.
                    row.setBackgroundColor(normalBackgroundColor);
                    share.setColorFilter(context.getResources().getColor(R.color.lholinRevoke));
                    menuButton.setColorFilter(context.getResources().getColor(R.color.vunsearSeditio));
                    chapnumView.setTextColor(context.getResources().getColor(R.color.gfaredGideoni));
                    vernumView.setTextColor(context.getResources().getColor(R.color.gfaredGideoni));
                    bookView.setTextColor(context.getResources().getColor(R.color.gfaredGideoni));
                }

                // The "bis" column switches the verse text to italic only when it equals "1".
                verseView.setTypeface(null, vAttrToMod.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // Comments are shown only when this resource flag is "1" and db has a comment for
                // the book, chapter and verse. In every other case the view is hidden and emptied,
                // because onCreateContextMenu decides from this text whether copying a comment is
                // offered.
                if ( getResources().getString(R.string.uexpenWorking).equals("1") ) {
                    String comment =db.getCommentText(book_id, chaptNum, vernum);
                    if ( comment != null ) {
                        comView.setVisibility(View.VISIBLE);
                        comView.setText(Html.fromHtml(comment));
                    }else {
                        comView.setVisibility(View.GONE);
                        comView.setText("");
                    }
                }else {
                    comView.setVisibility(View.GONE);
                    comView.setText("");
                }

                // Cross references follow the same rule under their own resource flag. Only the
                // text before the first '|' is shown, so "A|B" displays "A"; the context menu
                // copies this shown text.
                if ( getResources().getString(R.string.dishboElders).equals("1") ) {
                    String notes = db.getCrossRefText(book_id, chaptNum, vernum);
                    if ( notes != null ) {
                        notesView.setVisibility(View.VISIBLE);
                        notesView.setText(notes.split("\\|")[0]);
                    }else {
                        notesView.setVisibility(View.GONE);
                        notesView.setText("");
                    }
                }else {
                    notesView.setVisibility(View.GONE);
                    notesView.setText("");
                }

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row opens the chapter that contains the verse, at that verse,
                        // passing db's chapter count for the book.
                        utils.openChapter(context, book_name, chaptNum, bookId, vernum, db.getChapterCount(bookId), 0);
                    }
                });



                menuButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The row's menu button opens the same context menu that is registered on
                        // the list.
                        openContextMenu(view);
                    }
                });

        share.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShareLinkContent content = null;
                        // Builds the Facebook variant of the share text and posts it as the quote
                        // of a ShareDialog, with a Play Store link for this package as the content
                        // URL.
                        final String shareFBLink = utils.buildShareText(context, "FB",  book_name, chaptVal, numberToShare, textToShare);
                        if ( analytics!=null )
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");

                        content= new ShareLinkContent.Builder()
                                .setQuote(shareFBLink)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()+"&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"+getPackageName()))
                                .build();
                        ShareDialog shareDialog = new ShareDialog(ChapterActivity.this);
                        shareDialog.show(content);
                    }
                });

                return(row);
            }
        };

        listView.setAdapter(verseAdapter);
        registerForContextMenu(listView);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                            view.setSelected(true);

                                            // Marks the tapped row as selected and reloads the
                                            // highlights through loader 112.
                                            LoaderManager.getInstance(activity).restartLoader(112, null, ChapterActivity.this);
                                        }
                                    }
        );

        if (selectedVerse != 0) {
            // Posted so the selection runs after the list has been laid out with its adapter.
            listView.post(new Runnable() {
                public void run() {
                    listView.setSelection(selectedVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.qgfcd_silver, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem notes = menu.findItem(R.id.note);
        MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listn = menu.findItem(R.id.listen);

        // The menu is filled from the text already shown in the long-pressed row rather than from
        // the cursor. info.id is the adapter's row id, the key used for favorites, marks and
        // notes.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        LinearLayout linear = (LinearLayout) info.targetView;
        ViewHolder holders= (VerseAdapter.ViewHolder) linear.getTag();
        TextView comView = holders.comment;
        TextView notesView = holders.crossRef;
        final String verId = String.valueOf(info.id);
        final String comm = String.valueOf(comView.getText());
        final String notem = String.valueOf(notesView.getText());

        //listen
        listn.setVisible(false);
        if ( getResources().getString(R.string.uexpenWorking).equals("0") ) {
            copycom.setVisible(false);
        }
        if ( comm.equals("") || comm.contentEquals(context.getResources().getText(R.string.paloneInher)) )
            copycom.setVisible(false);

        // The note item is hidden when the cross-reference flag is "0". It is retitled, and a
        // copy-note item with id 7777 is added at order 9, only when the row shows cross-reference
        // text other than the yemptyhaAppoin text.
        if ( getResources().getString(R.string.dishboElders).equals("0") ) {
            notes.setVisible(false);
        }else {
            if ( !notem.equals("") ) {
                if ( !notem.contentEquals(context.getResources().getText(R.string.yemptyhaAppoin)) ) {
                    notes.setTitle(getResources().getText(R.string.kjeshaiLeavin));
                    menu.add(Menu.NONE, 7777, 9, context.getResources().getText(R.string.dmockedJuhot));
                }
            }
        }

        // Hidden unless utils.isWhatsAppInstalled is true. The same check is repeated when the
        // item is clicked.
        whats.setVisible(utils.isWhatsAppInstalled(context));

        // The favorite item's title changes when db already lists this row id as a favorite.
        if ( db.isFavorite(verId) )
            fav.setTitle(getResources().getText(R.string.sjeroboSymbol));

        // A row whose ColorDrawable background equals normalBackgroundColor counts as unmarked and
        // gets one title. Any other color gets the other title.
        if (((ColorDrawable)linear.getBackground()).getColor() == normalBackgroundColor )
            mark.setTitle(getResources().getText(R.string.tlikewiConceiv));
        else
            mark.setTitle(getResources().getText(R.string.dtruthSamaria));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        int position = info.position;
        verseCursor = verseAdapter.getCursor();
        // the list header takes position 0
        verseCursor.moveToPosition(position - 1 );
        if (verseCursor.getCount() == 0 || verseCursor == null )
            return super.onContextItemSelected(item);

        LinearLayout linear= (LinearLayout) info.targetView;
        ViewHolder holders= (VerseAdapter.ViewHolder) linear.getTag();
        TextView verNumberView = holders.number;
        TextView verseView = holders.text;
        TextView comView = holders.comment;
        TextView notesView = holders.crossRef;
        TextView chapnumView = holders.chapterView;
        TextView bookView = holders.bookView;

        final String verId = String.valueOf(info.id);
        final String numberToShare = String.valueOf(verNumberView.getText());
        final String chaptVal = String.valueOf(chapnumView.getText()).replace(":","");
        final String textToShare = String.valueOf(verseView.getText());
        final String book_name = String.valueOf(bookView.getText());
        final String comm = String.valueOf(comView.getText());
        final String notem = String.valueOf(notesView.getText());
        // All three share-text variants are built before the item is known, from the row's
        // displayed book, chapter (with the ':' removed), verse number and text.
        final String whatShareMore = utils.buildShareText(context, "Other",  book_name, chaptVal, numberToShare, textToShare);
        final String whatShareFB = utils.buildShareText(context, "FB",  book_name, chaptVal, numberToShare, textToShare);
        final String whatShare = utils.buildShareText(context, "WA",   book_name, chaptVal, numberToShare, textToShare);
        int itemId = item.getItemId();
        if ( itemId == R.id.fav) {
            // toggleFavorite's result chooses which of two messages is shown. The loader then
            // restarts so the list reflects the change.
            if ( db.toggleFavorite(verId) ){
                utils.showMessage(context,rootView,String.valueOf(getResources().getText(R.string.bscoldiDisor)),"SHORT",1);
            }else {
                utils.showMessage(context,rootView,String.valueOf(getResources().getText(R.string.nintereCircumf)),"SHORT",1);
            }
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;
        }else if ( itemId == R.id.share ) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.nstreetsErect));
            shareIntent.putExtra(Intent.EXTRA_TEXT, whatShareMore);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.hahasueReigned)));
            return true;
        }else if ( itemId == R.id.whats ) {
            // The WhatsApp check is repeated here. If no activity accepts the intent, the
            // ActivityNotFoundException is caught and the click is still consumed.
            if ( utils.isWhatsAppInstalled(this.context) ) {
                try {
                    if ( analytics!=null )
                        analytics.logEvent(context,  "Chapter", "Menu","Whatsapp");
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, whatShare);
                    waIntent.setType("text/plain");
                    startActivity(waIntent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
            return true;
        }else if ( itemId == R.id.face ) {
            if ( analytics!=null )
                analytics.logEvent(context,  "Chapter", "Menu", "Facebook");

            ShareLinkContent content= new ShareLinkContent.Builder()
                    .setQuote(whatShareFB)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()+"&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"+getPackageName()))
                    .build();
            ShareDialog shareDialog = new ShareDialog(ChapterActivity.this);
            shareDialog.show(content);

            return true;
        }else if ( itemId == R.id.note ) {
            // Opens a note for this row id. noteOpened lets onDestroy dismiss the NoteStore view
            // that this opens.
            NoteStore.instance.openNote(context, Integer.parseInt(verId), 3);
            noteOpened = true;
            return true;
        }else if ( itemId == R.id.copy) {
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), whatShareMore);
                clipboard.setPrimaryClip(clip);
                utils.showMessage(context,rootView,String.valueOf(getResources().getText(R.string.paloneInher)),"SHORT",0);
            }
            return true;
        }else if ( itemId == R.id.copycom) {
            // Copies nothing when the row shows no comment text.
            if ( !comm.equals("") ) {
                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), comm);
                    clipboard.setPrimaryClip(clip);
                    utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
                }
            }
            return true;
        }else if ( itemId == 7777) {
            // "copy note" item added in onCreateContextMenu
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), notem);
                clipboard.setPrimaryClip(clip);
                utils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
            }
            return true;
        }else if ( itemId == R.id.mark) {
            // Sets the mark to 0, which getView treats as unmarked. Notifying the highlights URI
            // and restarting loader 112 then removes the verse from this list on reload.
            db.setMark(verId, 0);
            utils.showMessage(context,rootView,String.valueOf(getResources().getText(R.string.pdecoratLevit)),"SHORT",0);
            this.context.getContentResolver().notifyChange(this.highlightsUri, null);
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;
        }else if ( itemId == R.id.share_as_img) {
            if ( analytics!=null )
                analytics.logEvent(context,  "Chapter", "Menu", "Share with img");
            // The book id comes from the cursor row positioned at the start of this method. The
            // chapter count, verse text, numbers and a background chosen by utils.pickBackgroundId
            // are passed to TurningSayings.
            int bookId = Integer.parseInt(verseCursor.getString(verseCursor.getColumnIndexOrThrow("libro")));
            Intent intent_share = new Intent(context, TurningSayings.class);

            intent_share.putExtra("ChapQuant", db.getChapterCount(bookId)); //chapter count
            intent_share.putExtra("v_text", textToShare);
            intent_share.putExtra("b_name", book_name);
            intent_share.putExtra("v_number", Integer.parseInt(numberToShare));
            intent_share.putExtra("c_number", Integer.parseInt(chaptVal));
            intent_share.putExtra("b_id", bookId);
            intent_share.putExtra("imgBg", utils.pickBackgroundId(this.context));
            intent_share.putExtra("ref", "Verses");
            intent_share.putExtra("from", "verse");
            intent_share.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent_share);

            return true;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Builds the scale by string concatenation, so fontSize acts as decimal digits rather than
        // a step: 2 gives 1.2, 15 gives 1.15 and 10 gives 1.1.
        String scaleText = "1."+ fontSize +"f";
        Configuration configuration = getResources().getConfiguration();
        utils.applyFontScale(this,configuration,Float.parseFloat(scaleText));
        // The "ExtraData" preference is cleared on every resume.
        prefs.edit().putString("ExtraData", "").apply();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Queries the whole highlights URI with no projection, selection or sort order, so every
        // column comes back, including the "mark", "bis" and "libro" columns that getView reads.
        return new CursorLoader(context,
                highlightsUri, null, null, null, null);
    }

    @Override
    public  void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The overlay is hidden even when the cursor is null or closed. In that case the adapter
        // keeps its previous cursor.
        progressLayout.setVisibility(View.INVISIBLE);
        if ( cursor != null && !cursor.isClosed()) {
            // swapCursor does not close the previous cursor, which stays with the loader. An empty
            // result shows a long message.
            verseAdapter.swapCursor(cursor);
            if ( cursor.getCount() == 0) {
                utils.showMessage(context,rootView,String.valueOf(getResources().getText(R.string.nspicePadana)),"LONG",0);
            }
        }
    }

    @Override
    public void onStop () {
        super.onStop();
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Detaches the cursor and the adapter before releasing the references. A note opened from
        // the context menu is dismissed only when one was actually opened.
        if (null != verseAdapter)
            verseAdapter.swapCursor(null);
        if (verseCursor != null)
            verseCursor.close();
        if (null != listView)
            listView.setAdapter(null);
        if (viewHolder != null)
            viewHolder = null;

        if ( noteOpened ) {
            NoteStore.instance.dismiss();
        }
    }
}
