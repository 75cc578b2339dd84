// Stand-in for the Google Mobile Ads SDK: video settings for native ads. No video ad plays here,
// so the settings carry no further meaning.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
