package com.android.mi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;

import com.android.gs.mi.AdCallback;
import com.android.support.sdk.Gs;
import com.miui.zeus.landingpage.sdk.AdController;
import com.miui.zeus.landingpage.sdk.AdLoader;
import com.miui.zeus.landingpage.sdk.RequestThrottle;
import com.miui.zeus.landingpage.sdk.ResourceIds;
import com.miui.zeus.landingpage.sdk.SilentExceptionHandler;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MiAdManagerTest {
    @Rule
    public final TemporaryFolder gsDir = new TemporaryFolder();

    private final AdController controller = AdController.Holder.INSTANCE;
    private final List<Integer> codes = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };
    private MiAdManager manager;

    @Before
    public void setUp() throws Exception {
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
        // the singletons outlive a test: start each from a new MiAdManager and the controller before any config
        Field instance = MiAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = MiAdManager.getInstance();
        controller.configEnabled = controller.frequencyLimitEnabled = controller.switchShowInterst = false;
        controller.directMode = controller.interstShowReward = controller.closeBannerOnInsert = false;
        controller.insertIntervalMs = controller.floatIconCount = 0;
        controller.adFormat = -1;
        controller.adSwitches.parseConfig(null);
        controller.pendingEvents.clear();
        controller.pendingIds.clear();
        RequestThrottle.lastTimes.clear();
        AdLoader.feedBackoffMs = AdLoader.rewardBackoffMs = AdLoader.lastShowTime = 0;
    }

    @After
    public void tearDown() {
        System.clearProperty("gs.dir");
        System.clearProperty("mi.login.code");
    }

    // hidden keys are "" here, so the Gs stand-in answers every hidden key with <gs.dir>/.json; {"":1} sets every
    // hidden field to 1
    private void storeConfig(String json) throws Exception {
        Files.write(new File(gsDir.getRoot(), ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private int uploaded() throws Exception {
        File file = new File(gsDir.getRoot(), "udata.jsonl");
        return file.exists() ? Files.readAllLines(file.toPath()).size() : 0;
    }

    private void initApp() {
        // AdLoader.init posts the crash guard's LooperWorker (a nested Looper.loop() forever) on the main looper, which
        // is the test thread here: mark the guard as running so that idling the looper does not hang
        SilentExceptionHandler.instance = new SilentExceptionHandler();
        SilentExceptionHandler.instance.enabled = true;
        // AdLoader.init runs once per class loader; each test has its own application to register the tracking on
        AdLoader.initialized = false;
        manager.initApp(RuntimeEnvironment.getApplication(), "app-id", "app-key", "https://privacy", "https://terms");
    }

    private Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.init(activity, Gravity.BOTTOM, 50);
        return activity;
    }

    @Test
    public void initAppTracksActivitiesForGsAndRunsNoAdOnSwitchWhileChannelListsAreHidden() throws Exception {
        storeConfig("{\"\":1}");
        controller.configEnabled = controller.switchShowInterst = true;
        initApp();
        assertEquals("app-id", Constans.APP_ID);
        assertEquals("app-key", Constans.AppKey);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11)); // showInsertProgressSwitch waits 10 s after start
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Gs.getGsCustomController().isAppOnForeground());
        // the screen switch walks ConfigParser.sixthList, which the hidden separators keep empty: nothing is requested
        shadowOf(getMainLooper()).idle();
        assertEquals(0, uploaded());
        screen.pause().stop();
        assertFalse(Gs.getGsCustomController().isAppOnForeground());
    }

    @Test
    public void initStopsAtTheHiddenWindowServiceName() throws Exception {
        storeConfig("{\"\":1}");
        MiCommplatform.getInstance().userAgreed = false;
        Activity activity = gameActivity();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        // getSystemService("") is null in getAdContainer: no containers, no privacy dialog, no banner loop, and the
        // remote config is never fetched, so the player is no "value user"
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(MiCommplatform.getInstance().userAgreed);
        assertFalse(manager.isValueUser());
        assertFalse(MiAdManager.isInterstShowReward());
        assertEquals(0, uploaded());
    }

    @Test
    public void initTakesOverFromAScreenDestroyedForAConfigurationChange() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        manager.init(first.get(), Gravity.BOTTOM, 50);
        first.pause().stop().destroy();
        Activity second = gameActivity();
        Field current = MiAdManager.class.getDeclaredField("mActivity");
        current.setAccessible(true);
        assertSame(second, current.get(manager));
    }

    @Test
    public void loginRetriesFailuresThenKeepsTheAccount() {
        Activity activity = gameActivity();
        final List<Integer> answers = new ArrayList<>();
        final MiAccountInfo[] account = new MiAccountInfo[1];
        OnLoginProcessListener listener = new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                answers.add(code);
                account[0] = info;
                if (code == -102) {
                    System.setProperty("mi.login.code", "-1");
                }
            }
        };
        System.setProperty("mi.login.code", "-102");
        manager.login(activity, listener);
        shadowOf(getMainLooper()).idle();
        // -102 signs in again at once; another failure retries after one second more each time
        assertEquals(List.of(-102, -1), answers);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(2, answers.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(-102, -1, -1), answers);
        System.setProperty("mi.login.code", "0");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(-102, -1, -1, 0), answers);
        // the event ids are hidden, so all share one 10 s throttle key: only the first failure is queued
        assertEquals(Set.of("3"), controller.pendingEvents.keySet());

        // signed in: the account is answered at once without asking the sign-in service
        System.setProperty("mi.login.code", "-1");
        MiAccountInfo signedIn = account[0];
        manager.login(activity, listener);
        assertEquals(0, (int) answers.get(4));
        assertSame(signedIn, account[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(5, answers.size());
    }

    @Test
    public void loginCancelShowsPreventionExitDialogAndOtherCancelIsIgnored() {
        Activity activity = gameActivity();
        final List<Integer> answers = new ArrayList<>();
        OnLoginProcessListener listener = new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo info) {
                answers.add(code);
            }
        };
        System.setProperty("mi.login.code", "-18006");
        manager.login(activity, listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList(-18006), answers);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.pendingEvents.isEmpty());

        System.setProperty("mi.login.code", "-12");
        manager.login(activity, listener);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(-18006, -12), answers);
        assertEquals(Set.of("3"), controller.pendingEvents.keySet());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceIds.btn_submit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsOnRequestAskTheirConfigAndEndInErrorAsNoAdItemParses() throws Exception {
        storeConfig("{\"\":1}");
        Activity activity = gameActivity();
        manager.displayInsert2(activity, callback);
        manager.displayInsertSupply(activity, callback);
        manager.showAdSplashActivity(activity, callback);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(3, 3, 3), codes);
        assertEquals(3, uploaded());

        // with the config off, showInsert waits 61 s after the last shown one (0 here, and the clock starts at boot),
        // then loads a feed interstitial...
        manager.showInsert();
        assertEquals(3, uploaded());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.insertIntervalMs = 30000;
        manager.showInsert();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, uploaded());
        // ...and not again within insertIntervalMs
        manager.showInsert();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, uploaded());

        // with the frequency limit on, an error backs the next request off for 30 s: ERROR comes at once, unasked
        controller.frequencyLimitEnabled = true;
        codes.clear();
        manager.displayInsertSupply(activity, callback);
        shadowOf(getMainLooper()).idle();
        manager.displayInsertSupply(activity, callback);
        assertEquals(List.of(3, 3), codes);
        assertEquals(5, uploaded());
        assertEquals(35000L, AdLoader.feedBackoffMs); // 30 s after the first error, 5 s more after each further one
    }

    @Test
    public void rewardVideoIsGrantedAtOnceForValueUsersElseErrorAndToast() throws Exception {
        Activity activity = gameActivity();
        manager.displayRewardVideoAd(activity, callback);
        shadowOf(getMainLooper()).idle();
        // no config for the position: ERROR, then REWARD_FAIL, and a toast
        assertEquals(List.of(AdCallback.ERROR, AdCallback.REWARD_FAIL), codes);
        assertEquals(1, ShadowToast.shownToastCount());

        codes.clear();
        controller.configEnabled = true;
        manager.displayRewardVideoAd(activity, callback);
        assertEquals(List.of(AdCallback.OPEN, AdCallback.REWARD), codes);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, codes.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void floatIconIsRequestedInTheForegroundOnItsTick() throws Exception {
        storeConfig("{\"\":1}");
        initApp();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        manager.init(screen.get(), Gravity.BOTTOM, 50);
        try {
            // odd ticks wait for every floatIconCount-th (5 by default)
            manager.showFloatIconAd(1);
            shadowOf(getMainLooper()).idle();
            assertEquals(0, uploaded());
            manager.showFloatIconAd(0);
            shadowOf(getMainLooper()).idle();
            // the popup position's config holds no parsable ad item: ERROR, reported
            assertEquals(1, uploaded());
            assertEquals(0, ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount());
        } finally {
            screen.pause().stop();
        }
    }

    @Test
    public void exitFinishesOnTheSignInServiceAnswerAndBackTwiceWithin2sExits() {
        Activity activity = gameActivity();
        manager.exit(activity);
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the clock starts at boot here
        assertFalse(manager.doubleClickExit(activity));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(manager.doubleClickExit(activity));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(manager.doubleClickExit(activity));
    }

    @Test
    public void deniedPermissionStoresNoBackOffAndAsksNoStoragePermissionUnderHiddenNames() {
        Activity activity = gameActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        manager.onRequestPermissionsResult(activity, 100, new String[]{""}, denied);
        manager.onRequestPermissionsResult(activity, 200, new String[]{""}, denied);
        // the cache keys are hidden (""), so putCache stores no time; the storage permission's name is hidden too,
        // and ActivityCompat rejects an empty name, so no request with code 200 follows
        assertEquals(0, activity.getFilesDir().list().length);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
