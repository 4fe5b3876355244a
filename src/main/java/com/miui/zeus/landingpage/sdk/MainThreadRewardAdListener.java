/*
 * Wraps a reward-video listener so that each callback is posted to the handler held by
 * AdController.Holder.INSTANCE instead of running on the caller's thread. Every callback captures
 * its arguments, posts a Runnable, and forwards them to the wrapped listener only if it is
 * non-null when the Runnable runs. Callbacks reach the wrapped listener in the order they were
 * posted.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * Listen ad feedback in main thread.
 */
public class MainThreadRewardAdListener implements MMRewardVideoAd.RewardVideoAdInteractionListener {

    /**
     * Public and mutable. Because it is read when the Runnable runs, not when it is posted,
     * setting it to null drops callbacks that are already queued.
     */
    public MMRewardVideoAd.RewardVideoAdInteractionListener listener;

    /**
     * A null listener is allowed, and every callback then posts a Runnable that does nothing.
     */
    public MainThreadRewardAdListener(MMRewardVideoAd.RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShown(final MMRewardVideoAd rewardVideoAd) {
        // The parameters are final so the anonymous Runnable can capture them for the later call.
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShown(rewardVideoAd);
                }
            }
        });
    }

    @Override
    public void onAdReward(final MMRewardVideoAd rewardVideoAd, final MMAdReward mmAdReward) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReward(rewardVideoAd, mmAdReward);
                }
            }
        });
    }

    @Override
    public void onAdVideoComplete(final MMRewardVideoAd rewardVideoAd) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoComplete(rewardVideoAd);
                }
            }
        });
    }
    @Override
    public void onAdVideoSkipped(final MMRewardVideoAd rewardVideoAd) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoSkipped(rewardVideoAd);
                }
            }
        });
    }

    /**
     * Errors go through the same queue, so an error posted after onAdShown is delivered after it.
     */
    @Override
    public void onAdError(final MMRewardVideoAd rewardVideoAd, final MMAdError mmAdError) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(rewardVideoAd, mmAdError);
                }
            }
        });
    }

    @Override
    public void onAdClicked(final MMRewardVideoAd rewardVideoAd) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(rewardVideoAd);
                }
            }
        });
    }

    /**
     * Nothing here clears the listener after the ad closes, so later callbacks are still
     * forwarded.
     */
    @Override
    public void onAdClosed(final MMRewardVideoAd rewardVideoAd) {
        AdController.Holder.INSTANCE.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed(rewardVideoAd);
                }
            }
        });
    }
}
