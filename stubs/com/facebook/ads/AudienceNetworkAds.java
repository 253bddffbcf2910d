/*
 * Stand-in for the Facebook Audience Network SDK, which can't serve ads here: see README.md.
 * An ad never fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import android.content.Context;

/** The SDK's start; the stand-in has nothing to start. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
