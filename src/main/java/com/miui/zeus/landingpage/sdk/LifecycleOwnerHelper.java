/*
 * Static helper that returns a LifecycleRegistryOwner's Lifecycle by calling its getLifecycle; a
 * null owner throws NullPointerException.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistryOwner;

public final class LifecycleOwnerHelper {

    @NonNull
    public static Lifecycle getLifecycle(LifecycleRegistryOwner lifecycleRegistryOwner) {
        return lifecycleRegistryOwner.getLifecycle();
    }

}
