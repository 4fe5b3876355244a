/*
 * Runnable, run on an executor, that passes a GPS first-fix event to the callback of a
 * GpsStatusTransport.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.core.location.LocationManagerCompat;

import java.util.concurrent.Executor;

public final class FirstFixNotifier implements Runnable {

    public final LocationManagerCompat.GpsStatusTransport transport;
    public final Executor executor;
    public final int eventCode;

    public FirstFixNotifier(LocationManagerCompat.GpsStatusTransport transport, Executor executor,
                     int eventCode) {
        this.transport = transport;
        this.executor = executor;
        this.eventCode = eventCode;
    }

    @Override
    public void run() {
        // The event is delivered only if the transport still holds the executor this task was
        // created with; otherwise the task does nothing.
        if (transport.mExecutor != executor) {
            // ignore stale requests.
            return;
        }

        transport.mCallback.onFirstFix(eventCode);
    }
}
