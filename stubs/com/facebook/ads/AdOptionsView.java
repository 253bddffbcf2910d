/*
 * Stand-in for the Facebook Audience Network SDK, which can't serve ads here: see README.md.
 * An ad never fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The AdChoices icon of a native ad: an empty view. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setIconColor(int color) {
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int sizeDp) {
    }
}
