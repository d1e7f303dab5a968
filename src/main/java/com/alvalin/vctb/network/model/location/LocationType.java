/*
 * Two location providers, each holding a lower-case name string; WorkLocation.type stores that
 * name.
 */
package com.alvalin.vctb.network.model.location;

/**
 * Location provider that produced a WorkLocation.
 */
public enum LocationType {

    GOOGLE("google"),
    BAIDU("baidu");

    private final String name;

    LocationType(String name) {
        this.name = name;
    }

    /**
     * Returns the lower-case name, e.g. "google" for GOOGLE, not the constant's own name().
     */
    public String getName() {
        return name;
    }
}
