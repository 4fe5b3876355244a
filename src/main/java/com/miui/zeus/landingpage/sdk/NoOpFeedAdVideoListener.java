/*
 * Implements every feed-ad video callback with an empty body. It can be passed wherever a listener
 * is required, while start, pause, resume, completion, error, load and progress events are all
 * ignored.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class NoOpFeedAdVideoListener implements MMFeedAd.FeedAdVideoListener {
    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoError(MMAdError mmAdError) {
    }

    @Override
    public void onVideoLoaded(int duration) {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
    }
}
