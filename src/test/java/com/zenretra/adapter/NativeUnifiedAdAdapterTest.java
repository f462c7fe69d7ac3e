/*
 * Tests the unified native ad that QaAdNative loads for a house-ad placement, running under
 * Robolectric. TestSupport serves the ad JSON and records report requests. The load listener
 * stores the ad or an error, and both recorder classes append to the one events list, so each test
 * can assert the exact order of interaction and media callbacks. Playback is driven by hand:
 * prepare passes a shadow MediaPlayer to the VideoView's prepared listener, and the tests fire
 * completion or error listeners themselves. AdLoader.videoSoundEnable is static, so it is reset
 * before and after each test to keep the muting in one test out of the next.
 */
package com.zenretra.adapter;

import static com.zenretra.TestSupport.item;
import static com.zenretra.TestSupport.urls;
import static com.zenretra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenretra.TestSupport;
import com.zenretra.ad.impl.nativead.AdLoader;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.api.core.nativead.QaNativeUnifiedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeUnifiedAdAdapterTest {
    private TestSupport support;
    /**
     * Shared by the load listener and both recorders, so the list holds one ordered history of
     * every callback in a test.
     */
    private final List<String> events = new ArrayList<>();
    private QaNativeUnifiedAd loaded;

    @Before
    public void setUp() throws Exception {
        support = new TestSupport();
        // The flag is static, so a value left by an earlier test would change the player volumes
        // asserted below.
        AdLoader.videoSoundEnable = true;
    }

    @After
    public void tearDown() {
        support.server.stop();
        AdLoader.videoSoundEnable = true;
    }

    private void load(String placementId, int creativeType) {
        // TestSupport replaces ${server} with the server's base URL, which is why the first test
        // expects server + "/main.png". The creativeType argument goes into the JSON unchanged;
        // with 1, getAdPatternType also returns 1.
        support.server.serve("/ad/unified.json", "{\"title\":\"Unified title\",\"content\":\"Unified text\",\"imageUrl\":\"${server}/main.png\","
                + "\"imageList\":[\"${server}/a.png\",\"${server}/b.png\"],\"videoUrl\":\"${server}/video.mp4\",\"creativeType\":" + creativeType + "}");
        // The config key is the placement id plus "_native", so "u1" finds this entry and
        // "missing" gets the no-config error.
        support.init("{\"u1_native\":" + item("dspType", "\"qa_hads\"", "itemType", "1", "adUrl", "\"${server}/ad/unified.json\"",
                "exposeUrls", urls("expose"), "clickUrls", urls("click")) + "}");
        new QaAdNative(support.activity).loadNativeUnifiedAd(placementId, new QaAdNative.LoadListener<QaNativeUnifiedAd>() {
            @Override
            public void onAdLoaded(QaNativeUnifiedAd ad) {
                loaded = ad;
            }

            @Override
            public void onAdError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
        // Returns as soon as either callback has fired, whether the ad loaded or the load failed.
        waitFor(() -> loaded != null || !events.isEmpty());
    }

    /** Prepares the bound video with a player of the given duration, as VideoView does. */
    private static MediaPlayer prepare(VideoView video, int duration) throws Exception {
        String url = shadowOf(video).getVideoURIString();
        // Registers media info for the URL so that prepare() on the shadow player succeeds and
        // reports this duration; 3000 later shows up as "loaded 3000".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        // Firing the prepared listener lets the adapter react as if the view had prepared the
        // video: it emits ready, loaded and start, and applies the sound setting to this player.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    @Test
    public void videoAdGivesItsDataBindsReportsAndPlaysMuted() throws Exception {
        load("u1", 1);
        String server = support.server.url("");
        assertEquals("Unified title", loaded.getAdTitle());
        assertEquals("Unified text", loaded.getAdInfo());
        assertEquals(server + "/main.png", loaded.getMainImg());
        assertEquals(List.of(server + "/a.png", server + "/b.png"), loaded.getImgs());
        assertEquals(1, loaded.getAdPatternType());
        assertEquals(1, loaded.getAdType());

        // Both listeners are set before bindView, so the init, loading and status events that
        // binding emits are recorded.
        loaded.setADEventListener(new EventRecorder());
        loaded.setADMediaListener(new MediaRecorder());
        // With sound off, both player volumes are asserted to be 0 once the video is prepared.
        loaded.setVideoSoundEnable(false);
        QaNativeAdBaseView nativeView = new QaNativeAdBaseView(support.activity);
        FrameLayout container = new FrameLayout(support.activity);
        TextView button = new TextView(support.activity);
        nativeView.addView(container);
        nativeView.addView(button);
        // The container receives the VideoView that binding creates, and the button is passed in
        // the clickable-views list, so clicking it yields the clicked event and the click report.
        loaded.bindView(nativeView, container, List.of(button), null);
        // Binding alone reports the video as init and loading, then a status with isApk false and
        // both ints 0.
        assertEquals(List.of("init", "loading", "status false 0 0"), events);

        // Exposure is only recorded once the bound view is attached to the activity's window.
        support.activity.setContentView(nativeView);
        waitFor(() -> events.contains("exposed"));
        button.performClick();
        support.waitForRequests("/report/expose");
        support.waitForRequests("/report/click");

        VideoView video = (VideoView) container.getChildAt(0);
        assertEquals(server + "/video.mp4", shadowOf(video).getVideoURIString());
        MediaPlayer player = prepare(video, 3000);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        // Pausing the VideoView directly adds no pause event, so the later resume event comes only
        // from adResume.
        video.pause();
        // adResume restarts playback, which moves the shadow view to START and records resume.
        loaded.adResume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // adDestroy stops the video and records stop.
        loaded.adDestroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(List.of("init", "loading", "status false 0 0", "exposed", "clicked",
                "ready", "loaded 3000", "start", "completed", "resume", "stop"), events);
    }

    @Test
    public void listenersSetAfterBindGetEventsAndVideoErrorsUntilDestroy() throws Exception {
        // Listeners are set only after bindView, so none of binding's events appear in this test's
        // list.
        load("u1", 1);
        FrameLayout container = new FrameLayout(support.activity);
        TextView button = new TextView(support.activity);
        loaded.bindView(null, container, null, List.of(button));
        loaded.setADEventListener(new EventRecorder());
        loaded.setADMediaListener(new MediaRecorder());
        VideoView video = (VideoView) container.getChildAt(0);
        MediaPlayer player = prepare(video, 1000);
        // Sound was never turned off here, so the player keeps full volume.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        // A player error with what = 1 is reported twice: to the interaction listener as an error
        // and to the media listener as a video error, both with the text "video error 1".
        shadowOf(video).getOnErrorListener().onError(player, 1, 0);
        // Once the ad is destroyed, the click and the resume below add nothing, so the list ends
        // with the two error entries.
        loaded.adDestroy();
        button.performClick();
        loaded.adResume();
        assertEquals(List.of("ready", "loaded 1000", "start", "error video error 1", "video error video error 1"), events);
    }

    @Test
    public void placementWithoutConfigGivesTheLoadError() {
        // No config key exists for this placement, so the load fails before the served JSON is
        // used.
        load("missing", 2);
        assertNull(loaded);
        assertEquals(List.of("error no ad config for missing"), events);
    }

    /**
     * Each callback becomes one short string; the status callback joins its three arguments with
     * spaces.
     */
    private class EventRecorder implements QaNativeUnifiedAd.AdInteractionListener {
        @Override
        public void onADExposed() {
            events.add("exposed");
        }

        @Override
        public void onADStatusChanged(boolean isApk, int canOpenUrl, int openType) {
            events.add("status " + isApk + " " + canOpenUrl + " " + openType);
        }

        @Override
        public void onADError(String adError) {
            events.add("error " + adError);
        }

        @Override
        public void onADClicked() {
            events.add("clicked");
        }
    }

    /**
     * Records every media callback by name so tests can compare the full sequence, including the
     * duration passed to onVideoLoaded.
     */
    private class MediaRecorder implements QaNativeUnifiedAd.NativeMediaListener {
        @Override
        public void onVideoInit() {
            events.add("init");
        }

        @Override
        public void onVideoLoading() {
            events.add("loading");
        }

        @Override
        public void onVideoReady() {
            events.add("ready");
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
            events.add("loaded " + videoDuration);
        }

        @Override
        public void onVideoStart() {
            events.add("start");
        }

        @Override
        public void onVideoPause() {
            events.add("pause");
        }

        @Override
        public void onVideoResume() {
            events.add("resume");
        }

        @Override
        public void onVideoCompleted() {
            events.add("completed");
        }

        @Override
        public void onVideoError(String errMsg) {
            events.add("video error " + errMsg);
        }

        @Override
        public void onVideoStop() {
            events.add("stop");
        }

        @Override
        public void onVideoClicked() {
            events.add("clicked video");
        }
    }
}
