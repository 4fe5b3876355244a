package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    // Registered as AdLoader.init (MiAdManager.initApp) registers it.
    @Test
    public void reportsEachActivityThatComesUpAndTheForegroundState() {
        final Activity[] seen = new Activity[1];
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.activityCallback = new ActivityCallback() {
            @Override
            public void callback(Activity activity) {
                seen[0] = activity;
            }
        };
        Application application = RuntimeEnvironment.getApplication();
        application.registerActivityLifecycleCallbacks(tracker);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertSame(controller.get(), seen[0]);
        assertFalse(tracker.inForeground);
        controller.start().resume();
        assertTrue(tracker.inForeground);
        assertTrue(tracker.active);
        controller.pause();
        assertFalse(tracker.active);
        assertTrue(tracker.inForeground);
        controller.stop();
        assertFalse(tracker.inForeground);
        application.unregisterActivityLifecycleCallbacks(tracker);
    }
}
