/*
 * Robolectric tests of the native splash ad. Each test serves a house ad, and serveAd returns a
 * config that a test can pass to init, load before init, or save straight into the cache. After
 * load delivers the ad, show puts it into the activity's container and waits for exposure. The
 * tests then step the main looper's clock to check the skip countdown, the hand and shimmer cues,
 * and the dismissal. The last test covers the fallback that reads a kept config when init never
 * ran, with its timed retry.
 */
package com.zenretra.ad.splash;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenretra.R;
import com.zenretra.TestSupport;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.adapter.QaAdNative;
import com.zenretra.api.core.splash.QaNativeSplashAd;
import com.zenretra.sdk.cache.AdCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {
    private TestSupport support;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    private QaNativeSplashAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        container = new FrameLayout(support.activity);
        support.activity.setContentView(container);
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /** Serves the ad and returns the config with its item under "sp1_nativeKp". */
    private String serveAd(int creativeType, int interactionStyle) {
        support.server.serve("/ad/splash.json", "{\"title\":\"Splash title\",\"content\":\"Splash text\",\"imageUrl\":\"${server}/img.png\","
                + "\"videoUrl\":\"${server}/video.mp4\",\"creativeType\":" + creativeType + "}");
        // The config is only returned, not served, so each test decides when or whether init sees
        // it.
        return "{\"sp1_nativeKp\":" + item("adUrl", "\"${server}/ad/splash.json\"", "interactionStyle", "" + interactionStyle,
                "exposeUrls", urls("expose"), "clickUrls", urls("click")) + "}";
    }

    private void load(String placementId) {
        new QaAdNative(support.activity).loadNativeSplashAd(placementId, new QaAdNative.LoadListener<QaNativeSplashAd>() {
            @Override
            public void onAdLoaded(QaNativeSplashAd ad) {
                loaded = ad;
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
    }

    /**
     * Showing needs a delivered ad, and every test waits for exposure so that later checks start
     * from a shown splash.
     */
    private void show() {
        waitFor(() -> loaded != null);
        loaded.showNativeSplashAd(container, new QaNativeSplashAd.AdInteractionListener() {
            @Override
            public void onAdExposed() {
                events.add("exposed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
        waitFor(() -> events.contains("exposed"));
    }

    /**
     * Advancing the paused main looper by virtual time runs every timer due in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    /**
     * The pixel at (24, 24) of the hand's bitmap tells its animation frames apart by colour.
     */
    private int handColor() {
        ImageView hand = container.findViewById(R.id.qa_amp_stand_hand);
        return ((BitmapDrawable) hand.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void imageAdWithHandCountsDownAndDismisses() {
        // Image creative with interaction style 1, the hand.
        support.init(serveAd(2, 1));
        load("sp1");
        show();
        assertEquals("Splash title", text(R.id.tv_nav_splash_title));
        assertEquals("Splash text", text(R.id.tv_nav_splash_desc));
        assertEquals(View.VISIBLE, container.findViewById(R.id.iv_nav_splash_imge).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.fl_nav_splash_video).getVisibility());
        // The skip countdown starts at 5.
        assertEquals("跳过 | 5", text(R.id.tv_nav_splash_count));

        container.findViewById(R.id.ll_nav_parent).performClick();
        assertEquals(List.of("exposed", "clicked"), events);
        support.waitForRequests("/report/expose");
        support.waitForRequests("/report/click");

        // Interaction style 1: the hand comes 100 ms after showing and steps through its frames.
        idle(100);
        // First frame, 100 ms after showing.
        assertEquals(0xFFE53935, handColor());
        idle(120);
        // After another 120 ms the hand has moved on to its next frame.
        assertEquals(0xFFF57C00, handColor());
        // With style 1 the shimmer stays hidden.
        assertEquals(View.GONE, container.findViewById(R.id.shimmer_nav_splash_detail).getVisibility());

        // 4220 ms after showing, the count reads 1 and nothing has dismissed yet.
        idle(4000);
        assertEquals("跳过 | 1", text(R.id.tv_nav_splash_count));
        assertEquals(List.of("exposed", "clicked"), events);
        idle(1000);
        // At 0 the splash dismisses itself, about five seconds after showing.
        assertEquals("跳过 | 0", text(R.id.tv_nav_splash_count));
        assertEquals(List.of("exposed", "clicked", "dismissed"), events);
        int frame = handColor();
        idle(500);
        // The frame is read at dismissal, then compared 500 ms later.
        assertEquals("the hand stops on dismissal", frame, handColor());
    }

    @Test
    public void videoAdWithShimmerStopsOnDestroy() {
        // Video creative with interaction style 0: the shimmer is shown and no hand view exists.
        support.init(serveAd(1, 0));
        load("sp1");
        show();
        FrameLayout video = container.findViewById(R.id.fl_nav_splash_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getChildAt(0) instanceof VideoView);
        assertEquals(View.GONE, container.findViewById(R.id.iv_nav_splash_imge).getVisibility());

        idle(100);
        assertEquals(View.VISIBLE, container.findViewById(R.id.shimmer_nav_splash_detail).getVisibility());
        assertNull(container.findViewById(R.id.qa_amp_stand_hand));

        loaded.destroy();
        // After destroy, six seconds pass with no tick and no dismissal.
        idle(6000);
        assertEquals("跳过 | 5", text(R.id.tv_nav_splash_count));
        assertEquals(List.of("exposed"), events);
    }

    @Test
    public void splashBuiltBeforeInitLoadsOnItsCallbackAndSkipDismisses() {
        // The ad is requested before init, so its load has to wait for init's callback.
        String config = serveAd(2, 2);
        load("sp1");
        support.init(config);
        show();
        // Tapping the count text skips and dismisses at once.
        container.findViewById(R.id.tv_nav_splash_count).performClick();
        assertEquals(List.of("exposed", "dismissed"), events);
        // Once skipped, the countdown fires no second dismissal.
        idle(6000);
        assertEquals(List.of("exposed", "dismissed"), events);
    }

    @Test
    public void withoutInitTheFallbackReadsTheKeptConfig() {
        // No config at all: the fallback at 1 s finds none, and neither does the retry.
        load("sp1");
        // At 1 s nothing has been reported yet.
        idle(1000);
        assertEquals(List.of(), events);
        idle(1000);
        // The retry fails too, and the error is reported at 2 s.
        assertEquals(List.of("error Request error 9003"), events);

        events.clear();
        // This path skips TestSupport.init, so "${server}" has to be replaced by hand before the
        // config is stored.
        AdCacheManager.saveConfig(support.activity, serveAd(2, 0).replace("${server}", support.server.baseUrl()));
        load("sp1");
        // Two seconds covers both the fallback and its retry.
        idle(2000);
        waitFor(() -> loaded != null);
        assertEquals(List.of(), events);

        // The config is read now, but holds no item for this placement.
        assertTrue(AdSdkConfig.adConfigMap.containsKey("sp1_nativeKp"));
        // sp2 has no item under "sp2_nativeKp", so its error comes after the first 1 s fallback;
        // events was cleared before the sp1 load, which added nothing.
        load("sp2");
        idle(1000);
        assertEquals(List.of("error Request error 9000"), events);
    }
}
