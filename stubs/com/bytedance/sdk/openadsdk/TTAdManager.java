// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Returned by {@link TTAdSdk#getAdManager()}: makes loaders; asking for permissions does nothing. */
public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** Nothing to ask for here. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
