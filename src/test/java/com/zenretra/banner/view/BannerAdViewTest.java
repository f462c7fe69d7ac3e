/*
 * Tests BannerAdView against a house ad served by the test server. load serves the given ad JSON,
 * configures the "ban1_native" placement with click report URLs, builds the banner, attaches it to
 * the activity and waits for the first listener event. The tests check the banner's size and text,
 * whether the close button and logo show, the click and close callbacks, the error for an ad
 * without images, and the button label chosen from the ad's packageName.
 */
package com.zenretra.banner.view;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private TestSupport support;
    private final List<String> events = new ArrayList<>();
    /**
     * The listener records each banner callback as a string, in order, in the shared events list.
     */
    private final BannerListener listener = new BannerListener() {
        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdError(String errorMessage) {
            events.add("error " + errorMessage);
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    };

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    private BannerAdView load(String ad, boolean closeVisible) {
        support.server.serve("/ad/banner.json", ad);
        support.init("{\"ban1_native\":" + item("adUrl", "\"${server}/ad/banner.json\"", "clickUrls", urls("click")) + "}");
        // Placement "ban 1" still reaches the ban1_native entry, as the ready event in the first
        // test shows.
        BannerAdView banner = new BannerAdView(support.activity, "ban 1", closeVisible, listener);
        support.activity.setContentView(banner);
        // Waits for the first event, whether ready or an error, so callers see the banner after
        // its load has finished.
        waitFor(() -> !events.isEmpty());
        return banner;
    }

    private String buttonLabel(String packageName) {
        BannerAdView banner = load("{\"title\":\"T\",\"imageUrl\":\"${server}/i.png\",\"packageName\":\"" + packageName + "\"}", false);
        // Each call sets up its own config and banner, so callers clear events between calls;
        // otherwise the wait would return before the new load completes.
        return ((TextView) banner.findViewById(R.id.amp_banner_button)).getText().toString();
    }

    @Test
    public void bannerFillsFullWidthAndReportsEvents() {
        BannerAdView banner = load("{\"title\":\"Banner\",\"content\":\"Text\",\"imageUrl\":\"${server}/i.png\"}", true);
        assertEquals(List.of("ready"), events);
        assertEquals(1, banner.getChildCount());
        Point size = new Point();
        support.activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The banner's single child spans the full display width.
        assertEquals(size.x, banner.getChildAt(0).getLayoutParams().width);
        // Height is the width divided by 6.4 and rounded; for example, a 320 px wide display gives
        // 50.
        assertEquals(Math.round(size.x / 6.4f), banner.getChildAt(0).getLayoutParams().height);
        assertEquals("Banner", ((TextView) banner.findViewById(R.id.banner_renewal_title)).getText().toString());
        assertEquals("Text", ((TextView) banner.findViewById(R.id.banner_renewal_content)).getText().toString());
        // The close button shows because closeVisible was true, while the logo stays hidden by
        // default.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.close_iv).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.banner_ad_logo).getVisibility());

        banner.findViewById(R.id.banner_renewal_rl).performClick();
        banner.findViewById(R.id.close_iv).performClick();
        assertEquals(List.of("ready", "click", "close"), events);
        // Clicking the content also sends the configured click report.
        support.waitForRequests("/report/click");

        banner.destroy();
        // destroy removes the banner's content view.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void logoShowsWhenSetBeforeTheAdArrives() {
        support.server.serve("/ad/banner.json", "{\"imageUrl\":\"${server}/i.png\"}");
        support.init("{\"ban1_native\":" + item("adUrl", "\"${server}/ad/banner.json\"") + "}");
        // This constructor takes no closeVisible argument, and the close button stays hidden.
        BannerAdView banner = new BannerAdView(support.activity, "ban1", listener);
        // Called before the ad arrives; the logo is still shown once the ad is bound.
        banner.setLogoVisible(true);
        waitFor(() -> !events.isEmpty());
        assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_ad_logo).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.close_iv).getVisibility());
    }

    @Test
    public void adWithoutImagesReports10002() {
        load("{\"title\":\"T\",\"imageUrl\":\"\",\"backupImageUrl\":\"\"}", false);
        // With both the image URL and the backup image URL empty, the load fails with error 10002.
        assertEquals(List.of("error Request error 10002"), events);
    }

    @Test
    public void buttonLabelFollowsTheAppState() {
        // The label depends on packageName: one text when it is empty, another when the package is
        // not installed, and a third for the app's own installed package.
        assertEquals("详情", buttonLabel(""));
        events.clear();
        assertEquals("下载", buttonLabel("com.example.absent"));
        events.clear();
        assertEquals("启动", buttonLabel(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
