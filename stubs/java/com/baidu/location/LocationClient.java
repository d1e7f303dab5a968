/*
 * Stand-in for the location service SDK's client (not served). It hands on to Android's
 * LocationManager: every enabled provider is asked for updates, each position goes
 * to the listeners, with its address from Android's Geocoder when the options want one.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Asks every enabled provider for positions; without location permission nothing comes. */
    @SuppressWarnings("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                // A scan span under 1000 ms, 0 included, asks the providers for updates as often
                // as they come, while the SDK locates only once for such a span.
                manager.requestLocationUpdates(provider, option.scanSpan, 0, providerListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(providerListener);
    }

    private void deliver(Location location) {
        String[] address = {"", "", "", "", ""};
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    address = new String[]{a.getCountryName(), a.getAdminArea(), a.getLocality(),
                            a.getSubLocality(), a.getThoroughfare()};
                    for (int i = 0; i < address.length; i++) {
                        address[i] = address[i] == null ? "" : address[i];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every position is typed TYPE_GPS here, even one from the network provider, whereas the
        // SDK gives network fixes a type of their own.
        BDLocation bdLocation = new BDLocation(BDLocation.TYPE_GPS, location.getLatitude(),
                location.getLongitude(), location.getAccuracy(), address);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
