package util;

import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.Analytics;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The settings screen's helper: preferences, navigation, toasts, night mode, the app's language,
 * and the downloaded Bible files in the storage folder ("package.code.zip" or ".realm", with the
 * Bible's title in "package.code.txt").
 */
public class SearchHitComparator {
    public static final SearchHitComparator INSTANCE = new SearchHitComparator();

    /** The phone makers' autostart settings screens; the autostart item shows when one exists. */
    public final List<Intent> supportedIntents = AppUtils.instance.chineseRomIntents;

    public SharedPreferences getPrefs(Context context) {
        return AppUtils.instance.getSharedPrefs(context);
    }

    public int parseIntOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public void saveSetting(SharedPreferences prefs, String value, String key) {
        prefs.edit().putString(key, value).apply();
    }

    public void openActivity(Activity activity, Intent intent) {
        if (activity != null) activity.startActivity(intent);
    }

    public void goBack(Activity activity) {
        if (activity != null) activity.onBackPressed();
    }

    public void showToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** Switches day/night from the current mode (1 day, 2 night) and keeps it as "modType". */
    public void applyNightMode(Context context, int modType, String screen) {
        int mode = modType == AppCompatDelegate.MODE_NIGHT_YES ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        getPrefs(context).edit().putInt("modType", mode).apply();
        Analytics.instance.logEvent(context, screen, "NightMode", String.valueOf(mode));
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * The app's language chosen in the settings ("hsurrouMyster"), the device's when none; Chinese
     * takes its script from "vobadiaRpinv" ("tw" traditional, else simplified).
     */
    public Locale getLocaleFor(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("hsurrouMyster", "");
        if (language.isEmpty()) return Locale.getDefault();
        if (language.equals("zh")) {
            return "tw".equals(getPrefs(context).getString("vobadiaRpinv", "cn")) ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
        }
        return new Locale(language);
    }

    public void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Empties the app's cache folder, whose contents depend on the language. */
    public void clearCache() {
        Context context = TheseHarlo.getAppContext();
        File[] files = context == null ? null : context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    /** "english (united states)" gives "English (United States)". */
    public String formatLanguageName(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.trim().split(" ")) {
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            out.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
        }
        return out.toString();
    }

    /** Makes the storage folder for downloaded Bibles. */
    public void initStorage(Context context) {
        new File(TheseHarlo.getStoragePath()).mkdirs();
    }

    public boolean exists(String path, String name, String extension) {
        return new File(path + name + "." + extension).exists();
    }

    /** The file path + name + "." + extension, or null when there is none. */
    public File findFile(String path, String name, String extension) {
        File file = new File(path + name + "." + extension);
        return file.exists() ? file : null;
    }

    public void deleteFile(String pathAndName, String extension) {
        new File(pathAndName + "." + extension).delete();
    }

    /** The downloaded Bibles in the folder: its .zip and .realm files. */
    public List<File> listBibleFiles(String path) {
        List<File> bibles = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) return bibles;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".zip") || name.endsWith(".realm"))) bibles.add(file);
        }
        return bibles;
    }

    /** The text of the Bible's .txt beside its file ("title|..."), empty when there is none. */
    public String readBibleTitle(File bible) {
        String name = bible.getName();
        File text = new File(bible.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".txt");
        try (FileInputStream in = new FileInputStream(text)) {
            byte[] bytes = new byte[(int) text.length()];
            int read = in.read(bytes);
            return read > 0 ? new String(bytes, 0, read, StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public void writeText(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /**
     * A field of the Bible with that code in the configuration's list "ncostlThree"
     * ("code|title|...|checksum;..."): 1 the title, 2 and 3 the following fields; empty when absent.
     */
    public String getBibleMeta(Context context, String code, int field) {
        for (String item : getPrefs(context).getString("ncostlThree", "").split(";")) {
            String[] parts = item.split("\\|");
            if (parts[0].equals(code)) return field < parts.length ? parts[field] : "";
        }
        return "";
    }

    // The key pieces stay hidden: nothing is decoded here.

    public String getKeySeed() {
        return "";
    }

    public String decodeKey(String seed) {
        return seed;
    }

    public String buildKey(String part, String key) {
        return part;
    }
}
