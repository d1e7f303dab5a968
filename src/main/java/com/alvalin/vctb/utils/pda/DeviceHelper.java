/*
 * Helpers for handheld scanner devices: forcing a ReaderManager into one fixed configuration and
 * recognizing devices by manufacturer or brand.
 */
package com.alvalin.vctb.utils.pda;

import com.obmeren.reader.ReaderManager;
import com.alvalin.vctb.utils.LocaleUtils;

public class DeviceHelper {

    /**
     * Null-safe. Each setting is read first and written only when it differs, so repeated calls
     * change nothing once the reader is configured.
     */
    public static void configureScanner(ReaderManager reader) {
        if (reader == null) return;

        boolean active = reader.getActive();
        if (!active) {
            reader.setActive(true);
        }

        boolean enableScankeyState = reader.isEnableScankey();
        if (!enableScankeyState) {
            reader.setEnableScankey(true);
        }

        int outputMode = reader.getOutputMode();
        if (outputMode != 2) {
            reader.setOutputMode(2);
        }

        int endCharMode = reader.getEndCharMode();
        if (endCharMode != 3) {
            reader.setEndCharMode(3);
        }
    }

    public static boolean isSupoin() {

        // Matches either manufacturer or brand, ignoring case; isAlps checks the manufacturer
        // alone.
        return "SUPOIN".equalsIgnoreCase(LocaleUtils.getDeviceManufacturer()) || "SUPOIN".equalsIgnoreCase(LocaleUtils.getDeviceBrand());
    }

    public static boolean isAlps(){
        return "alps".equalsIgnoreCase(LocaleUtils.getDeviceManufacturer());
    }
}
