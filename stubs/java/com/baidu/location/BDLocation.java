/*
 * Stand-in for the location service SDK's position (not served): the result type, latitude,
 * longitude, accuracy in metres (radius) and the address ("" where unknown).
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

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountry() {
        return address[0];
    }

    public String getProvince() {
        return address[1];
    }

    public String getCity() {
        return address[2];
    }

    public String getDistrict() {
        return address[3];
    }

    public String getStreet() {
        return address[4];
    }
}
