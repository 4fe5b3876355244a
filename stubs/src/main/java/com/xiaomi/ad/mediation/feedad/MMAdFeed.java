// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdFeed, the feed ad loader. A load answers on the main looper with one MMFeedAd built
// from the request, or with the error code that the system property ad.stub.error gives.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final String positionId;

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        config.adPositionId = positionId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onFeedAdLoadError(new MMAdError(error));
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<>();
                ads.add(new MMFeedAd(config));
                listener.onFeedAdLoaded(ads);
            }
        });
    }
}
