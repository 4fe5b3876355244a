/*
 * Robolectric tests that drive the process-wide AdController through its collaborators. They cover
 * a remote config reaching AdLoader and the push alarm, a banner request with no config, queued
 * events flushed when the game activity pauses, and the full-screen, reward, skip and floating
 * feed listeners turning ad events into callback codes. Each test points the gs.dir system
 * property at a fresh temporary folder, where configs are read and uploads land in udata.jsonl.
 * setUp resets the singleton's fields, and the ad.stub.error property makes ad loads fail until
 * tearDown clears it. Every code the callback receives is recorded in order, and the asserts
 * compare whole lists.
 */
package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.gs.mi.AdCallback;
import com.android.mi.MiActivity;
import com.android.mi.MiAdManager;
import com.android.support.sdk.Gs;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * A fresh folder per test, so configs and udata.jsonl never carry over from one test to the
     * next.
     */
    @Rule
    public final TemporaryFolder gsDir = new TemporaryFolder();

    /**
     * setup() drives the activity to the resumed state, so it can serve as a context and hand out
     * system services such as the alarm manager.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same instance is used by every test, which is why setUp resets its fields.
     */
    private final AdController controller = AdController.Holder.INSTANCE;
    private final List<Integer> codes = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() {
        // This has to run before any config is read or any event is uploaded, because both use
        // this folder.
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
        // the controller is a process-wide singleton: start each test from the state before any config
        controller.configEnabled = controller.frequencyLimitEnabled = controller.consentGranted = false;
        controller.enabled = controller.feedEnabled = controller.directMode = false;
        controller.positionConfig = controller.flagTypes = null;
        controller.clearFeed();
        controller.pendingEvents.clear();
        controller.pendingIds.clear();
    }

    @After
    public void tearDown() {
        // The feed test sets this property to make a load fail; clearing it here also covers a
        // test that stops at a failed assertion.
        System.clearProperty("ad.stub.error");
    }

    // hidden keys are "" here, so the Gs stand-in answers every hidden key with <gs.dir>/.json
    private void storeConfig(String json) throws Exception {
        Files.write(new File(gsDir.getRoot(), ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One string per uploaded line, or an empty list when nothing has been uploaded yet, so tests
     * can check the size without first checking that the file exists.
     */
    private List<String> uploaded() throws Exception {
        File file = new File(gsDir.getRoot(), "udata.jsonl");
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void remoteConfigReachesControllerAdLoaderAndPush() throws Exception {
        storeConfig("{\"\":1}");
        MiAdManager.getInstance().setPushConfig("Lives full", "Come back");
        // The position is off before the callback runs, which shows that the later true comes from
        // the stored config.
        assertFalse(AdLoader.isAdPositionEnabled(activity, 1));

        // No looper idling follows this call, so the asserts below rely on the config being
        // applied before the call returns.
        Gs.getOtherConfigSync(activity, "", new RemoteConfigCallback(controller, null, activity));

        // every hidden key reads the one value: the config is on and the position config is "1"
        assertTrue(AdLoader.isConfigEnabled());
        assertTrue(AdLoader.isAdPositionEnabled(activity, 1));
        // Only the position matching the config value 1 is enabled; position 2 stays off.
        assertFalse(AdLoader.isAdPositionEnabled(activity, 2));
        // the text of setPushConfig is scheduled through PushUtil
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm's PendingIntent keeps the Intent it was made from, and its
        // title extra is the first argument of setPushConfig.
        assertEquals("Lives full", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("title"));
    }

    @Test
    public void bannerRequestWithoutConfigEndsInErrorWithoutReport() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // The tracker is a singleton, so the foreground flag is set for this request only and is
        // restored in finally.
        ActivityLifecycleTracker.getInstance().inForeground = true;
        try {
            // no config stored: the empty answer is an ERROR without a report
            AdLoader.showBannerAd(activity, container, callback, "banner-pos", 0);
            // Idling runs the callbacks posted to the main thread, which is where the result code
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(3), codes);
            assertTrue(uploaded().isEmpty());
        } finally {
            ActivityLifecycleTracker.getInstance().inForeground = false;
        }
    }

    @Test
    public void queuedEventsAreUploadedWhenTheGameActivityPauses() throws Exception {
        // Tracking only queues the event; nothing is written until the flush.
        AdLoader.trackAdEvent(activity, 7, "content-1");
        assertEquals(1, controller.pendingEvents.size());

        // Pausing MiActivity starts the flush of the queued events on the controller's executor.
        Robolectric.buildActivity(MiActivity.class).setup().pause();
        // Waiting on an empty task submitted after the flush relies on the executor running tasks
        // in submission order, so the upload has finished before the file is read.
        controller.executor.submit(() -> { }).get();

        assertEquals(1, uploaded().size());
        // All queued events go out as one JSON line whose first entry holds an array of event
        // objects.
        assertTrue(uploaded().get(0).startsWith("{\"\":[{"));
        assertTrue(controller.pendingEvents.isEmpty());
    }

    @Test
    public void fullScreenAdIsShownAndLetGoWhenClosed() {
        // The listener from fullScreenListener turns the ad's events into code 1 and then code 2,
        // and on close the ad view is detached, as the last assert checks.
        new MMAdFullScreenInterstitial(activity, "full-pos").load(new MMAdConfig(), controller.fullScreenListener(activity, callback, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), codes);
        assertFalse(AdLoader.isAdViewAttached());
    }

    @Test
    public void cachedRewardAdsAreTakenInTheConfiguredOrderOfTheSources() {
        AdLoader2 loader2 = new AdLoader2();
        // RewardVideoLoader is an inner class, so it is created through its outer AdLoader2
        // instance.
        AdLoader2.RewardVideoLoader loader = loader2.new RewardVideoLoader();
        AbstractRewardVideoAdListener listener = controller.rewardListener(activity, callback, "");
        loader.listener = listener;
        // The pending queue lists b before a, while the loop below fills the cache as a then b;
        // the ad taken is b, so the queue order decides and not the insertion order of the cache.
        loader.pendingAds.add(new AdSourceQueue.AdItem("b", 4));
        loader.pendingAds.add(new AdSourceQueue.AdItem("a", 4));
        for (String key : new String[]{"a", "b"}) {
            loader2.rewardVideoAdLists.put(key, new ArrayList<>(List.of(new MMRewardVideoAd(new MMAdConfig()))));
        }
        loader.deliverResult();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", listener.adId);
        // Each reward event reaches the callback as its own code, in the order 1, 6, 2.
        assertEquals(List.of(1, 6, 2), codes);
    }

    @Test
    public void skippedRewardVideoReachesTheListenerAsASkip() {
        final List<String> calls = new ArrayList<>();
        // The proxy implements the interaction interface and records the name of each method
        // called on it, which shows exactly which callback the wrapper forwarded.
        MMRewardVideoAd.RewardVideoAdInteractionListener listener = (MMRewardVideoAd.RewardVideoAdInteractionListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MMRewardVideoAd.RewardVideoAdInteractionListener.class},
                        (proxy, method, args) -> calls.add(method.getName()));
        // The wrapper posts the call to the main thread, so the looper must be idled before the
        // call is recorded.
        new MainThreadRewardAdListener(listener).onAdVideoSkipped(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onAdVideoSkipped"), calls);
    }

    @Test
    public void floatingFeedShowsStandInAdAndErrorReachesCallback() {
        // The last two numbers are the popup's starting position; x = 10 is checked below.
        FeedAdLoadHandler handler = new FeedAdLoadHandler(controller, "float-pos", callback, activity, "req", 0, 10, 20);
        new MMAdFeed(activity, "float-pos").load(new MMAdConfig(), handler);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.popup);
        assertTrue(controller.popup.isShowing());
        assertEquals(10, controller.popup.x);
        assertTrue(AdLoader.isAdViewAttached());
        assertEquals(Collections.singletonList(1), codes);
        // dragging the icon moves the popup
        long now = SystemClock.uptimeMillis();
        // A drag from x 100 to x 160 moves the finger 60 pixels, so the popup goes from x 10 to x
        // 70.
        controller.popupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        controller.popupView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 100, 0));
        assertEquals(70, controller.popup.x);

        // With this property set the next load fails, so only an error code is added after the
        // earlier 1.
        System.setProperty("ad.stub.error", "-300");
        new MMAdFeed(activity, "float-pos").load(new MMAdConfig(), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 3), codes);
    }
}
