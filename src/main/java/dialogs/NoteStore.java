package dialogs;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;
import amplified.bible.free.OFFLINE.smockjudahs.ChapterActivity;
import amplified.bible.free.OFFLINE.smockjudahs.HeaveEgyptia;
import amplified.bible.free.OFFLINE.smockjudahs.NaiothRedeeme;
import amplified.bible.free.OFFLINE.smockjudahs.WnvexRamot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * The note editor over a verse: one shared dialog in which the user writes, changes or clears the
 * note on a verse. The note is kept in BibleDatabase under the verse's row id; saving an empty
 * text deletes it.
 */
public class NoteStore {
    public static final NoteStore instance = new NoteStore();
    /** The screens that open the editor, by mode: the reader, favourites, notes and highlights. */
    private static final Class<?>[] SCREENS = {HeaveEgyptia.class, NaiothRedeeme.class, WnvexRamot.class, ChapterActivity.class};
    private AlertDialog dialog;

    /**
     * Opens the editor on the note of the verse with that row id, over the given screen. mode is
     * the screen: 0 the reader, 1 the favourites, 2 the notes, 3 the highlights list. After a
     * save that screen gets a new intent with "From" 1 (note saved) or 2 (note deleted), on which
     * it reloads its verses.
     */
    public void openNote(final Context context, final int verseId, final int mode) {
        dismiss();
        final BibleDatabase database = BibleDatabase.open(context);
        final EditText input = new EditText(context);
        input.setHint(R.string.note_editor_hint);
        input.setText(database.readNote(String.valueOf(verseId)));
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_editor_title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.note_editor_save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        String text = input.getText().toString();
                        database.saveNote(String.valueOf(verseId), text);
                        Intent intent = new Intent(context, SCREENS[mode]);
                        intent.putExtra("From", text.trim().isEmpty() ? 2 : 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                })
                .show();
    }

    /** Closes the editor if it is open and lets go of it and of its screen. */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
