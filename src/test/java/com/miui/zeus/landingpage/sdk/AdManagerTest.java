/*
 * Robolectric tests for AdManager's splash and interstitial config flow and for MiSplashActivity.
 * Each test points gs.dir at a fresh folder, and setUp clears the AdManager singleton so its
 * config store and executor start anew. A config is written as <key>.json and fetched through
 * loadAd with a config callback; the manager's executor and the main looper are then drained
 * before the recorded codes and the number of lines in udata.jsonl are checked. The splash
 * activity tests read their callback from MiSplashActivity's static adCallback, and the
 * ad.stub.error property forces a load failure.
 */
package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.gs.mi.AdCallback;
import com.mi.mobilead.activity.MiSplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    final List<Integer> codes = new ArrayList<>();
    final AdCallback recorder = new AdCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() {
        System.setProperty("gs.dir", dir.getRoot().getPath());
        // With the field cleared, getInstance builds a new manager, so no config or executor state
        // from an earlier test remains.
        AdManager.instance = null;
    }

    /**
     * Counts the upload lines, or returns 0 when no upload has happened yet.
     */
    int uploads() throws Exception {
        File f = new File(dir.getRoot(), "udata.jsonl");
        return f.exists() ? Files.readAllLines(f.toPath()).size() : 0;
    }

    // The hidden separator of AdSourceQueue.loadSource ("" splits the source into single characters) leaves the queue empty,
    // so a splash config never reaches MiSplashActivity: the error is reported and the callback gets ERROR.
    @Test
    public void splashConfigFromGsIsStoredAndEndsInError() throws Exception {
        // The config file is named after the splash key, so only that key gets an answer.
        Files.write(new File(dir.getRoot(), AdManager.splashKey + ".json").toPath(), "{\"\":\"2\"}".getBytes());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        manager.loadAd(activity, AdManager.splashKey,
                new SplashConfigCallbackWithType(manager, recorder, "", AdManager.splashKey, activity));
        // Waiting on an empty task lets the earlier executor work finish; idling the main looper
        // then delivers the posted callback.
        manager.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // The raw config text is stored under its key even though the flow ends in an error.
        assertEquals("{\"\":\"2\"}", manager.configStore.get(AdManager.splashKey));
        assertEquals(List.of(AdCallback.ERROR), codes);
        assertEquals(1, uploads());
        // No activity was started, so the splash screen never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashActivityShowsTheSplashAndReportsOpenThenClose() throws Exception {
        // adCallback is static and is read by the activity, so it must be set before the activity
        // is built.
        MiSplashActivity.adCallback = recorder;
        Intent intent = new Intent().putExtra("", "code-1");
        ActivityController<MiSplashActivity> controller = Robolectric.buildActivity(MiSplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        MiSplashActivity activity = controller.get();
        // One child in the container means the splash view was added before the activity reported
        // OPEN and CLOSE.
        assertEquals(1, activity.splashContainer.getChildCount());
        assertEquals(List.of(AdCallback.OPEN, AdCallback.CLOSE), codes);
        assertEquals(1, uploads());
        // The activity finishes itself once the splash closes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashActivityFinishesWithErrorWhenTheSplashFails() {
        // This property makes the splash load fail; it is cleared in finally so later tests load
        // normally.
        System.setProperty("ad.stub.error", "40001");
        try {
            MiSplashActivity.adCallback = recorder;
            MiSplashActivity activity = Robolectric.buildActivity(MiSplashActivity.class, new Intent()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(AdCallback.ERROR), codes);
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("ad.stub.error");
        }
    }

    // Interstitial: a missing config and a config whose source the hidden separator cannot split both end in ERROR.
    @Test
    public void interstitialEndsInErrorWithoutConfigAndWithUnsplittableSource() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        // This first load runs before any config file exists; the second runs after it is written,
        // and each ends in one ERROR.
        manager.loadAd(activity, AdManager.insertKey, new AdConfigCallback3(manager, recorder, "", AdManager.insertKey, activity));
        Files.write(new File(dir.getRoot(), AdManager.insertKey + ".json").toPath(), "{\"\":\"7\"}".getBytes());
        manager.loadAd(activity, AdManager.insertKey, new AdConfigCallback3(manager, recorder, "", AdManager.insertKey, activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdCallback.ERROR, AdCallback.ERROR), codes);

        // a config that is no JSON ends in ERROR too, for the interstitial and the splash
        codes.clear();
        // Calling onResult directly feeds text that is not JSON straight to the parsing step,
        // without going through loadAd.
        new AdConfigCallback3(manager, recorder, "", AdManager.insertKey, activity).onResult("not json");
        new SplashConfigCallbackWithType(manager, recorder, "", AdManager.splashKey, activity).onResult("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdCallback.ERROR, AdCallback.ERROR), codes);
    }
}
