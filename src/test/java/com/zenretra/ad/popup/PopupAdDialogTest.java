/*
 * Robolectric tests of the pop-up native ad, which is shown in a Dialog. serveAd serves a house ad
 * and a config entry under "pop1_native"; load only delivers the ad, and each test then calls
 * render itself. Callbacks are recorded in events. The test then inspects the latest dialog's
 * views, advances the main looper to drive the close countdown, and waits for the expose and click
 * reports on the test server.
 */
package com.zenretra.ad.popup;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenretra.R;
import com.zenretra.TestSupport;
import com.zenretra.adapter.QaAdNative;
import com.zenretra.api.core.inter.QaIntersPopAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupAdDialogTest {
    private TestSupport support;
    private final List<String> events = new ArrayList<>();
    private QaIntersPopAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    /**
     * The ad JSON holds both an image and a video URL; creativeType decides which one the dialog
     * uses.
     */
    private void serveAd(int closeCountdown, int creativeType) {
        support.server.serve("/ad/pop.json", "{\"title\":\"Pop title\",\"content\":\"Pop text\",\"imageUrl\":\"${server}/img.png\","
                + "\"videoUrl\":\"${server}/video.mp4\",\"creativeType\":" + creativeType + "}");
        // closeCountdown is passed as a bare JSON number; the tests use 1 to get a countdown and 0
        // to get a close icon instead.
        support.init("{\"pop1_native\":" + item("adUrl", "\"${server}/ad/pop.json\"", "closeCountdown", "" + closeCountdown,
                "exposeUrls", urls("expose"), "clickUrls", urls("click")) + "}");
    }

    private void load(String adId) {
        // Unlike the interstitial, nothing is rendered here, so a test can call render and destroy
        // in any order it needs.
        new QaAdNative(support.activity).loadIntersPopAd(adId, new QaAdNative.LoadListener<QaIntersPopAd>() {
            @Override
            public void onAdLoaded(QaIntersPopAd ad) {
                loaded = ad;
                ad.setInteractionListener(new QaIntersPopAd.AdInteractionListener() {
                    @Override
                    public void onAdExposed() {
                        events.add("exposed");
                    }

                    @Override
                    public void onAdClicked() {
                        events.add("clicked");
                    }

                    @Override
                    public void onAdClosed() {
                        events.add("closed");
                    }
                });
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
    }

    @Test
    public void imageAdShowsCountsDownAndClosesItself() {
        // Image creative with a one-step countdown.
        serveAd(1, 2);
        load("pop1");
        waitFor(() -> loaded != null);
        loaded.render();
        waitFor(() -> events.contains("exposed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pop title", ((TextView) dialog.findViewById(R.id.tv_pop_ad_title)).getText().toString());
        // The title row lies below the creative and its text, inside the window
        View bottom = dialog.findViewById(R.id.ll_pop_bottom);
        int[] at = new int[2];
        bottom.getLocationInWindow(at);
        // The bottom row must have a height and must end inside the window's decor view.
        assertTrue(bottom.getHeight() > 0 && at[1] + bottom.getHeight() <= dialog.getWindow().getDecorView().getHeight());
        assertEquals("Pop text", ((TextView) dialog.findViewById(R.id.tv_pop_ad_desc)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_pop_ad_poster).getVisibility());
        // While the countdown runs, the close icon stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_pop_close).getVisibility());

        // A click on the content counts as the ad click and triggers the click report.
        dialog.findViewById(R.id.ll_pop_ad_content).performClick();
        assertEquals(List.of("exposed", "clicked"), events);
        support.waitForRequests("/report/expose");
        support.waitForRequests("/report/click");

        // closeCountdown 1: ticks of 500 ms show "关闭 1", "关闭 1", "关闭 0", then close.
        TextView count = dialog.findViewById(R.id.tv_dialog_time_count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("关闭 1", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("关闭 1", count.getText().toString());
        assertTrue(dialog.isShowing());
        // The third tick shows 0 and closes the dialog in the same step, which fires the closed
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("关闭 0", count.getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exposed", "clicked", "closed"), events);
    }

    @Test
    public void videoAdWithoutCountdownShowsCloseIconAndDestroyDismisses() {
        // Video creative with no countdown, so the close icon must be offered at once.
        serveAd(0, 1);
        load("pop1");
        waitFor(() -> loaded != null);
        loaded.render();
        waitFor(() -> events.contains("exposed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout video = dialog.findViewById(R.id.fl_pop_ad_video_container);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getChildAt(0) instanceof VideoView);
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_pop_ad_poster).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_pop_close).getVisibility());
        // The countdown row is hidden when the close icon is used.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_pop_close).getVisibility());

        // Closing by the icon reports closed without any click.
        dialog.findViewById(R.id.iv_pop_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("exposed", "closed"), events);

        loaded.destroy();
        // After destroy, render must not bring the dialog back.
        loaded.render();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adIdWithoutConfigReportsError() {
        serveAd(0, 2);
        // No "missing_native" entry exists. Only the "error " prefix is checked, and no ad is
        // delivered.
        load("missing");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("error "));
        assertEquals(null, loaded);
    }
}
