package amplified.bible.free.OFFLINE.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/** The settings' list of Bibles (pref_bibles); the settings fill it with the downloaded ones. */
public class BibleListPreference extends ListPreference {

    public BibleListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BibleListPreference(Context context) {
        super(context);
    }
}
