// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

/** The "not interested" choice of an express ad. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
