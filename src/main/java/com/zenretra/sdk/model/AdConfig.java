package com.zenretra.sdk.model;

import java.util.ArrayList;

/**
 * One ad item of the config: which network serves it, under which ids, how it is used against
 * its backups, and the URLs reported at each step.
 */
public class AdConfig {

    /**
     * How an item is used: NOFILL stands alone and is reported straight, SUBAD is the primary and
     * FIRSTAD its backup.
     */
    public enum AdItemType {
        NOFILL(0), SUBAD(1), FIRSTAD(2);

        public final int value;

        AdItemType(int value) {
            this.value = value;
        }
    }

    public String dspType;
    public String appId;
    public String codeId;
    public int itemType;
    public ArrayList<AdConfig> backupAds = new ArrayList<>();

    // House ads are fetched from here
    public String adUrl;
    public String nativeTemplateUrl;
    public String errorUrl;
    public String eventUrl;
    public int width;
    public int height;
    public int closeCountdown;
    public int interactionStyle;
    public int downloadConfirm;
    // The id error reports are filed under
    public String adId;

    public ArrayList<String> requestUrls = new ArrayList<>();
    public ArrayList<String> responseUrls = new ArrayList<>();
    public ArrayList<String> fillUrls = new ArrayList<>();
    public ArrayList<String> exposeUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();
    public ArrayList<String> completeUrls = new ArrayList<>();
    public ArrayList<String> pickUrls = new ArrayList<>();

    public boolean isPrimary() {
        return itemType == AdItemType.SUBAD.value;
    }

    public boolean isAvailable() {
        return itemType != AdItemType.NOFILL.value;
    }

    public boolean hasBackup() {
        return backupAds != null && !backupAds.isEmpty();
    }
}
