// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTRewardVideoAd, a loaded rewarded video. Showing it reports onAdShow, the reward,
// onVideoComplete, then onAdClose, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onRewardVerify(boolean verified, int amount, String name);

        void onVideoComplete();

        void onAdClose();
    }

    public TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onAdShow();
                shown.onRewardVerify(true, slot.adCount, slot.codeId);
                shown.onVideoComplete();
                shown.onAdClose();
            }
        });
    }
}
