/*
 * Mutable holder filled field by field: the provider name, coordinates with an accuracy radius,
 * address parts from country down to street, and a formatted location string. type has a setter
 * but no getter, so it can be written here but not read back. No field is checked or derived from
 * another; the caller keeps the address parts and the formatted location consistent.
 */
package com.alvalin.vctb.network.model.location;

/**
 * A located position with its reverse-geocoded address.
 */
public class WorkLocation {

    /**
     * Name of the LocationType that produced this result.
     */
    private String type;
    /**
     * Plain doubles: 0.0 means both an unset value and a real point on the equator or prime
     * meridian, so the two cases cannot be told apart here.
     */
    private double latitude;
    private double longitude;
    /**
     * Accuracy radius in metres.
     */
    private float accuracy;
    private String country;
    private String prov;
    private String city;
    private String district;
    private String street;
    /**
     * Formatted address (country, province, city).
     */
    private String location;

    /**
     * Pass LocationType.getName(), e.g. "baidu" for BAIDU, so the stored value matches the
     * provider names.
     */
    public void setType(String type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns 0 when no accuracy was set.
     */
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Set separately from country, prov and city; nothing here rebuilds it when those change.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
