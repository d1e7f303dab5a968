/*
 * Obtains one fix from the Baidu location client and converts it to a WorkLocation. start builds a
 * fresh instance per call, creates and configures the client, then starts it. The registered
 * listener stops the client on its first callback and reports either the converted location or
 * null to the LocateResultListener.
 */
package com.alvalin.vctb.utils.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.alvalin.vctb.network.model.location.LocationType;
import com.alvalin.vctb.network.model.location.WorkLocation;

public class LocationLocator {

    private Context context;
    private LocateResultListener listener;
    /**
     * Public, and null until initClient runs; startClient and stopClient skip it while it is null.
     */
    public LocationClient client = null;

    private LocationLocator() {
    }

    public static void start(Context context, LocateResultListener listener) {
        LocationLocator locator = new LocationLocator();

        locator.setContext(context);
        locator.setListener(listener);
        // initClient must come first, because startClient does nothing if the client has not been
        // created.
        locator.initClient();
        locator.startClient();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setListener(LocateResultListener listener) {
        this.listener = listener;
    }

    private void initClient() {
        client = new LocationClient(context.getApplicationContext());

        final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null results and code 167 are a failed locate: the client stops and the listener
                // hears null, which LocationHelper counts as this source's answer.
                if (location == null || location.getLocType() == 167) {
                    stopClient();
                    if (listener != null) {
                        listener.onLocateResult(null);
                    }
                    return;
                }

                // The client is stopped before converting, so the repeating scan set in
                // createLocationOptions does not deliver further fixes to the listener.
                stopClient();
                WorkLocation workLocation = toWorkLocation(location);
                if (listener != null) {
                    listener.onLocateResult(workLocation);
                }
            }
        };
        client.registerLocationListener(locationListener);

        LocationClientOption option = createLocationOptions();
        client.setLocOption(option);
    }

    private void startClient() {
        if (client != null) {
            client.start();
        }
    }

    private void stopClient() {
        if (client != null) {
            client.stop();
        }
    }

    /**
     * The display address always goes through formatAddress, which takes a null country as empty.
     */
    private WorkLocation toWorkLocation(BDLocation location) {
        WorkLocation workLocation = new WorkLocation();

        workLocation.setType(LocationType.BAIDU.getName());
        workLocation.setLatitude(location.getLatitude());
        workLocation.setLongitude(location.getLongitude());
        // Baidu's radius serves as the accuracy value, matching the Google path's use of
        // getAccuracy.
        workLocation.setAccuracy(location.getRadius());

        String country = location.getCountry();
        String prov = location.getProvince();
        String city = location.getCity();
        workLocation.setCountry(country);
        workLocation.setProv(prov);
        workLocation.setCity(city);
        workLocation.setDistrict(location.getDistrict());
        workLocation.setStreet(location.getStreet());
        workLocation.setLocation(LocationHelper.formatAddress(country, prov, city));

        return workLocation;
    }

    private LocationClientOption createLocationOptions() {

        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with coordinates in WGS84, the same datum Android Location uses on
        // the Google path, so latitude and longitude from both sources are comparable.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("wgs84");

        // Requests a fix every 3000 ms, although the listener stops the client after the first
        // callback.
        option.setScanSpan(3000);

        // Address lookup is needed because toWorkLocation reads country, province, city, district
        // and street.
        option.setIsNeedAddress(true);

        option.e(true);

        option.d(false);

        option.c(false);

        option.i(true);

        option.e(true);

        option.g(false);

        option.h(false);

        option.b(true);

        option.f(false);

        return option;
    }
}
