/*
 * Stand-in for the Facebook Audience Network SDK, which can't serve ads here: see README.md.
 * An ad never fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad. A load never fills: the listener hears onError with AdError.NO_FILL, posted on the
 * main looper; destroy() cancels it. The ad's texts are empty.
 */
public abstract class NativeAdBase implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = ((LoadConfig) config).listener;
        handler.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        };
        handler.post(pending);
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public void unregisterView() {
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(pending);
    }

    /** The settings of one load. */
    public interface NativeLoadAdConfig {
    }

    /** Builds the settings of one load. */
    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeLoadAdConfig build();
    }

    /** The stand-in's load settings: just the listener. */
    private static class LoadConfig implements NativeAdLoadConfigBuilder, NativeLoadAdConfig {
        private NativeAdListener listener;

        @Override
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
