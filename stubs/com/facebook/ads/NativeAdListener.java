/*
 * Stand-in for the Facebook Audience Network SDK, which can't serve ads here: see README.md.
 * An ad never fills, so the app takes its no-ad paths.
 */
package com.facebook.ads;

/** Callbacks of a native ad. */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
