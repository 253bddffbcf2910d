/*
 * Stand-in for the Play Billing client (see BillingClient): one purchase. Only a test makes one.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    /** Purchase states of getPurchaseState(). */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String type;
    private final String product;

    /** For tests only: a completed purchase of product, of type BillingClient.SkuType.INAPP or SUBS. */
    public Purchase(String type, String product) {
        this.type = type;
        this.product = product;
    }

    public List<String> getSkus() {
        return Collections.singletonList(product);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
