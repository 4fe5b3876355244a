// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdRewardVideo, the rewarded video loader. A load answers on the main looper with one
// MMRewardVideoAd, or with the error code that the system property ad.stub.error gives.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final String positionId;

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        config.adPositionId = positionId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onRewardVideoAdLoadError(new MMAdError(error));
                    return;
                }
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
            }
        });
    }
}
