/*
 * Robolectric tests of interstitial loading through QaAdNative and InterstitialAdManager. Each
 * test serves a config through TestSupport, loads by ad id and records every listener callback, in
 * order, as a string in events. It then checks the views added to the activity's decor view and
 * the report paths the test server received. The cases cover a no-fill item of each network, the
 * choice between a primary and its backup, reloading one manager, the error codes for bad ids, and
 * the encrypted error report.
 */
package com.zenretra.ad.popup;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.TestSupport;
import com.zenretra.adapter.QaAdNative;
import com.zenretra.api.core.inter.QaInteractionAd;
import com.zenretra.common.crypto.EncryptKey;
import com.zenretra.common.crypto.EncryptUtil;
import com.zenretra.sdk.model.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    /**
     * JSON fragment added to every item, so that any qa_hads item fetches the house ad that setUp
     * serves at /ad/i.json.
     */
    private static final String AD = "\"adUrl\":\"${server}/ad/i.json\"";
    private TestSupport support;
    private ViewGroup decor;
    /**
     * Callback names in the order they fire; errors are stored as "error <message>". load clears
     * the list.
     */
    private final List<String> events = new ArrayList<>();
    private QaInteractionAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        decor = (ViewGroup) support.activity.getWindow().getDecorView();
        // The house ad is an image creative (creativeType 2) with its picture on the same server.
        support.server.serve("/ad/i.json", "{\"title\":\"House\",\"content\":\"Text\",\"creativeType\":2,\"imageUrl\":\"${server}/i.png\"}");
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /**
     * For example, ad("qa_gdt", 2, "g") gives
     * {"dspType":"qa_gdt","itemType":2,"codeId":"g","adUrl":"${server}/ad/i.json"}.
     */
    private static String ad(String dsp, int itemType, String codeId, String... more) {
        String json = item("dspType", '"' + dsp + '"', "itemType", "" + itemType, "codeId", '"' + codeId + '"');
        // The closing brace of the base item is cut off so AD can follow. Extra pairs lose their
        // own opening brace and keep their closing one; with no extras, a plain "}" closes the
        // object.
        return json.substring(0, json.length() - 1) + "," + AD + (more.length > 0 ? "," + item(more).substring(1) : "}");
    }

    private void load(String adId) {
        // Both are reset so that later waits and assertions see only this load.
        events.clear();
        loaded = null;
        // The id is the config key without its "_inters" suffix: the test loads "qa_gdt" for the
        // key "qa_gdt_inters".
        new QaAdNative(support.activity).loadInteractionAd(adId, new QaAdNative.LoadListener<QaInteractionAd>() {
            @Override
            public void onAdLoaded(QaInteractionAd ad) {
                loaded = ad;
                ad.setInteractionListener(new QaInteractionAd.AdInteractionListener() {
                    public void onAdExposed() {
                        events.add("exposed");
                    }

                    public void onAdClicked() {
                        events.add("clicked");
                    }

                    public void onAdDismissed() {
                        events.add("dismissed");
                    }
                });
                // A dynamic proxy records the name of each media callback, such as onVideoStart,
                // without the test implementing the interface.
                ad.setInterstitalMediaListener((QaInteractionAd.InterstitalMediaListener) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[]{QaInteractionAd.InterstitalMediaListener.class},
                        (proxy, method, args) -> events.add(method.getName())));
                assertTrue(ad.isReady());
                // As the README shows it: render at once
                ad.render();
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
    }

    /**
     * The ad is expected as the newest child of the decor view.
     */
    private View shown() {
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * Depth-first search for the close control: the close icon's id, or a TextView reading "关闭" or
     * "X". Returns the first match, or null.
     */
    private static View closeControl(View v) {
        // && binds tighter than ||, so the instanceof check guards the TextView cast.
        if (v.getId() == R.id.iv_pop_close || v instanceof TextView && List.of("关闭", "X").contains(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = closeControl(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void nofillAdOfEachNetworkShowsAndReports() {
        String[] dsps = {"qa_gdt", "qa_ks", "qa_bd", "qa_hads", "qa_tt"};
        StringBuilder config = new StringBuilder("{");
        for (String dsp : dsps) {
            // Every item is a NOFILL (itemType 0). The expose URL carries the start and end time
            // macros so that the gap check below can read the filled-in values.
            config.append(config.length() > 1 ? "," : "").append('"').append(dsp).append("_inters\":").append(ad(dsp, 0, "123",
                    "exposeUrls", "[\"${server}/report/expose_" + dsp + "?s=__EVENT_TIME_START__&e=__EVENT_TIME_END__\"]",
                    "clickUrls", urls("click_" + dsp)));
        }
        support.init(config.append('}').toString());
        for (String dsp : dsps) {
            // Clicking close must bring the decor view back to this child count.
            int before = decor.getChildCount();
            load(dsp);
            waitFor(() -> loaded != null);
            View shown = shown();
            (dsp.equals("qa_hads") ? shown.findViewById(R.id.ll_pop_ad_content) : shown).performClick();
            closeControl(shown).performClick();
            assertEquals(before, decor.getChildCount());
            // GDT and KS also report video start and completion between exposure and the click.
            List<String> expected = dsp.equals("qa_gdt") || dsp.equals("qa_ks") ? List.of("exposed", "onVideoStart", "onVideoComplete", "clicked", "dismissed")
                    : List.of("exposed", "clicked", "dismissed");
            assertEquals(dsp, expected, events);

            support.waitForRequests("/report/click_" + dsp);
            // Splitting on "?", "=" and "&" gives [path, "s", start, "e", end]. For
            // "/report/expose_qa_gdt?s=1000&e=1020", indexes 2 and 4 give a gap of 20.
            String[] query = support.waitForRequests("/report/expose_" + dsp).get(0).split("[?=&]");
            long gap = Long.parseLong(query[4]) - Long.parseLong(query[2]);
            assertTrue(dsp + " " + gap, gap >= 5 && gap <= 64);
        }

        // destroy() takes a shown ad down
        int before = decor.getChildCount();
        // load renders at once, so the ad is already in the decor view when destroy runs.
        load("qa_gdt");
        waitFor(() -> loaded != null);
        assertEquals(before + 1, decor.getChildCount());
        loaded.destroy();
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void primaryWinsWhenReadyElseTheBackupElseTheLastError() {
        // Five placements. win: a house-ad primary with a GDT backup. fallback: a GDT primary with
        // an empty codeId and a TT backup. fail: the same with a KS backup. same: a GDT backup.
        // late: a house-ad backup whose adUrl returns 404.
        support.init("{\"win_inters\":" + ad("qa_hads", 1, "", "pickUrls", urls("pick_primary"),
                "backupAds", "[" + ad("qa_gdt", 2, "g", "pickUrls", urls("pick_backup")) + "]")
                + ",\"fallback_inters\":" + ad("qa_gdt", 1, "", "backupAds", "[" + ad("qa_tt", 2, "t", "pickUrls", urls("pick_tt")) + "]")
                + ",\"fail_inters\":" + ad("qa_gdt", 1, "", "backupAds", "[" + ad("qa_ks", 2, "abc") + "]")
                + ",\"same_inters\":" + ad("qa_gdt", 1, "", "backupAds", "[" + ad("qa_gdt", 2, "g", "pickUrls", urls("pick_same")) + "]")
                + ",\"late_inters\":" + ad("qa_gdt", 1, "", "backupAds", "[" + item("dspType", "\"qa_hads\"", "itemType", "2",
                "adUrl", "\"${server}/missing.json\"") + "]") + "}");

        // The backup (GDT) answers first, the primary (a house ad, from the server) still wins
        load("win");
        waitFor(() -> loaded != null);
        // The house ad's content view shows that the primary was the one displayed.
        assertNotNull(shown().findViewById(R.id.ll_pop_ad_content));
        support.waitForRequests("/report/pick_primary");
        // A backup that loses reports no pick.
        assertEquals(List.of(), support.requests("/report/pick_backup"));

        load("fallback");
        waitFor(() -> loaded != null);
        // The TT backup's view carries its label as its first child.
        assertEquals("TT interstitial ad", ((TextView) ((ViewGroup) shown()).getChildAt(0)).getText().toString());
        support.waitForRequests("/report/pick_tt");

        // A backup of the primary's network loads once the primary has failed
        load("same");
        waitFor(() -> loaded != null);
        // No click or dismissal, only what rendering triggers: exposure and the video callbacks.
        assertEquals(List.of("exposed", "onVideoStart", "onVideoComplete"), events);
        support.waitForRequests("/report/pick_same");

        // Both fail in one looper turn: the backup's (KS) failure comes first, the primary's last
        load("fail");
        waitFor(() -> !events.isEmpty());
        // Only one error reaches the listener, the primary's.
        assertEquals(List.of("error code id is empty&&4001"), events);

        load("late");
        waitFor(() -> !events.isEmpty());
        // Here the backup fails last, so its HTTP 404 message is the one reported.
        assertEquals(List.of("error ad request failed: HTTP 404"), events);
    }

    @Test
    public void primaryWithoutBackupLoadsAndTheManagerLoadsAgain() {
        support.init("{\"alone_inters\":" + ad("qa_hads", 1, "") + "}");
        // The proxy records each PopupAdListener callback by name.
        InterstitialAdManager manager = new InterstitialAdManager(support.activity, "alone", (PopupAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PopupAdListener.class}, (proxy, method, args) -> events.add(method.getName())));
        manager.load();
        waitFor(() -> events.size() == 1);
        // The second load starts only after the first has rendered, so the same manager must be
        // reusable.
        manager.load();
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("onRendered", "onRendered"), events);
    }

    @Test
    public void mistakesFailAtOnceWithTheirCodes() {
        // "missing" is deliberately left out of the config so that its own error code can be
        // checked.
        support.init("{\"unknown_inters\":" + ad("qa_xx", 0, "1") + ",\"ks_inters\":" + ad("qa_ks", 0, "abc") + "}");
        String[][] cases = {{"unknown", "Request error 7006"}, {"ks", "ks load error 7018"}, {"missing", "Request error 7007"}};
        for (String[] c : cases) {
            load(c[0]);
            waitFor(() -> !events.isEmpty());
            assertEquals(List.of("error " + c[1]), events);
        }
    }

    @Test
    public void errorReportIsEncryptedToErrorUrl() throws Exception {
        AdConfig item = new AdConfig();
        item.dspType = "qa_gdt";
        item.errorUrl = support.server.url("/report/error");
        // reportError is private, so it is reached by reflection.
        Method report = InterstitialAdManager.class.getDeclaredMethod("reportError", AdConfig.class, String.class, String.class);
        report.setAccessible(true);
        // No listener is needed. The adId "r" given to the constructor is the one that appears in
        // the report.
        report.invoke(new InterstitialAdManager(support.activity, "r", null), item, "7100 catch", "boom");
        // Plaintext field order: adId, dspType, errorCode, errorMsg. It is encrypted with
        // REPORT_KEY and URL-encoded into the data parameter.
        String json = "{\"adId\":\"r\",\"dspType\":\"qa_gdt\",\"errorCode\":\"7100 catch\",\"errorMsg\":\"boom\"}";
        assertEquals("/report/error?data=" + URLEncoder.encode(EncryptUtil.encrypt(json, EncryptKey.REPORT_KEY), "UTF-8"),
                support.waitForRequests("/report/error").get(0));
    }
}
