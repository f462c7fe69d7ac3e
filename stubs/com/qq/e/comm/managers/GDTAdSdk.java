// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Init entry of the stand-in. Callers create it with the public no-arg constructor and call
 * init(Context, String) through reflection. Init always succeeds at once; it has no callback.
 */
public class GDTAdSdk {
    private static volatile String appId;
    private static volatile Context appContext;

    public GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.appContext = context == null ? null : context.getApplicationContext();
        GDTAdSdk.appId = appId;
    }
}
