/*
 * Stand-in for the Play Billing client (see BillingClient): hears the connection's state.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
