package amplified.bible.free.OFFLINE;

import amplified.bible.free.OFFLINE.ezmuffirepa.Analytics;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;
import amplified.bible.free.OFFLINE.ezmuffirepa.BibleDatabase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. The screens were written against different names for the same shared
 * objects, so each one is reachable under all of them: the context, the "BiblePreferences"
 * preferences, the AppUtils helper, the database and the analytics recorder. They are set in
 * onCreate, before a subclass's own onCreate code runs past its super call.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context, appContext, baseContext;
    protected SharedPreferences prefs, preferences, sharedPreferences;
    protected AppUtils appUtils, utils;
    protected BibleDatabase db, bibleDatabase, verseStore;
    protected Analytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        appContext = getApplicationContext();
        baseContext = this;
        prefs = preferences = sharedPreferences = getSharedPreferences(AppUtils.PREFS, MODE_PRIVATE);
        appUtils = utils = AppUtils.instance;
        db = bibleDatabase = verseStore = BibleDatabase.open(appContext);
        analytics = Analytics.instance;
        super.onCreate(savedInstanceState);
    }
}
