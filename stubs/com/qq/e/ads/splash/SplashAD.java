// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.splash;

/**
 * A splash ad. The project only names this type (fields and locals); it never creates, loads or
 * shows one, so the stand-in has no members.
 */
public class SplashAD {
}
