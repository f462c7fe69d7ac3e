/*
 * Tests splash ads loaded with QaAdNative.loadSplashAd and shown with showSplashAd. setUp places
 * an empty FrameLayout in the activity and serves a house ad at /ad/s.json. Each test writes
 * placement config through the ad helper, then load and show record callbacks as strings in
 * events. Network ads appear as a placeholder inside the container, but "qa_hads" and "qa_oppo"
 * ads add a view to the window's decor view. That is why the tests inspect shown() and the decor
 * child count.
 */
package com.zenretra.adapter;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.TestSupport;
import com.zenretra.api.core.splash.QaSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdImplTest {
    private TestSupport support;
    private FrameLayout container;
    private ViewGroup decor;
    private final List<String> events = new ArrayList<>();
    private QaSplashAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        container = new FrameLayout(support.activity);
        support.activity.setContentView(container);
        // The decor view is tracked because house splash ads are added on top of the activity
        // rather than inside the container.
        decor = (ViewGroup) support.activity.getWindow().getDecorView();
        support.server.serve("/ad/s.json", "{\"title\":\"House\",\"content\":\"Text\",\"creativeType\":2,\"imageUrl\":\"${server}/i.png\"}");
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /**
     * Builds one config item pointing at the served house ad. Extra pairs are merged into the same
     * object by cutting the final brace from the base JSON and the first brace from item(more);
     * for example, width and height added to the four base keys give one object with six keys.
     */
    private static String ad(String dsp, int itemType, String codeId, String... more) {
        String json = item("dspType", '"' + dsp + '"', "itemType", "" + itemType, "codeId", '"' + codeId + '"',
                "adUrl", "\"${server}/ad/s.json\"");
        return more.length == 0 ? json : json.substring(0, json.length() - 1) + "," + item(more).substring(1);
    }

    private void load(String placementId) {
        // Both are cleared so that waitFor reacts to this load and not to an ad or error left from
        // an earlier load.
        events.clear();
        loaded = null;
        new QaAdNative(support.activity).loadSplashAd(placementId, new QaAdNative.LoadListener<QaSplashAd>() {
            @Override
            public void onAdLoaded(QaSplashAd ad) {
                loaded = ad;
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
        waitFor(() -> loaded != null || !events.isEmpty());
    }

    private void show(Activity activity, ViewGroup viewGroup) {
        loaded.showSplashAd(activity, viewGroup, new QaSplashAd.AdInteractionListener() {
            public void onAdExposed() {
                events.add("exposed");
            }

            public void onAdClicked() {
                events.add("clicked");
            }

            public void onAdDismissed() {
                events.add("dismissed");
            }

            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
    }

    /** The network's placeholder inside the container, or the house ad over the activity. */
    private View shown() {
        // The splash view is the container's last child. If it has a child, that child is a
        // network placeholder; otherwise the ad is the house overlay, which is the decor view's
        // last child.
        ViewGroup splash = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        return splash.getChildCount() > 0 ? splash.getChildAt(0) : decor.getChildAt(decor.getChildCount() - 1);
    }

    /**
     * Searches depth first and returns the first view with the pop close id or a TextView whose
     * text is one of the two close labels; it returns null if none is found.
     */
    private static View closeControl(View v) {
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
    public void nofillAdOfEachNetworkShowsInTheContainer() {
        String[] dsps = {"qa_gdt", "qa_ks", "qa_bd", "qa_hads", "qa_oppo", "qa_tt"};
        StringBuilder config = new StringBuilder("{");
        for (String dsp : dsps) {
            // Each key is the dsp name plus "_kp", so loading with the dsp name as placement id
            // finds it. A comma is added only when the builder holds more than the opening brace.
            config.append(config.length() > 1 ? "," : "").append('"').append(dsp).append("_kp\":")
                    .append(ad(dsp, 0, "123", "exposeUrls", urls("expose_" + dsp), "clickUrls", urls("click_" + dsp)));
        }
        support.init(config.append('}').toString());
        for (String dsp : dsps) {
            load(dsp);
            int before = decor.getChildCount();
            show(support.activity, container);
            waitFor(() -> events.contains("exposed"));
            View shown = shown();
            // House networks add exactly one decor child, while the others leave the decor count
            // unchanged.
            boolean house = dsp.equals("qa_hads") || dsp.equals("qa_oppo");
            assertEquals(dsp, house ? before + 1 : before, decor.getChildCount());
            (house ? shown.findViewById(R.id.ll_pop_ad_content) : shown).performClick();
            closeControl(shown).performClick();
            assertEquals(dsp, List.of("exposed", "clicked", "dismissed"), events);
            // Closing a house ad removes its overlay, bringing the decor count back to its earlier
            // value.
            assertEquals(before, decor.getChildCount());
            support.waitForRequests("/report/expose_" + dsp);
            support.waitForRequests("/report/click_" + dsp);
            // destroySplashAd is called twice to check that a repeated destroy does not throw.
            loaded.destroySplashAd();
            loaded.destroySplashAd();
        }
    }

    @Test
    public void templateItemShowsTheNativeSplashAndFollowsItsActivity() {
        // The primary item carries a nativeTemplateUrl, and the "t_nativeKp" entry supplies the ad
        // JSON for the native splash, whose title is the served "House".
        support.init("{\"t_kp\":" + ad("qa_gdt", 0, "1", "nativeTemplateUrl", "\"${server}/tpl\"")
                + ",\"t_nativeKp\":" + item("adUrl", "\"${server}/ad/s.json\"") + "}");
        load("t");
        show(support.activity, container);
        waitFor(() -> events.contains("exposed"));
        assertEquals("House", ((TextView) container.findViewById(R.id.tv_nav_splash_title)).getText().toString());
        TextView skip = container.findViewById(R.id.tv_nav_splash_count);
        // The skip label starts its countdown at 5.
        assertEquals("跳过 | 5", skip.getText().toString());
        // Idling just past five seconds lets the countdown reach its end, which dismisses the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(List.of("exposed", "dismissed"), events);

        // Its activity destroyed, the splash closes: the countdown stops
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        load("t");
        show(controller.get(), container);
        // After a little more than one second, the countdown shows 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        skip = container.findViewById(R.id.tv_nav_splash_count);
        assertEquals("跳过 | 4", skip.getText().toString());
        // Destroying the owning activity stops the countdown, so the label stays at 4 and no
        // dismissed event follows.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("跳过 | 4", skip.getText().toString());
        assertEquals(List.of("exposed"), events);
    }

    @Test
    public void primaryWinsWhenLoadedElseTheBackupElseTheLastError() {
        // In win, fallback and fail, the primary item has itemType 1 and each backup has itemType
        // 2. Empty code ids make the "qa_gdt" and "qa_tt" primaries fail; "qa_ks" with a
        // non-numeric code id fails as a backup.
        support.init("{\"win_kp\":" + ad("qa_hads", 1, "", "pickUrls", urls("pick_primary"),
                "backupAds", "[" + ad("qa_gdt", 2, "g", "pickUrls", urls("pick_backup")) + "]")
                + ",\"fallback_kp\":" + ad("qa_gdt", 1, "", "backupAds", "[" + ad("qa_gdt", 2, "g", "pickUrls", urls("pick_gdt")) + "]")
                + ",\"fail_kp\":" + ad("qa_gdt", 1, "", "backupAds", "[" + ad("qa_ks", 2, "abc") + "]")
                + ",\"alone_kp\":" + ad("qa_tt", 1, "") + "}");

        // The backup (GDT) answers first, the primary (a house ad, from the server) still wins
        load("win");
        show(support.activity, container);
        waitFor(() -> events.contains("exposed"));
        View top = decor.getChildAt(decor.getChildCount() - 1);
        // The overlay at the top of the decor shows the house title, so the primary's ad is the
        // one displayed.
        assertEquals("House", ((TextView) top.findViewById(R.id.tv_pop_ad_title)).getText().toString());
        support.waitForRequests("/report/pick_primary");
        // Only the winner's pick URL is requested.
        assertEquals(List.of(), support.requests("/report/pick_backup"));

        load("fallback");
        show(support.activity, container);
        // The exposure is already recorded right after show, with no wait.
        assertEquals(List.of("exposed"), events);
        assertEquals("GDT splash", ((TextView) ((ViewGroup) shown()).getChildAt(0)).getText().toString());
        // The backup's pick URL is reported when the backup fills the splash.
        support.waitForRequests("/report/pick_gdt");

        // The backup (KS, a code id that is no number) fails at once, the primary after it
        load("fail");
        // When both items fail, the error passed on is the primary's, written as the dsp name,
        // "=", then the network's code and message.
        assertNull(loaded);
        assertEquals(List.of("error gdt=4001&&code id is empty"), events);

        load("alone");
        // An item with no backups reports its own failure in the same dsp=message form.
        assertEquals(List.of("error tt=40001 errorMsg:code id is empty"), events);
    }

    @Test
    public void mistakesAndAnAdShownTwiceAnswerOnceAtItsSize() {
        support.init("{\"s_kp\":" + ad("qa_ks", 0, "1", "width", "300", "height", "400") + "}");
        load("none");
        // The "_kp" suffix is added to the placement id, so the error names the missing key
        // none_kp.
        assertEquals(List.of("error no ad config for none_kp"), events);

        load("s");
        // A null container is rejected through the show listener without using up the ad, since
        // the next show still exposes it.
        show(support.activity, null);
        assertEquals(List.of("error viewGroup is null"), events);
        show(support.activity, container);
        // The ad has the item's size
        shadowOf(Looper.getMainLooper()).idle();
        View shown = shown();
        // The splash takes the item's width and height, 300 by 400.
        assertEquals(List.of(300, 400), List.of(shown.getWidth(), shown.getHeight()));
        // A second show reports that the ad is not loaded, and the third adds nothing, so each
        // misuse is answered only once.
        show(support.activity, container);
        show(support.activity, container);
        assertEquals(List.of("error viewGroup is null", "exposed", "error AD is not loaded"), events);
    }
}
