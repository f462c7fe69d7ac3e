/*
 * Fires one GET per click at the event URL given at construction, with the event name and this ad
 * space's id in the query.
 */
package com.zenretra.stats.event;

import android.content.Context;

import com.zenretra.common.net.HttpSender;
import com.zenretra.hads.net.request.ReportRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends an ad space's events to its item's eventUrl: GET url?event=click&adSpaceId=...
 */
public final class EventTracker {
    private final String url;
    private final String adSpaceId;

    public EventTracker(Context context, String url, String adSpaceId) {
        this.url = url;
        this.adSpaceId = adSpaceId;
    }

    public void reportClick() {
        // Only the id is percent-encoded, so an id holding "&" or "=" stays one parameter value;
        // the base url is used exactly as given.
        HttpSender.send(url + "?event=click&adSpaceId=" + URLEncoder.encode(adSpaceId, StandardCharsets.UTF_8),
                261, new ReportRequest(), null);
    }
}
