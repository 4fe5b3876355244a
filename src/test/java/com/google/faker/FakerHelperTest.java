package com.google.faker;

import static org.junit.Assert.assertEquals;

import com.game.BallBlast.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// FakerHelper's static block loads the host's "native-lib", which is not here: instrumenting the package makes
// Robolectric turn System.loadLibrary into a no-op, and the test calls onJniCall as the native code would.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.faker")
public class FakerHelperTest {
    @Rule
    public final TemporaryFolder gsDir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("gs.dir");
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void jniCallsReachTheGameActivity() {
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.currentActivity = game;

        FakerHelper.onJniCall("showInterstitialboss");
        assertEquals("boss", game.key);
        FakerHelper.onJniCall("ShowRewardAdlevel2");
        assertEquals("level2", game.key);
    }
}
