/*
 * Wraps a feed ad listener so each of its three callbacks is re-posted to the handler of the
 * AdController singleton instead of running on the thread that raised it. The delegate field is
 * read inside each posted Runnable, not when the event arrives. If it is set to null before the
 * Runnable runs, that event is dropped; if it is replaced, the event goes to the new listener.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

public class FeedAdListenerProxy implements MMFeedAd.FeedAdInteractionListener {

    /**
     * Public and mutable; while it is null, posted events are discarded.
     */
    public MMFeedAd.FeedAdInteractionListener delegate;

    public FeedAdListenerProxy(MMFeedAd.FeedAdInteractionListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdError(final MMFeedAd ad, final MMAdError error) {
        AdController controller = AdController.Holder.INSTANCE;
        controller.handler.post(new Runnable() {
            @Override
            public void run() {
                MMFeedAd.FeedAdInteractionListener listener = delegate;
                if (listener != null) {
                    listener.onAdError(ad, error);
                }
            }
        });
    }

    @Override
    public void onAdShown(final MMFeedAd ad) {
        AdController controller = AdController.Holder.INSTANCE;
        controller.handler.post(new Runnable() {
            @Override
            public void run() {
                MMFeedAd.FeedAdInteractionListener listener = delegate;
                if (listener != null) {
                    listener.onAdShown(ad);
                }
            }
        });
    }

    @Override
    public void onAdClicked(final MMFeedAd ad) {
        AdController controller = AdController.Holder.INSTANCE;
        controller.handler.post(new Runnable() {
            @Override
            public void run() {
                MMFeedAd.FeedAdInteractionListener listener = delegate;
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }
}
