/*
 * Robolectric tests that drive reward-video loading end to end against a local test server. Each
 * test hands a config JSON to support.init, loads an ad id through QaAdNative, shows the result,
 * and then checks two things: the listener events gathered in events and the report requests the
 * server received. setUp serves one reward creative, and tearDown stops the server. The ad helpers
 * build config items whose report URLs carry the dsp, the codeId and the step, so each report can
 * be traced to the item that sent it.
 */
package com.zenretra.reward.video;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.zenretra.TestSupport;
import com.zenretra.adapter.QaAdNative;
import com.zenretra.api.core.reward.QaRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoLoaderTest {
    private TestSupport support;
    /**
     * Listener callbacks in arrival order, with the message appended for errors; load clears it
     * before every load.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set in onAdLoaded; tests poll it with waitFor because the load answers asynchronously.
     */
    private QaRewardVideoAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // The creative that every item's default adUrl points to.
        support.server.serve("/ad/reward.json", "{\"title\":\"Reward\",\"creativeType\":1,\"videoUrl\":\"${server}/video.mp4\"}");
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /** An item whose report URLs are named "<dspType>-<codeId>-<step>". */
    private static String ad(String dsp, String codeId, int itemType, String backup, String adUrl) {
        // Prefix shared by all six report URL lists; dsp qa_ks with codeId 7 gives qa_ks-7-request
        // through qa_ks-7-pick, which tests look for under /report/.
        String name = dsp + "-" + codeId + "-";
        // A null backup becomes an empty backupAds array; otherwise the given item JSON is wrapped
        // as a one-element array.
        return item("dspType", "\"" + dsp + "\"", "codeId", "\"" + codeId + "\"", "itemType", "" + itemType,
                "adUrl", "\"" + adUrl + "\"", "requestUrls", urls(name + "request"), "responseUrls", urls(name + "response"),
                "exposeUrls", urls(name + "expose"), "clickUrls", urls(name + "click"), "completeUrls", urls(name + "complete"),
                "pickUrls", urls(name + "pick"), "backupAds", backup == null ? "[]" : "[" + backup + "]");
    }

    /**
     * Defaults adUrl to the served reward creative.
     */
    private static String ad(String dsp, String codeId, int itemType, String backup) {
        return ad(dsp, codeId, itemType, backup, "${server}/ad/reward.json");
    }

    private void load(String adId) {
        // Clearing first stops the previous iteration's ad or events from satisfying waitFor or
        // the asserts.
        loaded = null;
        events.clear();
        new QaAdNative(support.activity).loadRewardVideoAd(adId, new QaAdNative.LoadListener<QaRewardVideoAd>() {
            @Override
            public void onAdLoaded(QaRewardVideoAd ad) {
                loaded = ad;
                // The interaction listener is attached only after a successful load, so show-time
                // events are recorded only for loaded ads; load failures arrive through onAdError.
                ad.setRewardAdInteractionListener(new QaRewardVideoAd.RewardAdInteractionListener() {
                    public void onAdShow() { events.add("show"); }
                    public void onAdClick() { events.add("click"); }
                    public void onVideoComplete() { events.add("complete"); }
                    public void onReward() { events.add("reward"); }
                    public void onAdClose() { events.add("close"); }
                    public void onVideoError(String message) { events.add("videoError " + message); }
                });
            }

            @Override
            public void onAdError(String message) {
                events.add("error " + message);
            }
        });
    }

    /** What a show put up: the house ad's dialog, else the newest view over the activity. */
    private View shownView(String dsp) {
        // qa_hads shows in a dialog, so its content frame is searched; the other networks put
        // their view on the activity's decor view, whose last child is taken as the newest.
        ViewGroup root = dsp.equals("qa_hads") ? ShadowDialog.getLatestDialog().findViewById(android.R.id.content)
                : (ViewGroup) support.activity.getWindow().getDecorView();
        return root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Depth-first, pre-order search that returns the first match, or null.
     */
    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches a TextView whose text or content description equals 关闭, the close control of the
     * shown ad.
     */
    private static View closeControl(View shown) {
        return find(shown, v -> v instanceof TextView && ("关闭".equals(String.valueOf(((TextView) v).getText()))
                || "关闭".equals(String.valueOf(v.getContentDescription()))));
    }

    @Test
    public void nofillItemOfEachDspTypeLoadsPlaysAndReports() {
        String[] dsps = {"qa_hads", "qa_ks", "qa_gdt", "qa_bd", "qa_tt"};
        StringBuilder config = new StringBuilder();
        for (String dsp : dsps) {
            // Builds one object with a <dsp>_rewardVideo key per network, each a nofill item
            // (itemType 0) with codeId 7 and no backup; load(dsp) then uses the dsp name as the ad
            // id.
            config.append(config.length() == 0 ? "{" : ",").append('"').append(dsp).append("_rewardVideo\":").append(ad(dsp, "7", 0, null));
        }
        support.init(config.append('}').toString());
        for (String dsp : dsps) {
            load(dsp);
            waitFor(() -> loaded != null);
            assertTrue(dsp, loaded.isAdEnable() && RewardVideoLoader.isReady());
            loaded.showRewardVideoAd(support.activity);
            View shown = shownView(dsp);
            if (dsp.equals("qa_hads")) {
                // For qa_hads the VideoView's completion is fired by hand; the assert below shows
                // the other networks yield complete without it.
                shadowOf((VideoView) find(shown, v -> v instanceof VideoView)).getOnCompletionListener().onCompletion(null);
            }
            shown.performClick();
            closeControl(shown).performClick();
            // Sorting makes the check cover which five events arrived, not their order.
            events.sort(null);
            assertEquals(dsp, List.of("click", "close", "complete", "reward", "show"), events);
            for (String step : List.of("request", "response", "expose", "click", "complete")) {
                // Each report is awaited on the server; pick is not among the steps checked for
                // these nofill items.
                support.waitForRequests("/report/" + dsp + "-7-" + step);
            }
        }
    }

    @Test
    public void primaryWinsElseBackupAfterPrimaryFailedElse4015() {
        // In win, a qa_ks primary (itemType 1) has a qa_tt backup (itemType 2). In fall, the
        // primary has codeId 0 and its qa_gdt backup is expected to show. fail and alone use empty
        // codeIds. hads points its primary at an unserved path. bd pairs an empty-codeId primary
        // with a same-network backup.
        support.init("{\"win_rewardVideo\":" + ad("qa_ks", "7", 1, ad("qa_tt", "8", 2, null))
                + ",\"fall_rewardVideo\":" + ad("qa_ks", "0", 1, ad("qa_gdt", "8", 2, null))
                + ",\"fail_rewardVideo\":" + ad("qa_gdt", "", 1, ad("qa_bd", "", 2, null))
                + ",\"alone_rewardVideo\":" + ad("qa_gdt", "", 1, null)
                + ",\"hads_rewardVideo\":" + ad("qa_hads", "1", 1, ad("qa_hads", "8", 2, null), "${server}/missing.json")
                + ",\"bd_rewardVideo\":" + ad("qa_bd", "", 1, ad("qa_bd", "8", 2, null)) + "}");
        load("win");
        waitFor(() -> loaded != null);
        loaded.showRewardVideoAd(support.activity);
        assertTrue(events.contains("show"));
        // The shown primary reports both expose and pick.
        support.waitForRequests("/report/qa_ks-7-expose");
        support.waitForRequests("/report/qa_ks-7-pick");

        load("fall");
        waitFor(() -> loaded != null);
        loaded.showRewardVideoAd(support.activity);
        assertTrue(events.contains("show"));
        support.waitForRequests("/report/qa_gdt-8-expose");
        support.waitForRequests("/report/qa_gdt-8-pick");
        // win's qa_tt backup must never have been picked, not even during this second load.
        assertTrue(support.requests("/report/qa_tt-8-pick").isEmpty());

        for (String adId : List.of("fail", "alone")) {
            load(adId);
            waitFor(() -> !events.isEmpty());
            // When both primary and backup have empty codeIds, or there is no backup, the load
            // ends in error 4015.
            assertEquals(List.of("error Request error 4015"), events);
        }

        // A backup of the primary's network shows its own ad once the primary has failed
        for (String dsp : List.of("qa_hads", "qa_bd")) {
            // substring(3) drops the qa_ prefix, giving the ids hads and bd; their primaries fail,
            // and the same network's codeId 8 backup shows.
            load(dsp.substring(3));
            waitFor(() -> loaded != null);
            loaded.showRewardVideoAd(support.activity);
            assertEquals(dsp, "show", events.get(0));
            support.waitForRequests("/report/" + dsp + "-8-expose");
        }
    }

    @Test
    public void backupThatAnswersFirstWaitsForThePrimaryToFail() throws Exception {
        Socket held;
        // A loopback listener that accepts but never replies keeps the qa_hads primary's request
        // hanging.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String slowUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/ad.json";
            support.init("{\"p_rewardVideo\":" + ad("qa_hads", "1", 1, ad("qa_ks", "7", 2, null), slowUrl) + "}");
            load("p");
            // accept returns once the primary connects; closing the ServerSocket afterwards leaves
            // that accepted connection open.
            held = silent.accept();
        }
        support.waitForRequests("/report/qa_ks-7-response");
        shadowOf(Looper.getMainLooper()).idle();
        // Even with the main looper drained, the backup's answer is not delivered while the
        // primary is still pending.
        assertNull(loaded);
        // Closing the held connection makes the primary's request fail, which releases the backup.
        held.close();
        waitFor(() -> loaded != null);
        loaded.showRewardVideoAd(support.activity);
        assertEquals("show", events.get(0));
        support.waitForRequests("/report/qa_ks-7-pick");
        assertTrue(support.requests("/report/qa_hads-1-pick").isEmpty());
    }

    @Test
    public void gdtShowsOnlyWithMoreThanASecondBeforeExpiry() {
        support.init("{\"g_rewardVideo\":" + ad("qa_gdt", "7", 1, null) + "}");
        // With 1001 ms left the ad shows; with 1000 ms it gives the expiry error, so more than one
        // second must remain.
        for (long left : new long[] {1001, 1000}) {
            load("g");
            waitFor(() -> loaded != null);
            // Moves the main looper's clock to left ms before RewardVideoAD.VALID_MILLIS has
            // passed since the load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardVideoAD.VALID_MILLIS - left));
            loaded.showRewardVideoAd(support.activity);
            assertEquals(left == 1001 ? "show" : "error 激励视频广告已过期，请再次请求广告后进行广告展示！", events.get(0));
        }
    }

    @Test
    public void showBeforeLoadMissingKeyAndVideoError() {
        support.init("{\"h_rewardVideo\":" + ad("qa_hads", "7", 0, null) + "}");
        // The dynamic proxy records every RewardVideoCallback call as the method name plus its
        // first argument, if any.
        RewardVideoCallback callback = (RewardVideoCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RewardVideoCallback.class}, (p, m, args) -> events.add(m.getName() + (args == null ? "" : " " + args[0])));
        // Showing before any load fails with video is not ready.
        new RewardVideoLoader(support.activity, "h", callback).show(support.activity);
        RewardVideoLoader missing = new RewardVideoLoader(support.activity, "nothing", callback);
        // The id nothing has no config entry: load fails with 4009, and the show after it with
        // 4022.
        missing.load();
        missing.show(support.activity);
        assertEquals(List.of("onAdFailed video is not ready", "onAdFailed Request error 4009", "onAdFailed Request error 4022"), events);
        // None of these failures opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        load("h");
        waitFor(() -> loaded != null);
        loaded.showRewardVideoAd(support.activity);
        // Fires the VideoView's error listener with what = 1, which reaches onVideoError as video
        // error 1.
        shadowOf((VideoView) find(shownView("qa_hads"), v -> v instanceof VideoView)).getOnErrorListener().onError(null, 1, 0);
        assertEquals(List.of("show", "videoError video error 1"), events);
    }
}
