package com.zenretra.api.core.nativead;

import android.view.View;
import android.widget.FrameLayout;

import com.zenretra.ad.impl.nativead.AdExtendedListener;
import com.zenretra.ad.impl.nativead.NativeAdEventListener;

import java.util.List;

/**
 * A loaded native ad the app lays out itself: its data through the getters; bindView binds it to
 * the app's views and plays a video ad in the given container.
 */
public interface QaNativeUnifiedAd {
    String getAdTitle();

    String getAdInfo();

    String getMainImg();

    String getIocImg();

    List<String> getImgs();

    int getVideoDuration();

    int getAdType();

    int getAdPatternType();

    int getAdOrigin();

    void bindView(QaNativeAdBaseView qaNativeAdBaseView, FrameLayout adContainer, List<View> clickableViews, List<View> creativeViews);

    void setADMediaListener(NativeMediaListener listener);

    void setADEventListener(AdInteractionListener listener);

    void adDestroy();

    void adResume();

    void setVideoSoundEnable(boolean soundEnable);

    interface AdInteractionListener extends NativeAdEventListener {
    }

    interface NativeMediaListener extends AdExtendedListener {
    }
}
