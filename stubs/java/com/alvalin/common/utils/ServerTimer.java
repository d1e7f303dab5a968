/*
 * Stand-in for the maker's helper library (not served): the clock the app stamps records with.
 * Nothing in the app sets a server offset, so it is the device clock.
 */
package com.alvalin.common.utils;

public class ServerTimer {

    /** Now, in epoch milliseconds. */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }
}
