/*
 * Tests FeedAdView, which loads a feed ad for a placement whose config key adds "_native", and
 * records its FeedAdListener callbacks in events. Network items are compared with house items
 * served at /ad/feed.json, then primary and backup fill is tested: the primary wins even when its
 * backup answers first, a backup takes over when the primary fails, and the load fails when both
 * do. Error reports go to errorUrl as a URL-encoded, Base64, AES-encrypted data parameter.
 * errorReports reverses that with EncryptKey.REPORT_KEY so the tests can read adId, dspType and
 * errorCode.
 */
package com.zenretra.feed;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.zenretra.TestSupport;
import com.zenretra.common.crypto.EncryptKey;
import com.zenretra.common.net.HttpSender;
import com.zenretra.hads.ad.nativead.NativeAdView;
import com.zenretra.hads.net.request.ReportRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FeedAdViewTest {
    private TestSupport support;
    final List<String> events = new ArrayList<>();
    final FeedAdListener listener = new FeedAdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String errorMessage) { events.add("failed " + errorMessage); }
        public void onAdExposed() { events.add("exposed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        support.server.serve("/ad/feed.json", "{\"title\":\"House\",\"imageUrl\":\"${server}/i.png\"}");
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /**
     * A "qa_ks" item with adId "ad7" and an error report URL; with code id "abc" it fails with
     * "2013 catch".
     */
    static String ks(String itemType, String codeId) {
        return item("dspType", "\"qa_ks\"", "itemType", itemType, "codeId", "\"" + codeId + "\"", "adId", "\"ad7\"",
                "errorUrl", "\"${server}/report/error\"");
    }

    /**
     * Cuts the closing brace from the primary and adds a backupAds array holding the single backup
     * item.
     */
    static String withBackup(String primary, String backup) {
        return primary.substring(0, primary.length() - 1) + ",\"backupAds\":[" + backup + "]}";
    }

    FeedAdView load(String config) {
        support.init("{" + config + "}");
        FeedAdView view = new FeedAdView(support.activity, "f", 600, 300, listener);
        // The wait ends at the first listener event, loaded or failed.
        waitFor(() -> !events.isEmpty());
        return view;
    }

    /** The JSON of each error report, decrypted. */
    List<JSONObject> errorReports() throws Exception {
        List<JSONObject> reports = new ArrayList<>();
        for (String request : support.requests("/report/error")) {
            // Takes everything after the first "data=" in the request and URL-decodes it.
            String data = URLDecoder.decode(request.substring(request.indexOf("data=") + 5), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key is the UTF-8 bytes of REPORT_KEY, used with AES in ECB mode and PKCS5
            // padding.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptKey.REPORT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            reports.add(new JSONObject(new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8)));
        }
        return reports;
    }

    @Test
    public void eachDspTypeShowsItsAdAndReportsItsEvents() {
        String[] types = {"qa_gdt", "qa_ks", "qa_bd", "qa_tt", "qa_hads", "qa_oppo"};
        StringBuilder config = new StringBuilder();
        for (String type : types) {
            config.append(config.length() == 0 ? "" : ",").append("\"").append(type).append("_native\":").append(item(
                    "dspType", "\"" + type + "\"", "itemType", "0", "codeId", "\"123\"", "adUrl", "\"${server}/ad/feed.json\"",
                    "eventUrl", "\"${server}/event/" + type + "\"", "exposeUrls", urls("expose_" + type), "clickUrls", urls("click_" + type)));
        }
        support.init("{" + config + "}");
        List<String> video = new ArrayList<>();
        for (String type : types) {
            events.clear();
            FeedAdView view = new FeedAdView(support.activity, type, 600, 300, listener);
            // A dynamic proxy records the name of every MediaEventListener method called, prefixed
            // with the dsp type; only "qa_gdt" calls it, with start then complete.
            view.setMediaListener((MediaEventListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{MediaEventListener.class}, (proxy, method, args) -> video.add(type + " " + method.getName())));
            // Exposure needs the view attached, so the wait for exposed depends on this call.
            support.activity.setContentView(view);
            waitFor(() -> events.contains("exposed"));
            assertEquals(type, 1, view.getChildCount());
            View ad = view.getChildAt(0);
            ad.performClick();
            ArrayList<View> close = new ArrayList<>();
            // The close control is matched by text or content description. "qa_bd" ads have none,
            // so they get no closed event.
            ad.findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!type.equals("qa_bd")) {
                close.get(0).performClick();
            }
            List<String> expected = type.equals("qa_bd") ? List.of("loaded", "exposed", "clicked")
                    : List.of("loaded", "exposed", "clicked", "closed");
            assertEquals(type, expected, events);
            support.waitForRequests("/report/expose_" + type);
            support.waitForRequests("/report/click_" + type);
            // The eventUrl receives one click event whose adSpaceId is the placement id.
            assertEquals(List.of("/event/" + type + "?event=click&adSpaceId=" + type), support.waitForRequests("/event/" + type));
            if (type.endsWith("hads") || type.endsWith("oppo")) {
                assertTrue(ad instanceof NativeAdView);
                ArrayList<View> title = new ArrayList<>();
                ad.findViewsWithText(title, "House", View.FIND_VIEWS_WITH_TEXT);
                assertEquals(1, title.size());
            }
            // After destroy, clicking the ad view changes nothing, so the events still match the
            // expected list.
            view.destroy();
            ad.performClick();
            assertEquals(type, expected, events);
        }
        assertEquals(List.of("qa_gdt onVideoStart", "qa_gdt onVideoComplete"), video);
    }

    @Test
    public void primaryWinsEvenWhenItsBackupAnswersFirst() {
        support.server.serve("/ad/other.json", "{\"title\":\"Other\"}");
        // In f_native, a "qa_oppo" house primary has a "qa_ks" backup; in same_native, both items
        // are "qa_hads", serving different JSON.
        FeedAdView view = load("\"f_native\":" + withBackup(
                item("dspType", "\"qa_oppo\"", "itemType", "1", "adUrl", "\"${server}/ad/feed.json\"", "pickUrls", urls("pick_oppo")),
                item("dspType", "\"qa_ks\"", "itemType", "2", "codeId", "\"123\"", "pickUrls", urls("pick_ks")))
                + ",\"same_native\":" + withBackup(item("dspType", "\"qa_hads\"", "itemType", "1", "adUrl", "\"${server}/ad/feed.json\""),
                item("dspType", "\"qa_hads\"", "itemType", "2", "adUrl", "\"${server}/ad/other.json\"")));
        support.waitForRequests("/report/pick_oppo");
        assertEquals(List.of("loaded"), events);
        assertTrue(view.getChildAt(0) instanceof NativeAdView);
        // The backup loses, so its pick URL is never requested.
        assertEquals(List.of(), support.requests("/report/pick_ks"));

        // A backup of the primary's network keeps to its own view
        events.clear();
        FeedAdView same = new FeedAdView(support.activity, "same", 600, 300, listener);
        waitFor(() -> same.getChildCount() > 0);
        ArrayList<View> title = new ArrayList<>();
        same.getChildAt(0).findViewsWithText(title, "House", View.FIND_VIEWS_WITH_TEXT);
        // With both items on the same network, the primary's "House" ad is shown rather than the
        // backup's "Other".
        assertEquals(1, title.size());
    }

    @Test
    public void backupWinsWhenThePrimaryFailsAndTheErrorIsReportedEncrypted() throws Exception {
        // The "qa_ks" primary fails on its code id "abc", so the "qa_tt" backup fills the view.
        FeedAdView view = load("\"f_native\":" + withBackup(ks("1", "abc"),
                item("dspType", "\"qa_tt\"", "itemType", "2", "codeId", "\"t1\"", "pickUrls", urls("pick_tt"))));
        support.waitForRequests("/report/pick_tt");
        waitFor(() -> view.getChildCount() == 1);
        ArrayList<View> word = new ArrayList<>();
        view.findViewsWithText(word, "TT ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, word.size());
        assertEquals(List.of("loaded"), events);
        support.waitForRequests("/report/error");
        JSONObject report = errorReports().get(0);
        assertEquals("ad7", report.getString("adId"));
        assertEquals("qa_ks", report.getString("dspType"));
        // The primary's failure is reported under its own adId and dspType, with the code "2013
        // catch".
        assertEquals("2013 catch", report.getString("errorCode"));
    }

    @Test
    public void bothFailingEndsTheLoadAndBackupErrorsGoUnderThePrimary() throws Exception {
        // The primary fails with "2013 catch", and the "qa_gdt" backup with an empty code id fails
        // with 4001.
        load("\"f_native\":" + withBackup(ks("1", "abc"), item("dspType", "\"qa_gdt\"", "itemType", "2", "codeId", "\"\"")));
        // When both fail, the listener gets a single failure for the feed fill mode.
        assertEquals(List.of("failed feed fill mode no ad"), events);
        waitFor(() -> support.requests("/report/error").size() == 2);
        List<String> codes = new ArrayList<>();
        // Both reports carry the primary's dspType, including the backup's 4001 failure.
        for (JSONObject report : errorReports()) {
            assertEquals("qa_ks", report.getString("dspType"));
            codes.add(report.getString("errorCode"));
        }
        assertTrue(codes.toString(), codes.containsAll(List.of("2013 catch", "4001")));
    }

    @Test
    public void aFailingNofillItemReachesTheListenerAndNeedsAnAdIdToBeReported() {
        // The item has an errorUrl but no adId, and the listener receives the network's own error
        // text.
        load("\"f_native\":" + item("dspType", "\"qa_gdt\"", "codeId", "\"\"", "errorUrl", "\"${server}/report/error\""));
        assertEquals(List.of("failed 4001&&code id is empty"), events);
        // The marker request goes through HttpSender, and the empty check for error reports is
        // made only after it arrives.
        HttpSender.send(support.server.url("/marker"), 0, new ReportRequest(), null);
        support.waitForRequests("/marker");
        assertEquals(List.of(), support.requests("/report/error"));
    }

    @Test
    public void mistakesAreReported() {
        support.init("{\"u_native\":" + item("dspType", "\"qa_xx\"") + "}");
        // The "none" placement has no config, giving 2000; "u" names an unknown dsp type, giving
        // 2005.
        new FeedAdView(support.activity, "none", 0, 0, listener);
        new FeedAdView(support.activity, "u", 0, 0, listener);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("failed Request error 2000", "failed Request error 2005"), events);
    }
}
