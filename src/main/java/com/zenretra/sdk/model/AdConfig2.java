package com.zenretra.sdk.model;

/**
 * A config entry as cached per key: the item it holds.
 */
public class AdConfig2 {
    public AdConfig config;

    public AdConfig2(AdConfig config) {
        this.config = config;
    }
}
