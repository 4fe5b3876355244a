/*
 * Static no-op bodies for three LocationListenerCompat callbacks, each taking the listener as its
 * first argument, so calling them ignores status, enable and disable events.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

public final class LocationListenerDefaults {
    public static void $default$onStatusChanged(LocationListenerCompat listener, String provider, int status, Bundle extras) {
    }

    public static void $default$onProviderEnabled(LocationListenerCompat listener, String provider) {
    }

    public static void $default$onProviderDisabled(LocationListenerCompat listener, String provider) {
    }
}
