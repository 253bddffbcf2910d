package dialogs;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.ezmuffirepa.AnyoneMorning;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * The note editor over a verse: one shared dialog in which the user writes, changes or clears the
 * note on a verse. The note is kept in BibleDatabase under the verse's row id; saving an empty
 * text deletes it.
 */
public class NoteStore {
    public static final NoteStore instance = new NoteStore();
    private AlertDialog dialog;

    /**
     * Opens the editor on the note of the verse with that row id, over the given screen (an
     * activity). mode names the screen (0 the reader, 1 the favourites, 3 the highlights list);
     * the editor is the same for all. A save notifies the provider URIs of the chapter's verses
     * and of the notes, so that the loaders watching them reload and show the note.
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
                        context.getContentResolver().notifyChange(AnyoneMorning.getInstance().versUri, null);
                        context.getContentResolver().notifyChange(AnyoneMorning.getInstance().notsUri, null);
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
