package tools;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Tells the state of a Bible download (installed, downloading) in a dialog titled with its code. */
public class VerseEntry {
    public static final VerseEntry INSTANCE = new VerseEntry();

    public void showDialog(Context context, String bibleCode, String message) {
        new AlertDialog.Builder(context)
                .setTitle(bibleCode)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
