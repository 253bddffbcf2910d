package settings;

/** Build placeholder until the real fragment compiles (removed then). */
public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
    }
}
