/*
 * Ties remote config, ad loading, display and event reporting together; Holder gives the shared
 * instance, and each construction also records itself in sharedState.current. requestAd hands a
 * position key to Gs.getOtherConfigSync, whose callback chooses one of the load methods. Each load
 * method passes AdLoader2 a listener built here, and that listener shows the ad through showView,
 * feedView or the SDK's showAd and reports each step. Most results reach the AdCallback on the
 * main thread through handler, and events wait in pendingEvents for a later upload, while
 * reportEvent sends config and load failures at once. Static setters write the config fields, and
 * gates such as containsType, shouldShow and reportClick read them.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;
import com.app.ads.FeedAdView;
import com.app.ads.FeedAdView3;
import com.app.ads.PackageInstallReceiver;
import com.example.abc.pushnoty2.PushUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Hub of the MiMo side: holds the remote config, asks the Gs client for the config of a position, loads the ad that
 * the config names through AdLoader2 and shows it, keeps the floating feed popup, and reports events.
 */
public class AdController {
    /**
     * Tags, labels, keys and ad-type codes, computed once from SdkUtils.xorToString when the class
     * loads.
     */
    public static final String TAG = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String LABEL = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String SDK_TAG = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String FEED_EVENT_TYPE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String splashConfigKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String interstitialSupplyKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String SPLASH_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String REWARD_VIDEO_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String FULL_SCREEN_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String INTERSTITIAL_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String NATIVE_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String FEED_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String POPUP_VIDEO_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String BANNER_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String POPUP_AD_CODE = SdkUtils.xorToString(new byte[]{}, new byte[]{});

    /**
     * Holder's class initialization creates INSTANCE once, on first access to Holder.
     */
    public static class Holder {
        public static final AdController INSTANCE = new AdController();
    }

    /**
     * Points at the most recently constructed controller, because the constructor overwrites it
     * each time.
     */
    public static class SharedState {
        public AdController current;
    }

    public static final SharedState sharedState = new SharedState();

    /**
     * Handler on the main looper: reportFailure and dismiss post their work here, so callers on
     * any thread end up on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Application context, filled lazily by requestAd or trackEvent from the first activity or
     * context they receive.
     */
    public Context context;

    // remote config (RemoteConfigCallback's setters write these)
    public boolean configEnabled, frequencyLimitEnabled, consentGranted, permissionBypass, debugMode, debugEnabled,
            cacheEnabled, expiredCheck, useNewClose, useCloseLayout, clickEnabled, enabled, feedEnabled, disabled, fullScreenEnabled,
            showSplashOnStart, interstShowReward, switchShowInterst, closeBannerOnInsert, throttleInterstitial,
            directMode, launchAfterInstall;
    /**
     * loadTimeout starts at 10000 ms and adFormat at -1 until the config sets them; the other ints
     * start at 0.
     */
    public int refreshInterval, bannerGravity, floatIconCount, interstitialCount, insertIntervalMs, showDelay,
            minShowDelay, loadTimeout = 10000, minPrice, pushDelay, adFormat = -1;
    /**
     * Lists of type numbers that containsType splits; a null or empty list enables nothing.
     */
    public String positionConfig, enabledTypes, saveTypes, flagTypes, slotTypes, adTypes;
    public String pushAppId = "", pushAppKey = "";
    public final QualityConfig qualityConfig = new QualityConfig();
    public final RolloutConfig adSwitches = new RolloutConfig();
    /**
     * rollout and adSwitches name the same object, so a change made through either name is seen
     * through both.
     */
    public final RolloutConfig rollout = adSwitches;
    // config values that no reader uses under a readable name
    public boolean flag02;
    public int value48, value56, value59, value60;
    public String text21, text23, text24, text33, text36, text37, text38, text39, text40, text42, text44, text45,
            text58;
    public final TextSetting helper62 = new TextSetting(), helper63 = new TextSetting(), helper64 = new TextSetting(),
            helper65 = new TextSetting();

    // set by the config handlers of each request
    public int variant, configType, resultCode;
    public final AdSourceQueue sourceQueue = new AdSourceQueue();
    public final AdSourceQueue altSourceQueue = new AdSourceQueue();
    public final AdSourceQueue adSourceQueue = new AdSourceQueue();
    /**
     * primarySource and secondarySource are aliases of sourceQueue and altSourceQueue, not
     * separate queues.
     */
    public final AdSourceQueue primarySource = sourceQueue;
    public final AdSourceQueue secondarySource = altSourceQueue;
    public final AdStatus pushStatus = new AdStatus();

    public String pushTitle, pushContent;

    // shown ads and the floating feed popup
    public View anchorView, popupView;
    /**
     * The full-screen interstitial last loaded; saveAdObject stores it, and resetState clears it
     * when the ad closes or on dismiss with 9 or -1.
     */
    public Object pendingAd;
    /**
     * Feed ad of the full-size card; clearFeed destroys it before another one takes its place.
     */
    public MMFeedAd feedAd;
    public ActivityAnchoredPopup2 popup;
    /**
     * Titles or package names recorded by markClicked; shouldShow rejects any ad that matches
     * either one.
     */
    public final Set<String> clickedAds = new HashSet<>();

    // events waiting for PendingFlushTask
    public final Map<String, JSONObject> pendingEvents = new LinkedHashMap<>();
    /**
     * Ids of events already queued, used while holding the pendingEvents lock; an event whose id
     * is here is dropped even after its map entry has been uploaded, as long as the id stays in
     * this set.
     */
    public final Set<String> pendingIds = new HashSet<>();

    /**
     * Each construction replaces sharedState.current, so creating a second controller moves it
     * away from Holder.INSTANCE.
     */
    public AdController() {
        sharedState.current = this;
    }

    /**
     * Mutable holder for the quality value; getQualityConfig returns this live object, so the
     * config writes into it in place.
     */
    public static class QualityConfig {
        public int value;

        public void setValue(int value) {
            this.value = value;
        }

        public int getQuality() {
            return value;
        }
    }

    /**
     * Mutable text that starts out empty; the getHelper62 to getHelper65 methods return the live
     * objects so callers can set the text in place.
     */
    public static class TextSetting {
        public String text = "";

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Static accessors that take the controller as an argument instead of acting on this, so a
     * caller can reach any instance, such as sharedState.current.
     */
    public static boolean getConfigEnabled(AdController c) { return c.configEnabled; }
    public static void setConfigEnabled(AdController c, boolean v) { c.configEnabled = v; }
    public static void setFlag02(AdController c, boolean v) { c.flag02 = v; }
    public static boolean getFrequencyLimitEnabled(AdController c) { return c.frequencyLimitEnabled; }
    public static void setFrequencyLimitEnabled(AdController c, boolean v) { c.frequencyLimitEnabled = v; }
    public static boolean getConsentGranted(AdController c) { return c.consentGranted; }
    public static void setConsentGranted(AdController c, boolean v) { c.consentGranted = v; }
    public static boolean getPermissionBypass(AdController c) { return c.permissionBypass; }
    public static void setPermissionBypass(AdController c, boolean v) { c.permissionBypass = v; }
    public static boolean getDebugMode(AdController c) { return c.debugMode; }
    public static void setDebugMode(AdController c, boolean v) { c.debugMode = v; }
    public static boolean getCacheEnabled(AdController c) { return c.cacheEnabled; }
    public static void setCacheEnabled(AdController c, boolean v) { c.cacheEnabled = v; }
    public static boolean getExpiredCheck(AdController c) { return c.expiredCheck; }
    public static void setExpiredCheck(AdController c, boolean v) { c.expiredCheck = v; }
    public static boolean getUseNewClose(AdController c) { return c.useNewClose; }
    public static void setUseNewClose(AdController c, boolean v) { c.useNewClose = v; }
    public static boolean getClickEnabled(AdController c) { return c.clickEnabled; }
    public static void setClickEnabled(AdController c, boolean v) { c.clickEnabled = v; }
    public static int getRefreshInterval(AdController c) { return c.refreshInterval; }
    public static void setRefreshInterval(AdController c, int v) { c.refreshInterval = v; }
    public static int getBannerGravity(AdController c) { return c.bannerGravity; }
    public static void setBannerGravity(AdController c, int v) { c.bannerGravity = v; }
    public static String getPositionConfig(AdController c) { return c.positionConfig; }
    public static void setPositionConfig(AdController c, String v) { c.positionConfig = v; }
    public static String getAdSwitchesConfig(AdController c) { return c.adSwitches.config; }
    /**
     * Unlike the other setters, this one keeps no field here and hands the string to
     * RolloutConfig.parseConfig.
     */
    public static void setAdSwitchesConfig(AdController c, String v) { c.adSwitches.parseConfig(v); }
    public static String getEnabledTypes(AdController c) { return c.enabledTypes; }
    public static void setEnabledTypes(AdController c, String v) { c.enabledTypes = v; }
    public static String getSaveTypes(AdController c) { return c.saveTypes; }
    public static void setSaveTypes(AdController c, String v) { c.saveTypes = v; }
    public static String getFlagTypes(AdController c) { return c.flagTypes; }
    public static void setFlagTypes(AdController c, String v) { c.flagTypes = v; }
    public static boolean getEnabled(AdController c) { return c.enabled; }
    public static void setEnabled(AdController c, boolean v) { c.enabled = v; }
    public static String getSlotTypes(AdController c) { return c.slotTypes; }
    public static void setSlotTypes(AdController c, String v) { c.slotTypes = v; }
    public static String getAdTypes(AdController c) { return c.adTypes; }
    public static void setAdTypes(AdController c, String v) { c.adTypes = v; }
    public static String getText21(AdController c) { return c.text21; }
    public static void setText21(AdController c, String v) { c.text21 = v; }
    public static int getFloatIconCount(AdController c) { return c.floatIconCount; }
    public static void setFloatIconCount(AdController c, int v) { c.floatIconCount = v; }
    public static String getText23(AdController c) { return c.text23; }
    public static void setText23(AdController c, String v) { c.text23 = v; }
    public static String getText24(AdController c) { return c.text24; }
    public static void setText24(AdController c, String v) { c.text24 = v; }
    public static String getPushAppId(AdController c) { return c.pushAppId; }
    public static void setPushAppId(AdController c, String v) { c.pushAppId = v; }
    public static String getPushAppKey(AdController c) { return c.pushAppKey; }
    public static void setPushAppKey(AdController c, String v) { c.pushAppKey = v; }
    public static int getInterstitialCount(AdController c) { return c.interstitialCount; }
    public static void setInterstitialCount(AdController c, int v) { c.interstitialCount = v; }
    public static int getInsertIntervalMs(AdController c) { return c.insertIntervalMs; }
    public static void setInsertIntervalMs(AdController c, int v) { c.insertIntervalMs = v; }
    public static int getShowDelay(AdController c) { return c.showDelay; }
    public static void setShowDelay(AdController c, int v) { c.showDelay = v; }
    public static boolean getFeedEnabled(AdController c) { return c.feedEnabled; }
    public static void setFeedEnabled(AdController c, boolean v) { c.feedEnabled = v; }
    public static boolean getDisabled(AdController c) { return c.disabled; }
    public static void setDisabled(AdController c, boolean v) { c.disabled = v; }
    public static boolean getFullScreenEnabled(AdController c) { return c.fullScreenEnabled; }
    public static void setFullScreenEnabled(AdController c, boolean v) { c.fullScreenEnabled = v; }
    public static String getText33(AdController c) { return c.text33; }
    public static void setText33(AdController c, String v) { c.text33 = v; }
    public static int getMinShowDelay(AdController c) { return c.minShowDelay; }
    public static void setMinShowDelay(AdController c, int v) { c.minShowDelay = v; }
    public static boolean getShowSplashOnStart(AdController c) { return c.showSplashOnStart; }
    public static void setShowSplashOnStart(AdController c, boolean v) { c.showSplashOnStart = v; }
    public static String getText36(AdController c) { return c.text36; }
    public static void setText36(AdController c, String v) { c.text36 = v; }
    public static String getText37(AdController c) { return c.text37; }
    public static void setText37(AdController c, String v) { c.text37 = v; }
    public static String getText38(AdController c) { return c.text38; }
    public static void setText38(AdController c, String v) { c.text38 = v; }
    public static String getText39(AdController c) { return c.text39; }
    public static void setText39(AdController c, String v) { c.text39 = v; }
    public static String getText40(AdController c) { return c.text40; }
    public static void setText40(AdController c, String v) { c.text40 = v; }
    public static int getLoadTimeout(AdController c) { return c.loadTimeout; }
    public static void setLoadTimeout(AdController c, int v) { c.loadTimeout = v; }
    public static String getText42(AdController c) { return c.text42; }
    public static void setText42(AdController c, String v) { c.text42 = v; }
    public static boolean getInterstShowReward(AdController c) { return c.interstShowReward; }
    public static void setInterstShowReward(AdController c, boolean v) { c.interstShowReward = v; }
    public static String getText44(AdController c) { return c.text44; }
    public static void setText44(AdController c, String v) { c.text44 = v; }
    public static String getText45(AdController c) { return c.text45; }
    public static void setText45(AdController c, String v) { c.text45 = v; }
    public static boolean getSwitchShowInterst(AdController c) { return c.switchShowInterst; }
    public static void setSwitchShowInterst(AdController c, boolean v) { c.switchShowInterst = v; }
    public static void setAdFormat(AdController c, int v) { c.adFormat = v; }
    public static void setValue48(AdController c, int v) { c.value48 = v; }
    public static boolean getCloseBannerOnInsert(AdController c) { return c.closeBannerOnInsert; }
    public static void setCloseBannerOnInsert(AdController c, boolean v) { c.closeBannerOnInsert = v; }
    public static boolean getThrottleInterstitial(AdController c) { return c.throttleInterstitial; }
    public static void setThrottleInterstitial(AdController c, boolean v) { c.throttleInterstitial = v; }
    public static boolean getDebugEnabled(AdController c) { return c.debugEnabled; }
    public static void setDebugEnabled(AdController c, boolean v) { c.debugEnabled = v; }
    public static boolean getDirectMode(AdController c) { return c.directMode; }
    public static void setDirectMode(AdController c, boolean v) { c.directMode = v; }
    public static int getMinPrice(AdController c) { return c.minPrice; }
    public static void setMinPrice(AdController c, int v) { c.minPrice = v; }
    public static boolean getLaunchAfterInstall(AdController c) { return c.launchAfterInstall; }
    public static void setLaunchAfterInstall(AdController c, boolean v) { c.launchAfterInstall = v; }
    public static boolean getUseCloseLayout(AdController c) { return c.useCloseLayout; }
    public static void setUseCloseLayout(AdController c, boolean v) { c.useCloseLayout = v; }
    public static int getValue56(AdController c) { return c.value56; }
    public static void setValue56(AdController c, int v) { c.value56 = v; }
    public static int getPushDelay(AdController c) { return c.pushDelay; }
    public static void setPushDelay(AdController c, int v) { c.pushDelay = v; }
    public static void setText58(AdController c, String v) { c.text58 = v; }
    public static void setValue59(AdController c, int v) { c.value59 = v; }
    public static void setValue60(AdController c, int v) { c.value60 = v; }
    public static QualityConfig getQualityConfig(AdController c) { return c.qualityConfig; }
    public static TextSetting getHelper62(AdController c) { return c.helper62; }
    public static TextSetting getHelper63(AdController c) { return c.helper63; }
    public static TextSetting getHelper64(AdController c) { return c.helper64; }
    public static TextSetting getHelper65(AdController c) { return c.helper65; }

    // ---- config requests ----

    public void requestAd(Activity activity, String adType, Gs.ConfigCallback callback) {
        // Keeps only the application context of the first activity, so the activity itself is not
        // held for later reporting.
        if (context == null) {
            context = activity.getApplicationContext();
        }
        // The position key goes to Gs as the ad type; the callback receives the config that
        // selects the loader.
        Gs.getOtherConfigSync(activity, adType, callback);
    }

    public void fetchConfig(Activity activity, String key, Gs.ConfigCallback callback) {
        requestAd(activity, key, callback);
    }

    /**
     * Holds the code that the config handlers set for the current request.
     */
    public void setResultCode(int code) {
        resultCode = code;
    }

    // ---- loaders: AdConfigResponseHandler and AdConfigCallback2 pick them by the type of the config's ad item ----

    public static int timeoutOf(int delay) {
        // Maps delays that are not positive to -1 before they reach AdLoader2: 3000 stays 3000,
        // while 0 and -5 both become -1.
        return delay > 0 ? delay : -1;
    }

    public void loadBanner(Activity activity, String key, ViewGroup container, AdCallback callback, String ext, int delay) {
        // The banner loads by key, whereas loadFeed below loads by source.
        AdLoader2.getInstance().loadTemplateAd(activity, key, templateListener(activity, container, callback, ext), timeoutOf(delay));
    }

    public void loadFeed(Activity activity, String key, String source, ViewGroup container, AdCallback callback, String ext, int delay, int slotType) {
        // The position loaded is source; the result goes into container through templateListener.
        AdLoader2.getInstance().loadTemplateAd(activity, source, templateListener(activity, container, callback, ext), timeoutOf(delay));
    }

    public void loadPopupVideo(Activity activity, String key, String source, AdCallback callback, String ext, int delay, boolean preload, int slotType) {
        // With no container, templateListener places the result over the whole activity through
        // showView.
        AdLoader2.getInstance().loadTemplateAd(activity, source, templateListener(activity, null, callback, ext), timeoutOf(delay));
    }

    public void loadNativeAd(Activity activity, String key, String source, int slotId, int templateType, int limit, AdCallback callback, String requestId, int timeout) {
        // timeout goes to AdLoader2 as given, without the timeoutOf mapping that the other
        // template loads apply.
        AdLoader2.getInstance().loadTemplateAd(activity, source, templateListener(activity, null, callback, requestId), timeout);
    }

    public void loadRewardAd(Activity activity, String key, String source, ViewGroup container, AdCallback callback, String ext, int limit, int delay, int slotType) {
        // Goes through loadFeedAd, so the result is a feed ad that feedView draws into container,
        // not a reward video.
        AdLoader2.getInstance().loadFeedAd(activity, source, slotType, feedListener(activity, container, callback, ext), timeoutOf(delay));
    }

    public void loadInterstitial(Activity activity, String key, String source, AdCallback callback, String ext, int delay, int slotType) {
        // With no container, the loaded feed ad is drawn over the activity.
        AdLoader2.getInstance().loadFeedAd(activity, source, slotType, feedListener(activity, null, callback, ext), timeoutOf(delay));
    }

    public void loadSplash(Activity activity, String key, String source, AdCallback callback, String ext, int delay, int slotType) {
        // The splash also loads a feed ad and draws it over the activity, with no container.
        AdLoader2.getInstance().loadFeedAd(activity, source, slotType, feedListener(activity, null, callback, ext), timeoutOf(delay));
    }

    public void loadNative(Activity activity, String key, String source, AdCallback callback, String ext, boolean preload, int slotType) {
        // loadNative and loadFullScreen both load a full-screen interstitial with a timeout of -1,
        // and the listener shows it as soon as it loads, whatever preload says.
        AdLoader2.getInstance().loadFullScreenInterstitialAd(activity, source, fullScreenListener(activity, callback, ext), -1);
    }

    public void loadFullScreen(Activity activity, String key, String source, AdCallback callback, String ext, boolean preload, int slotType) {
        AdLoader2.getInstance().loadFullScreenInterstitialAd(activity, source, fullScreenListener(activity, callback, ext), -1);
    }

    public void loadDrawVideo(Activity activity, String key, String source, AdCallback callback, String ext, boolean preload, int slotType) {
        // Loads a reward video that rewardListener shows as soon as it loads.
        AdLoader2.getInstance().loadRewardVideoAd(activity, source, rewardListener(activity, callback, ext), -1);
    }

    /**
     * Posts a load or show result to the callback and queues its event.
     */
    public void reportLoad(Activity activity, String adId, AdCallback callback, String ext, int code, String msg) {
        // Codes used throughout: 1 shown or loaded, 2 closed, 3 failed, 4 clicked; the reward
        // listener adds 5 complete, 6 rewarded and 8 skipped. The callback result is posted first,
        // then the event is queued with an empty title.
        reportFailure(callback, code);
        trackEvent(activity, adId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, code, msg);
    }

    public TemplateAdListenerBase templateListener(final Activity activity, final ViewGroup container, final AdCallback callback, final String ext) {
        return new TemplateAdListenerBase() {
            @Override
            public void onTemplateAdLoaded(TemplateAdLoadResult result) {
                // showView replaces any ad shown before, and only then is the load reported with
                // code 1.
                showView(activity, container, result.container);
                // adId is the listener's own field, read when the callback runs.
                reportLoad(activity, adId, callback, ext, 1, "");
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                // error + "" turns the error into its toString, or into "null" when error is null.
                reportLoad(activity, adId, callback, ext, 3, error + "");
            }
        };
    }

    public FeedAdBase feedListener(final Activity activity, final ViewGroup container, final AdCallback callback, final String ext) {
        return new FeedAdBase() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // Only the first ad in the list is used; a null or empty list counts as a failure.
                MMFeedAd ad = ads != null && ads.size() > 0 ? ads.get(0) : null;
                // && binds tighter than ||, so this fails when there is no ad, or when
                // expiredCheck is on and the ad has expired.
                if (ad == null || expiredCheck && ad.isExpired()) {
                    reportLoad(activity, adId, callback, ext, 3, "");
                    return;
                }
                // No load report here; feedInteraction reports shown, clicked and error once
                // FeedAdView binds the ad.
                showView(activity, container, feedView(activity, adId, callback, ext, ad));
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                reportLoad(activity, adId, callback, ext, 3, error + "");
            }
        };
    }

    public FullScreenAdListenerBase fullScreenListener(final Activity activity, final AdCallback callback, final String ext) {
        return new FullScreenAdListenerBase() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                // Stays in pendingAd until onAdClosed calls resetState.
                saveAdObject(AdController.this, ad);
                // Copied into a final local so the anonymous interaction listener can report this
                // load's position.
                final String positionId = adId;
                ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd ad) {
                        reportLoad(activity, positionId, callback, ext, 1, "");
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd ad) {
                        // The click is reported first, and then reportClick may schedule the
                        // return to the game.
                        reportLoad(activity, positionId, callback, ext, 4, "");
                        reportClick(activity);
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd ad) {
                        // pendingAd is cleared before code 2 is reported.
                        resetState();
                        reportLoad(activity, positionId, callback, ext, 2, "");
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                        // The render error code and message are joined with no separator: 5 and
                        // "x" give "5x".
                        reportLoad(activity, positionId, callback, ext, 3, code + msg);
                    }
                });
                // Shown right after loading, on the activity that asked for it.
                ad.showAd(activity);
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                reportLoad(activity, adId, callback, ext, 3, error + "");
            }
        };
    }

    public AbstractRewardVideoAdListener rewardListener(final Activity activity, final AdCallback callback, final String ext) {
        return new AbstractRewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                final String positionId = adId;
                ad.setInteractionListener(new MainThreadRewardAdListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd ad) {
                        result(1);
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                        result(6);
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd ad) {
                        result(5);
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd ad) {
                        result(8);
                    }

                    @Override
                    public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                        result(3);
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd ad) {
                        result(4);
                        reportClick(activity);
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd ad) {
                        result(2);
                    }

                    // Common path for each interaction: the code goes straight to the callback on
                    // the thread this runs on, not through handler, and is then queued as an
                    // event.
                    void result(int code) {
                        if (callback != null) {
                            callback.result(code);
                        }
                        trackEvent(activity, positionId, "", SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, code, "");
                    }
                }));
                ad.showAd(activity);
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                reportLoad(activity, adId, callback, ext, 3, error + "");
            }
        };
    }

    /**
     * Each event carries the ad's title; the codes match those of reportLoad, and a click may also
     * schedule the return to the game.
     */
    public MMFeedAd.FeedAdInteractionListener feedInteraction(final Activity activity, final String positionId, final AdCallback callback,
                                                             final String ext, final MMFeedAd ad) {
        return new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                reportFailure(callback, 3);
                trackEvent(activity, positionId, ad.getTitle(), SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, 3, error + "");
            }

            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                reportFailure(callback, 1);
                trackEvent(activity, positionId, ad.getTitle(), SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, 1, "");
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                reportFailure(callback, 4);
                trackEvent(activity, positionId, ad.getTitle(), SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, 4, "");
                reportClick(activity);
            }
        };
    }

    /** A feed ad drawn by FeedAdView in a container or over the activity; its close button removes it and reports CLOSE. */
    public View feedView(final Activity activity, final String positionId, final AdCallback callback, final String ext,
                         final MMFeedAd ad) {
        final FeedAdView view = new FeedAdView(activity, 5);
        view.bind(ad, new FeedAdListenerProxy(feedInteraction(activity, positionId, callback, ext, ad)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close order: detach the view, release the ad, then report 2.
                removeFromParent(view);
                ad.destroy();
                reportFailure(callback, 2);
                trackEvent(activity, positionId, ad.getTitle(), SdkUtils.xorToString(new byte[]{}, new byte[]{}), ext, 2, "");
            }
        });
        return view;
    }

    /** Puts an ad view into the given container, or over the activity's content when there is none. */
    public void showView(Activity activity, ViewGroup container, View view) {
        // Only one ad is anchored at a time, so the previous one is detached before the new one
        // goes in.
        removeFromParent(anchorView);
        // Detaching the view first lets it be added again even if it still has a parent, which
        // addView would reject with IllegalStateException.
        removeFromParent(view);
        if (container != null) {
            // The container is emptied, so it holds only this ad.
            container.removeAllViews();
            container.addView(view);
        } else {
            // addContentView layers the view over the activity's content at full width and height.
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        anchorView = view;
    }

    public static void removeFromParent(View view) {
        // A null view, or one without a ViewGroup parent, is left as it is.
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- floating feed (FeedAdLoadHandler) ----

    /** With the floating feed on screen, a newly loaded feed ad is shown as a full card (FeedAdView3, closes itself after 5 s). */
    public void showFeedAd(final Activity activity, final String adId, final AdCallback callback, final String requestId, final MMFeedAd ad) {
        // Dismisses the floating popup and destroys the previous feed ad before this ad is kept.
        clearFeed();
        feedAd = ad;
        final FeedAdView3 view = new FeedAdView3(activity, 5);
        // Wrapper given to FeedDismissListener: it removes the card before it forwards the code
        // and queues the event.
        AdCallback closed = new AdCallback() {
            @Override
            public void result(int code) {
                removeFromParent(view);
                if (callback != null) {
                    callback.result(code);
                }
                trackEvent(activity, adId, ad.getTitle(), SdkUtils.xorToString(new byte[]{}, new byte[]{}), requestId, code, "");
            }
        };
        view.bindAd(ad, new FeedAdListenerProxy(feedInteraction(activity, adId, callback, requestId, ad)), new FeedDismissListener(this, closed));
        // Shown over the activity and replaces any ad anchored before.
        showView(activity, null, view);
    }

    public void clearFeed() {
        // The popup is dismissed and its lifecycle callbacks removed before the reference is
        // dropped.
        if (popup != null) {
            popup.dismissAndUnregister();
            popup = null;
        }
        popupView = null;
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    public void resetState() {
        pendingAd = null;
    }

    /** Removes the ads on screen: 9 the floating feed, -1 all of them. */
    public void dismiss(final int type) {
        // Posted to the main thread because it touches views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: type 9 leaves anchorView in place, type 3 removes only anchorView, and
                // -1 removes anchorView and also clears the floating feed and pendingAd.
                if (type != 9) {
                    removeFromParent(anchorView);
                    anchorView = null;
                }
                if (type == -1 || type == 9) {
                    clearFeed();
                    resetState();
                }
            }
        });
    }

    // ---- gates ----

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabled(int type) {
        // The five type gates differ only in which config list they check.
        return containsType(enabledTypes, type);
    }

    public boolean isEnabledFor(int type) {
        return containsType(saveTypes, type);
    }

    public boolean hasFlag(int type) {
        return containsType(flagTypes, type);
    }

    public boolean isSlotValid(int slot) {
        return containsType(slotTypes, slot);
    }

    public boolean isAdTypeEnabled(int type) {
        return containsType(adTypes, type);
    }

    /**
     * Items are trimmed and compared with the decimal form of type, so a list item " 3" matches 3
     * but "03" does not; the separator comes from xorToString.
     */
    public static boolean containsType(String types, int type) {
        if (TextUtils.isEmpty(types)) {
            return false;
        }
        for (String item : types.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
            if (String.valueOf(type).equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A position's percentage from the position config: 100 always, otherwise that share of the calls. */
    public boolean isPositionAvailable(int percent) {
        // nextInt(100) yields 0 to 99, so 30 passes on about 30 of 100 calls, 0 or less never
        // passes, and 100 or more always passes without drawing.
        return percent >= 100 || new Random().nextInt(100) < percent;
    }

    public int getTimeout() {
        return loadTimeout;
    }

    /** An ad worth promoting: not installed, not clicked before, and paying at least the configured price. */
    public boolean shouldShow(String title, String pkgName, int price, boolean installed) {
        // Both the title and the package name are checked against clickedAds, so recording either
        // one hides the ad; the price must reach minPrice, which is 0 until the config sets it.
        return !installed && price >= minPrice && !clickedAds.contains(title) && !clickedAds.contains(pkgName);
    }

    public boolean isAdAllowed(String appId, String pkgName, int price, boolean installed) {
        // appId takes shouldShow's title slot, so it is matched against clickedAds in the same
        // way.
        return shouldShow(appId, pkgName, price, installed);
    }

    // ---- callbacks and reporting ----

    public void reportFailure(AdCallback callback, int code) {
        // Posts any code, success or failure, to the main looper, where CallbackRunnable hands it
        // to the callback.
        handler.post(new CallbackRunnable(callback, code));
    }

    public static void reportFailure(AdController controller, AdCallback callback, int code) {
        controller.reportFailure(callback, code);
    }

    public static void trackAction(AdController controller, AdCallback callback, int code) {
        // Has the same effect as reportFailure.
        controller.reportFailure(callback, code);
    }

    public void reportError(AdCallback callback, int code) {
        reportFailure(callback, code);
    }

    public static void markClicked(AdController controller, String clicked) {
        // TextUtils.isEmpty also covers null, so neither null nor empty values are recorded.
        if (!TextUtils.isEmpty(clicked)) {
            controller.clickedAds.add(clicked);
        }
    }

    public static void saveAdObject(AdController controller, Object ad) {
        controller.pendingAd = ad;
    }

    /**
     * Seven fields with keys from xorToString, the last being the wall-clock time in ms; a null
     * value removes that key instead of storing it.
     */
    public JSONObject eventJson(String positionId, String title, String eventType, String requestId, int code, String msg) throws Exception {
        JSONObject json = new JSONObject();
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), positionId);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), title);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), eventType);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), requestId);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), code);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), msg);
        json.put(SdkUtils.xorToString(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        return json;
    }

    /** Queues an ad event; PendingFlushTask uploads the queue (MiActivity.onPause). One event per position, request and code. */
    public void trackEvent(Context ctx, String positionId, String title, String eventType, String requestId, int code, String msg) {
        try {
            // The first context seen becomes the controller's application context.
            if (context == null && ctx != null) {
                context = ctx.getApplicationContext();
            }
            JSONObject json = eventJson(positionId, title, eventType, requestId, code, msg);
            synchronized (pendingEvents) {
                // Example: position "p1", request "r", type "t" and code 1 give the id "p1rt1", so
                // a second shown event for the same load is dropped.
                String id = positionId + requestId + eventType + code;
                // Set.add returns false for an id it already holds, so only the first event with
                // each id is queued.
                if (pendingIds.add(id)) {
                    pendingEvents.put(id, json);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /** Uploads a config or load failure at once. */
    public void reportEvent(Context ctx, String positionId, String title, String adType, String ext, int code, String msg) {
        try {
            // Sent at once through Gs.udata with a null callback, bypassing the pendingEvents
            // queue.
            Gs.udata(ctx, eventJson(positionId, title, adType, ext, code, msg).toString(), null);
        } catch (Throwable ignored) {
        }
    }

    public void reportError(Activity activity, String positionId, String title, String adType, String ext, int code, String msg) {
        reportEvent(activity, positionId, title, adType, ext, code, msg);
    }

    // ---- after a click ----

    /** Brings the game back to the front after the given delay (the click took the user to another app). */
    public void scheduleAd(final Activity activity, int delayMs) {
        // The runnable holds on to the activity until it fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(activity, activity.getClass());
                    // REORDER_TO_FRONT brings the existing instance of this activity to the top
                    // instead of creating another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Throwable ignored) {
                }
            }
        }, delayMs);
    }

    public void scheduleDelay(Activity activity, int delayMs) {
        scheduleAd(activity, delayMs);
    }

    public void reportClick(Activity activity) {
        // Runs only while the controller is enabled and the delay is over 2000 ms: minShowDelay
        // 1500 does nothing, while 3000 brings the game back after 3 s.
        if (enabled && minShowDelay > 2000) {
            scheduleAd(activity, minShowDelay);
        }
    }

    public void notifyInteraction(Activity activity) {
        reportClick(activity);
    }

    /** Watches for the install of the clicked ad's package and reports it (event 10) through trackEvent. */
    public void startDownload(Activity activity, String positionId, String reportUrl, String pkgName, String trackingId, String url, int timeoutMs) {
        // Without a package name, nothing is watched.
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInstallReceiver.register(activity, positionId, reportUrl, pkgName, trackingId, url, timeoutMs, 0, launchAfterInstall);
        }
    }

    public void startPopup(Activity activity, String positionId, String reportUrl, String pkgName, String trackingId, String url, int timeoutMs) {
        startDownload(activity, positionId, reportUrl, pkgName, trackingId, url, timeoutMs);
    }

    public void reportClickAction(Activity activity, String positionId, String reportUrl, String pkgName, String trackingId, String url, int timeoutMs) {
        startDownload(activity, positionId, reportUrl, pkgName, trackingId, url, timeoutMs);
    }

    // ---- push ----

    /** Schedules the local notification with the title and text that MiAdManager.setPushConfig gave. */
    public void startPushRegistration(Activity activity) {
        // Both title and text must be set; otherwise no notification is scheduled.
        if (TextUtils.isEmpty(pushTitle) || TextUtils.isEmpty(pushContent)) {
            return;
        }
        // Uses notification id 0 and the configured pushDelay, and names the current activity's
        // class.
        PushUtil.start(activity, activity.getClass().getName(), 0, pushTitle, pushContent, pushDelay, "");
    }
}
