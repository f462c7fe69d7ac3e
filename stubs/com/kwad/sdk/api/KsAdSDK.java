// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.content.Context;

/** Entry point: init always succeeds; one shared load manager. */
public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    /** Always true (success); the config is only kept. */
    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
