// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.comm.managers.status;

/**
 * Reports the integration version of the stand-in. It is 1320, a plain number at or above 1310, so
 * callers take the GDTAdSdk.init path (GDTAdSdk is the init class the stand-in has).
 */
public final class SDKStatus {
    public static final String INTEGRATION_SDK_VERSION = "1320";

    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return INTEGRATION_SDK_VERSION;
    }
}
