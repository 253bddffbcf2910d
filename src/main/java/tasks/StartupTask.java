package tasks;

import amplified.bible.free.OFFLINE.R;
import amplified.bible.free.OFFLINE.TheseHarlo;
import amplified.bible.free.OFFLINE.ezmuffirepa.AppUtils;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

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
        final BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setup) {
                client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && purchase.getSkus().contains(context.getString(R.string.remove_ads_product))) {
                            TheseHarlo.splashAdEnabled = false;
                        }
                    }
                    client.endConnection();
                    AppUtils.instance.getSharedPrefs(context).edit().putBoolean("vyxmdzSacrifi", true).apply();
                    TheseHarlo.splashReady = true;
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
