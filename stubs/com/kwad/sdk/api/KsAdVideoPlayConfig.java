// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

/** Play settings for a feed ad's video; the stand-in only keeps them. */
public final class KsAdVideoPlayConfig {
    final boolean videoSoundEnable;
    final boolean dataFlowAutoStart;

    KsAdVideoPlayConfig(Builder builder) {
        this.videoSoundEnable = builder.videoSoundEnable;
        this.dataFlowAutoStart = builder.dataFlowAutoStart;
    }

    public static final class Builder {
        boolean videoSoundEnable = true;
        boolean dataFlowAutoStart = true;

        public Builder videoSoundEnable(boolean enable) {
            this.videoSoundEnable = enable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            this.dataFlowAutoStart = autoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
