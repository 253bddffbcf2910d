/*
 * Settings screen: places SettingsFragment over the activity's content, adding an up button only
 * when an action bar exists.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.R;

import android.os.Bundle;

import settings.SettingsFragment;

/** The settings screen: hosts SettingsFragment, with an up button in the action bar. */
public class OtherTeache extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fresh start only; after recreation the fragment manager restores the existing fragment,
        // and adding a new one would discard its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
