/*
 * Stand-in for the Play Billing client (see BillingClient): what a purchase flow is to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
