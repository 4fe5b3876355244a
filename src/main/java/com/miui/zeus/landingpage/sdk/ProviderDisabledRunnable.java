package com.miui.zeus.landingpage.sdk;

import androidx.core.location.LocationListenerCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Forwards a provider-disabled event to the listener if it is still the transport's current listener.
 */
public final class ProviderDisabledRunnable implements Runnable {
    public final LocationManagerCompat.LocationListenerTransport transport;

    /**
     * Creates an instance with the parameters passed to
     * {@link android.location.LocationListener#onProviderDisabled(String)}.
     */
    public ProviderDisabledRunnable(LocationManagerCompat.LocationListenerTransport transport, LocationListenerCompat listener, String provider) {
        this.transport = transport;
        this.listener = listener;
        this.provider = provider;
    }

    public final LocationListenerCompat listener;
    public final String provider;

    public final void run() {


        if (transport.mListener == listener) {
            listener.onProviderDisabled(provider);
        }

    }
}
