package dialogs;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

/**
 * The reader's chapter picker: a dialog over the calling screen with one cell per chapter of a
 * book. Picking a chapter records it as the book's last-read chapter ("last" + book name) and
 * opens it in the reader. One shared instance; dismiss closes the dialog it shows, if any.
 */
public class ChapterPicker {
    public static final ChapterPicker instance = new ChapterPicker();
    private Dialog dialog;

    private ChapterPicker() {
    }

    /** Shows chapters 1 to chapterCount of the book; context is the calling screen. */
    public void show(final Context context, final int bookId, final int chapterCount, final String bookName) {
        dismiss();
        final String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }
        final GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(AppUtils.instance.dpToPx(context, 56));
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.picker_cell, chapters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int chapter = position + 1;
                AppUtils.instance.getSharedPrefs(context).edit().putString("last" + bookName, String.valueOf(chapter)).apply();
                dismiss();
                AppUtils.instance.openChapter(context, bookName, chapter, bookId, 0, chapterCount, 0);
            }
        });
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        this.dialog.show();
    }

    /** Closes the picker if it is open. */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
