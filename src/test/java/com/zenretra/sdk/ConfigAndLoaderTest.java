/*
 * Robolectric tests of config parsing, the init callback, HttpSender, and AdLoader's failure path,
 * run against the TestSupport server that tearDown stops. Asynchronous answers are appended to
 * answers and awaited with waitFor before any assert. Each test therefore checks both the outcome
 * and the callback it came through.
 */
package com.zenretra.sdk;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenretra.TestSupport;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.ad.core.AdVisibilityCallback;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.model.AdData;
import com.zenretra.hads.net.request.ReportRequest;
import com.zenretra.sdk.cache.AdCacheManager;
import com.zenretra.sdk.model.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndLoaderTest {
    private TestSupport support;
    /**
     * Callback results in arrival order.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    @Test
    public void configParsesItemsBackupsAndItemTypes() {
        Context context = RuntimeEnvironment.getApplication();
        // p_native holds a qa_ks primary (itemType 1) with two pick URLs and a qa_gdt backup
        // (itemType 2); q_native holds a qa_hads item with no itemType or codeId.
        AdCacheManager.saveConfig(context, "{\"p_native\":" + item("dspType", "\"qa_ks\"", "codeId", "\"9\"", "itemType", "1",
                "pickUrls", "[\"a\",\"b\"]", "backupAds", "[" + item("dspType", "\"qa_gdt\"", "itemType", "2") + "]") + ","
                + "\"q_native\":" + item("dspType", "\"qa_hads\"") + "}");
        AdConfig primary = AdCacheManager.getConfigs(context).get("p_native").config;
        assertEquals("qa_ks", primary.dspType);
        assertEquals("9", primary.codeId);
        assertEquals(List.of("a", "b"), primary.pickUrls);
        // The primary is expected to be primary, available, and to have a backup, because of
        // itemType 1 and its non-empty backupAds.
        assertTrue(primary.isPrimary() && primary.isAvailable() && primary.hasBackup());
        AdConfig backup = primary.backupAds.get(0);
        assertEquals("qa_gdt", backup.dspType);
        assertTrue(!backup.isPrimary() && backup.isAvailable() && !backup.hasBackup());
        AdConfig alone = AdCacheManager.getConfigs(context).get("q_native").config;
        // With no itemType, codeId or backup, the item counts as neither primary nor available.
        assertTrue(!alone.isPrimary() && !alone.isAvailable() && !alone.hasBackup());

        // After invalid JSON, getConfigs yields an empty map rather than the previously saved
        // config.
        AdCacheManager.saveConfig(context, "{not json");
        assertTrue(AdCacheManager.getConfigs(context).isEmpty());
    }

    @Test
    public void initFailureReachesTheCallbackAndLeavesTheSdkUninitialised() {
        // Set as a static field before init, so that the outcome of the config fetch reaches this
        // callback.
        AdSdkConfig.initCallback = new AdVisibilityCallback() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailure() {
                answers.add("failure");
            }
        };
        // The config URL is not served, so the fetch fails.
        AdSdkConfig.init(support.activity, support.server.url("/absent.json"));
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("failure"), answers);
        assertFalse(AdSdkConfig.initialized);
    }

    @Test
    public void httpSenderAnswersErrorsThroughOnFailure() {
        ReportCallback callback = new ReportCallback() {
            @Override
            public void onSuccess(Object response) {
                answers.add("success " + response);
            }

            @Override
            public void onFailure(Object error) {
                answers.add("failure " + error);
            }
        };
        support.server.serve("/ok.json", "{}");
        // Three cases follow: served JSON, a path the server answers with 404, and loopback port
        // 1, where the connection is refused.
        HttpSender.send(support.server.url("/ok.json"), 0, new ReportRequest(), callback);
        waitFor(() -> answers.size() == 1);
        HttpSender.send(support.server.url("/absent.json"), 0, new ReportRequest(), callback);
        waitFor(() -> answers.size() == 2);
        HttpSender.send("http://127.0.0.1:1/closed", 0, new ReportRequest(), callback);
        waitFor(() -> answers.size() == 3);
        assertEquals("success {}", answers.get(0));
        // A non-success status reaches onFailure as HTTP plus the code; a connection failure
        // arrives as the exception's text.
        assertEquals("failure HTTP 404", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).startsWith("failure java.net.ConnectException"));
    }

    @Test
    public void adLoaderAnswersAFailedRequestWithOnAdFailed() {
        // adUrl is an unserved path, so the ad request gets a 404.
        support.init("{\"p_native\":" + item("adUrl", "\"${server}/absent.json\"", "requestUrls", urls("request"),
                "responseUrls", urls("response")) + "}");
        new AdLoader(support.activity, "p", new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData adData) {
                answers.add("loaded");
            }

            @Override
            public void onAdFailed(String errorMessage) {
                answers.add("failed " + errorMessage);
            }
        }).load();
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of("failed ad request failed: HTTP 404"), answers);
        // The request report is sent even though loading fails, while no response report is sent
        // for the failed answer.
        support.waitForRequests("/report/request");
        assertTrue(support.requests("/report/response").isEmpty());
    }
}
