// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

/** A load request: the code id (posId) and optional size and ad count. */
public final class KsScene {
    final long posId;
    final int width;
    final int height;
    final int adNum;

    KsScene(Builder builder) {
        this.posId = builder.posId;
        this.width = builder.width;
        this.height = builder.height;
        this.adNum = builder.adNum;
    }

    public static final class Builder {
        final long posId;
        int width;
        int height;
        int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
