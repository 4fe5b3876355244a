// Stand-in for the Xiaomi MiMo mediation ad SDK: MMFeedAd, a loaded feed ad built from its request: the title is the position id, one image
// of the requested size (no picture: empty url), no icon, no video. registerView records the views it is given and
// reports onAdShown on the main looper; destroy forgets them.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    // The SDK's pattern of an ad with one large image.
    private static final int PATTERN_LARGE_IMAGE = 2;

    public final MMAdConfig mConfig;
    public final List<View> registeredViews = new ArrayList<>();

    public interface FeedAdInteractionListener {
        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);
    }

    public interface FeedAdVideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(MMAdError error);

        void onVideoLoaded(int duration);

        void onProgressUpdate(long current, long duration);
    }

    public MMFeedAd(MMAdConfig config) {
        mConfig = config;
    }

    public boolean isExpired() {
        return false;
    }

    public String getDspName() {
        return "";
    }

    public int getInteractionType() {
        return 0;
    }

    public String getTitle() {
        return mConfig.adPositionId;
    }

    public String getDescription() {
        return "";
    }

    public String getBrand() {
        return "";
    }

    public String getCTAText() {
        return "";
    }

    public MMAdImage getIcon() {
        return null;
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("", mConfig.imageWidth, mConfig.imageHeight));
    }

    public int getPatternType() {
        return PATTERN_LARGE_IMAGE;
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    public void registerView(Context context, ViewGroup container, View mediaView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams layoutParams,
                             final FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
        registeredViews.add(container);
        registeredViews.add(mediaView);
        registeredViews.addAll(clickViews);
        registeredViews.addAll(creativeViews);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShown(MMFeedAd.this);
                }
            }
        });
    }

    public void destroy() {
        registeredViews.clear();
    }
}
