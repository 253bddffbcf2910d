package amplified.bible.free.OFFLINE.smockjudahs;

import adapters.VerseAdapter;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * The notes list: the favourites list's screen over the verses that have a note (provider URI
 * nots), each row with its note under the verse. A note saved from here reloads the list.
 */
public class WnvexRamot extends NaiothRedeeme {
    {
        columnNames = new String[]{"texto", "numero", "capitulo", "nota"};
        columnViewIds = new int[]{R.id.swashedWnazs, R.id.yengedBahvk, R.id.iholinesBeliev, R.id.verse_note};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = findViewById(R.id.uwithinVision);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) listView.getAdapter();
        ((TextView) findViewById(R.id.lcrookEnemies)).setText(R.string.lists_notes_title);
        ((TextView) rows.getView(0, null, listView)).setText(R.string.lists_notes_title);
        // The note view is hidden in the other lists' rows: shown here with the note bound to it
        ((VerseAdapter) rows.getWrappedAdapter()).setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int column) {
                view.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(appContext, AnyoneMorning.getInstance().notsUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // NoteStore notifies this URI when a note is saved, and the loader then loads anew
        if (data != null) data.setNotificationUri(getContentResolver(), AnyoneMorning.getInstance().notsUri);
        super.onLoadFinished(loader, data);
    }
}
