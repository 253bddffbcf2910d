package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for grids of one text cell each (the chapters of a book). It binds the columns
 * to the views as SimpleCursorAdapter does and keeps each cell's text view in a ViewHolder, set
 * as the cell's tag, so callers can style the cell in getView.
 */
public class TextCursorAdapter extends SimpleCursorAdapter {

    public TextCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.textView = view.findViewById(mTo[0]);
        view.setTag(holder);
        return view;
    }

    /** The views of one cell: the text view of the first bound column. */
    public static class ViewHolder {
        public TextView textView;
    }
}
