package com.miui.zeus.landingpage.sdk;

import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import java.util.concurrent.Callable;

public final class GpsStatusCallable
        implements Callable
{
    public final LocationManager locationManager;
    public final LocationManagerCompat.GpsStatusTransport gpsTransport;

    @Override
    public final Object call()
    {
        return locationManager.addGpsStatusListener(gpsTransport);
    }

    public GpsStatusCallable(LocationManager locationManager,
            LocationManagerCompat.GpsStatusTransport transport)
    {
        this.locationManager = locationManager;
        this.gpsTransport = transport;
    }
}
