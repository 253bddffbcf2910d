/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't serve ads here: see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner view: an empty FrameLayout. A load never fills: the listener set at delivery time hears
 * onAdFailedToLoad with ERROR_CODE_NO_FILL, posted on the main looper; destroy() cancels it.
 */
public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    private final Runnable noFill = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        handler.post(noFill);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacks(noFill);
    }
}
