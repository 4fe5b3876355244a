/*
 * Delivers one location update to a listener as a posted task, on behalf of a
 * LocationManagerCompat listener transport. It holds the transport, the listener and the location
 * captured when the task was created.
 */
package com.miui.zeus.landingpage.sdk;

import android.location.Location;

import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;

public final class LocationChangeNotifier implements Runnable {
    public final LocationManagerCompat.LocationListenerTransport transport;
    public final LocationListenerCompat listener;
    public final Location location;

    @Override
    public final void run() {
        // The update is dropped if the transport's listener was replaced or cleared after this
        // task was posted, so a listener removed in the meantime is not called.
        if (this.transport.mListener == listener) {
            listener.onLocationChanged(this.location);
        }

    }

    public LocationChangeNotifier(LocationManagerCompat.LocationListenerTransport tp, LocationListenerCompat listener, Location location) {
        this.transport = tp;
        this.listener = listener;
        this.location = location;
    }
}
