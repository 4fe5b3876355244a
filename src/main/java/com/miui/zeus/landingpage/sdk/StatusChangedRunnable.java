package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Forwards a status change to the listener if it is still the transport's current listener.
 */
public final class StatusChangedRunnable implements Runnable {
    public final LocationManagerCompat.LocationListenerTransport transport;

    /**
     * Creates an instance of the StatusChangedRunnable with the parameters passed to the
     * {@link android.location.LocationListener#onStatusChanged(String, int, Bundle)} method.
     */
    public StatusChangedRunnable(LocationManagerCompat.LocationListenerTransport transport, LocationListenerCompat listener, String provider, int status, Bundle extras) {
        this.transport = transport;
        this.listener = listener;
        this.provider = provider;
        this.status = status;
        this.extras = extras;
    }

    public final LocationListenerCompat listener;
    public final String provider;
    public final int status;
    public final Bundle extras;

    public final void run() {


        if (transport.mListener == listener) {
            listener.onStatusChanged(provider, status, extras);
        }

    }
}
