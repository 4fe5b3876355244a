/*
 * Delivers a GPS status stop event to a GpsStatusTransport's callback when run on an executor. The
 * executor captured at creation is compared by identity with the transport's current one, so an
 * event queued before the transport's executor changed is dropped.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.core.location.LocationManagerCompat;

import java.util.concurrent.Executor;

public final class GpsStatusStopTask implements Runnable {
    public final LocationManagerCompat.GpsStatusTransport transport;
    public final Executor executor;

    public GpsStatusStopTask(LocationManagerCompat.GpsStatusTransport transport, Executor executor) {
        this.transport = transport;
        this.executor = executor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Forward only while the transport is still bound to this executor
        if (transport.mExecutor == this.executor) {
            transport.mCallback.onStopped();
        }
    }
}
