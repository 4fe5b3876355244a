package com.miui.zeus.landingpage.sdk;

import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

public final class GpsStatusCallable
        implements Callable
{
    public final LocationManager locationManager;
    public final LocationManagerCompat.GpsStatusTransport gpsTransport;

    @Override
    public final Object call()
    {
        LocationManager manager = this.locationManager;
        LocationManagerCompat.GpsStatusTransport transport = gpsTransport;
        WeakHashMap<LocationListener, List<WeakReference<LocationManagerCompat.LocationListenerTransport>>> listeners = LocationManagerCompat.sLocationListeners;
        return manager.addGpsStatusListener(transport);
    }

    public GpsStatusCallable(LocationManager locationManager,
            LocationManagerCompat.GpsStatusTransport transport)
    {
        this.locationManager = locationManager;
        this.gpsTransport = transport;
    }
}
