/*
 * Stand-in for the Facebook Audience Network SDK, which can't serve ads here: see README.md.
 * An ad never fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad with media; never loads. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}
