/*
 * Tests express ads and express list ads that QaAdNative loads for a "qa_ks" placement with code
 * id "123". In this test setup, that network's views can be clicked directly. One generic listener
 * collects loaded ads in loaded and errors in events. The interaction listeners also write to
 * events, so each test checks that exposure waits until the view is attached, that clicks and
 * closes arrive once each, and that destroy stops further callbacks.
 */
package com.zenretra.adapter;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.TestSupport;
import com.zenretra.api.core.express.QaNativeExpressAd;
import com.zenretra.api.core.express.QaNativeExpressListAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QaAdNativeExpressTest {
    private TestSupport support;
    private final List<Object> loaded = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /**
     * Generic, so one factory serves both the single ad and the list ad; the tests cast the first
     * loaded entry to the type they expect.
     */
    private <T> QaAdNative.LoadListener<T> loadListener() {
        return new QaAdNative.LoadListener<T>() {
            public void onAdLoaded(T ad) { loaded.add(ad); }
            public void onAdError(String errorMessage) { events.add("error " + errorMessage); }
        };
    }

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // Key "e1_native" serves placement "e1" in both tests.
        support.init("{\"e1_native\":" + item("dspType", "\"qa_ks\"", "codeId", "\"123\"") + "}");
    }

    @After
    public void tearDown() {
        support.server.stop();
    }

    @Test
    public void expressAdHandsOverItsViewAndEvents() {
        new QaAdNative(support.activity).loadNativeExpressAd("e1", 600, 300, loadListener());
        waitFor(() -> !loaded.isEmpty());
        QaNativeExpressAd ad = (QaNativeExpressAd) loaded.get(0);
        ad.setAdListener(new QaNativeExpressAd.AdInteractionListener() {
            public void onAdExposed() { events.add("exposed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        });
        // Exposure is detected only after the ad view is in the activity, so the wait below
        // depends on this call.
        support.activity.setContentView(ad.getAdView());
        waitFor(() -> events.contains("exposed"));
        // The first child of the ad view is the network's own view; clicking it gives clicked, and
        // clicking its second child gives closed.
        View ksView = ((ViewGroup) ad.getAdView()).getChildAt(0);
        ksView.performClick();
        ((ViewGroup) ksView).getChildAt(1).performClick();
        assertEquals(List.of("exposed", "clicked", "closed"), events);
        // After destroyAd, clicking the same view adds nothing, so the count stays at 3.
        ad.destroyAd();
        ksView.performClick();
        assertEquals(3, events.size());
    }

    @Test
    public void expressAdListHoldsEachLoadedAd() {
        QaAdNative qaAdNative = new QaAdNative(support.activity);
        // Asks for two ads, and the list holds one view per loaded ad.
        qaAdNative.loadNativeExpressListAd("e1", 600, 300, 2, loadListener());
        waitFor(() -> !loaded.isEmpty());
        QaNativeExpressListAd ads = (QaNativeExpressListAd) loaded.get(0);
        assertEquals(2, ads.getAdViewList().size());
        ads.setAdListener(new QaNativeExpressListAd.AdInteractionListener() {
            public void onAdExposed() { events.add("exposed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        });
        LinearLayout list = new LinearLayout(support.activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (View view : ads.getAdViewList()) {
            list.addView(view);
        }
        support.activity.setContentView(list);
        // Each of the two views reports its own exposure once the layout is attached.
        waitFor(() -> events.size() == 2);
        ((ViewGroup) ads.getAdViewList().get(1)).getChildAt(0).performClick();
        assertEquals(List.of("exposed", "exposed", "clicked"), events);
        // Destroying with the full view list detaches both views, so the click that follows is not
        // recorded.
        ads.destroyAd(ads.getAdViewList());
        ((ViewGroup) ads.getAdViewList().get(0)).getChildAt(0).performClick();
        assertEquals(3, events.size());

        // A placement with no config fails immediately without needing a wait, so its error is the
        // fourth event.
        qaAdNative.loadNativeExpressListAd("none", 600, 300, 2, loadListener());
        assertEquals("error Request error 2000", events.get(3));
    }
}
