/*
 * Stand-in for the maker's UHF reader SDK (not served): whether this device has the UHF reader
 * module. Nothing on the host tells, so it is a setting a driver makes (false, a phone, until then).
 */
package com.alvalin.prosdk.rfid.utils;

import android.content.Context;

public class UHFUtils {

    private static boolean rfidPresent;

    public static boolean hasRFID(Context context) {
        return rfidPresent;
    }

    /** Driver entry: this device has (true) or lacks the UHF reader module. */
    public static void setRFIDPresent(boolean present) {
        rfidPresent = present;
    }
}
