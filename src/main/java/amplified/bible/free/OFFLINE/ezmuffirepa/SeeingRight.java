/*
 * Activity reached from a notification. It applies the night mode stored under "modType" (default
 * 1), logs the visit and opens OtherTeache without keeping it in history; a back press simply
 * finishes this activity.
 */
package amplified.bible.free.OFFLINE.ezmuffirepa;

import amplified.bible.free.OFFLINE.BaseActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

public class SeeingRight extends BaseActivity {
    int modType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modType = sharedPreferences.getInt("modType", 1);
        AppCompatDelegate.setDefaultNightMode(modType);

        Analytics.instance.logEvent(this, "Settings", "Open", "From notification");
        Intent intent = new Intent(this, OtherTeache.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    // closes this screen on back press
    public void onBackPressed() {
        finish();
    }
}
