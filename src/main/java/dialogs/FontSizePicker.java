package dialogs;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

/**
 * The text-size picker: a dialog over the calling screen with the sizes 100% to 190%. The choice
 * is stored as "fontSize" (0 to 9; the screens scale their text by "1." + fontSize), and the
 * calling screen is made anew so that it lays out its text in the new size: the reader is opened
 * again at the place given, any other screen is recreated. One shared instance; dismiss closes
 * the dialog it shows, if any.
 */
public class FontSizePicker {
    public static final FontSizePicker instance = new FontSizePicker();
    private static final int SIZES = 10;
    private Dialog dialog;

    private FontSizePicker() {
    }

    /**
     * Shows the sizes with the stored one checked; context is the calling screen. verse, bookId,
     * chapter, chapterCount, bookName and daily are the reader's extras Ver, Book, Chap, ChapQuant,
     * BookName and Daily (read only when the reader calls).
     */
    public void show(final Context context, final int verse, final int bookId, final int chapter, final int chapterCount,
                     final String bookName, final int daily) {
        dismiss();
        final SharedPreferences prefs = AppUtils.instance.getSharedPrefs(context);
        final int current = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.gridersRequir)));
        final String[] sizes = new String[SIZES];
        for (int i = 0; i < SIZES; i++) {
            sizes[i] = (100 + 10 * i) + "%";
        }
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.font_size_title)
                .setSingleChoiceItems(sizes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs.edit().putInt("fontSize", which).apply();
                        dismiss();
                        if (!(context instanceof HeaveEgyptia)) {
                            if (context instanceof Activity) {
                                ((Activity) context).recreate();
                            }
                            return;
                        }
                        ((Activity) context).finish();
                        AppUtils.instance.openChapter(context, bookName, chapter, bookId, verse, chapterCount, daily);
                    }
                })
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
