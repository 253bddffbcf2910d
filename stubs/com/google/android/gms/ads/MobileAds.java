/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't serve ads here: see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK's start; the stand-in has nothing to start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
