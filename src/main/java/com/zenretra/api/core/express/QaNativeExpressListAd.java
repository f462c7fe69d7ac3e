package com.zenretra.api.core.express;

import android.view.View;

import java.util.List;

/**
 * Loaded feed ads of one placement: getAdViewList() holds a view for each ad that loaded.
 */
public interface QaNativeExpressListAd {
    void setAdListener(AdInteractionListener listener);

    List<View> getAdViewList();

    void destroyAd(List<View> views);

    interface AdInteractionListener extends QaNativeExpressAd.AdInteractionListener {
    }
}
