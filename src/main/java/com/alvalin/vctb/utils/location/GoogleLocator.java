/*
 * Obtains one fix from the fused location provider and turns it into a WorkLocation with a
 * reverse-geocoded address. start builds a fresh instance per call, sets the activity and
 * listener, then creates the client, request and callback before asking for updates. The first
 * callback carrying a last location cancels further updates and hands that location to
 * AsyncRunner, whose task geocodes it and reports the result to the listener, or null on error.
 */
package com.alvalin.vctb.utils.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.alvalin.vctb.network.model.location.LocationType;
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.utils.AsyncRunner;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GoogleLocator {

    private Activity activity;
    private LocateResultListener listener;
    /**
     * Client, request and callback exist only between initLocationServices and the first usable
     * fix; removeUpdates clears all three.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    private GoogleLocator() {
    }

    public static void start(Activity activity, LocateResultListener listener) {
        GoogleLocator googleLocator = new GoogleLocator();

        googleLocator.setActivity(activity);
        googleLocator.setListener(listener);
        // Order matters: initLocationServices needs the activity already set, and requestUpdates
        // needs the client, request and callback that it creates.
        googleLocator.initLocationServices();
        googleLocator.requestUpdates();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(LocateResultListener listener) {
        this.listener = listener;
    }

    private void initLocationServices() {
        locationClient = LocationServices.getFusedLocationProviderClient(this.activity);

        // Asks for a high-accuracy fix every 10 seconds and accepts one as often as every 5. Only
        // the first usable result is kept, because the callback cancels updates.
        locationRequest = LocationRequest.create()
                .setInterval(10 * 1000L)
                .setFastestInterval(5 * 1000L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Results without a last location are ignored, and updates keep running until one
                // arrives.
                if (locationResult.getLastLocation() != null) {
                    // Updates are cancelled before processing, so later fixes cannot start a
                    // second geocode or send a second report to the listener.
                    removeUpdates();

                    processLocation(locationResult.getLastLocation());
                }
            }
        };
    }

    /**
     * No permission check happens here, so the caller must already hold location permission.
     * Callbacks arrive on the looper of the calling thread.
     */
    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void removeUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
        locationCallback = null;
        locationClient = null;
        locationRequest = null;
    }

    /**
     * The task's map step converts and geocodes the raw location, and onSuccess passes the result
     * to the listener. onError reports null, so the listener still hears from this source.
     */
    private void processLocation(Location location) {
        AsyncRunner.Task<Location, WorkLocation> task = new AsyncRunner.Task<Location, WorkLocation>() {
            @Override
            public WorkLocation map(Location location) {
                return convert(location);
            }

            @Override
            public void onSuccess(WorkLocation workLocation) {
                deliver(workLocation);
            }

            public WorkLocation convert(Location location) {
                float acc = location.getAccuracy();
                double lat = location.getLatitude();
                double lng = location.getLongitude();

                LatLng latLng = new LatLng(lat, lng);

                return geocodeLocation(latLng, acc);
            }

            public void deliver(WorkLocation workLocation) {
                if (listener != null) {
                    listener.onLocateResult(workLocation);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (listener != null) {
                    listener.onLocateResult(null);
                }
            }
        };
        AsyncRunner.subscribeAsync(task, location);
    }

    /**
     * Looks up at most one address for the coordinates. It returns null when the geocoder throws
     * IOException or IllegalArgumentException or finds nothing, so a fix without an address is not
     * reported with bare coordinates.
     */
    private WorkLocation geocodeLocation(LatLng latLng, float accuracy) {
        WorkLocation workLocation = null;

        Geocoder geoCoder = new Geocoder(
                activity,
                Locale.getDefault());

        List<Address> addresses = null;

        try {
            addresses = geoCoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1);

        } catch (IOException | IllegalArgumentException ignored) {
        }

        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);

            workLocation = new WorkLocation();
            workLocation.setType(LocationType.GOOGLE.getName());
            workLocation.setLatitude(latLng.latitude);
            workLocation.setLongitude(latLng.longitude);
            workLocation.setAccuracy(accuracy);
            String country = address.getCountryName();
            String prov = address.getAdminArea();
            String city = address.getLocality();
            workLocation.setCountry(country);
            workLocation.setProv(prov);
            workLocation.setCity(city);
            workLocation.setDistrict(address.getSubAdminArea());
            workLocation.setStreet(address.getFeatureName());
            workLocation.setLocation(LocationHelper.formatAddress(country, prov, city));
        }

        return workLocation;
    }
}
