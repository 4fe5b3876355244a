package com.miui.zeus.landingpage.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RequestThrottleTest {
    @Test
    public void letsAKeyThroughOncePerInterval() {
        assertTrue(RequestThrottle.tryAcquire("banner", 3000L));
        assertFalse(RequestThrottle.tryAcquire("banner", 3000L));
        assertTrue(RequestThrottle.tryAcquire("reward", 3000L));
        // a zero interval (AdLoader's back-off when the last load succeeded) never blocks
        assertTrue(RequestThrottle.tryAcquire("banner", 0L));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(RequestThrottle.tryAcquire("banner", 3000L));
    }
}
