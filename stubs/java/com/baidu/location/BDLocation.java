/*
 * Stand-in for the location service SDK's position (not served; the app's code reads it by these
 * short names): p() the result type, i()/j() latitude/longitude, m() accuracy in metres, and the
 * address x() country, v() province, w() city, y() district, z() street ("" when unknown).
 */
package com.baidu.location;

public class BDLocation {

    /** Result type of a position from the device's own location providers. */
    public static final int TYPE_GPS = 61;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String[] address;

    BDLocation(int locType, double latitude, double longitude, float radius, String[] address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = address;
    }

    public int p() {
        return locType;
    }

    public double i() {
        return latitude;
    }

    public double j() {
        return longitude;
    }

    public float m() {
        return radius;
    }

    public String x() {
        return address[0];
    }

    public String v() {
        return address[1];
    }

    public String w() {
        return address[2];
    }

    public String y() {
        return address[3];
    }

    public String z() {
        return address[4];
    }
}
