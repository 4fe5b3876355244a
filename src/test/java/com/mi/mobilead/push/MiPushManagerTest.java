/*
 * Checks that two registerPush calls on the MiPushManager singleton reach MiPushClient only once,
 * with the app's package name, the id and the key in that order.
 */
package com.mi.mobilead.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiPushManagerTest {
    @Test
    public void registerPushReachesThePushClientOncePerId() {
        Application app = RuntimeEnvironment.getApplication();
        // The registrations list is static and outlives a test, so it is emptied first; otherwise
        // an earlier registration would break the size check.
        MiPushClient.registrations.clear();

        MiPushManager.getInstance().registerPush(app, "push-id", "push-key");
        MiPushManager.getInstance().registerPush(app, "push-id", "push-key");

        assertEquals(1, MiPushClient.registrations.size());
        assertArrayEquals(new String[]{app.getPackageName(), "push-id", "push-key"}, MiPushClient.registrations.get(0));
    }
}
