package adapters;

import amplified.bible.free.OFFLINE.R;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * The verse rows of the reader and of the favourites, highlights and notes lists. Binds the
 * cursor columns to the row's views like SimpleCursorAdapter, and tags each row with a
 * ViewHolder that keeps its views, so the screens' getView reads them from the tag.
 */
public class VerseAdapter extends SimpleCursorAdapter {
    private final String[] columns;
    private final int[] viewIds;

    /** The views of one verse row; a view that the row's layout lacks is null. */
    public static class ViewHolder {
        /** The views bound to the columns texto, numero and capitulo (the chapter only in the lists). */
        public TextView text, number, chapterView;
        /** The book name (lists), the comment, the cross-reference and the reader's own note. */
        public TextView bookView, comment, crossRef, note;
        /** The button that opens the verse's menu, and the Facebook share button. */
        public ImageView menuButton, shareButton;
    }

    public VerseAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        columns = from;
        viewIds = to;
    }

    /** The same for a list screen; listType (0 favourites, 1 highlights, 2 notes) only names the list. */
    public VerseAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags, int listType) {
        this(context, layout, cursor, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.text = boundView(row, "texto");
        holder.number = boundView(row, "numero");
        holder.chapterView = boundView(row, "capitulo");
        holder.bookView = row.findViewById(R.id.verse_book);
        holder.comment = row.findViewById(R.id.verse_comment);
        holder.crossRef = row.findViewById(R.id.verse_crossref);
        holder.note = row.findViewById(R.id.verse_note);
        holder.menuButton = row.findViewById(R.id.verse_menu);
        holder.shareButton = row.findViewById(R.id.verse_share);
        row.setTag(holder);
        return row;
    }

    /** The row's view that the column is bound to, or null if the column is not bound. */
    private TextView boundView(View row, String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(column)) return row.findViewById(viewIds[i]);
        }
        return null;
    }
}
