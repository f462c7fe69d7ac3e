package com.zenretra.common.crypto;

/**
 * Keys of EncryptUtil.
 */
public final class EncryptKey {
    private EncryptKey() {
    }

    // Key of the error reports sent to an item's errorUrl
    public static final String REPORT_KEY = "qaReportKey2026!";
}
