/*
 * Shows whether the ad removal is owned and lets the user buy it. onCreate connects the billing
 * client, and once setup succeeds it queries in-app purchases and passes the result to
 * showPurchased. That method is the one place that writes "isPurchased" and switches the status
 * text and the buy button. Purchases made from the button come back through onPurchasesUpdated,
 * and onDestroy ends the connection.
 */
package amplified.bible.free.OFFLINE.smockjudahs;

import amplified.bible.free.OFFLINE.BaseActivity;
import amplified.bible.free.OFFLINE.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The remove-ads screen: asks the store's billing client whether the ad removal
 * (R.string.remove_ads_product) is bought, shows the answer and keeps it as "isPurchased", which
 * the screens read to leave out their ads. Its button starts the purchase.
 */
public class AstrayWateri extends BaseActivity implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        setTitle(R.string.remove_ads_title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        status = findViewById(R.id.remove_ads_status);
        status.setText(R.string.remove_ads_checking);
        analytics.logScreen(this, "Remove ads");
        // Because this activity is the client's listener, the outcome of the billing flow arrives
        // in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a failed setup no query runs and the stored "isPurchased" keeps its previous
                // value.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    status.setText(R.string.remove_ads_unavailable);
                    return;
                }
                // A failed query and a list without the product both give false, so either case
                // stores false and shows the buy button again.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        (result, purchases) -> showPurchased(result.getResponseCode() == BillingClient.BillingResponseCode.OK && contains(purchases)));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** The button: starts the purchase. */
    public void buyRemoveAds(View view) {
        analytics.logEvent(this, "Remove ads", "Click", "Buy");
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a successful result holding the product writes true. A cancelled or failed purchase
        // just shows the unavailable text and leaves the stored flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && contains(purchases)) {
            showPurchased(true);
        } else {
            status.setText(R.string.remove_ads_unavailable);
        }
    }

    /** Whether the purchases hold a completed ad removal. */
    private boolean contains(List<Purchase> purchases) {
        if (purchases == null) return false;
        for (Purchase purchase : purchases) {
            // A pending purchase does not count here. Only the PURCHASED state with the product
            // among its SKUs does.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(getString(R.string.remove_ads_product))) return true;
        }
        return false;
    }

    private void showPurchased(boolean purchased) {
        preferences.edit().putBoolean("isPurchased", purchased).apply();
        status.setText(purchased ? R.string.remove_ads_purchased : R.string.remove_ads_not_purchased);
        // The buy button is hidden once the product is owned and shown otherwise.
        findViewById(R.id.remove_ads_buy).setVisibility(purchased ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The connection is released here, so billingClient must not be used after this point.
        billingClient.endConnection();
        super.onDestroy();
    }
}
