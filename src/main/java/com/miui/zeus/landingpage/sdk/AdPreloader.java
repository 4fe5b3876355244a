/*
 * Keeps a per-process cache of ready ads from the ad SDK, keyed by ad code id, for five formats:
 * splash, banner, native express, full-screen video and reward video. Each preload method parses
 * an ad source string with AdSourceQueue and keeps the items of its format. It requests only those
 * items with nothing cached, and creates a loader whose deliverResult hands one cached ad, or an
 * error, to the caller's listener exactly once. SDK success callbacks put fresh ads at the front
 * of the cache list and then call deliverResult. Error callbacks and the loader's main-thread
 * timeout go through onLoadError, which counts replies before it delivers.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A single shared instance holds the caches, so ads fetched for one call stay available to later
 * calls with the same code id. Every loader is an inner class, so it reads and changes these maps
 * directly.
 */
public class AdPreloader {
    /**
     * volatile so the double-checked test in getInstance sees a fully built instance once another
     * thread has published it.
     */
    public static volatile AdPreloader instance;
    /**
     * Each map goes from an ad code id to a list of ready ads whose head is served first.
     * deliverResult removes a key when its list is empty or null, so a present key normally means
     * at least one ad is waiting.
     */
    public final Map<String, List<CSJSplashAd>> splashAds = new HashMap<>();
    public final Map<String, List<TTNativeExpressAd>> bannerAds = new HashMap<>();
    /**
     * Banner and native express ads share the TTNativeExpressAd type but have separate maps, so a
     * banner request never serves a native express ad or the reverse.
     */
    public final Map<String, List<TTNativeExpressAd>> nativeExpressAds = new HashMap<>();
    public final Map<String, List<TTFullScreenVideoAd>> fullScreenAds = new HashMap<>();
    public final Map<String, List<TTRewardVideoAd>> rewardVideoAds = new HashMap<>();

    /**
     * Lazy creation with double-checked locking: the unsynchronized null test skips the lock once
     * the instance exists, and the second test inside the lock stops two racing first callers from
     * each creating an instance.
     */
    public static AdPreloader getInstance() {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                if (instance == null) {
                    instance = new AdPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the last failure reported to a loader. deliverResult hands it on when nothing can be
     * served, and it stays at 0 and empty when no request has failed.
     */
    public class AdLoaderBase {
        public int errorCode = 0;
        public String errorMessage = "";
    }

    /**
     * One loader per preloadSplash call. It counts replies to the requests it started, runs a
     * timeout, and through deliverResult answers its listener once, with either a cached splash ad
     * or the last error.
     */
    public final class SplashLoader extends AdLoaderBase {
        public SplashAdListener listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutTask;
        /**
         * expectedCount is the number of SDK requests the preload started. receivedCount is raised
         * by each success and each error callback. onLoadError compares the two.
         */
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        /**
         * Set on the first deliverResult under lock. Every later call returns at once, so the
         * listener gets at most one callback per loader.
         */
        public boolean finished = false;
        /**
         * A copy of every item parsed from the ad source, of any format. deliverResult serves only
         * cache keys that appear here.
         */
        public final List<AdSourceQueue.AdItem> adSlots = new ArrayList<>();

        /**
         * The timer starts when the loader is built, before any request is sent. The full
         * getTimeout delay therefore covers the immediate-delivery check and all SDK calls.
         */
        public SplashLoader() {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    // timedOut is set first so that onLoadError delivers no matter how many
                    // replies are still missing. The error code recorded here is 0.
                    onLoadError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            };
            handler.postDelayed(timeoutTask, AdManager.getInstance().getTimeout());
        }

        /**
         * Picks the first code id from keysInOrder that is also in adSlots and has a non-empty
         * cached list. It removes that list's head ad and passes it to the listener, then stops.
         * When nothing qualifies it reports the stored error instead. Holding lock makes the
         * finished check and the cache scan one step for this loader.
         */
        public final void deliverResult() {
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                // Cancels the pending timeout so it cannot fire after an answer has already been
                // given.
                handler.removeCallbacks(timeoutTask);
                // With no listener the loader still ends up finished, but the cache is left
                // untouched, so no ad is used up.
                if (listener == null) {
                    return;
                }
                boolean found = false;
                if (splashAds.size() > 0) {
                    List<String> keys = new ArrayList<>();
                    // keysInOrder picks the order in which cached ids are tried. The loop below
                    // still checks each one against adSlots.
                    keys.addAll(AdSourceQueue.keysInOrder(adSlots, splashAds));
                    for (String adId : keys) {
                        // With no slot list every cached id is accepted
                        boolean matched = true;
                        if (adSlots.size() > 0) {
                            matched = false;
                            for (AdSourceQueue.AdItem adSlot : adSlots) {
                                if (null != adSlot && Objects.equals(adId, adSlot.key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            if (splashAds.containsKey(adId)) {
                                List<CSJSplashAd> list = splashAds.get(adId);
                                if (list != null && list.size() > 0) {
                                    found = true;
                                    if (listener != null) {
                                        listener.adId = adId;
                                        // listener.adId is set before the callback so the listener
                                        // knows which code id supplied the ad. remove(0) takes the
                                        // newest ad, because load callbacks put new ads at the
                                        // front of the list.
                                        listener.onSplashRenderSuccess(list.remove(0));
                                    }
                                    // A list emptied by this take loses its key, so the next
                                    // preload for this id sees nothing cached and sends a new
                                    // request.
                                    if (list.size() <= 0) {
                                        splashAds.remove(adId);
                                    }
                                    break;
                                } else {
                                    // A key whose list is null or empty is pruned here, and the
                                    // scan goes on to the next id.
                                    splashAds.remove(adId);
                                }
                            }
                        }
                    }
                }
                // Reached when the cache is empty, no key matches adSlots, or every matching list
                // was empty. The listener then gets a CSJAdError built from the last recorded
                // failure.
                if (!found) {
                    if (listener != null) {
                        listener.onSplashLoadFail(new CSJAdError() {
                            @Override
                            public int getCode() {
                                return SplashLoader.this.errorCode;
                            }

                            @Override
                            public String getMsg() {
                                // An empty stored message is replaced by the decoded fallback
                                // string. A timeout records code 0 with that same kind of string.
                                return TextUtils.isEmpty(SplashLoader.this.errorMessage) ? SdkUtils.xorToString(new byte[]{}, new byte[]{}) : SplashLoader.this.errorMessage;
                            }
                        });
                    }
                }
            }
        }

        /**
         * Records the failure and counts it as a reply. For example, with expectedCount 2, the
         * first error leaves receivedCount at 1 and waits. The second makes it 2 and delivers,
         * which serves anything cached by then or reports this error.
         */
        public void onLoadError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
            receivedCount++;
            // expectedCount 0 means no request was started, so any call here, such as the timeout,
            // delivers at once.
            if (receivedCount == expectedCount || (expectedCount == 0) || timedOut) {
                deliverResult();
            }
        }
    }

    /**
     * synchronized on the singleton, so two preload calls of any format never interleave their
     * cache checks and loader setup. SDK callbacks arrive later, outside this lock.
     */
    public synchronized void preloadSplash(Context context, String adSource, final SplashAdListener listener) {
        AdSourceQueue queue = new AdSourceQueue();
        queue.loadSource(adSource);
        List<AdSourceQueue.AdItem> adSlots = queue.getItems();
        final List<AdSourceQueue.AdItem> toLoad = new ArrayList<>();
        int slotCount = 0;
        if (adSlots.size() > 0) {
            for (AdSourceQueue.AdItem adSlot : adSlots) {
                // Only items of type 10 are counted or requested here. Items of other types still
                // reach loader.adSlots below.
                if (adSlot.type == 10) {
                    slotCount++;
                    boolean needToPreload = true;
                    // A slot whose cached list holds at least one ad is not requested again. Its
                    // cached ad can be served right away.
                    if (splashAds.containsKey(adSlot.key)) {
                        List<CSJSplashAd> list = splashAds.get(adSlot.key);
                        if (list != null && list.size() > 0) {
                            needToPreload = false;
                        }
                    }
                    if (needToPreload) {
                        toLoad.add(adSlot);
                    }
                }
            }
        }
        final SplashLoader loader = new SplashLoader();
        loader.listener = listener;
        // Only slots that are actually requested are counted. Cached slots send no reply, so
        // counting them would keep onLoadError waiting.
        loader.expectedCount = toLoad.size();
        loader.adSlots.clear();
        loader.adSlots.addAll(adSlots);
        // answered at once when a slot of this type is cached, or the source has none of this type
        if (toLoad.size() < slotCount || slotCount == 0 && !adSlots.isEmpty()) {
            // After this the loader is finished. Requests started below still fill the cache for
            // later calls, but this listener hears nothing more.
            loader.deliverResult();
        }
        if (toLoad.size() > 0) {
            for (AdSourceQueue.AdItem item : toLoad) {
                // Sizes are recomputed for every item. The express view gets the real screen size
                // converted to rounded dp, and the image size gets it in raw pixels.
                int screenWidth = SdkUtils.getRealScreenWidth(context);
                float expressViewWidth = SdkUtils.pxToDpRounded(context, screenWidth);
                int screenHeight = SdkUtils.getRealScreenHeight(context);
                float expressViewHeight = SdkUtils.pxToDpRounded(context, screenHeight);
                // One ad per request, with deep links allowed. The item's key is the code id that
                // later becomes the cache key.
                final AdSlot slot = new AdSlot.Builder().setCodeId(item.key).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setImageAcceptedSize(screenWidth, screenHeight).build();
                TTAdManager adManager = TTAdSdk.getAdManager();
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                // The trailing 3500 goes to the SDK load call. The loader's own timer from
                // getTimeout runs apart from it.
                mTTAdNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
                    // A bare load success is not counted. The ad is cached only when render
                    // succeeds or counted when render fails.
                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // Load failures are counted like any other reply, so the last one to
                        // arrive settles the error the listener may see.
                        loader.onLoadError(csjAdError.getCode(), csjAdError.getMsg());
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        // The code id is read back from the slot captured for this item, so each
                        // callback files its ad under the id that was requested.
                        String adId = slot.getCodeId();
                        // Counted here as well, although success delivers directly and does not
                        // wait for the count.
                        loader.receivedCount++;
                        try {
                            // The new ad goes first and any ads already cached for this id follow
                            // it. The list then replaces the old entry, so the newest ad is the
                            // next one served.
                            List<CSJSplashAd> ads = new ArrayList<>();
                            ads.add(csjSplashAd);
                            if (splashAds.containsKey(adId)) {
                                List<CSJSplashAd> preloaded = splashAds.get(adId);
                                if (preloaded != null) {
                                    ads.addAll(preloaded);
                                }
                            }
                            if (ads.size() > 0) {
                                splashAds.put(adId, ads);
                            }
                        } catch (Throwable t) {
                            // eat
                        }
                        // The first successful render answers the listener. Replies after that
                        // only add to or count against the cache.
                        loader.deliverResult();
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        // A render failure counts as a reply and updates the stored error in the
                        // same way as a load failure.
                        loader.onLoadError(csjAdError.getCode(), csjAdError.getMsg());
                    }

                }, 3500);
            }
        }
    }

    /**
     * Same counting, timeout and once-only delivery as SplashLoader, over nativeExpressAds. The
     * listener receives a list holding a single ad.
     */
    public final class NativeExpressLoader extends AdLoaderBase {
        public AbstractNativeExpressAdListener listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutTask;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdSourceQueue.AdItem> adSlots = new ArrayList<>();

        public NativeExpressLoader() {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onLoadError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            };
            handler.postDelayed(timeoutTask, AdManager.getInstance().getTimeout());
        }

        public final void deliverResult() {
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) {
                    return;
                }
                boolean found = false;
                if (nativeExpressAds.size() > 0) {
                    List<String> keys = new ArrayList<>();
                    keys.addAll(AdSourceQueue.keysInOrder(adSlots, nativeExpressAds));
                    for (String adId : keys) {
                        // With no slot list every cached id is accepted
                        boolean matched = true;
                        if (adSlots.size() > 0) {
                            matched = false;
                            for (AdSourceQueue.AdItem adSlot : adSlots) {
                                if (null != adSlot && Objects.equals(adId, adSlot.key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            if (nativeExpressAds.containsKey(adId)) {
                                List<TTNativeExpressAd> list = nativeExpressAds.get(adId);
                                if (list != null && list.size() > 0) {
                                    found = true;
                                    // Only the head ad is taken, even when the SDK returned
                                    // several. The rest stay cached for later calls.
                                    TTNativeExpressAd adOut = list.remove(0);
                                    List<TTNativeExpressAd> adOuts = new ArrayList<>();
                                    adOuts.add(adOut);
                                    if (listener != null) {
                                        listener.adId = adId;
                                        listener.onNativeExpressAdLoad(adOuts);
                                    }
                                    if (list.size() <= 0) {
                                        nativeExpressAds.remove(adId);
                                    }
                                    break;
                                } else {
                                    nativeExpressAds.remove(adId);
                                }
                            }
                        }
                    }
                }
                if (!found) {
                    if (listener != null) {
                        // The failure goes through the listener's own onError with the stored code
                        // and message, or with the fallback when the message is empty.
                        listener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? SdkUtils.xorToString(new byte[]{}, new byte[]{}) : errorMessage);
                    }
                }
            }
        }

        public void onLoadError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
            this.receivedCount++;
            // Same rule as the splash loader: the last expected reply, a request count of zero, or
            // the timeout forces delivery.
            if (this.receivedCount == this.expectedCount || (this.expectedCount == 0) || this.timedOut) {
                deliverResult();
            }
        }
    }

    /**
     * Preloads items of type 8 or type 7 into nativeExpressAds, with the same cache check,
     * immediate-delivery rule and request counting as preloadSplash.
     */
    public synchronized void preloadNativeExpress(Context context, String adSource, final AbstractNativeExpressAdListener listener) {
        AdSourceQueue queue = new AdSourceQueue();
        queue.loadSource(adSource);
        List<AdSourceQueue.AdItem> adSlots = queue.getItems();
        final List<AdSourceQueue.AdItem> toLoad = new ArrayList<>();
        int slotCount = 0;
        if (adSlots.size() > 0) {
            for (AdSourceQueue.AdItem adSlot : adSlots) {
                if (adSlot.type == 8 || adSlot.type == 7) {
                    slotCount++;
                    boolean needToPreload = true;
                    if (nativeExpressAds.containsKey(adSlot.key)) {
                        List<TTNativeExpressAd> list = nativeExpressAds.get(adSlot.key);
                        if (list != null && list.size() > 0) {
                            needToPreload = false;
                        }
                    }
                    if (needToPreload) {
                        toLoad.add(adSlot);
                    }
                }
            }
        }
        NativeExpressLoader loader = new NativeExpressLoader();
        loader.listener = listener;
        loader.expectedCount = toLoad.size();
        loader.adSlots.clear();
        loader.adSlots.addAll(adSlots);
        // answered at once when a slot of this type is cached, or the source has none of this type
        if (toLoad.size() < slotCount || slotCount == 0 && !adSlots.isEmpty()) {
            loader.deliverResult();
        }
        if (toLoad.size() > 0) {
            // The express width comes from AdManager's size limit, converted from pixels to dp
            // once for all items.
            int imgSize = AdManager.getInstance().getSizeLimit(context);
            float expressWidth = SdkUtils.pxToDp(context, imgSize);
            TTAdManager adManager = TTAdSdk.getAdManager();
            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                // In landscape the width grows by half, so 320 dp becomes 480 dp.
                expressWidth = expressWidth * 3.0f / 2.0f;
            }
            for (AdSourceQueue.AdItem item : toLoad) {
                // The item's weight sets how many ads are asked for. All of them are cached,
                // though only one is handed out per delivery. The height is passed as 0.
                final AdSlot slot = new AdSlot.Builder().setCodeId(item.key).setSupportDeepLink(true).setAdCount(item.weight).setExpressViewAcceptedSize(expressWidth, 0).build();
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                mTTAdNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        loader.onLoadError(code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        String adId = slot.getCodeId();
                        // An empty ads list with nothing already cached leaves the map unchanged.
                        // The deliverResult that follows then finds nothing for this id and, if
                        // this is the first answer, reports the stored error.
                        loader.receivedCount++;
                        try {
                            List<TTNativeExpressAd> adOuts = new ArrayList<>();
                            if (ads.size() > 0) {
                                // All returned ads go in front of any ads cached earlier for this
                                // id, keeping the newest first.
                                adOuts.addAll(ads);
                            }
                            if (nativeExpressAds.containsKey(adId)) {
                                List<TTNativeExpressAd> preloaded = nativeExpressAds.get(adId);
                                if (preloaded != null) {
                                    adOuts.addAll(preloaded);
                                }
                            }
                            if (adOuts.size() > 0) {
                                nativeExpressAds.put(adId, adOuts);
                            }
                        } catch (Throwable t) {
                            // eat
                        }
                        loader.deliverResult();
                    }
                });
            }
        }
    }

    /**
     * Same pattern as the other loaders, over fullScreenAds. The listener gets the served
     * TTFullScreenVideoAd itself.
     */
    public final class FullScreenVideoLoader extends AdLoaderBase {
        public AbstractFullScreenAdListener listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutTask;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdSourceQueue.AdItem> adSlots = new ArrayList<>();

        public FullScreenVideoLoader() {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onLoadError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            };
            handler.postDelayed(timeoutTask, AdManager.getInstance().getTimeout());
        }

        public final void deliverResult() {
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) {
                    return;
                }
                boolean found = false;
                if (fullScreenAds.size() > 0) {
                    List<String> keys = new ArrayList<>();
                    keys.addAll(AdSourceQueue.keysInOrder(adSlots, fullScreenAds));
                    for (String adId : keys) {
                        // With no slot list every cached id is accepted
                        boolean matched = true;
                        if (adSlots.size() > 0) {
                            matched = false;
                            for (AdSourceQueue.AdItem adSlot : adSlots) {
                                if (null != adSlot && Objects.equals(adId, adSlot.key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            if (fullScreenAds.containsKey(adId)) {
                                List<TTFullScreenVideoAd> list = fullScreenAds.get(adId);
                                if (list != null && list.size() > 0) {
                                    found = true;
                                    if (listener != null) {
                                        listener.adId = adId;
                                        // The head of the list is removed and passed straight to
                                        // the listener. The list is checked below to drop an
                                        // emptied key.
                                        listener.onFullScreenVideoAdLoad(list.remove(0));
                                    }
                                    if (list.size() <= 0) {
                                        fullScreenAds.remove(adId);
                                    }
                                    break;
                                } else {
                                    fullScreenAds.remove(adId);
                                }
                            }
                        }
                    }
                }
                if (!found) {
                    if (listener != null) {
                        listener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? SdkUtils.xorToString(new byte[]{}, new byte[]{}) : errorMessage);
                    }
                }
            }
        }

        public void onLoadError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
            this.receivedCount++;
            if (this.receivedCount == this.expectedCount || (this.expectedCount == 0) || this.timedOut) {
                deliverResult();
            }
        }
    }

    /**
     * Preloads items of type 2 or type 5 into fullScreenAds, one ad per request.
     */
    public synchronized void preloadFullScreenVideo(Context context, String adSource, final AbstractFullScreenAdListener listener) {
        AdSourceQueue queue = new AdSourceQueue();
        queue.loadSource(adSource);
        List<AdSourceQueue.AdItem> adSlots = queue.getItems();
        final List<AdSourceQueue.AdItem> toLoad = new ArrayList<>();
        int slotCount = 0;
        if (adSlots.size() > 0) {
            for (AdSourceQueue.AdItem adSlot : adSlots) {
                if (adSlot.type == 2 || adSlot.type == 5) {
                    slotCount++;
                    boolean needToPreload = true;
                    if (fullScreenAds.containsKey(adSlot.key)) {
                        List<TTFullScreenVideoAd> list = fullScreenAds.get(adSlot.key);
                        if (list != null && list.size() > 0) {
                            needToPreload = false;
                        }
                    }
                    if (needToPreload) {
                        toLoad.add(adSlot);
                    }
                }
            }
        }
        FullScreenVideoLoader loader = new FullScreenVideoLoader();
        loader.listener = listener;
        loader.expectedCount = toLoad.size();
        loader.adSlots.clear();
        loader.adSlots.addAll(adSlots);
        // answered at once when a slot of this type is cached, or the source has none of this type
        if (toLoad.size() < slotCount || slotCount == 0 && !adSlots.isEmpty()) {
            loader.deliverResult();
        }
        if (toLoad.size() > 0) {
            int imgSize = AdManager.getInstance().getSizeLimit(context);
            float expressWidth = SdkUtils.pxToDp(context, imgSize);
            // The device orientation value is passed to the slot as it is. The reward video path
            // maps it to its own values.
            int orientation = context.getResources().getConfiguration().orientation;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            for (AdSourceQueue.AdItem item : toLoad) {
                // Both the express and the image size are the full display in pixels from
                // DisplayMetrics.
                final AdSlot slot = new AdSlot.Builder().setCodeId(item.key).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(dm.widthPixels, dm.heightPixels).setImageAcceptedSize(dm.widthPixels, dm.heightPixels).setOrientation(orientation).build();
                TTAdManager adManager = TTAdSdk.getAdManager();
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                mTTAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        loader.onLoadError(code, message);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        String adId = slot.getCodeId();
                        // Counted as a reply before caching. The direct deliverResult below serves
                        // the newest ad if this loader has not answered yet.
                        loader.receivedCount++;
                        try {
                            List<TTFullScreenVideoAd> ads = new ArrayList<>();
                            ads.add(ttFullScreenVideoAd);
                            if (fullScreenAds.containsKey(adId)) {
                                List<TTFullScreenVideoAd> preloaded = fullScreenAds.get(adId);
                                if (preloaded != null) {
                                    ads.addAll(preloaded);
                                }
                            }
                            if (ads.size() > 0) {
                                fullScreenAds.put(adId, ads);
                            }
                        } catch (Throwable t) {
                            // eat
                        }
                        loader.deliverResult();
                    }

                    // The video-cached callbacks are ignored. An ad is cached and delivered as
                    // soon as it loads, not when its video is cached.
                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    }

                });
            }
        }
    }

    /**
     * Same pattern as the other loaders, over rewardVideoAds, with a RewardVideoAdBase listener.
     */
    public final class RewardVideoLoader extends AdLoaderBase {
        public RewardVideoAdBase listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutTask;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdSourceQueue.AdItem> adSlots = new ArrayList<>();

        public RewardVideoLoader() {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onLoadError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            };
            handler.postDelayed(timeoutTask, AdManager.getInstance().getTimeout());
        }

        public final void deliverResult() {
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) {
                    return;
                }
                boolean found = false;
                if (rewardVideoAds.size() > 0) {
                    List<String> keys = new ArrayList<>();
                    keys.addAll(AdSourceQueue.keysInOrder(adSlots, rewardVideoAds));
                    for (String adId : keys) {
                        // With no slot list every cached id is accepted
                        boolean matched = true;
                        if (adSlots.size() > 0) {
                            matched = false;
                            for (AdSourceQueue.AdItem adSlot : adSlots) {
                                if (null != adSlot && Objects.equals(adId, adSlot.key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            if (rewardVideoAds.containsKey(adId)) {
                                List<TTRewardVideoAd> list = rewardVideoAds.get(adId);
                                if (list != null && list.size() > 0) {
                                    found = true;
                                    if (listener != null) {
                                        listener.adId = adId;
                                        // The served ad comes off the front of the list, which is
                                        // the most recently loaded one for this id.
                                        listener.onRewardVideoAdLoad(list.remove(0));
                                    }
                                    if (list.size() <= 0) {
                                        rewardVideoAds.remove(adId);
                                    }
                                    break;
                                } else {
                                    rewardVideoAds.remove(adId);
                                }
                            }
                        }
                    }
                }
                if (!found) {
                    if (listener != null) {
                        listener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? SdkUtils.xorToString(new byte[]{}, new byte[]{}) : errorMessage);
                    }
                }
            }
        }

        public void onLoadError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
            this.receivedCount++;
            if (this.receivedCount == this.expectedCount || (this.expectedCount == 0) || this.timedOut) {
                deliverResult();
            }
        }
    }

    /**
     * Preloads items of type 4 into rewardVideoAds, one ad per request.
     */
    public synchronized void preloadRewardVideo(Context context, String adSource, final RewardVideoAdBase listener) {
        AdSourceQueue queue = new AdSourceQueue();
        queue.loadSource(adSource);
        List<AdSourceQueue.AdItem> adSlots = queue.getItems();
        final List<AdSourceQueue.AdItem> toLoad = new ArrayList<>();
        int slotCount = 0;
        if (adSlots.size() > 0) {
            for (AdSourceQueue.AdItem adSlot : adSlots) {
                if (adSlot.type == 4) {
                    slotCount++;
                    boolean needToPreload = true;
                    if (rewardVideoAds.containsKey(adSlot.key)) {
                        List<TTRewardVideoAd> list = rewardVideoAds.get(adSlot.key);
                        if (list != null && list.size() > 0) {
                            needToPreload = false;
                        }
                    }
                    if (needToPreload) {
                        toLoad.add(adSlot);
                    }
                }
            }
        }
        RewardVideoLoader loader = new RewardVideoLoader();
        loader.listener = listener;
        loader.expectedCount = toLoad.size();
        loader.adSlots.clear();
        loader.adSlots.addAll(adSlots);
        // answered at once when a slot of this type is cached, or the source has none of this type
        if (toLoad.size() < slotCount || slotCount == 0 && !adSlots.isEmpty()) {
            loader.deliverResult();
        }
        if (toLoad.size() > 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            for (AdSourceQueue.AdItem item : toLoad) {
                // Orientation is sent as 2 in landscape and 1 otherwise. An empty user id is set
                // on every request.
                final AdSlot slot = new AdSlot.Builder().setCodeId(item.key).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(dm.widthPixels, dm.heightPixels).setImageAcceptedSize(dm.widthPixels, dm.heightPixels).setUserID("").setOrientation((orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1)).build();
                TTAdManager adManager = TTAdSdk.getAdManager();
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        loader.onLoadError(code, message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        String adId = slot.getCodeId();
                        // Counted as a reply before caching. A later error from another slot only
                        // raises the count once the loader has finished.
                        loader.receivedCount++;
                        try {
                            List<TTRewardVideoAd> ads = new ArrayList<>();
                            ads.add(ttRewardVideoAd);
                            if (rewardVideoAds.containsKey(adId)) {
                                List<TTRewardVideoAd> preloaded = rewardVideoAds.get(adId);
                                if (preloaded != null) {
                                    ads.addAll(preloaded);
                                }
                            }
                            if (ads.size() > 0) {
                                rewardVideoAds.put(adId, ads);
                            }
                        } catch (Throwable t) {
                            // eat
                        }
                        loader.deliverResult();
                    }

                    // Cached callbacks do nothing. Caching and delivery happen only in
                    // onRewardVideoAdLoad.
                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }

                });
            }
        }
    }

    /**
     * Same pattern as NativeExpressLoader, but over bannerAds. Banner and native express caches
     * are never mixed.
     */
    public final class BannerLoader extends AdLoaderBase {
        public AbstractNativeExpressAdListener listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public Runnable timeoutTask;
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdSourceQueue.AdItem> adSlots = new ArrayList<>();

        public BannerLoader() {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    onLoadError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            };
            handler.postDelayed(timeoutTask, AdManager.getInstance().getTimeout());
        }

        public final void deliverResult() {
            synchronized (lock) {
                if (finished) {
                    return;
                }
                finished = true;
                handler.removeCallbacks(timeoutTask);
                if (listener == null) {
                    return;
                }
                boolean found = false;
                    if (bannerAds.size() > 0) {
                    List<String> keys = new ArrayList<>();
                    keys.addAll(AdSourceQueue.keysInOrder(adSlots, bannerAds));
                    for (String adId : keys) {
                        // With no slot list every cached id is accepted
                        boolean matched = true;
                        if (adSlots.size() > 0) {
                            matched = false;
                            for (AdSourceQueue.AdItem adSlot : adSlots) {
                                if (null != adSlot && Objects.equals(adId, adSlot.key)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            if (bannerAds.containsKey(adId)) {
                                List<TTNativeExpressAd> list = bannerAds.get(adId);
                                if (list != null && list.size() > 0) {
                                    found = true;
                                    TTNativeExpressAd adOut = list.remove(0);
                                    List<TTNativeExpressAd> adOuts = new ArrayList<>();
                                    adOuts.add(adOut);
                                    if (listener != null) {
                                        listener.adId = adId;
                                        // The listener gets the single served banner wrapped in a
                                        // list, through the same onNativeExpressAdLoad callback
                                        // that native express uses.
                                        listener.onNativeExpressAdLoad(adOuts);
                                    }
                                    if (list.size() <= 0) {
                                        bannerAds.remove(adId);
                                    }
                                    break;
                                } else {
                                    bannerAds.remove(adId);
                                }
                            }
                        }
                    }
                }
                if (!found) {
                    if (listener != null) {
                        listener.onError(errorCode, TextUtils.isEmpty(errorMessage) ? SdkUtils.xorToString(new byte[]{}, new byte[]{}) : errorMessage);
                    }
                }
            }
        }

        public void onLoadError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
            this.receivedCount++;
            if (this.receivedCount == this.expectedCount || (this.expectedCount == 0) || this.timedOut) {
                deliverResult();
            }
        }
    }

    /**
     * Preloads items of type 0 into bannerAds. The immediate-delivery rule is the one traced in
     * preloadSplash.
     */
    public synchronized void preloadBanner(Context context, String adSource, final AbstractNativeExpressAdListener listener) {
        AdSourceQueue queue = new AdSourceQueue();
        queue.loadSource(adSource);
        List<AdSourceQueue.AdItem> adSlots = queue.getItems();
        final List<AdSourceQueue.AdItem> toLoad = new ArrayList<>();
        int slotCount = 0;
        if (adSlots.size() > 0) {
            for (AdSourceQueue.AdItem adSlot : adSlots) {
                if (adSlot.type == 0) {
                    slotCount++;
                    boolean needToPreload = true;
                    if (bannerAds.containsKey(adSlot.key)) {
                        List<TTNativeExpressAd> list = bannerAds.get(adSlot.key);
                        if (list != null && list.size() > 0) {
                            needToPreload = false;
                        }
                    }
                    if (needToPreload) {
                        toLoad.add(adSlot);
                    }
                }
            }
        }
        BannerLoader loader = new BannerLoader();
        loader.listener = listener;
        loader.expectedCount = toLoad.size();
        loader.adSlots.clear();
        loader.adSlots.addAll(adSlots);
        // answered at once when a slot of this type is cached, or the source has none of this type
        if (toLoad.size() < slotCount || slotCount == 0 && !adSlots.isEmpty()) {
            loader.deliverResult();
        }
        if (toLoad.size() > 0) {
            AdManager.getInstance();
            // Calculate the size limit according to the shortest side of the screen
            int limit = 0;
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                limit = dm.widthPixels;
                if (dm.widthPixels > dm.heightPixels) limit = dm.heightPixels;
            } catch (Throwable t) {
                // If reading the display metrics throws, 600 pixels is used as the shorter side.
                limit = 600;
            }
            float expressWidth = SdkUtils.pxToDp(context, limit);
            float expressHeight = SdkUtils.pxToDp(context, limit / 640.0f * 100f);
            TTAdManager adManager = TTAdSdk.getAdManager();
            for (AdSourceQueue.AdItem item : toLoad) {
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                // The width comes from the shorter screen side in dp, and the height from
                // SdkUtils.getBannerHeight. Each request asks for one ad.
                final AdSlot slot = new AdSlot.Builder().setCodeId(item.key).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(expressWidth, SdkUtils.getBannerHeight()).build();
                mTTAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        loader.onLoadError(code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        String adId = slot.getCodeId();
                        // Counted as a reply. Any returned banners go in front of the cached ones,
                        // and delivery follows at once.
                        loader.receivedCount++;
                        try {
                            List<TTNativeExpressAd> adOuts = new ArrayList<>();
                            if (ads.size() > 0) {
                                adOuts.addAll(ads);
                            }
                            if (bannerAds.containsKey(adId)) {
                                List<TTNativeExpressAd> preloaded = bannerAds.get(adId);
                                if (preloaded != null) {
                                    adOuts.addAll(preloaded);
                                }
                            }
                            if (adOuts.size() > 0) {
                                bannerAds.put(adId, adOuts);
                            }
                        } catch (Throwable t) {
                            // eat
                        }
                        loader.deliverResult();
                    }
                });
            }
        }
    }
}
