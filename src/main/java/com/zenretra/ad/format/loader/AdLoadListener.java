package com.zenretra.ad.format.loader;

import com.zenretra.hads.model.AdData;

/**
 * Answer of an AdLoader load, on the main looper.
 */
public interface AdLoadListener {
    void onAdLoaded(AdData adData);

    void onAdFailed(String errorMessage);
}
