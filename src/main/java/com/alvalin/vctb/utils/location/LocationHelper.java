/*
 * Always runs the Baidu locator, and also runs the Google locator when Google Play services are
 * available. A scoring listener merges both into one answer for the caller. This class also
 * formats display addresses for both locators.
 */
package com.alvalin.vctb.utils.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alvalin.vctb.network.model.location.WorkLocation;

public class LocationHelper {

    /**
     * Static, so it is shared by every locate call: it is reset to 1 on each call and read
     * whenever a result arrives.
     */
    private static int requiredCount = 1;

    public static void locate(final Activity activity, final LocateResultListener listener) {
        requiredCount = 1;

        final LocateResultListener listenerHelper = new LocateResultListener() {

            private int count = 0;
            private boolean delivered = false;

            @Override
            public void onLocateResult(WorkLocation workLocation) {
                // A null result scores 1 and a located one scores 3. With both sources
                // requiredCount is 2: a first real fix (3) is delivered at once, a first null (1)
                // waits, and the second result is delivered whatever it is, scoring 2 if null or 4
                // if found. With one source, the first result is delivered. delivered keeps the
                // outer listener to at most one call.
                count++;

                if (workLocation != null) {
                    count += 2;
                }

                if (!delivered && count >= requiredCount) {
                    delivered = true;
                    if (listener != null) {
                        listener.onLocateResult(workLocation);
                    }
                }
            }
        };

        LocationLocator.start(activity, listenerHelper);

        if (isGooglePlayAvailable(activity)) {
            requiredCount++;
            GoogleLocator.start(activity, listenerHelper);
        }
    }

    private static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * A null country counts as empty (a location without its address). Null prov or city values
     * are formatted as "null". Example: ("France", "Île-de-France", "Paris") gives
     * "Paris Île-de-France France".
     */
    public static String formatAddress(String country, String prov, String city) {
        country = country == null ? "" : country.trim();

        // 国内使用中文结构，国外为便于识别使用国人习惯的结构
        if (TextUtils.equals(country, "中国") || TextUtils.equals(country, "中國")) {
            return String.format("%s%s%s", country, prov, city);
        } else {
            return String.format("%s %s %s", city, prov, country);
        }
    }
}
