/*
 * Turns a JSON ad configuration string, delivered through Gs.ConfigCallback, into one ad load on
 * the AdController. onResult reads flags and source strings from the JSON and writes directMode
 * and variant back onto the controller. It then chooses one of the controller's two source queues
 * by adType, loads a source list into it, and sends the queue's next item to the load method that
 * matches its type code. An empty string, a missing item, an unmatched type or any thrown
 * exception each ends in AdController.reportFailure with code 3.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigResponseHandler implements Gs.ConfigCallback {
    public final AdController presenter;
    public final AdCallback adCallback;
    /**
     * fallbackName is loaded when the config names no source. In non-direct mode it also becomes
     * the list reloaded after filtering empties the queue, unless an alternate source overrides
     * it.
     */
    public final String fallbackName, adType;
    public final Activity activity;
    public final ViewGroup container;
    /**
     * slotType is passed unchanged to every loader call that accepts it.
     */
    public final int slotType;

    public AdConfigResponseHandler(AdController presenter, AdCallback adCallback, String fallbackName, String adType, Activity activity, ViewGroup container, int slotType) {
        this.presenter = presenter;
        this.adCallback = adCallback;
        this.fallbackName = fallbackName;
        this.adType = adType;
        this.activity = activity;
        this.container = container;
        this.slotType = slotType;
    }

    @Override
    public void onResult(String s) {
        try {

            // Null or empty input reports failure before any parsing, and it reports no event.
            if (TextUtils.isEmpty(s)) {
                AdController.reportFailure(presenter, adCallback, 3);
                return;
            }
            JSONObject cfg = new JSONObject(s);
            int enabled = cfg.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            int variant = cfg.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            cfg.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String ext = cfg.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // Only an exact value of 1 sets directMode. When the key is missing, the default is
            // the current flag mapped to 1 or 0, so the controller keeps its previous mode.
            presenter.directMode = cfg.optInt(SdkUtils.xorToString(new byte[]{}, new byte[]{}), presenter.directMode ? 1 : 0) == 1;
            presenter.variant = variant;
            String source = cfg.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            String altSource = cfg.optString(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            // prev becomes the fallback list for the filter step below. When altSource is
            // non-empty, altSource is loaded and prev is the primary source. For example, source
            // "a" and altSource "b" load "b" with prev "a". With both empty, prev and source both
            // end up as fallbackName.
            String prev = fallbackName;
            if (!TextUtils.isEmpty(altSource)) {
                prev = source;
            }
            if (!TextUtils.isEmpty(altSource)) {
                source = altSource;
            }
            if (TextUtils.isEmpty(source)) {
                source = fallbackName;
            }
            AdSourceQueue queue = presenter.sourceQueue;
            // When adType equals this fixed string, the alternate queue is used; every other
            // adType uses sourceQueue.
            if (SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(adType)) {
                queue = presenter.altSourceQueue;
            }
            if (!TextUtils.isEmpty(source)) {
                queue.loadSource(source);
            }
            // Outside direct mode, items with type codes 2, 3, 6, 8, 5, 4 and 12 are removed,
            // which leaves types such as 1, 0 and 7 for the dispatch below. If nothing remains,
            // prev is loaded into the same queue.
            if (!presenter.directMode) {

                queue.removeByType(2, 3, 6, 8, 5, 4, 12);
                if (queue.getItems().size() <= 0) {
                    queue.loadSource(prev);
                }
            }
            AdSourceQueue.AdItem item = queue.nextItem();
            // A zero enabled flag or an exhausted queue both report failure. Only a nonzero flag
            // also sends an event, and only a zero flag sets result code -1 on the controller.
            if (enabled == 0 || item == null) {
                AdController.reportFailure(presenter, adCallback, 3);
                if (enabled != 0) {
                    presenter.reportEvent(activity, "", "", adType, ext, 3, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
                if (enabled == 0) {
                    presenter.setResultCode(-1);
                    return;
                }
                return;
            }
            String realSource = queue.source;
            // Types 1, 0 and 7 load in either mode. Every other type loads only when directMode is
            // true; otherwise it falls to the failure at the final else.
            if (item.type == 1) {
                presenter.loadRewardAd(activity, item.key, realSource, container, adCallback, ext, item.limit, item.delay, slotType);
            } else if (item.type == 0) {
                presenter.loadBanner(activity, item.key, container, adCallback, ext, item.delay);
            } else if (item.type == 7) {
                presenter.loadFeed(activity, item.key, realSource, container, adCallback, ext, item.delay, slotType);
            } else if (presenter.directMode) {
                if (item.type == 3) {
                    // A type 3 item with limit -1 is loaded as a splash and returns early. Any
                    // other limit loads an interstitial.
                    if (presenter.directMode && item.limit == -1) {
                        presenter.loadSplash(activity, item.key, realSource, adCallback, ext, item.delay, slotType);
                        return;
                    }
                    presenter.loadInterstitial(activity, item.key, realSource, adCallback, ext, item.delay, slotType);
                } else if (item.type == 2) {
                    presenter.loadNative(activity, item.key, realSource, adCallback, ext, false, slotType);
                } else if (item.type == 6) {
                    presenter.loadSplash(activity, item.key, realSource, adCallback, ext, item.delay, slotType);
                } else if (item.type == 8) {
                    presenter.loadPopupVideo(activity, item.key, realSource, adCallback, ext, item.delay, false, slotType);
                } else if (item.type == 5) {
                    presenter.loadFullScreen(activity, item.key, realSource, adCallback, ext, false, slotType);
                } else {
                    // Type 12 posts result code 15 to the callback on the controller's handler and
                    // then still reaches reportFailure. Type 4 returns after loading. Any other
                    // code reports failure only.
                    if (item.type == 12) {
                        presenter.handler.post(new CallbackResultRunnable(adCallback, "", 15));
                    } else if (item.type == 4) {
                        presenter.loadDrawVideo(activity, item.key, realSource, adCallback, ext, false, slotType);
                        return;
                    }
                    AdController.reportFailure(presenter, adCallback, 3);
                }
            } else {
                AdController.reportFailure(presenter, adCallback, 3);
            }

        } catch (Throwable e) {
            AdController.reportFailure(presenter, adCallback, 3);
            String stack = "";
            // The message sent with the event depends on mode. In debug mode it is the stack
            // trace, except for a JSONException, where the raw input string is kept. Outside debug
            // mode it is an empty string.
            if (presenter.debugMode) {
                stack = AppUtils.getStackTraceString(e);
                if (!(e instanceof JSONException)) {
                    s = stack;
                }
            } else {
                s = stack;
            }
            presenter.reportEvent(activity, "", "", adType, "", 3, s);
        }
    }
}
