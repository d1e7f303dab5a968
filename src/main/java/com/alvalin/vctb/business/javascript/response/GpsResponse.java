/*
 * Wraps one Gps under the key gps for the reply's data.
 */
package com.alvalin.vctb.business.javascript.response;

public class GpsResponse {

    private Gps gps;

    public void setGps(Gps gps) {
        this.gps = gps;
    }
}
