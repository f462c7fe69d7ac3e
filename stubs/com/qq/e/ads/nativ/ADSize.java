// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.nativ;

/** Requested size of an express ad, in dp. The stand-in keeps it; its view fills its parent. */
public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
