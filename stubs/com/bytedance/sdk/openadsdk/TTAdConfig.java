// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

/** Init settings; the stand-in only keeps them. */
public final class TTAdConfig {
    final String appId;
    final boolean useTextureView;
    final boolean allowShowNotify;
    final boolean supportMultiProcess;

    TTAdConfig(Builder b) {
        this.appId = b.appId;
        this.useTextureView = b.useTextureView;
        this.allowShowNotify = b.allowShowNotify;
        this.supportMultiProcess = b.supportMultiProcess;
    }

    public static final class Builder {
        private String appId;
        private boolean useTextureView;
        private boolean allowShowNotify;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
