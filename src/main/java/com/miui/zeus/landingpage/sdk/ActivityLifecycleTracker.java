/*
 * Application-wide lifecycle callbacks that derive two flags and hand on new activities.
 * inForeground is true while any activity is between onStart and onStop, counted by startedCount.
 * active follows the latest resume or pause. onActivityCreated passes each new activity to
 * activityCallback when one is set. The tracker receives nothing until it is registered with the
 * Application.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the host's activities: {@link #inForeground} while one is started, {@link #active} while one is resumed,
 * and hands each activity that comes up to {@link #activityCallback}.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

    public volatile boolean inForeground;
    public volatile boolean active;
    public ActivityCallback activityCallback;
    private int startedCount;

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every created activity, before that activity starts.
        if (activityCallback != null) {
            activityCallback.callback(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A count instead of a flag keeps inForeground true while one activity replaces another,
        // because the new activity starts before the old one stops.
        startedCount++;
        inForeground = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        active = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A plain flag, not a count, so between one activity's pause and the next one's resume it
        // briefly reads false.
        active = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0, so a stop without a matching start, for example after registering late,
        // cannot drive the count below zero.
        startedCount = Math.max(0, startedCount - 1);
        inForeground = startedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
