/*
 * Static no-op bodies for the six DefaultLifecycleObserver callbacks, each taking the observer as
 * _this, so a caller routed here gets the default behaviour of doing nothing for that lifecycle
 * event.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverDefaults {
    public static void $default$onCreate(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }

    public static void $default$onDestroy(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }

    public static void $default$onPause(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }

    public static void $default$onResume(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }

    public static void $default$onStart(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }

    public static void $default$onStop(DefaultLifecycleObserver _this, LifecycleOwner lifecycleOwner) {
    }
}
