package com.zenretra.ad.core;

/**
 * Told once the SDK's config has been fetched, or has failed to.
 */
public interface AdVisibilityCallback {
    void onSuccess();

    void onFailure();
}
