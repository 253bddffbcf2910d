/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which can't serve ads here: see README.md.
 */
package com.google.android.gms.ads;

/** An ad request; the stand-in keeps nothing of it. */
public class AdRequest {
    public static class Builder {
        public Builder setHttpTimeoutMillis(int millis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
