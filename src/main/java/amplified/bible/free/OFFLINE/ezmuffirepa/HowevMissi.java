/*
 * A Preference subclass with no behaviour of its own; its three constructors forward to Preference
 * so it can be inflated from XML or created in code.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class HowevMissi extends Preference {
    public HowevMissi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HowevMissi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HowevMissi(Context context) {
        super(context);
    }
}
