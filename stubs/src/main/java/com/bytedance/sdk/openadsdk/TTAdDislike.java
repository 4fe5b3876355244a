// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTAdDislike, the "not interested" dialog of an express ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
