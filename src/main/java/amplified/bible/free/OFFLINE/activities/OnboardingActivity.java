/*
 * Lists each permission still missing and walks the user through them, one per "Allow" tap, in a
 * fixed order: overlay, then the ROM auto-start screen, then MIUI's pop-up permission. The flags
 * read from the intent are the shared state, and onAllow sets a flag as soon as it offers that
 * step, so the next tap moves on. When no step is left, or its screen can't be started, onAllow
 * falls through to onContinue.
 */
package amplified.bible.free.OFFLINE.activities;

import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.HomeActivity;
import amplified.bible.free.OFFLINE.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/**
 * The permission intro that the splash opens while permissions are missing (its extras say which:
 * Perm_Overlay, Is_Chinese/Perm_Chinese, Is_Xiaomi/Perm_Xiaomi). "Allow" opens the system screen of
 * the next missing one; "Continue" opens Home with Ref "IntroActivity".
 */
public class OnboardingActivity extends BaseActivity {
    /**
     * A perm flag turns true once its settings screen has been offered, not when the permission is
     * granted; an Is flag says whether the device needs that step at all.
     */
    private boolean permOverlay, permChinese, isChinese, permXiaomi, isXiaomi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BaseActivity sets prefs, appUtils and analytics there, and this class
        // uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perm_intro);
        Intent intent = getIntent();
        permOverlay = intent.getBooleanExtra("Perm_Overlay", false);
        permChinese = intent.getBooleanExtra("Perm_Chinese", false);
        isChinese = intent.getBooleanExtra("Is_Chinese", false);
        permXiaomi = intent.getBooleanExtra("Perm_Xiaomi", false);
        isXiaomi = intent.getBooleanExtra("Is_Xiaomi", false);

        StringBuilder missing = new StringBuilder(getString(R.string.intro_text));
        if (!permOverlay) missing.append("\n- ").append(getString(R.string.intro_overlay));
        if (isChinese && !permChinese) missing.append("\n- ").append(getString(R.string.intro_autostart));
        if (isXiaomi && !permXiaomi) missing.append("\n- ").append(getString(R.string.intro_popup));
        ((TextView) findViewById(R.id.introMissing)).setText(missing);

        if (analytics != null) {
            analytics.logScreen(this, "Intro");
        }
    }

    public void onAllow(View view) {
        Intent intent = null;
        // Below Android 6 this step is skipped and the ROM steps come next, while permOverlay
        // stays false.
        if (!permOverlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permOverlay = true;
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        } else if (isChinese && !permChinese) {
            permChinese = true;
            // Stored at once because the ROM permission can't be read back, so
            // hasChinesePermission counts it as given.
            prefs.edit().putBoolean("perm_chinese", true).apply();
            // Takes the first ROM screen the device resolves; if none does, intent stays null and
            // Home opens.
            for (Intent romIntent : appUtils.chineseRomIntents) {
                if (getPackageManager().resolveActivity(romIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    intent = romIntent;
                    break;
                }
            }
        } else if (isXiaomi && !permXiaomi) {
            permXiaomi = true;
            prefs.edit().putBoolean("perm_xiaomi", true).apply();
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    .putExtra("extra_pkgname", getPackageName());
        }
        if (intent == null) {
            onContinue(view);
            return;
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            onContinue(view);
        }
    }

    public void onContinue(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("Ref", "IntroActivity");
        startActivity(intent);
        // Finishing keeps the intro off the back stack, so Back from Home does not return here.
        finish();
    }
}
