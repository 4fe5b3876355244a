package com.mi.mobilead.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.gs.mi.AdCallback;
import com.miui.zeus.landingpage.sdk.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivitiesTest {
    @Rule
    public final TemporaryFolder gsDir = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
        AdManager.instance = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("gs.dir");
    }

    // The extras are read under hidden keys (all "" here): an empty ad type is the splash type, so the splash config is
    // asked from Gs; without one the load ends in ERROR and the screen closes at once. Any other ad type loads nothing:
    // the screen keeps BACK and closes on its 15 s timeout.
    @Test
    public void portraitSplashLoadsBySplashTypeOrClosesOnTimeout() {
        PortraitSplashActivity splash = Robolectric.buildActivity(PortraitSplashActivity.class,
                new Intent().putExtra("", "")).setup().get();
        assertTrue(splash.isFinishing());

        PortraitSplashActivity holder = Robolectric.buildActivity(PortraitSplashActivity.class,
                new Intent().putExtra("", "interstitial")).setup().get();
        assertTrue(holder.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertFalse(holder.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(holder.isFinishing());
    }

    // The splash view is loaded into the container but, while the screen is not shown, never ends the splash itself:
    // the 15 s timeout closes the screen, with no result to the callback.
    @Test
    public void miSplashClosesOnItsTimeout() {
        List<Integer> codes = new ArrayList<>();
        MiSplashActivity.adCallback = new AdCallback() {
            @Override
            public void result(int code) {
                codes.add(code);
            }
        };
        MiSplashActivity splash = Robolectric.buildActivity(MiSplashActivity.class, new Intent().putExtra("", "code-1")).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1, splash.splashContainer.getChildCount());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertTrue(codes.isEmpty());
    }
}
