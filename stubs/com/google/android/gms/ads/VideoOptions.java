package com.google.android.gms.ads;

/** Video options of a native ad request; the stand-in keeps nothing of them. */
public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
