/*
 * Robolectric checks of MiActivity's window setup and of how its finish behaves with
 * AdController's configEnabled flag off and on.
 */
package com.android.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.miui.zeus.landingpage.sdk.AdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiActivityTest {

    // The flush of pending events on pause is covered by AdControllerTest.
    @Test
    public void keepsScreenOnGoesImmersiveAndFinishesByTheConfig() {
        MiActivity activity = Robolectric.buildActivity(MiActivity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.onWindowFocusChanged(true);
        // 5894 is 0x1706: immersive sticky, fullscreen and hide navigation, plus the stable and
        // layout flags.
        assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());

        // config off: a plain finish
        activity.finish();
        assertTrue(activity.isFinishing());

        // config on: the task goes to the back and the (hidden, here empty) home action is started instead
        AdController controller = AdController.Holder.INSTANCE;
        controller.configEnabled = true;
        try {
            // A new activity is built because the first one has already finished.
            MiActivity game = Robolectric.buildActivity(MiActivity.class).setup().get();
            game.finish();
            assertFalse(game.isFinishing());
            assertTrue(shadowOf(game).isTaskMovedToBack());
            Intent home = shadowOf(game).getNextStartedActivity();
            assertEquals("", home.getAction());
            assertTrue(home.hasCategory(""));
            // assertEquals on getFlags rules out any flag other than NEW_TASK.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
            assertNull(home.getComponent());
        } finally {
            controller.configEnabled = false;
        }
    }
}
