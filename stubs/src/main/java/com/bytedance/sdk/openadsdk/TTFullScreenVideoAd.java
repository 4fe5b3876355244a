// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTFullScreenVideoAd, a loaded full-screen video. Showing it reports onAdShow, then
// onAdClose, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No player activity opens in this stub, unlike the SDK; without a listener nothing happens at
     * all.
     */
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onAdShow();
                shown.onAdClose();
            }
        });
    }
}
