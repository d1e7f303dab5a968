/*
 * Collects a position for the page through setters only. It has no getters, so its fields are read
 * only when the reply is turned into JSON.
 */
package com.alvalin.vctb.business.javascript.response;

/**
 * A located position as sent to the page. precision is the accuracy radius in metres.
 */
public class Gps {

    /**
     * The address parts are separate strings, and any of them stays null when it is not set.
     */
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * These fields are primitives that start at 0, so an unset coordinate cannot be told from a
     * real 0.
     */
    private double latitude;
    private double longitude;
    private float precision;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
