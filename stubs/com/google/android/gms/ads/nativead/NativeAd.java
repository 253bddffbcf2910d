/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't serve ads here: see README.md.
 */
package com.google.android.gms.ads.nativead;

/** A loaded native ad; the stand-in never loads one. */
public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
