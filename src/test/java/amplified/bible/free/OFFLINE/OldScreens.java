package amplified.bible.free.OFFLINE;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Test isolation: screens of earlier test classes that were never destroyed stay registered with
 * AppCompat (a static set), and a night-mode change would recreate them too. Tests that switch
 * night mode forget them first.
 */
final class OldScreens {
    private OldScreens() {
    }

    static void forget() throws Exception {
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        ((Collection<?>) field.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
