/*
 * Handles "dataSource.gps" in three stages started from the main thread. It asks for
 * ACCESS_FINE_LOCATION through RxPermissions, runs LocationHelper.locate if the permission is
 * granted, then copies the WorkLocation into a Gps inside a GpsResponse. Each failure is answered
 * with code 0: a missing action, a denied permission or a null location, each with its own
 * message. execute returns null, and every reply is sent later from these steps.
 */
package com.alvalin.vctb.business.javascript.plugin;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.Action;
import com.alvalin.vctb.business.javascript.response.Gps;
import com.alvalin.vctb.business.javascript.response.GpsResponse;
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.utils.location.LocationHelper;
import com.alvalin.vctb.utils.location.LocateResultListener;
import com.alvalin.vctb.utils.MainThreadRunner;

import io.reactivex.functions.Consumer;

public class DataSourceGpsPlugin extends Plugin {

    private static final String METHOD = "dataSource.gps";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceGpsPlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        Request<String> request = JsonUtils.fromJson(data,
            Request.class);
        MainThreadRunner.runOnMainThread(() -> permissiveLocation(request));
        return null;
    }

    private void permissiveLocation(Request request) {
        Action action = getAction();
        if (action == null) {
            response(0, "", request, "");
            return;
        }
        // The action's context must be a FragmentActivity, since RxPermissions is built from it;
        // any other context fails this cast.
        FragmentActivity activity = (FragmentActivity) action.getContext();
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // RxPermissions emits true only when the permission was granted.
                if (aBoolean) {
                    location(activity, request);
                } else {
                    response(0, "No Location Permission", request, "");
                }
            }
        });
    }

    private void location(Activity activity, final Request request) {
        // The listener receives the locate result. The request is final so the anonymous class can
        // use it.
        LocationHelper.locate(activity, new LocateResultListener() {
            @Override
            public void onLocateResult(WorkLocation location) {
                if (location != null) {
                    Gps gps = new Gps();
                    // Field names differ between the two types: getLocation fills address, getProv
                    // fills province and getAccuracy fills precision.
                    gps.setAddress(location.getLocation());
                    gps.setCountry(location.getCountry());
                    gps.setProvince(location.getProv());
                    gps.setCity(location.getCity());
                    gps.setDistrict(location.getDistrict());
                    gps.setStreet(location.getStreet());
                    gps.setLatitude(location.getLatitude());
                    gps.setLongitude(location.getLongitude());
                    gps.setPrecision(location.getAccuracy());
                    GpsResponse gpsResponse = new GpsResponse();
                    gpsResponse.setGps(gps);
                    responseSuccess(request, gpsResponse);
                } else {
                    // A null location is answered with code 0 and a message, not with an empty
                    // GpsResponse.
                    response(0, "Geographical positioning failure", request, "");
                }
            }
        });
    }

}
