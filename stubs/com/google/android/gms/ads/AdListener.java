/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't serve ads here: see README.md.
 */
package com.google.android.gms.ads;

/** Callbacks of a banner or an ad loader; with the stand-in only onAdFailedToLoad is ever heard. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
