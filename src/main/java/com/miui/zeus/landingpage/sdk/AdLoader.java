/*
 * Provides the static entry points through which the host app starts the ad SDK, requests each ad
 * format and handles permission prompts; every call goes through the shared AdController
 * singleton. init must run first: it installs the crash handler, registers
 * ActivityLifecycleTracker (whose inForeground flag other checks read) and tells Gs how to detect
 * foreground. Each load/show method first checks a remote switch, then wraps the caller's
 * AdCallback so that a "no ad" result (code 3 with a matching error code) grows a per-format
 * back-off used by RequestThrottle. Only then does it hand a response handler to
 * controller.requestAd. Permission prompts chain from the main request (code 100) to the storage
 * request (code 200), and onPermissionResult records denials so each prompt waits 48 hours before
 * returning.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdLoader {
    /**
     * Cache keys under which onPermissionResult stores the wall-clock time of the last denied
     * request; requestAdPermissions and requestStoragePermission read them back to enforce their
     * 48-hour wait.
     */
    public static final String mainPermissionTimeKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String storagePermissionTimeKey = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static boolean initialized = false;

    /**
     * Assigned nowhere in this class.
     */
    public static int[] resultCodes;
    public static int[] floatGravitys;
    // back-off per ad type after a "no ad" response (milliseconds)
    public static long feedBackoffMs;
    public static long nativeBackoffMs;
    public static long rewardBackoffMs;
    public static long bannerBackoffMs;
    public static long popupBackoffMs;
    /**
     * SystemClock.elapsedRealtime() of the last full-screen request still awaiting a result, or 0
     * once a result arrived; volatile because results may be delivered on other threads.
     */
    public static volatile long lastShowTime = 0L;

    /**
     * Repeat calls return at once, so lifecycle callbacks and the exception handler are registered
     * only on the first call.
     */
    public static void init(Application application, ActivityCallback callback) {
        // Sdk init
        if (initialized) {
            return;
        }
        initialized = true;

        // Lazily creates the shared handler; the synchronized enabled flag makes the Looper worker
        // post and the default-handler swap happen at most once even if another path creates it.
        if (SilentExceptionHandler.instance == null) {
            SilentExceptionHandler.instance = new SilentExceptionHandler();
        }
        SilentExceptionHandler exceptionHandler = SilentExceptionHandler.instance;
        synchronized (exceptionHandler) {
            if (!exceptionHandler.enabled) {
                exceptionHandler.enabled = true;
                try {
                    new Handler(Looper.getMainLooper()).post(new LooperWorker(exceptionHandler));
                    Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
                } catch (Throwable e) {
                    // dont care
                }
            }
        }
        // The callback must be set before registering, so the tracker has it from the first
        // lifecycle event it receives.
        ActivityLifecycleTracker.getInstance().activityCallback = callback;
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        Context context = application.getApplicationContext();
        try {
            // Reflectively calls a static getter on a class named by a decoded string and, only if
            // it returns null, a static setter with the application context; any reflection
            // failure is ignored so init still completes.
            Class<?> targetClz = Class.forName(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            Method getterMethod = targetClz.getDeclaredMethod(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            Object o = getterMethod.invoke(null);
            if (o == null) {
                Method setterMethod = targetClz.getDeclaredMethod(SdkUtils.xorToString(new byte[]{}, new byte[]{}), Context.class);
                setterMethod.invoke(null, context.getApplicationContext());
            }
        } catch (Throwable e) {
            // dont care
        }

        // Gs asks this controller whether the app is in the foreground; the answer is the
        // tracker's flag kept current by the callbacks registered above.
        Gs.setGsCustomController(new Gs.GsCustomController() {
            @Override
            public boolean isAppOnForeground() {
                return ActivityLifecycleTracker.getInstance().inForeground;
            }
        });
    }

    /**
     * Splash ads are rejected with code 3 when the second remote switch is on, or when
     * isAdPositionEnabled denies position 0 (only possible while the app is in the background).
     */
    public static void showSplashAd(Activity activity, ViewGroup container, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;

        if (controller.adSwitches.isSecondEnabled()) {
            callback.result(3);
            return;
        }

        if(!isAdPositionEnabled(activity, 0)) {
            callback.result(3);
            return;
        }

        // Forwards the inner error code before the result so the caller's callback can read it
        // inside result(); a "no ad" result lengthens nativeBackoffMs, anything else clears it.
        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    nativeBackoffMs = (nativeBackoffMs > 0) ? nativeBackoffMs + 5000L
                            : 30000L;
                } else {
                    nativeBackoffMs = 0;
                }
            }
        };

        boolean block = false;
        // With frequency limiting on, a request refused by RequestThrottle under the current
        // back-off is answered with code 3 instead of reaching the controller.
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), nativeBackoffMs)) {
            block = true;
        }

        if (block) {
            callback.result(3);
            return;
        }

        controller.requestAd(activity, AdController.SPLASH_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.SPLASH_AD_CODE, activity, container, width));
    }


    /**
     * Unlike splash and banner, callback may be null here: every direct result call is guarded.
     */
    public static void loadRewardVideo(Activity activity, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;

        if (controller.adSwitches.isFifthEnabled()) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    // addDelay adds 5000 to rewardBackoffMs and returns the sum, so the assignment
                    // stores that same value, e.g. 30000 becomes 35000.
                    rewardBackoffMs = rewardBackoffMs > 0 ? addDelay(5000L)
                            : 30000L;
                } else {
                    rewardBackoffMs = 0;
                }
            }
        };


        boolean block = false;
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), rewardBackoffMs)) {
            block = true;
        }

        if (block) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }

        controller.requestAd(activity, AdController.REWARD_VIDEO_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.REWARD_VIDEO_AD_CODE, activity, null, width));

    }

    /**
     * Synchronized so two concurrent calls cannot both pass the lastShowTime check before either
     * sets it.
     */
    public synchronized static void showFullScreenAd(Activity activity, final AdCallback callback, String pkgName, int width) {
        // reports each result code only once
        AdCallback wrapped = new AdCallback() {
            public final List<Integer> reportedCodes = new ArrayList<>();

            @Override
            public void result(int code) {
                lastShowTime = 0;
                synchronized (reportedCodes) {
                    if (reportedCodes.contains(code)) {
                        return;
                    }
                    reportedCodes.add(Integer.valueOf(code));
                    callback.result(code);
                }
            }
        };
        AdController controller = AdController.Holder.INSTANCE;
        // This path and the 10-second guard below call the raw callback, not wrapped, with 3 then
        // 8, so lastShowTime is left untouched.
        if (controller.adSwitches.isSeventhEnabled()) {
            callback.result(3);
            callback.result(8);
            return;
        }

        // A second call within 10000 ms of a still-unanswered request shows a toast on the UI
        // thread and fails; e.g. a request at 50000 ms and a call at 57000 ms gives a difference
        // of 7000, which is rejected.
        if (lastShowTime > 0 && SystemClock.elapsedRealtime() - lastShowTime < 10000L) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
            callback.result(3);
            callback.result(8);
            return;
        }

        lastShowTime = SystemClock.elapsedRealtime();

        // Both wrappers sit over the same deduplicating callback; ConfigResultHandler3 receives
        // the main one, the filtered local one and the bare wrapped callback.
        AdCallbackFilter localCallback = new AdCallbackFilter(wrapped);
        AdCallbackDeduplicator mainCallback = new AdCallbackDeduplicator(wrapped);

        controller.requestAd(activity, AdController.FULL_SCREEN_AD_CODE,
        new ConfigResultHandler3(controller, mainCallback, activity, pkgName, width, localCallback, wrapped));
    }

    public static void loadInterstitialAd(Activity activity, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;

        if (controller.adSwitches.isFifthEnabled()) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    feedBackoffMs = feedBackoffMs > 0 ? feedBackoffMs + 5000L
                            : 30000L;
                } else {
                    feedBackoffMs = 0;
                }
            }
        };

        boolean block = false;

        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), feedBackoffMs)) {
            block = true;
        }

        if (block) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }


        controller.requestAd(activity, AdController.INTERSTITIAL_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.INTERSTITIAL_AD_CODE, activity, null, width));
    }

    public static void loadNativeAd(Activity activity, AdCallback callback, String pkgName) {
        AdController controller = AdController.Holder.INSTANCE;

        // Native ads have no wrapper or throttling, so the caller's callback goes straight to the
        // handler and the width is passed as -1.
        if (controller.adSwitches.isFirstEnabled()) {
            if (callback != null) {
                callback.result(3);
            }
            return;
        }

        controller.requestAd(activity, AdController.NATIVE_AD_CODE, new AdConfigResponseHandler(controller, callback, pkgName, AdController.NATIVE_AD_CODE, activity, null, -1));
    }

    public static void loadFeedAd(Activity activity, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;

        // callback is used without a null check here and in the popup-video and banner paths, so
        // callers must pass a non-null one.
        if (controller.adSwitches.isFifthEnabled()) {
            callback.result(3);
            return;
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    // Shares rewardBackoffMs with loadRewardVideo, so "no ad" results from either
                    // format lengthen the wait for both.
                    rewardBackoffMs = rewardBackoffMs > 0 ? addDelay(5000L)
                            : 30000L;
                } else {
                    rewardBackoffMs = 0;
                }
            }
        };

        boolean block = false;
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), rewardBackoffMs)) {
            block = true;
        }

        if (block) {
            callback.result(3);
            return;
        }

        controller.requestAd(activity, AdController.FEED_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.FEED_AD_CODE, activity, null, width));
    }

    public static void loadPopupVideoAd(Activity activity, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;

        if (controller.adSwitches.isSixthEnabled()) {
            callback.result(3);
            return;
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    // Shares feedBackoffMs with loadInterstitialAd.
                    feedBackoffMs = feedBackoffMs > 0 ? feedBackoffMs + 5000L
                            : 30000L;
                } else {
                    feedBackoffMs = 0;
                }
            }
        };

        boolean block = false;
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), feedBackoffMs)) {
            block = true;
        }

        if (block) {
            callback.result(3);
            return;
        }

        controller.requestAd(activity, AdController.POPUP_VIDEO_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.POPUP_VIDEO_AD_CODE, activity, null, width));
    }

    public static void showBannerAd(Activity activity, ViewGroup container, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;
        if(controller.adSwitches.isSecondEnabled()) {
            callback.result(3);
            return;
        }

        if(!isAdPositionEnabled(activity, 0)) {
            callback.result(3);
            return;
        }

        // check mainpermission and storagepermission
        if (isConfigEnabled() && controller.consentGranted) {
            requestAdPermissions(activity);
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    bannerBackoffMs = (bannerBackoffMs > 0) ? bannerBackoffMs + 5000L
                            : 30000L;
                } else {
                    bannerBackoffMs = 0;
                }
            }
        };

        boolean block = false;
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), bannerBackoffMs)) {
            block = true;
        }

        if (block) {
            callback.result(3);
            return;
        }

        controller.requestAd(activity, AdController.BANNER_AD_CODE, new AdConfigResponseHandler(controller, cb, pkgName, AdController.BANNER_AD_CODE, activity, container, width));
    }

    public static void showPopupAd(Activity activity, AdCallback callback, String pkgName, int width) {
        AdController controller = AdController.Holder.INSTANCE;
        // Unlike the other formats this uses the rollout check in isFloatAdDisabled rather than a
        // plain switch.
        if (isFloatAdDisabled()) {
            callback.result(3);
            return;
        }

        AdCallback cb = new AdCallback() {
            @Override
            public void result(int code) {
                if (callback != null) {
                    callback.mErrorCode = mErrorCode;
                    callback.result(code);
                }
                if (3 == code && SdkUtils.xorToString(new byte[]{}, new byte[]{}).equals(mErrorCode)) {
                    popupBackoffMs = (popupBackoffMs > 0) ? popupBackoffMs + 5000L
                            : 30000L;
                } else {
                    popupBackoffMs = 0;
                }
            }
        };

        boolean block = false;
        if (controller.frequencyLimitEnabled && !RequestThrottle.tryAcquire(SdkUtils.xorToString(new byte[]{}, new byte[]{}), popupBackoffMs)) {
            block = true;
        }

        if (block) {
            callback.result(3);
            return;
        }

        // The popup placement comes from controller.adFormat, then the quality config, then the
        // width argument, taking the first value above 0.
        int type = controller.adFormat;
        if (type <= 0) {
            type = controller.qualityConfig.getQuality();
        }
        if (type <= 0) {
            type = width;
        }
        int x = -1;
        int y = -1;
        try {
            Rect outRect = new Rect();
            // The visible display frame excludes system bars, so when it is non-empty its size
            // replaces the full real screen size.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            int wDecorView = outRect.width();
            int hDecorView = outRect.height();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int wScreen = displayMetrics.widthPixels;
            int hScreen = displayMetrics.heightPixels;
            if (wDecorView > 0) {
                wScreen = wDecorView;
            }
            if (hDecorView > 0) {
                hScreen = hDecorView;
            }
            // type holds a Gravity value
            if (type == 21) {
                x = wScreen - SdkUtils.dpToPx(activity, 79);
                y = hScreen / 2;
            } else if (type == 19) {
                x = SdkUtils.dpToPx(activity, 14);
                y = hScreen / 2;
            } else if (type == 53) {
                x = wScreen - SdkUtils.dpToPx(activity, 79);
                y = hScreen / 4;
            } else if (type == 85) {
                x = wScreen - SdkUtils.dpToPx(activity, 79);
                y = hScreen - hScreen / 4;
            } else if (type == 51) {
                x = SdkUtils.dpToPx(activity, 14);
                y = hScreen / 4;
            } else if (type == 83) {
                x = SdkUtils.dpToPx(activity, 14);
                y = hScreen - hScreen / 4;
            }
        } catch (Throwable e) {
            // in case of unexpect exception, use default pos
        }

        // x and y of -1, whether from an unmatched gravity or an exception above, reach the
        // handler unchanged.
        controller.requestAd(activity, AdController.POPUP_AD_CODE, new AdConfigCallback2(controller, cb, pkgName, activity, x, y, type));
    }

    /**
     * Mutates rewardBackoffMs itself as well as returning the new value.
     */
    public static long addDelay(long t) {
        rewardBackoffMs += t;
        return rewardBackoffMs;
    }


    /**
     * Reflectively reads a map of records from an instance returned by a static getter and returns
     * the Activity of the first record whose boolean field is false. Iteration follows the map's
     * own order, and any reflection failure or a missing match gives null.
     */
    public static Activity findTopActivity() {
        try {
            Class<?> holderClz = Class.forName(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            Method getterMethod = holderClz.getMethod(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            Object holder = getterMethod.invoke(null);
            Field recordsField = holderClz.getDeclaredField(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            recordsField.setAccessible(true);
            Map records = (Map) recordsField.get(holder);
            for (Object record : records.values()) {
                Class<?> recordClz = record.getClass();
                Field flagField = recordClz.getDeclaredField(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                flagField.setAccessible(true);
                if (!flagField.getBoolean(record)) {
                    Field activityField = recordClz.getDeclaredField(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Throwable e) {
            SdkUtils.xorToString(new byte[]{}, new byte[]{});
            Log.getStackTraceString(e);
        }
        return null;
    }

    public static void dismissAd() {
        AdController controller = AdController.Holder.INSTANCE;
        // -1 is passed as the dismiss argument; its meaning lies in AdController.
        controller.dismiss(-1);
    }


    public static void trackAdEvent(Context context, int quality, String contentId) {
        AdController tracker = AdController.Holder.INSTANCE;
        // The content id is the throttle key with a 10000 ms window, so repeat events for the same
        // id within that span are dropped while other ids are tracked independently.
        if (RequestThrottle.tryAcquire(contentId, 10000L)) {
            tracker.trackEvent(context, "", "", AdController.SDK_TAG, "", quality, contentId);
        }
    }

    public static void requestAdPermissions(Activity activity) {
        try {
            boolean requested;
            // An empty or missing cache value counts as time 0, so the first call always finds the
            // 48-hour (172800000 ms) interval elapsed; a stored non-numeric value throws and is
            // swallowed, skipping the prompt.
            String time = SdkUtils.getCachedValue(activity.getApplicationContext(), mainPermissionTimeKey);
            long recordedMills = 0;
            if (!TextUtils.isEmpty(time)) {
                recordedMills = Long.valueOf(time).longValue();
            }
            // interval
            long interval = 172800000L;
            long diff = System.currentTimeMillis() - recordedMills;
            if (diff < interval) {
                requested = false;
            } else {
                requested = true;
            }

            // While the main prompt is still within its wait, the storage prompt is still tried,
            // since it has its own timestamp.
            if (!requested) {
                requestStoragePermission(activity);
                return;
            }

            // collect request permissions
            List<String> permissions = new ArrayList<>();
            // This permission is only requested below Android 10 (API 29).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            }

            // if not granted process
            if (!isConfigEnabled() || AdController.Holder.INSTANCE.permissionBypass) {
                if (ContextCompat.checkSelfPermission(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                }
            }

            // all granted
            if (permissions.size() <= 0) {
                requestStoragePermission(activity);
                return;
            }
            String[] mPermissions = new String[permissions.size()];
            permissions.toArray(mPermissions);
            ActivityCompat.requestPermissions(activity, mPermissions, 100);
        } catch (Throwable t) {
        }
    }

    /**
     * Same 48-hour gate as the main prompt, keyed on storagePermissionTimeKey, and asks for one
     * permission under request code 200; all failures are ignored.
     */
    public static void requestStoragePermission(Activity activity) {
        boolean requested = false;
        try {
            String tmp = SdkUtils.getCachedValue(activity.getApplicationContext(), storagePermissionTimeKey);
            long mills = 0;
            if (!TextUtils.isEmpty(tmp)) {
                mills = Long.valueOf(tmp);
            }
            // interval
            long interval = 172800000;
            long diff = System.currentTimeMillis() - mills;
            if (diff < interval) {
                requested = false;
            } else {
                requested = true;
            }

            if (!requested) {
                return;
            }

            // if not granted process
            List<String> permissions = new ArrayList<>();
            permissions.clear();

            if (ContextCompat.checkSelfPermission(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            }

            // all granted
            if (permissions.size() <= 0) {
                return;
            }

            String[] mPermissions = new String[permissions.size()];
            permissions.toArray(mPermissions);

            ActivityCompat.requestPermissions(activity, mPermissions, 200);
        } catch (Throwable t) {
        }
    }

    public static void fetchBaseConfig(Activity activity, final BaseConfigCallback baseConfigCallback) {
        String extra = SdkUtils.getExtraInfo(activity);
        // The base config is fetched through Gs with app extra info, and ConfigResultCallback
        // relays the outcome to the caller's callback.
        Gs.getBaseConfigSync(activity, SdkUtils.xorToString(new byte[]{}, new byte[]{}), extra, new ConfigResultCallback(baseConfigCallback));
    }

    /**
     * True when the remote switch closes the popup (floating) ad.
     */
    public static boolean isFloatAdDisabled() {
        RolloutConfig switches = AdController.Holder.INSTANCE.adSwitches;
        boolean disabled = false;
        // Without a config string or a rollout entry for the third key the float ad stays enabled;
        // a state of exactly 100 disables it outright, and any other state is left to rollPercent.
        if (!TextUtils.isEmpty(switches.config) && switches.rollouts.containsKey(switches.thirdKey)) {
            int state = switches.rollouts.get(switches.thirdKey).intValue();
            disabled = state == 100 || switches.rollPercent(state);
        }
        return disabled;
    }

    public static boolean isConfigEnabled() {
        return AdController.Holder.INSTANCE.configEnabled;
    }

    /**
     * Always true in foreground; otherwise looks the position up in the controller's position config.
     */
    public static boolean isAdPositionEnabled(Context ctx, int positionCode) {
        AdController controller = AdController.Holder.INSTANCE;
        // Foreground always allows the position, so the config is only read when the app is in the
        // background.
        boolean foreground = ActivityLifecycleTracker.getInstance().inForeground;
        if (foreground) {
            return true;
        }
        if (!controller.configEnabled || TextUtils.isEmpty(controller.positionConfig)) {
            return false;
        }
        try {
            // Each item of positionConfig is split again; the first part must equal the position
            // code as text. A second part, when present, is parsed as an int and checked with
            // isPositionAvailable, and a match without one allows the position. A parse failure or
            // no match returns false.
            String[] items = controller.positionConfig.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
            if (items != null && items.length > 0) {
                for (String item : items) {
                    String[] parts = item.split(SdkUtils.xorToString(new byte[]{}, new byte[]{}));
                    if (parts != null && parts.length >= 1 && ("" + positionCode).equals(parts[0])) {
                        if (parts.length >= 2) {
                            return controller.isPositionAvailable(Integer.valueOf(parts[1]));
                        }
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAdViewAttached() {
        AdController controller = AdController.Holder.INSTANCE;
        try {
            // Counts as attached if either held view is still in a parent or an ad is pending; any
            // exception while checking reports false.
            if ((controller.anchorView != null && controller.anchorView.getParent() != null) ||
                    (controller.popupView != null && controller.popupView.getParent() != null)
                    || controller.pendingAd != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Permission request result callback.
     */
    public static void onPermissionResult(Activity activity, int requestCode, int[] grantResults) {
        // A timestamp is stored only when the first result is not granted (or there are no
        // results), so only refusals start the 48-hour wait. The 100 result always moves on to the
        // storage prompt, which is what chains the two requests.
        if (100 == requestCode) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                SdkUtils.putCache(activity.getApplicationContext(), mainPermissionTimeKey, System.currentTimeMillis() + "");
            }
            requestStoragePermission(activity);
        } else if (200 == requestCode) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                SdkUtils.putCache(activity.getApplicationContext(), storagePermissionTimeKey, System.currentTimeMillis() + "");
            }
        }
    }
}
