/*
 * Delivers one batch of locations to a listener, but only if the transport still has that same
 * listener registered when the task runs. A task queued before the listener was replaced or
 * removed therefore delivers nothing.
 */
package com.miui.zeus.landingpage.sdk;

import android.location.Location;

import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.List;

public final class LocationNotifyTask implements Runnable {

    public final LocationListenerCompat listener;
    public final List<Location> locations;
    public final LocationManagerCompat.LocationListenerTransport transport;

    public LocationNotifyTask(LocationManagerCompat.LocationListenerTransport transport, LocationListenerCompat listener,
                              List<Location> locations) {
        this.transport = transport;
        this.listener = listener;
        this.locations = locations;
    }

    @Override
    public final void run() {
        // This is an identity comparison, so a different but equivalent listener object also
        // causes the batch to be skipped.
        if (transport.mListener != listener) {
            return;
        }
        listener.onLocationChanged(locations);
    }
}
