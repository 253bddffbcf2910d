package tasks;

import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.content.Context;

import billing.PurchaseQuery;

/**
 * The start-up purchase check ("checkPurchase"): asks billing whether the remove-ads purchase is
 * owned. A buyer gets no start-up ad. Once billing has answered, start-up is done: the splash may
 * go on, and the pref "vyxmdzSacrifi" records that the check has run, so later starts need not
 * wait for it.
 */
public class StartupTask {
    private final Context context;

    public StartupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void execute() {
        PurchaseQuery.query(context, new PurchaseQuery.Listener() {
            @Override
            public void onAnswer(boolean purchased) {
                if (purchased) TheseHarlo.splashAdEnabled = false;
                AppUtils.instance.getSharedPrefs(context).edit().putBoolean("vyxmdzSacrifi", true).apply();
                TheseHarlo.splashReady = true;
            }
        });
    }
}
