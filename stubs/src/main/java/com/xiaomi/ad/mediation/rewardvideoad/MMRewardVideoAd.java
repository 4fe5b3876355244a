// Stand-in for the Xiaomi MiMo mediation ad SDK: MMRewardVideoAd, a loaded rewarded video. Showing it reports onAdShown, onAdReward and
// onAdClosed on the main looper.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * showAd ignores the activity and plays nothing, posting onAdShown, onAdReward and onAdClosed at
 * once; the SDK plays the video before rewarding and closing.
 */
public class MMRewardVideoAd {
    public final MMAdConfig mConfig;
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }

    public MMRewardVideoAd(MMAdConfig config) {
        mConfig = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener shown = listener;
        if (shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onAdShown(MMRewardVideoAd.this);
                shown.onAdReward(MMRewardVideoAd.this, new MMAdReward());
                shown.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }
}
