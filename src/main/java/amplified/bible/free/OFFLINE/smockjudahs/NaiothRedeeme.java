/*
 * Shows a list of verse rows queried from a content URI through a cursor loader, and lets the user
 * mark, favorite, annotate, copy and share each row. onCreate builds the list, a non-selectable
 * header and a loading overlay, and starts loader 'p'; onLoadFinished swaps the cursor into the
 * adapter, whose getView binds mark colors, notes, cross-references and click handlers for each
 * row. Row actions come through the context menu; choosing mark on an unmarked row stores the
 * verse in shared preferences and opens a bottom sheet, whose buttons land in eclothContend, which
 * reads those preferences back. Actions that change favorites or marks restart loader 'p' so the
 * list is queried again, and the bottom sheet is closed on pause and destroy.
 */
package amplified.bible.free.OFFLINE.smockjudahs;

import dialogs.NoteStore;
import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.OtherTeache;
import adapters.VerseAdapter;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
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
import android.widget.ProgressBar;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Implements the loader callbacks itself, so every restartLoader call in this class passes this
 * activity and the id 'p', a char widened to the int 112.
 */
public class NaiothRedeeme extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    private VerseAdapter adapter;
    /**
     * Columns handed to the adapter, in the same order as the view ids below; getView later parses
     * the chapter and verse numbers back out of the bound views, so those values must be plain
     * integers.
     */
    String[] columnNames = {"texto", "numero", "capitulo"};
    int[] columnViewIds = {R.id.swashedWnazs, R.id.yengedBahvk, R.id.iholinesBeliev};
    private ListView listView;
    private AppCompatActivity hostActivity;
    private BottomSheetDialog bottomSheet;
    private TextView titleView;
    private ViewGroup rootView;
    private RelativeLayout loadingContainer;
    /**
     * Set once a note editor is opened from this screen; onDestroy then dismisses
     * NoteStore.instance.
     */
    private boolean notesChanged;
    /**
     * Background color of unmarked rows; also the fallback prior color in eclothContend and the
     * value onCreateContextMenu compares a row's background against to title the mark item.
     */
    private int highlightColor;
    /**
     * Taken from the Ver extra; 0 means no initial scroll.
     */
    private int initialPosition;
    /**
     * Refreshed from the adapter in getView and onContextItemSelected; onDestroy closes whichever
     * cursor it last held.
     */
    private Cursor cursor;
    private int fontSizeValue;
    /**
     * Holder of the row most recently bound in getView; the context menu code reads its own local
     * holder instead.
     */
    private VerseAdapter.ViewHolder viewHolder;
    // Stores the selected verse and opens the bottom sheet with the mark colors
    public void showMarkSheet(final String book_id, final int position, final int priorColor, final String verseNumber, final String verse, final String Bname, final int chapterNumber, final int book_number){
        // Runs on the UI thread so the dialog can be built and shown even when the caller is on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These preference keys are the only channel to eclothContend, which runs later
                // from a sheet button and reads each key back with its own default, so a key
                // renamed here must be renamed there. ver_capitulo holds the chapter and
                // ver_id_libro the book number taken from the libro column.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ver_id_color", book_id);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorColor);
                editor.putInt("ver_capitulo", chapterNumber);
                editor.putInt("ver_id_libro", book_number);
                editor.putString("yengedBahvkber", verseNumber);
                editor.putString("ver_text", verse);
                editor.putString("ver_nombre_libro", Bname);
                editor.apply();
                // API 21 and above get one sheet layout, older versions the other; eclothContend
                // tells buttons apart by id, so a button has an effect only if it uses one of the
                // ids checked there.
                int layout = Build.VERSION.SDK_INT>=21? R.layout.sprea_corne : R.layout.require_jeroboa;
                View v = getLayoutInflater().inflate(layout, null);
                // A new dialog each call, kept in bottomSheet so eclothContend, onPause and
                // onDestroy can close it.
                bottomSheet = new BottomSheetDialog(NaiothRedeeme.this);
                bottomSheet.setContentView(v);
                // Skips showing once the activity is finishing, since a dialog cannot attach to a
                // window that is going away.
                if(hostActivity!=null && !hostActivity.isFinishing()) bottomSheet.show();
            }
        });
    }
    // Click handler of the bottom sheet buttons, bound in the layout
    public void eclothContend(View v){
        // Closes the sheet first, whichever button was pressed; clearing the field leaves nothing
        // for onPause or onDestroy to close.
        if(bottomSheet!=null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // Reads back what showMarkSheet stored. The defaults apply only when nothing was stored;
        // priorColor then falls back to highlightColor so an animation starts from the unmarked
        // background.
        String book_id = preferences.getString("ver_id_color", "1"), nu_vers = preferences.getString("yengedBahvkber", "1");
        String verse = preferences.getString("ver_text",""), Bname = preferences.getString("ver_nombre_libro","");
        int position = preferences.getInt("ver_position_color", 0), priorColor = preferences.getInt("ver_prior_color", highlightColor);
        int Bnumber = preferences.getInt("ver_capitulo",0), book_number = preferences.getInt("ver_id_libro", 0);
        // position is the list position saved from the context menu, which counts the header row.
        View row = appUtils.getListItemView(position, listView);
        String msg_share = appUtils.buildShareText(appContext, "Other", Bname, String.valueOf(Bnumber), nu_vers, verse);
        // Stays empty unless a color button was pressed; the check further down uses that to
        // decide whether to write a mark, so the action buttons never change marks.
        String selctedBackgroundColor = "";
        int id = v.getId();
        // Each color button maps to a color name; getColorId turns it into the stored mark id and
        // resolveColor into the color drawn on screen.
        if(id==R.id.gray){
            selctedBackgroundColor = "SoftGray";
        }
        else if(id==R.id.blue){
            selctedBackgroundColor = "SoftBlue";
        }
        else if(id==R.id.pink){
            selctedBackgroundColor = "SoftPink";
        }
        else if(id==R.id.skyblue){
            selctedBackgroundColor = "SoftSkyblue";
        }
        else if(id==R.id.marineblue){
            selctedBackgroundColor = "SoftMarineblue";
        }
        else if(id==R.id.yellow){
            selctedBackgroundColor = "SoftYellow";
        }
        else if(id==R.id.orange){
            selctedBackgroundColor = "SoftOrange";
        }
        else if(id==R.id.violet){
            selctedBackgroundColor = "SoftViolet";
        }
        else if(id==R.id.green){
            selctedBackgroundColor = "SoftGreen";
        }
        else if(id==R.id.brown){
            selctedBackgroundColor = "SoftBrown";
        }
        else if( id == R.id.tmidianWorryin){
            // The boolean from toggleFavorite picks which message appears; the list is refreshed
            // by the restart at the end of this method.
            if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Bottom menu","Favorites");
            if (bibleDatabase.toggleFavorite(book_id)) appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.bscoldiDisor)), "SHORT", 1);
            else appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.nintereCircumf)), "SHORT", 1);
        }
        else if(id== R.id.xephronDemande){
            if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Bottom menu", "Notes");
            // book_id is the row id text saved from the context menu; a non-numeric value would
            // make parseInt throw NumberFormatException.
            int bookStoreId = Integer.parseInt(book_id);
            NoteStore.instance.openNote(context, bookStoreId, 1);
            notesChanged = true;
        }
        else if(id==R.id.gdisastePraying){
            if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Copy");
            // Copies the raw verse text, while the context menu copy item copies the formatted
            // share text; with no clipboard service nothing is copied and no message appears.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), verse));

                appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
            }
        }
        else if (id == R.id.vstirredHardene){
            if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Share");

            // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.nstreetsErect));
            intent.putExtra(Intent.EXTRA_TEXT, msg_share);
            intent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(intent, getResources().getString(R.string.hahasueReigned));
            startActivity(shareIntent);
        }
        else if(id==R.id.jqftxwCaesar){
            if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Share as img");
            // Opens TurningSayings with the verse details; the chapter count comes from
            // book_number, the libro value, and the verse number is parsed from its stored text.
            Intent intent = new Intent(appContext, TurningSayings.class);
            intent.putExtra("ChapQuant", bibleDatabase.getChapterCount(book_number));
            intent.putExtra("v_text", verse);
            intent.putExtra("b_name", Bname);
            intent.putExtra("v_number", Integer.parseInt(nu_vers));
            intent.putExtra("c_number", Bnumber);
            intent.putExtra("b_id", book_number);
            intent.putExtra("imgBg", appUtils.pickBackgroundId(appContext));
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            // A new action string each time, built from the current milliseconds, so this intent
            // never compares equal to one started earlier.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
        }
        if(!selctedBackgroundColor.equals(""))
        {
            // Animate to the new color when the mark was saved, otherwise back to the prior one
            if (bibleDatabase.setMark(book_id, appUtils.getColorId(selctedBackgroundColor))) {
                appUtils.animateBackground(appContext, row, priorColor, appUtils.resolveColor(appContext, selctedBackgroundColor), 300, 0);
                appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.hyfzedRumors)), "SHORT", 3);
            }
            else appUtils.animateBackground(appContext, row, appUtils.resolveColor(appContext, selctedBackgroundColor), priorColor, 300, 0);
        }
        // Runs after every button, color or action alike, so the pressed button is shown selected
        // and loader 'p' queries again to pick up new marks or favorites.
        v.setSelected(true);
        LoaderManager.getInstance(hostActivity).restartLoader('p', null, NaiothRedeeme.this);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the loading overlay before the null check, so a null or closed cursor still
        // removes the spinner while the old rows stay in place.
        loadingContainer.setVisibility(View.INVISIBLE);
        if(data == null || data.isClosed()) return;
        adapter.swapCursor(data);
        // An empty result shows a long message; the empty cursor is still swapped in.
        if(data.getCount()==0) appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.cblottedHarlot)), "LONG", 0);
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores id and args: the query always uses this URI with null projection, selection and
        // sort order, so all columns come back and getView can read mark and libro.
        Uri uri = AnyoneMorning.getInstance().favsUri;
        return new CursorLoader(appContext, uri, null, null, null, null);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // swapCursor hands back the previous cursor without closing it, so it is closed here.
        if (adapter != null) { final Cursor toClose = adapter.swapCursor(null);
            if (toClose != null) toClose.close();
        }
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_hypoc);
        TheseHarlo.restart =0;
        hostActivity = this;
        appUtils.setupWindow(appContext, getWindow());
        // Replaces the default title with a custom view while keeping the up arrow, which
        // onOptionsItemSelected handles as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.uborq_sanctif, null);
            titleView = v.findViewById(R.id.lcrookEnemies);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if(analytics!=null) analytics.logScreen(this,"Favorites");
        titleView.setText(getResources().getString(R.string.cpartyConsum));
        // The default font size comes from a string resource parsed to int; onResume turns the
        // value into a scale factor.
        fontSizeValue  = preferences.getInt("fontSize", Integer.parseInt(appContext.getString(R.string.gridersRequir)));
        // Kept in a static field that getView passes to formatVerse for every row; DEFAULT when
        // the preference is unset.
        TheseHarlo.appVersionName = preferences.getString("habsalomSelfin", "DEFAULT");
        // forceLoad starts the query at once. Its result reaches onLoadFinished on the main
        // thread, which uses adapter and loadingContainer, both assigned further down in this
        // method.
        LoaderManager.getInstance(this).initLoader('p', null, this).forceLoad();
        highlightColor = getResources().getColor(R.color.xleviteKnow);
        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) { initialPosition = extras.getInt("Ver"); }
        listView = findViewById(R.id.uwithinVision);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Overlay over the content root with a centred 100 by 100 spinner; onLoadFinished makes it
        // invisible when a query returns.
        loadingContainer = new RelativeLayout(this);
        loadingContainer.setBackgroundColor(getResources().getColor(R.color.xleviteKnow));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The same progress bar is also the list's empty view, so it shows in place of the list
        // whenever the adapter has no rows.
        listView.setEmptyView(progressBar);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(100, 100);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, progressParams);
        rootView.addView(loadingContainer);
        // Header row titled with the same string as the action bar title.
        TextView headerView = new TextView(this);
        headerView.setText(getResources().getString(R.string.cpartyConsum));
        headerView.setTextSize(34);
        headerView.setTextColor(getResources().getColor(R.color.vunsearSeditio));
        headerView.setPadding(appUtils.dpToPx(appContext, 15), appUtils.dpToPx(appContext, 15), 0, appUtils.dpToPx(appContext, 15));
        headerView.setGravity(Gravity.START);
        // A newly built view usually has no layout params, so the else branch normally creates
        // them; a list header needs AbsListView params.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
            layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        headerView.setLayoutParams(layoutParams);
        // Non-selectable header at list position 0: every list position is one ahead of its cursor
        // row, which is why onContextItemSelected moves the cursor to position - 1.
        listView.addHeaderView(headerView, null, false);
        // Created with no cursor; rows appear when onLoadFinished swaps one in.
        adapter = new VerseAdapter(this, R.layout.happen_another, null, columnNames, columnViewIds, 0, 0) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // Relies on super.getView moving the adapter's cursor to this position and binding
                // the mapped columns, so the reads below refer to this row.
                cursor = getCursor();
                View viewItem = super.getView(position, convertView, parent);
                viewHolder = (VerseAdapter.ViewHolder) viewItem.getTag();
                TextView verseTextView = viewHolder.text, verseNumberView = viewHolder.number, chapterView = viewHolder.chapterView, bookNameView = viewHolder.bookView, noteView = viewHolder.comment, footnoteView = viewHolder.crossRef;
                ImageView menuButton = viewHolder.menuButton, btnShare = viewHolder.shareButton;
                // Chapter and verse numbers are read from the views just bound, before the colon
                // is appended below, so they parse as plain integers.
                String chapterText = chapterView.getText().toString(), verseNumberText = verseNumberView.getText().toString();
                String verse = appUtils.formatVerse(verseTextView.getText().toString(), TheseHarlo.appVersionName);
                // mark holds a numeric color index; 0 means unmarked and any other value picks a
                // color name through getMarkColorName.
                String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                int chapterNumber = Integer.parseInt(chapterText), verseNumber = Integer.parseInt(verseNumberText);
                // The libro column is the book id; it is turned into a book number for the note
                // and cross-reference lookups and into a name for display.
                int bookID = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                int book_number = bibleDatabase.getBookNumber(bookID);
                String Bname = bibleDatabase.getBookName(bookID);
                int markIndex = Integer.parseInt(mark);
                // Verse text is HTML, rendered with Html.fromHtml.
                verseTextView.setText(Html.fromHtml(verse));
                bookNameView.setText(Bname);
                // Appends a colon, so chapter 3 shows as 3: and onContextItemSelected strips it
                // again before parsing.
                chapterView.setText(String.format("%s:",chapterText));
                // Marked rows get their mark color as background; only when modType is 2 are the
                // icon and text colors changed as well, otherwise they are left as they are.
                if (!mark.equals("0")) {
                    viewItem.setBackgroundColor(appUtils.resolveColor(appContext, appUtils.getMarkColorName(markIndex)));
                    if (preferences.getInt("modType", 1) == 2) {
                        btnShare.setColorFilter(appContext.getResources().getColor(R.color.gfaredGideoni));
                        menuButton.setColorFilter(appContext.getResources().getColor(R.color.rclusterRsu));
                        chapterView.setTextColor(appContext.getResources().getColor(R.color.rclusterRsu));
                        verseNumberView.setTextColor(appContext.getResources().getColor(R.color.rclusterRsu));
                        bookNameView.setTextColor(appContext.getResources().getColor(R.color.rclusterRsu));
                    }
                } else {
                    // Unmarked rows get highlightColor as background, the value
                    // onCreateContextMenu tests to title the mark item, and the default icon and
                    // text colors.
                    viewItem.setBackgroundColor(highlightColor);
                    btnShare.setColorFilter(appContext.getResources().getColor(R.color.lholinRevoke));
                    menuButton.setColorFilter(appContext.getResources().getColor(R.color.vunsearSeditio));
                    chapterView.setTextColor(appContext.getResources().getColor(R.color.gfaredGideoni));
                    verseNumberView.setTextColor(appContext.getResources().getColor(R.color.gfaredGideoni));
                    bookNameView.setTextColor(appContext.getResources().getColor(R.color.gfaredGideoni));
                }
                // The string resource acts as a switch where 1 turns on note lookup. Every other
                // branch clears the text as well, because onCreateContextMenu and the copy-note
                // action read the note view's text from rows that may be reused.
                if (getResources().getString(R.string.uexpenWorking).equals("1")) {
                    String noteContent = bibleDatabase.getCommentText(book_number, chapterNumber, verseNumber);
                    if (noteContent != null) {
                        noteView.setVisibility(View.VISIBLE);
                        noteView.setText(Html.fromHtml(noteContent));
                    }
                    else
                    {
                        noteView.setVisibility(View.GONE);
                        noteView.setText("");
                    }
                }
                else
                {
                    noteView.setVisibility(View.GONE);
                    noteView.setText("");
                }


                // Same switch pattern for cross-references, driven by a second string resource.
                if (getResources().getString(R.string.dishboElders).equals("1")) {
                    String footnote = bibleDatabase.getCrossRefText(book_number, chapterNumber, verseNumber);
                    if (footnote != null) { footnoteView.setVisibility(View.VISIBLE);
                        // Only the part before the first | is shown; split takes a regex, hence
                        // the escape. For a|b|c the view shows a.
                        String[] fn = footnote.split("\\|");
                        footnote = fn[0];
                        footnoteView.setText(footnote);
                    }
                    // cleared like the note: the context menu reads this text
                    else { footnoteView.setVisibility(View.GONE); footnoteView.setText(""); }
                }
                else { footnoteView.setVisibility(View.GONE); footnoteView.setText(""); }
                // Tapping the row body opens the chapter at this verse; the values captured here
                // were fixed when the row was bound.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        appUtils.openChapter(appContext, Bname, chapterNumber, bookID, verseNumber, bibleDatabase.getChapterCount(bookID), 0);
                    }
                });
                // Opens the list context menu for this row: the request bubbles up to the
                // ListView, which supplies the row's AdapterContextMenuInfo to onCreateContextMenu
                // and onContextItemSelected.
                menuButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        openContextMenu(view);
                    }
                });
                // Facebook share of a quote built from this row, with a store link as the content
                // URL.
                btnShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String fbShareText = appUtils.buildShareText(appContext, "FB", Bname, chapterText, verseNumberText, verse);
                        if(analytics!=null) analytics.logEvent(appContext, "Verse", "Menu", "Facebook");

                        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbShareText).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                        ShareDialog shareDialog = new ShareDialog(NaiothRedeeme.this);
                        shareDialog.show(content);
                    }
                });
                return viewItem;
            }
        };
        listView.setAdapter(adapter);
        // Long presses on rows open the same context menu the menu button opens.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Selecting a row marks its view selected and queries the list again.
                view.setSelected(true);
                LoaderManager.getInstance(hostActivity).restartLoader('p', null, NaiothRedeeme.this);
            }
        });
        // Position 0 means no extra was given. The post waits until the list has been laid out,
        // and the index counts the header as 0.
        if (initialPosition != 0) {
            listView.post(new Runnable() {
                public void run() {
                    listView.setSelection(initialPosition);
                }
            });
        }
    }
    public boolean onContextItemSelected(MenuItem item) {
        // info.position counts the header row; info.id is the row id, kept as text in book_id for
        // the database calls.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        cursor = adapter.getCursor();
        // Example: the first verse sits at list position 1 behind the header, so the cursor moves
        // to row 0.
        cursor.moveToPosition(position - 1);
        // With no rows, the item goes to the default handling.
        if (cursor.getCount() == 0 || cursor == null) return super.onContextItemSelected(item);
        LinearLayout linearLayout = (LinearLayout) info.targetView;
        VerseAdapter.ViewHolder viewHolder = (VerseAdapter.ViewHolder) linearLayout.getTag();
        TextView verseNumberView = viewHolder.number, textView = viewHolder.text, noteView = viewHolder.comment, footnoteView = viewHolder.crossRef, chapterView = viewHolder.chapterView, bookNameView = viewHolder.bookView;

        // The chapter view shows "N:" (the colon is added in getView), so the colon is
        // stripped to get the bare number back. Parsing it later (Integer.parseInt) needs digits
        // only.
        final String book_id = String.valueOf(info.id), nu_vers = String.valueOf(verseNumberView.getText()), Cnumber = String.valueOf(chapterView.getText()).replace(":", ""), verse = String.valueOf(textView.getText()), Bname = String.valueOf(bookNameView.getText());
        String vernote = String.valueOf(noteView.getText());
        String fontnote = String.valueOf(footnoteView.getText());
        // Three share texts are built for every item, one for each style: FB, Other and WA.
        String fbShareText = appUtils.buildShareText(appContext, "FB", Bname, Cnumber, nu_vers, verse);
        final String shareText = appUtils.buildShareText(appContext, "Other", Bname, Cnumber, nu_vers, verse);
        String msgWhat = appUtils.buildShareText(appContext, "WA", Bname, Cnumber, nu_vers, verse);
        int book_number, priorColor;
        String mark;
        switch (item.getItemId()) {
            case R.id.fav:
                // The boolean result picks the message; restarting the loader then queries the
                // list again.
                if (bibleDatabase.toggleFavorite(book_id)) appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.bscoldiDisor)), "SHORT",1);
                else appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.nintereCircumf)), "SHORT", 1);
                LoaderManager.getInstance(hostActivity).restartLoader('p', null, NaiothRedeeme.this);
                return true;

            case R.id.whats:
                // Targets the WhatsApp package directly, only when it is installed; a missing
                // activity is caught and ignored.
                if (appUtils.isWhatsAppInstalled(appContext)) {
                    try {
                        if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Whatsapp");
                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, msgWhat);
                        whatsappIntent.setType("text/plain");
                        startActivity(whatsappIntent);
                    }
                    catch (ActivityNotFoundException ignored) { }
                }
                break;

            case R.id.face:

                if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Facebook");
                ShareLinkContent content = new ShareLinkContent.Builder().setQuote(fbShareText).setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName())).build();
                ShareDialog shareDialog = new ShareDialog(NaiothRedeeme.this);
                shareDialog.show(content);
                break;

            case R.id.note:
                // Opens the note editor for the row id; notesChanged makes onDestroy dismiss
                // NoteStore.instance.
                int bookStoreId = Integer.parseInt(book_id);
                NoteStore.instance.openNote(context, bookStoreId, 1);
                notesChanged = true;
                break;

            case R.id.share:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.nstreetsErect));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(intent, getResources().getString(R.string.hahasueReigned));
                startActivity(shareIntent);
                break;
            // copy and copycom share one case: copy puts the formatted share text on the
            // clipboard, and copycom puts the note text there, but only when the note view is not
            // empty.
            case R.id.copy:
            case R.id.copycom:
                ClipboardManager clipboard;
                if(item.getItemId()==R.id.copy) {
                    clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard == null) break;
                    clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), shareText));
                    appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
                }
                else {
                    if (!vernote.equals("")) {
                        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard == null) break;
                        clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), vernote));
                        appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
                    }
                }
                break;
            // Copy footnote, item added in onCreateContextMenu
            case 7777:
                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) break;
                clipboard.setPrimaryClip(ClipData.newPlainText(getResources().getText(R.string.app_name), fontnote));
                appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.paloneInher)), "SHORT", 0);
                break;
            case R.id.mark:
                // The row background is a ColorDrawable because getView sets it with
                // setBackgroundColor; its color is where the animation starts.
                ColorDrawable cd = (ColorDrawable) linearLayout.getBackground();
                priorColor = cd.getColor();

                // mark is reused: first it holds the row's mark value, kept in scolor, then the
                // libro text for the book number.
                mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                final String scolor = mark;
                mark = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
                book_number = Integer.parseInt(mark);

                // An unmarked row opens the color sheet with the list position, which
                // eclothContend uses to find the row view; a marked row is unmarked at once by
                // writing mark 0 and fading back to highlightColor.
                if(scolor.equals("0"))
                {
                    showMarkSheet(book_id, position, priorColor, nu_vers, verse, Bname, Integer.parseInt(Cnumber), book_number);
                }
                else
                {
                    bibleDatabase.setMark(book_id, 0);
                    appUtils.animateBackground(appContext, linearLayout, priorColor, highlightColor, 300, 0);
                    appUtils.showMessage(appContext, rootView, String.valueOf(getResources().getText(R.string.pdecoratLevit)), "SHORT", 3);
                }
                // Queries again in both cases; when the sheet was opened, eclothContend restarts
                // the loader once more after a button is pressed.
                LoaderManager.getInstance(hostActivity).restartLoader('p', null, this);
                return true;

            case R.id.share_as_img:
                if(analytics!=null) analytics.logEvent(appContext, "Chapter", "Menu", "Share with img");
                // The book number comes from the libro column of the cursor row, and Cnumber from
                // the chapter text with its colon removed.
                mark = cursor.getString(cursor.getColumnIndexOrThrow("libro"));
                book_number = Integer.parseInt(mark);
                Intent ve = new Intent(appContext, TurningSayings.class);
                ve.putExtra("ChapQuant", bibleDatabase.getChapterCount(book_number));
                ve.putExtra("v_text", verse);
                ve.putExtra("b_name", Bname);
                ve.putExtra("v_number", Integer.parseInt(nu_vers));
                ve.putExtra("c_number", Integer.parseInt(Cnumber));
                ve.putExtra("b_id", book_number);
                ve.putExtra("imgBg", appUtils.pickBackgroundId(appContext));
                ve.putExtra("ref", "Verses");
                ve.putExtra("from","verse");
                ve.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(ve);
                break;

            default:
                return super.onContextItemSelected(item);
        }
        // Every case that ends with break reports the item as handled.
        return true;
    }
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Built anew each time the menu opens, so visibility and titles follow the row's current
        // state.
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.qgfcd_silver, menu);
        MenuItem item_fav = menu.findItem(R.id.fav), item_mark = menu.findItem(R.id.mark), item_whats = menu.findItem(R.id.whats), item_note = menu.findItem(R.id.note), item_copy = menu.findItem(R.id.copycom), item_listen = menu.findItem(R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Note and cross-reference texts are read from the row view, which getView cleared when
        // nothing was found.
        LinearLayout linearLayout = (LinearLayout) info.targetView;
        VerseAdapter.ViewHolder viewHolder = (VerseAdapter.ViewHolder) linearLayout.getTag();
        TextView noteView = viewHolder.comment, footnoteView = viewHolder.crossRef;
        String book_id = String.valueOf(info.id), vernote = String.valueOf(noteView.getText());
        String fontnote = String.valueOf(footnoteView.getText());

        // The listen item is always hidden on this screen.
        item_listen.setVisible(false);
        // Copy note is hidden when the notes switch is off, when the note is empty, or when the
        // note text equals the paloneInher string.
        if (getResources().getString(R.string.uexpenWorking).equals("0")) item_copy.setVisible(false);
        if (vernote.equals("") || vernote.contentEquals(appContext.getResources().getText(R.string.paloneInher))) item_copy.setVisible(false);
        // The note item follows the cross-reference switch. When that switch is on and the row
        // shows a cross-reference other than the yemptyhaAppoin text, the note item is retitled
        // and item 7777 is added at order 9 for onContextItemSelected to copy the footnote.
        if (getResources().getString(R.string.dishboElders).equals("0")) item_note.setVisible(false);
        else if (!fontnote.equals("")) {
            if(!fontnote.contentEquals(appContext.getResources().getText(R.string.yemptyhaAppoin))) {
                item_note.setTitle(getResources().getText(R.string.kjeshaiLeavin));
                menu.add(Menu.NONE, 7777, 9, appContext.getResources().getText(R.string.dmockedJuhot));
            }
        }
        // The WhatsApp item appears only when the app is installed.
        boolean whatsAppInstalled = appUtils.isWhatsAppInstalled(appContext);
        if (!whatsAppInstalled) {
            item_whats.setVisible(false);
        } else {
            item_whats.setVisible(true);
        }
        // The title changes when the row id is already a favorite.
        if(bibleDatabase.isFavorite(book_id)) item_fav.setTitle(getResources().getText(R.string.sjeroboSymbol));
        ColorDrawable cd = (ColorDrawable) linearLayout.getBackground();
        // A background equal to highlightColor means unmarked, so the mark item gets the title for
        // marking; any other color gets the other title.
        if(cd.getColor() == highlightColor) item_mark.setTitle(getResources().getText(R.string.tlikewiConceiv));
        else item_mark.setTitle(getResources().getText(R.string.dtruthSamaria));
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.praise_sinne, menu);
        MenuItem menuItemFav = menu.findItem(R.id.menu_fav);
        MenuItem menuItemStore = menu.findItem(R.id.menu_store);
        MenuItem menuItemVideo = menu.findItem(R.id.menu_video);
        // Store and video items show only when their features are enabled; the favorites item is
        // always hidden on this screen.
        if(!appUtils.isFeatureEnabled(appContext, "str")) menuItemStore.setVisible(false);
        if(!appUtils.isFeatureEnabled(appContext, "vid")) menuItemVideo.setVisible(false);
        menuItemFav.setVisible(false);
        return true;
    }
    public void onDestroy() {
        super.onDestroy();
        // Detaches the cursor from the adapter, then closes the one last read in getView or the
        // context menu.
        if (adapter != null) adapter.swapCursor(null);
        if (cursor != null) cursor.close();
        if (listView != null) listView.setAdapter(null);
        if (viewHolder != null) viewHolder = null;
        // Dismisses NoteStore.instance only if a note editor was opened from this screen.
        if (notesChanged) {
            NoteStore.instance.dismiss();
        }
        if(bottomSheet!=null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Feedback opens an email chooser addressed to a string resource, with the package name in
        // the subject.
        if (item.getItemId() == R.id.menu_feedback) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Feedback");
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.ynostrilCarryin)});
            sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.ehorrifiStead) + ": " + getPackageName());
            sendIntent.setType("message/rfc822");
            Intent chooserIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.xdbmvoUnsett));
            startActivity(chooserIntent);
        } else if (item.getItemId() == R.id.menu_high) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Marked");
            intent = new Intent(this, ChapterActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_notes) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Notes");
            intent = new Intent(this, WnvexRamot.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_home) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Home");
            intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_ads) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Remove ads");
            // Remove ads does nothing, yet still reports the item as handled, when either of its
            // two string resources is empty.
            if(appContext.getResources().getString(R.string.ycompliaEnlarge).equals("") || appContext.getResources().getString(R.string.usinceFruitfu).equals("")) return true;
            intent = new Intent(this, AstrayWateri.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_store) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Store");
            appUtils.openFeature(appContext, "str");
        } else if (item.getItemId() == R.id.menu_video) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Video");
            appUtils.openFeature(appContext, "vid");
        } else if (item.getItemId() == R.id.menu_settings) {
            if(analytics!=null) analytics.logEvent(appContext, "Fav menu", "Click", "Settings");
            intent = new Intent(this, OtherTeache.class);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            // Up arrow: goes back, then still passes the item to the default handling.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }
        else return super.onOptionsItemSelected(item);
        return true;
    }
    public void onPause() {
        super.onPause();
        // Closes the sheet so it does not outlive the paused screen; the verse it was opened for
        // stays in the preferences.
        if(bottomSheet!=null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }
    public void onResume() {
        super.onResume();
        // The font size setting becomes the digits after the decimal point: 2 gives 1.2f and 15
        // gives 1.15f, so 5 and 50 give the same scale; parseFloat accepts the trailing f.
        String scale = "1."+fontSizeValue+"f";
        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(scale));
        // Clears the ExtraData preference each time the screen resumes.
        preferences.edit().putString("ExtraData", "").apply();
    }
    public void onStop() {
        super.onStop();
    }
}
