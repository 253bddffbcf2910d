package ui;

import amplified.bible.free.OFFLINE.TheseHarlo;

import settings.SettingsFragment;

/**
 * Runs the storage action the settings saved before asking for the storage permission: the
 * action is a Bible's code, whose download state is then shown.
 */
public class SearchHit {
    public static final SearchHit INSTANCE = new SearchHit();

    public void runPendingAction(String tag) {
        SettingsFragment fragment = SettingsFragment.getInstance();
        if (tag != null && fragment != null) fragment.handleBibleDownload(TheseHarlo.getAppContext(), tag);
    }
}
