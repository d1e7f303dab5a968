/*
 * Robolectric tests of the web page's GPS plugin. PlaceShadow replaces the platform Geocoder, so
 * the address found is whatever the test put in PlaceShadow.place. locate() sets that place, sends
 * dataSource.gps and delivers a GPS fix through the LocationManager shadow. It then returns the
 * gps object from the page's reply. A denied location permission instead gives a reply with code 0
 * and a message.
 */
package com.alvalin.vctb.business.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import com.alvalin.vctb.Driver;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.StubServer;

/** J23 the page asks where the device is. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsPluginTest.PlaceShadow.class)
public class GpsPluginTest {

    /** The platform's geocoder: the address it knows for the place the device is at. */
    @Implements(Geocoder.class)
    public static class PlaceShadow {
        /**
         * The place is static, so the test sets it and every geocoder reads it. reset() clears it
         * between tests, and null yields no addresses.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // The geocoder is reported as present, so the app uses it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored; the same place is returned for any fix.
            return place == null ? Collections.emptyList() : Collections.singletonList(place);
        }

        @Resetter
        public static void reset() {
            place = null;
        }
    }

    private StubServer server;
    private WebPage page;

    @Before
    public void open() throws Exception {
        server = StubServer.start(0);
        Driver.useServer(server);
        page = WebPage.open(server, "Apple harvest 2024", "Harvest record");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void withPermissionThePageGetsThePlaceAndItsAddress() {
        // With fine location granted, the plugin goes straight to waiting for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JsonObject gps = locate(place(Locale.FRANCE, "France", "Île-de-France", "Paris", "7e Arrondissement", "Avenue Anatole France"),
                48.8584, 2.2945, 8f);
        // A French address reads city, province and country, joined by spaces; district and street
        // are reported as fields of their own.
        assertEquals("Paris Île-de-France France", gps.get("address").getAsString());
        assertEquals("Île-de-France", gps.get("province").getAsString());
        assertEquals("7e Arrondissement", gps.get("district").getAsString());
        assertEquals("Avenue Anatole France", gps.get("street").getAsString());
        assertEquals(48.8584, gps.get("latitude").getAsDouble(), 1e-9);
        assertEquals(2.2945, gps.get("longitude").getAsDouble(), 1e-9);
        // The precision is the fix's accuracy, here 8 m.
        assertEquals(8.0, gps.get("precision").getAsDouble(), 1e-6);

        gps = locate(place(Locale.CHINA, "中国", "浙江省", "杭州市", "西湖区", "龙井路"), 30.2319, 120.1226, 20f);
        // For China the address reads country, province, city with no spaces: 中国, 浙江省 and 杭州市 give
        // 中国浙江省杭州市.
        assertEquals("an address in China reads country first", "中国浙江省杭州市", gps.get("address").getAsString());
    }

    @Test
    public void withoutPermissionThePageIsToldSo() {
        // No permission is granted in this test, so sending the request makes the page ask for
        // fine location.
        page.send("dataSource.gps", null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Driver.settle(50);
        JsonObject reply = page.reply("dataSource.gps");
        assertEquals(0, reply.get("code").getAsInt());
        assertEquals("No Location Permission", reply.get("message").getAsString());
    }

    /** The page asks, and the device's GPS then finds itself at the place. */
    private JsonObject locate(Address place, double latitude, double longitude, float accuracy) {
        // The place must be set before the request, because the geocoder is asked once the fix
        // arrives.
        PlaceShadow.place = place;
        page.send("dataSource.gps", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // The fix is stamped with the current time, so it reads as fresh.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the app's location listener; the settle lets the reply
        // be sent.
        shadowOf((LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Driver.settle(50);
        JsonObject reply = page.reply("dataSource.gps");
        // Code 1 means a place was found, with the fields under data.gps.
        assertEquals(1, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").getAsJsonObject("gps");
    }

    private static Address place(Locale locale, String country, String province, String city, String district, String street) {
        // Province maps to the admin area, city to the locality, district to the sub-locality and
        // street to the thoroughfare.
        Address address = new Address(locale);
        address.setCountryName(country);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        return address;
    }
}
