/*
 * Loads ads of four kinds through the mediation SDK and keeps what arrives in per-key lists, so a
 * later request can be served from them. Each load method parses an ad list string into items and
 * keeps the items whose type code belongs to its kind. It skips keys that already hold cached ads
 * and starts one SDK load for each remaining key. A per-request loader object counts the answers,
 * runs a timeout on the main looper and, in deliverResult, gives the caller's listener at most one
 * ad or one error. Successful SDK callbacks add ads to the shared lists, and deliverResult takes
 * one ad from the best list and leaves the rest cached for later requests.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Can be used as the singleton from getInstance or built directly. Every map below is a plain
 * HashMap keyed by the ad key string of a parsed item.
 */
public class AdLoader2 {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AdLoader2 instance=null;
    public AdLoader2() {
    }
    /**
     * The four maps of this group hold SDK loader objects per key. They are reused across requests
     * only while AdController's cacheEnabled is on; when it is off, each request builds and
     * onCreates a fresh loader that is not stored.
     */
    public final Map<String, MMAdFeed> feedAds = new HashMap<>();
    public final Map<String, MMAdRewardVideo> rewardVideoAds = new HashMap<>();
    public final Map<String, MMAdFullScreenInterstitial> fullScreenAds = new HashMap<>();
    public final Map<String, MMAdTemplate> templateAds = new HashMap<>();
    /**
     * The four maps of this group hold loaded ads not yet handed out. A success callback puts new
     * ads in front of the older ones, and delivery removes index 0, so the newest ad for a key
     * goes out first.
     */
    public final Map<String, List<MMFeedAd>> feedAdLists = new HashMap<>();
    public final Map<String, List<MMRewardVideoAd>> rewardVideoAdLists = new HashMap<>();
    public final Map<String, List<MMFullScreenInterstitialAd>> fullScreenAdLists = new HashMap<>();
    /**
     * Each entry pairs the template ads with the FrameLayout they were loaded into.
     */
    public final Map<String, List<TemplateAdLoadResult>> templateAdLists = new HashMap<>();

    /**
     * Returns an empty list rather than null when parsing fails, because any Throwable from
     * AdSourceQueue is swallowed before addAll runs. With no items, each load method ends up
     * reporting an error through its loader.
     */
    public final List<AdSourceQueue.AdItem> parseAdList(String adList) {
        List<AdSourceQueue.AdItem> ads = new ArrayList<>();
        try {
            AdSourceQueue adQueue = new AdSourceQueue();
            adQueue.loadSource(adList);
            ads.addAll(adQueue.getItems());
        } catch (Throwable e) {
        }
        return ads;
    }

    /**
     * State for one feed request. loadFeedAd creates it, and its SDK callbacks, its timeout task
     * and the posted delivery runnable all share it.
     */
    public final class FeedLoader {
        public FeedAdBase listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Counts only the SDK loads actually started, or 0 when the list had no feed items.
         * receivedCount counts both the successes and the failures from those loads.
         */
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        /**
         * Set once, under lock, by the first delivery that runs. Every later deliverResult call
         * then does nothing, so this loader answers the listener at most once.
         */
        public boolean finished = false;
        /**
         * loadFeedAd copies its adSlot argument here; deliverResult applies the AdController
         * filter only when AdController reports this slot as valid.
         */
        public int adSlot;
        /**
         * Holds every parsed item of the request, not only the ones being loaded. deliverResult
         * uses it as the priority order and the allowed key set when picking a cached list.
         */
        public final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();

        public String lastErrorMessage = "";
        public int lastErrorCode;
        /**
         * Records the latest failure, then delivers once every started load has answered, when
         * nothing was expected, or after a timeout. Example: with expectedCount 2, a first failure
         * makes receivedCount 1 and nothing is delivered; a second failure makes it 2, and the
         * second error is reported. If the first load had succeeded instead, its own delivery
         * would already have finished the loader.
         */
        public void onError(int code, String errorMessage) {
            lastErrorMessage = code + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + errorMessage;
            lastErrorCode = code;
            receivedCount++;
            if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                deliverResult();
            }
        }

        /**
         * Armed by loadFeedAd with the request timeout. When it fires, it marks the loader timed
         * out and calls onError with code 0 and a message built from the expected and received
         * counts. That forces a delivery from whatever is cached by then.
         */
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                onError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}) + expectedCount + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + receivedCount);
            }
        };

        /**
         * Posts to the main looper, so listener callbacks run on the main thread even when the
         * caller is an SDK callback. It is called several times per request: on a cache hit, on
         * each success, on the final error and on timeout. The lock and the finished flag let only
         * the first posted run do any work, and that run also cancels the pending timeout.
         */
        public final void deliverResult() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!finished) {
                            finished = true;
                            handler.removeCallbacks(timeoutTask);
                            boolean feedAdsSent = false;
                            if (listener != null) {
                                // With no cached feed ads this branch is skipped, and the error
                                // path below reports the last recorded failure.
                                if (outer().feedAdLists.size() > 0) {
                                    String adKey = "";

                                    // The AdController filter runs only for a valid slot while the
                                    // app is in the foreground. Otherwise adKey stays empty and
                                    // the fallback below picks the first pending key that holds
                                    // ads.
                                    if (AdController.Holder.INSTANCE.isSlotValid(adSlot)) {
                                        int loadFactor = AppUtils.DEFAULT_CODE;
                                        if (ActivityLifecycleTracker.getInstance().inForeground) {
                                            ArrayList<String> allKeys = new ArrayList<>();
                                            // keysInOrder's result is narrowed to keys that appear
                                            // in pendingAds. If pendingAds is empty, every key it
                                            // returns is tried.
                                            allKeys.addAll(AdSourceQueue.keysInOrder(pendingAds, outer().feedAdLists));
                                            for(String key : allKeys){
                                                boolean matched = false;
                                                if(pendingAds.size() > 0){
                                                    for(AdSourceQueue.AdItem item : pendingAds) {
                                                        if(item != null) {
                                                            if (Objects.equals(key, item.key)) {
                                                                matched = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if(!matched){
                                                        continue;
                                                    }
                                                }

                                                if(outer().feedAdLists.containsKey(key)){
                                                    List<MMFeedAd> ads = outer().feedAdLists.get(key);
                                                    AdController cfg = AdController.Holder.INSTANCE;
                                                    Context context = cfg.context;
                                                    // Falls back to the global context and stores it
                                                    // back on AdController, so the install check below
                                                    // always gets a context.
                                                    if(context == null){
                                                        cfg.context = SdkUtils.getGlobalContext();
                                                        context = cfg.context;
                                                    }
                                                    if(ads !=null && ads.size() > 0){
                                                        for(MMFeedAd ad : ads){
                                                            // From each ad's info object it reads the id, the
                                                            // source and the price, and checks whether the
                                                            // source names an installed package;
                                                            // AdController.isAdAllowed decides on those four.
                                                            // The first allowed ad fixes adKey and ends this
                                                            // loop, and the check after it ends the outer key
                                                            // loop too.
                                                            Object feedAdInfo = AdInfoUtils.getFeedAdObject(ad);
                                                            if(feedAdInfo != null) {
                                                                String appId = AdInfoUtils.getAdId(feedAdInfo);
                                                                String pkgName = AdInfoUtils.getAdSource(feedAdInfo);
                                                                int price = AdInfoUtils.getPrice(feedAdInfo);
                                                                boolean appInstalled = AppUtils.isPackageInstalled(context, pkgName);
                                                                // Only the key is remembered here; the ad actually
                                                                // handed out is still the head of that key's list,
                                                                // which is not necessarily the ad that passed the
                                                                // check.
                                                                if (AdController.Holder.INSTANCE.isAdAllowed(appId, pkgName, price, appInstalled)) {
                                                                    adKey = key;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if(!TextUtils.isEmpty(adKey)){
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    List<MMFeedAd> ads = null;
                                    //take ad from the priority ad. If null, take the first non-null ad.
                                    if(TextUtils.isEmpty(adKey) || !outer().feedAdLists.containsKey(adKey)){
                                        // Walks pendingAds in request order and removes each
                                        // present key's list while looking. A null or empty list
                                        // is therefore dropped from the map, and the first
                                        // non-empty one is taken.
                                        for (AdSourceQueue.AdItem item : pendingAds) {
                                            if (outer().feedAdLists.containsKey(item.key)) {
                                                ads = outer().feedAdLists.remove(item.key);
                                                if (ads != null && ads.size() > 0) {
                                                    adKey = item.key;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        // The chosen list is removed whole, and only its remainder
                                        // is put back below.
                                        ads = outer().feedAdLists.remove(adKey);
                                    }

                                    if(ads != null && ads.size() > 0) {
                                        if (listener != null) {
                                            List<MMFeedAd> adList = new ArrayList<>();
                                            // Only one ad is handed out per request, wrapped in a
                                            // one-element list, even when the SDK returned
                                            // several. Example: a key holding 3 ads gives the
                                            // listener 1, and the map keeps the other 2 under the
                                            // same key.
                                            adList.add(ads.remove(0));

                                            // Set before the callback so the listener can read
                                            // which key the ad came from inside onFeedAdLoaded.
                                            listener.adId = adKey;
                                            listener.onFeedAdLoaded(adList);
                                            feedAdsSent = true;
                                        }

                                        if (ads.size() > 0) {
                                            outer().feedAdLists.put(adKey, ads);
                                        }
                                    }
                                }

                            }
                            // Reached when no cached list gave an ad. The error carries the code
                            // and message of the last failure or timeout, or code 0 with the
                            // initial message if no failure was recorded.
                            if(!feedAdsSent && listener !=null) {
                                MMAdError error = new MMAdError(lastErrorCode);
                                error.errorMessage = lastErrorMessage;

                                listener.onFeedAdLoadError(error);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Lets the nested runnables reach the enclosing object's shared lists.
         */
        final AdLoader2 outer() {
            return AdLoader2.this;
        }
    }


    /**
     * Same counting, timeout and single-delivery scheme as FeedLoader, but for reward video ads.
     * Its deliverResult has no AdController filter and serves the first key, in priority order,
     * that still holds an ad.
     */
    public final class RewardVideoLoader {
        public AbstractRewardVideoAdListener listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();
        public boolean finished = false;
        public int lastErrorCode = 0;
        public String lastErrorMessage = "";
        public void onError(int code, String errorMessage) {
            this.lastErrorCode = code;
            this.lastErrorMessage = code + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + errorMessage;
            receivedCount++;
            if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                deliverResult();
            }
        }

        /**
         * Marks the timeout and reports code 0 through onError, so the delivery serves any cached
         * reward video or otherwise reports that code.
         */
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                onError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
        };

        public final void deliverResult() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!finished) {
                            finished = true;
                            handler.removeCallbacks(timeoutTask);
                            if (listener != null) {
                                boolean adReported = false;
                                if(outer().rewardVideoAdLists.size() > 0){
                                    ArrayList<String> allKeys = new ArrayList<>();
                                    allKeys.addAll(AdSourceQueue.keysInOrder(pendingAds, outer().rewardVideoAdLists));
                                    // A key whose stored list is null or empty is removed from the
                                    // map and the scan moves on. The first non-empty list supplies
                                    // the ad and ends the scan.
                                    for(String key : allKeys){
                                        boolean matched = false;
                                        if(pendingAds.size() > 0){
                                            for(AdSourceQueue.AdItem item : pendingAds) {
                                                if(item != null) {
                                                    if (Objects.equals(key, item.key)) {
                                                        matched = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if(!matched){
                                                continue;
                                            }
                                        }

                                        if(outer().rewardVideoAdLists.containsKey(key)) {
                                            List<MMRewardVideoAd> ads = outer().rewardVideoAdLists.get(key);
                                            if(ads !=null && ads.size() > 0){
                                                if(listener != null){
                                                    listener.adId = key;
                                                    // Takes the head, which is the most recently loaded
                                                    // ad for this key, and setting adId first lets the
                                                    // listener read the key during the callback.
                                                    MMRewardVideoAd ad = ads.remove(0);
                                                    listener.onRewardVideoAdLoaded(ad);

                                                    adReported = true;
                                                }

                                                int remainAdCount = ads.size();
                                                // Drops the key once its list is empty, so the map
                                                // only keeps keys that still hold ads.
                                                if(remainAdCount <= 0){
                                                    outer().rewardVideoAdLists.remove(key);
                                                }
                                                break;
                                            }
                                            else {
                                                outer().rewardVideoAdLists.remove(key);
                                            }
                                        }
                                    }
                                }
                                // Also reached when the map was empty or no allowed key held ads.
                                // The listener is known to be non-null here from the check above.
                                if(!adReported) {
                                    MMAdError error = new MMAdError(lastErrorCode);
                                    error.errorMessage = lastErrorMessage;

                                    listener.onRewardVideoAdLoadError(error);
                                }
                            }
                        }
                    }
                }
            });
        }

        final AdLoader2 outer() {
            return AdLoader2.this;
        }
    }

    /**
     * Same scheme as RewardVideoLoader, applied to full-screen interstitial ads and
     * fullScreenAdLists.
     */
    public final class FullScreenLoader {
        public FullScreenAdListenerBase listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();
        public boolean finished = false;
        public int lastErrorCode = 0;
        public String lastErrorMessage = "";
        public void onError(int code, String errorMessage) {
            this.lastErrorCode = code;
            this.lastErrorMessage = code + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + errorMessage;
            receivedCount++;
            if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                deliverResult();
            }
        }

        /**
         * Marks the timeout and reports code 0 through onError, forcing a delivery from the cache
         * or an error.
         */
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                onError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
        };

        public final void deliverResult() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!finished) {
                            finished = true;
                            handler.removeCallbacks(timeoutTask);
                            if (listener != null) {
                                boolean adReported = false;
                                if(outer().fullScreenAdLists.size() > 0){
                                    ArrayList<String> allKeys = new ArrayList<>();
                                    allKeys.addAll(AdSourceQueue.keysInOrder(pendingAds, outer().fullScreenAdLists));
                                    // Keys outside pendingAds are skipped when pendingAds is not
                                    // empty. Stored null or empty lists are removed, and the first
                                    // non-empty list supplies the one ad handed out.
                                    for(String key : allKeys){
                                        boolean matched = false;
                                        if(pendingAds.size() > 0){
                                            for(AdSourceQueue.AdItem item : pendingAds) {
                                                if(item != null) {
                                                    if (Objects.equals(key, item.key)) {
                                                        matched = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if(!matched){
                                                continue;
                                            }
                                        }

                                        if(outer().fullScreenAdLists.containsKey(key)) {
                                            List<MMFullScreenInterstitialAd> ads = outer().fullScreenAdLists.get(key);
                                            if(ads !=null && ads.size() > 0){
                                                if(listener != null){
                                                    listener.adId = key;
                                                    MMFullScreenInterstitialAd ad = ads.remove(0);
                                                    listener.onFullScreenInterstitialAdLoaded(ad);

                                                    adReported = true;
                                                }

                                                int remainAdCount = ads.size();
                                                if(remainAdCount <= 0){
                                                    outer().fullScreenAdLists.remove(key);
                                                }
                                                break;
                                            }
                                            else {
                                                outer().fullScreenAdLists.remove(key);
                                            }
                                        }
                                    }
                                }
                                // Reports the last recorded failure when no cached key could
                                // supply an ad.
                                if(!adReported) {
                                    MMAdError error = new MMAdError(lastErrorCode);
                                    error.errorMessage = lastErrorMessage;

                                    listener.onFullScreenInterstitialAdLoadError(error);
                                }
                            }
                        }
                    }
                }
            });
        }

        final AdLoader2 outer() {
            return AdLoader2.this;
        }
    }

    /**
     * Same scheme as RewardVideoLoader for template ads. Each stored entry is a
     * TemplateAdLoadResult holding the ads list and its container view.
     */
    public final class TemplateLoader {
        public TemplateAdListenerBase listener;
        public boolean timedOut = false;
        public Handler handler = new Handler(Looper.getMainLooper());
        public int expectedCount = 0;
        public int receivedCount = 0;
        public final Object lock = new Object();
        public boolean finished = false;
        public final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();

        public int lastErrorCode = 0;
        public String lastErrorMessage = "";
        public void onError(int code, String errorMessage) {
            this.lastErrorCode = code;
            this.lastErrorMessage = code + SdkUtils.xorToString(new byte[]{}, new byte[]{}) + errorMessage;
            receivedCount++;
            if (receivedCount == expectedCount || expectedCount == 0 || timedOut) {
                deliverResult();
            }
        }

        /**
         * Marks the timeout and reports code 0 through onError, forcing a delivery from the cache
         * or an error.
         */
        public Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                onError(0, SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }
        };

        public final void deliverResult() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!finished) {
                            finished = true;
                            handler.removeCallbacks(timeoutTask);
                            if (listener != null) {
                                boolean adReported = false;

                                if (outer().templateAdLists.size() > 0) {
                                    ArrayList<String> allKeys = new ArrayList<>();
                                    allKeys.addAll(AdSourceQueue.keysInOrder(pendingAds, outer().templateAdLists));
                                    for (String key : allKeys) {
                                        boolean matched = false;
                                        if (pendingAds.size() > 0) {
                                            for (AdSourceQueue.AdItem item : pendingAds) {
                                                if (item != null) {
                                                    if (Objects.equals(key, item.key)) {
                                                        matched = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (!matched) {
                                                continue;
                                            }
                                        }

                                        if (outer().templateAdLists.containsKey(key)) {
                                            List<TemplateAdLoadResult> ads = outer().templateAdLists.get(key);
                                            // Each TemplateAdLoadResult counts as one entry
                                            // whatever its own ads list holds, so an entry whose
                                            // ads list is empty or null is handed out like any
                                            // other.
                                            if (ads != null && ads.size() > 0) {
                                                if(listener != null){
                                                    listener.adId = key;
                                                    TemplateAdLoadResult ad = ads.remove(0);
                                                    listener.onTemplateAdLoaded(ad);

                                                    adReported = true;
                                                }

                                                int remainAdCount = ads.size();
                                                if(remainAdCount <= 0){
                                                    outer().templateAdLists.remove(key);
                                                }
                                                break;
                                            }
                                            else {
                                                outer().templateAdLists.remove(key);
                                            }
                                        }
                                    }
                                }
                                // Reports the last recorded failure when no cached template entry
                                // was available.
                                if (!adReported) {
                                    MMAdError error = new MMAdError(lastErrorCode);
                                    error.errorMessage = lastErrorMessage;

                                    listener.onTemplateAdLoadError(error);
                                }
                            }
                        }
                    }
                }
            });
        }

        final AdLoader2 outer() {
            return AdLoader2.this;
        }
    }

    /**
     * Requests full-screen interstitial ads for items of type 2 or 5 and answers adListener
     * through a FullScreenLoader. timeout goes to postDelayed, so it is in milliseconds, and a
     * negative value uses AdController's timeout.
     */
    public synchronized void loadFullScreenInterstitialAd(final Activity context, String adList, final FullScreenAdListenerBase adListener, int timeout) {
        final List<AdSourceQueue.AdItem> ads = parseAdList(adList);
        final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();
        int originItemCount = 0;

        if (ads != null && ads.size() > 0) {
            for (AdSourceQueue.AdItem item : ads) {
                final String key = item.key;
                // only these ad types are loaded here; cached keys are skipped
                switch (item.type) {
                    // Types 2 and 5 are handled the same way: each is counted, and its key is
                    // queued for loading only if it has no non-empty cached list.
                    case 2: {
                        originItemCount++;
                        boolean existCache = false;
                        if (fullScreenAdLists.containsKey(key)) {
                            List<MMFullScreenInterstitialAd> adList1 = fullScreenAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    case 5: {
                        originItemCount++;
                        boolean existCache = false;
                        if (fullScreenAdLists.containsKey(key)) {
                            List<MMFullScreenInterstitialAd> adList1 = fullScreenAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
        final FullScreenLoader loader = new FullScreenLoader();
        loader.listener = adListener;
        // Armed before any load starts, so a request whose SDK loads never call back still ends
        // with a delivery.
        loader.handler.postDelayed(loader.timeoutTask, timeout >= 0 ? timeout : AdController.Holder.INSTANCE.getTimeout());

        // expectedCount counts only the loads actually started. Example: items of types 2, 5 and 7
        // give originItemCount 2, since type 7 is not handled here; if the type-5 key already has
        // cached ads, one load starts and expectedCount is 1. With no full-screen items both
        // counts are 0, so any onError delivers at once.
        int expectedCount = originItemCount > 0 ? pendingAds.size() : 0;
        loader.pendingAds.clear();
        // The loader receives every parsed item, including other types and cached keys, because
        // deliverResult orders and filters keys by this list.
        loader.pendingAds.addAll(ads);
        loader.expectedCount = expectedCount;

        // When some keys are already cached, a delivery is queued right away. Deliveries from the
        // loads started below queue behind it on the main looper and find the loader finished, so
        // those loads only refill the lists.
        if (pendingAds.size() < originItemCount) {
            loader.deliverResult();
        }

        if (pendingAds.size() > 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            for (AdSourceQueue.AdItem item : pendingAds) {
                final AdLoader2 adLoader2 = AdLoader2.getInstance();
                final String key = item.key;

                MMAdFullScreenInterstitial fsAd = null;

                AdController cfg = AdController.Holder.INSTANCE;
                // The SDK loader object is looked up in, and stored into, the fullScreenAds map of
                // the getInstance object.
                if (cfg.cacheEnabled && adLoader2.fullScreenAds.containsKey(key)) {
                    fsAd = adLoader2.fullScreenAds.get(key);
                }

                if (fsAd == null) {
                    fsAd = new MMAdFullScreenInterstitial(context.getApplicationContext(), key);
                    fsAd.onCreate();

                    if (cfg.cacheEnabled) {
                        adLoader2.fullScreenAds.put(key, fsAd);
                    }
                }

                MMAdConfig mmAdConfig = new MMAdConfig();
                mmAdConfig.supportDeeplink = true;
                // Image size is the display size in pixels, while view size is the same display
                // converted to dp and rounded by SdkUtils.pxToDpRounded.
                mmAdConfig.imageHeight = dm.heightPixels;
                mmAdConfig.imageWidth = dm.widthPixels;
                mmAdConfig.viewWidth = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().widthPixels);
                mmAdConfig.viewHeight = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().heightPixels);
                mmAdConfig.setInsertActivity(context);

                fsAd.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                        // Counts the answer and puts the new ad in front of any cached ones for
                        // this key. A null ad with no cached list leaves the map unchanged.
                        final String adKey = item.key;
                        loader.receivedCount++;

                        try {
                            List<MMFullScreenInterstitialAd> newAdList = new ArrayList<>();
                            if (ad != null) {
                                newAdList.add(ad);
                            }

                            if (fullScreenAdLists.containsKey(adKey)) {
                                List<MMFullScreenInterstitialAd> oldAdList = fullScreenAdLists.get(adKey);
                                if (oldAdList != null) {
                                    newAdList.addAll(oldAdList);
                                }
                            }

                            if (newAdList.size() > 0) {
                                fullScreenAdLists.put(adKey, newAdList);
                            }
                        } catch (Throwable ignored) {
                        }

                        // Runs outside the try, so even a failure while updating the list ends in
                        // a delivery attempt. If the loader already finished, the new ad simply
                        // stays cached for the next request.
                        loader.deliverResult();
                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                        // Errors go through onError, which delivers only after the last expected
                        // answer or after the timeout.
                        loader.onError(error.errorCode, error.errorMessage);
                    }
                });
            }
        } else {
            loader.deliverResult();
        }
    }

    /**
     * Same flow as the full-screen loader, for feed item types 10, 9, 1, 3 and 6. It also passes
     * adSlot, which FeedLoader uses to decide whether AdController filters the cached ads.
     */
    public synchronized void loadFeedAd(final Activity context, String adList, int adSlot, final FeedAdBase adListener, int timeout) {
        final List<AdSourceQueue.AdItem> ads = parseAdList(adList);
        final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();

        int originItemCount = 0;
        if (ads != null && ads.size() > 0) {
            for (final AdSourceQueue.AdItem item : ads) {
                final String key = item.key;
                // only these ad types are loaded here; cached keys are skipped
                switch (item.type) {
                    case 10:
                    case 9:
                    case 1:
                    case 3:
                    case 6: {
                        originItemCount++;
                        boolean existCache = false;
                        // A key counts as cached only when its list is non-empty; a key mapped to
                        // null or an empty list is loaded again.
                        if (feedAdLists.containsKey(key)) {
                            List<MMFeedAd> adList1 = feedAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        // SDK feed objects are built with the application context, while the activity itself only
        // goes into the load config.
        Context appContext = context.getApplicationContext();

        final FeedLoader loader = new FeedLoader();
        loader.listener = adListener;
        loader.handler.postDelayed(loader.timeoutTask, timeout >= 0 ? timeout : AdController.Holder.INSTANCE.getTimeout());
        loader.adSlot = adSlot;

        // Same counting as the other loaders: 0 when no feed item was parsed, otherwise the number
        // of loads started below.
        int expectedCount = originItemCount > 0 ? pendingAds.size() : 0;
        loader.pendingAds.clear();
        loader.pendingAds.addAll(ads);
        loader.expectedCount = expectedCount;

        if (pendingAds.size() < originItemCount) {
            loader.deliverResult();
        }

        if (pendingAds.size() > 0) {

            for (AdSourceQueue.AdItem item : pendingAds) {

                final String key = item.key;

                MMAdFeed feedAd = null;

                AdController cfg = AdController.Holder.INSTANCE;
                // Unlike the full-screen and template paths, the loader cache here is this
                // object's own feedAds map.
                if (cfg.cacheEnabled && feedAds.containsKey(key)) {
                    feedAd = feedAds.get(key);
                }

                if (feedAd == null) {
                    feedAd = new MMAdFeed(appContext, key);
                    feedAd.onCreate();

                    if (cfg.cacheEnabled) {
                        feedAds.put(key, feedAd);
                    }
                }
                MMAdConfig mmAdConfig = new MMAdConfig();
                mmAdConfig.supportDeeplink = true;

                // Feed loads use fixed image and view sizes rather than display metrics. adCount
                // comes from the item's weight, so one load can return several ads that stay
                // cached under the key.
                mmAdConfig.imageWidth = 640;
                mmAdConfig.imageHeight = 320;

                mmAdConfig.viewWidth = 600;
                mmAdConfig.viewHeight = 90;
                mmAdConfig.adCount = item.weight;

                mmAdConfig.setFeedActivity(context);

                feedAd.load(mmAdConfig, new MMAdFeed.FeedAdListener() {

                    @Override
                    public void onFeedAdLoaded(List<MMFeedAd> ads) {
                        // Copies the returned ads in front of any older ones, so delivery serves
                        // the fresh ones first. An empty or null result with no cached list leaves
                        // the map unchanged.
                        final String adKey = item.key;
                        loader.receivedCount++;

                        try {
                            List<MMFeedAd> newAdList = new ArrayList<>();
                            if(ads !=null && ads.size() > 0){
                                newAdList.addAll(ads);
                            }

                            if (feedAdLists.containsKey(adKey)) {
                                List<MMFeedAd> oldAdList = feedAdLists.get(adKey);
                                if (oldAdList != null) {
                                    newAdList.addAll(oldAdList);
                                }
                            }

                            if (newAdList.size() > 0) {
                                feedAdLists.put(adKey, newAdList);
                            }
                        } catch (Throwable ignore) {
                        }

                        // Always attempted, even after an exception above. If this request is
                        // already finished, the ads stay cached.
                        loader.deliverResult();
                    }

                    @Override
                    public void onFeedAdLoadError(MMAdError error) {
                        // A failed feed load only counts toward expectedCount; the listener hears
                        // about it at the final delivery.
                        loader.onError(error.errorCode, error.errorMessage);
                    }
                });
            }
        } else {
            loader.deliverResult();
        }
    }

    /**
     * Requests reward video ads for items of type 4 only and answers through a RewardVideoLoader.
     * The timeout handling is the same as in the other load methods.
     */
    public synchronized void loadRewardVideoAd(final Activity context, String adList, final AbstractRewardVideoAdListener adListener, int timeout) {
        final List<AdSourceQueue.AdItem> ads = parseAdList(adList);
        List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();
        int originItemCount = 0;
        if (ads != null && ads.size() > 0) {
            for (AdSourceQueue.AdItem item : ads) {
                final String key = item.key;

                // only this ad type is loaded here; cached keys are skipped
                switch (item.type) {
                    case 4: {
                        originItemCount++;
                        boolean existCache = false;
                        if (rewardVideoAdLists.containsKey(key)) {
                            List<MMRewardVideoAd> adList1 = rewardVideoAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        final RewardVideoLoader loader = new RewardVideoLoader();
        loader.listener = adListener;
        loader.handler.postDelayed(loader.timeoutTask, timeout >= 0 ? timeout : AdController.Holder.INSTANCE.getTimeout());

        // Example: two type-4 items, one of them already cached, give originItemCount 2 and
        // expectedCount 1. The cached one is delivered at once, and the other load only refills
        // the cache.
        int expectedCount = originItemCount > 0 ? pendingAds.size() : 0;
        loader.pendingAds.clear();
        loader.pendingAds.addAll(ads);
        loader.expectedCount = expectedCount;

        if (pendingAds.size() < originItemCount) {
            loader.deliverResult();
        }

        if (pendingAds.size() > 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            for (AdSourceQueue.AdItem item : pendingAds) {
                final String key = item.key;

                MMAdRewardVideo rewardVideo = null;

                AdController cfg = AdController.Holder.INSTANCE;
                // The loader cache here is this object's own rewardVideoAds map.
                if (cfg.cacheEnabled && rewardVideoAds.containsKey(key)) {
                    rewardVideo = rewardVideoAds.get(key);
                }

                if (rewardVideo == null) {
                    rewardVideo = new MMAdRewardVideo(context.getApplicationContext(), key);
                    rewardVideo.onCreate();

                    if (cfg.cacheEnabled) {
                        rewardVideoAds.put(key, rewardVideo);
                    }
                }

                MMAdConfig mmAdConfig = new MMAdConfig();
                mmAdConfig.supportDeeplink = true;
                mmAdConfig.imageHeight = dm.heightPixels;
                mmAdConfig.imageWidth = dm.widthPixels;
                mmAdConfig.viewWidth = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().widthPixels);
                mmAdConfig.viewHeight = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().heightPixels);
                // Reward video loads use display-sized images and dp view sizes, a fixed reward
                // count of 5, and playback controls enabled for the user.
                mmAdConfig.rewardCount = 5;
                mmAdConfig.rewardName = SdkUtils.xorToString(new byte[]{}, new byte[]{});
                mmAdConfig.userId = SdkUtils.xorToString(new byte[]{}, new byte[]{});
                mmAdConfig.videoEnableUserControl = true;
                mmAdConfig.setRewardVideoActivity(context);

                rewardVideo.load(mmAdConfig, new MMAdRewardVideo.RewardVideoAdListener() {

                    @Override
                    public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                        // Puts the new ad in front of older ones for this key, then tries to
                        // deliver. When the request is already finished, the ad waits for the next
                        // request.
                        final String adKey = item.key;
                        loader.receivedCount++;

                        try {
                            List<MMRewardVideoAd> newAdList = new ArrayList<>();
                            if (ad != null) {
                                newAdList.add(ad);
                            }

                            if (rewardVideoAdLists.containsKey(adKey)) {
                                List<MMRewardVideoAd> oldAdList = rewardVideoAdLists.get(adKey);
                                if (oldAdList != null) {
                                    newAdList.addAll(oldAdList);
                                }
                            }

                            if (newAdList.size() > 0) {
                                rewardVideoAdLists.put(adKey, newAdList);
                            }
                        } catch (Throwable ignore) {
                        }

                        loader.deliverResult();
                    }

                    @Override
                    public void onRewardVideoAdLoadError(MMAdError error) {
                        loader.onError(error.errorCode, error.errorMessage);
                    }
                });
            }
        } else {
            loader.deliverResult();
        }
    }

    /**
     * Requests template ads for items of type 7, 8 or 91 and answers through a TemplateLoader.
     * Types 7 and 8 share a case, and type 91 repeats the same logic.
     */
    public synchronized void loadTemplateAd(final Activity context, String adList, final TemplateAdListenerBase adListener, int timeout) {
        final List<AdSourceQueue.AdItem> ads = parseAdList(adList);
        final List<AdSourceQueue.AdItem> pendingAds = new ArrayList<>();
        int originItemCount = 0;

        if (ads != null && ads.size() > 0) {
            for (AdSourceQueue.AdItem item : ads) {
                final String key = item.key;
                // only these ad types are loaded here; cached keys are skipped
                switch (item.type) {
                    case 7:
                    case 8: {
                        originItemCount++;
                        boolean existCache = false;
                        if (templateAdLists.containsKey(key)) {
                            List<TemplateAdLoadResult> adList1 = templateAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    case 91: {
                        originItemCount++;
                        boolean existCache = false;
                        if (templateAdLists.containsKey(key)) {
                            List<TemplateAdLoadResult> adList1 = templateAdLists.get(key);
                            if (adList1 != null && adList1.size() > 0) {
                                existCache = true;
                            }
                        }

                        if(!existCache){
                            pendingAds.add(item);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        final TemplateLoader loader = new TemplateLoader();
        loader.listener = adListener;
        loader.handler.postDelayed(loader.timeoutTask, timeout >= 0 ? timeout : AdController.Holder.INSTANCE.getTimeout());

        // Same counting as the other loaders: 0 when no template item was parsed, otherwise the
        // number of loads started below.
        int expectedCount = originItemCount > 0 ? pendingAds.size() : 0;
        loader.pendingAds.clear();
        loader.pendingAds.addAll(ads);
        loader.expectedCount = expectedCount;

        if (pendingAds.size() < originItemCount) {
            loader.deliverResult();
        }

        if (pendingAds.size() > 0) {
            int orientation = context.getResources().getConfiguration().orientation;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            for (AdSourceQueue.AdItem item : pendingAds) {
                final AdLoader2 adLoader2 = AdLoader2.getInstance();
                final String key = item.key;

                MMAdTemplate templateAd = null;

                AdController cfg = AdController.Holder.INSTANCE;
                // As in the full-screen path, the SDK loader cache is the templateAds map of the
                // getInstance object.
                if (cfg.cacheEnabled && adLoader2.templateAds.containsKey(key)) {
                    templateAd = adLoader2.templateAds.get(key);
                }

                if (templateAd == null) {
                    templateAd = new MMAdTemplate(context.getApplicationContext(), key);
                    templateAd.onCreate();

                    if (cfg.cacheEnabled) {
                        adLoader2.templateAds.put(key, templateAd);
                    }
                }

                // Each item gets its own FrameLayout built with the activity. The layout is passed
                // as the template container and later stored with the loaded ads in
                // TemplateAdLoadResult.
                final FrameLayout layout = new FrameLayout(context);
                MMAdConfig mmAdConfig = new MMAdConfig();
                mmAdConfig.supportDeeplink = true;
                // Template loads ask for one ad. Only the image width is set from the display, and
                // the view size is the display in rounded dp.
                mmAdConfig.adCount = 1;
                mmAdConfig.imageWidth = dm.widthPixels;

                mmAdConfig.viewWidth = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().widthPixels);
                mmAdConfig.viewHeight = SdkUtils.pxToDpRounded(context, context.getResources().getDisplayMetrics().heightPixels);
                mmAdConfig.setTemplateContainer(layout);

                templateAd.load(mmAdConfig, new MMAdTemplate.TemplateAdListener() {

                    @Override
                    public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                        // The result is stored even when ads is empty or null, so newAdList is
                        // never empty and the key counts as cached on the next request.
                        TemplateAdLoadResult adLoadResult = new TemplateAdLoadResult();
                        adLoadResult.container = layout;
                        adLoadResult.ads = ads;

                        final String adKey = item.key;
                        loader.receivedCount++;

                        try {
                            List<TemplateAdLoadResult> newAdList = new ArrayList<>();
                            newAdList.add(adLoadResult);

                            if (templateAdLists.containsKey(adKey)) {
                                List<TemplateAdLoadResult> oldAdList = templateAdLists.get(adKey);
                                if (oldAdList != null) {
                                    newAdList.addAll(oldAdList);
                                }
                            }

                            if (newAdList.size() > 0) {
                                templateAdLists.put(adKey, newAdList);
                            }
                        } catch (Throwable ignore) {
                        }

                        // Always attempted after the list update. Later answers for an already
                        // finished request only add to the cache.
                        loader.deliverResult();
                    }

                    @Override
                    public void onTemplateAdLoadError(MMAdError error) {
                        // A failed template load counts toward expectedCount and sets the error
                        // that is reported if nothing can be served.
                        loader.onError(error.errorCode, error.errorMessage);
                    }
                });
            }
        } else {
            loader.deliverResult();
        }
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads from both creating one.
     */
    public static AdLoader2 getInstance()  {
        if (instance == null) {
            synchronized (AdLoader2.class) {
                if (instance == null) {
                    instance = new AdLoader2();
                }
            }
        }
        return instance;
    }
}
