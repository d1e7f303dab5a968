/*
 * Lists the device kinds the app can be configured for. Each has a numeric id, the name string
 * stored through DeviceConfig, and string resources for its label and description. getDeviceList
 * offers the visible ones, and getDeviceType maps a stored name back to a constant.
 */
package com.alvalin.vctb.utils.pda;

import android.text.TextUtils;

import com.alvalin.vctb.R;

import java.util.ArrayList;
import java.util.List;

public enum DeviceType {

    PHONE(0, "PHONE", R.string.device_phone_name, R.string.device_phone_description, true),
    C4050(1, "C4050", R.string.device_c4050_name, R.string.device_c4050_description, true),
    SUPOIN(2, "SUPOIN", R.string.device_SUPOIN_name, R.string.device_supoin_description, true),
    ScanSKU(3, "ScanSKU", R.string.device_ScanSKU_name, R.string.device_scansku_description, true),
    C70(4, "C70", R.string.device_c70_name, R.string.device_c70_description, true),
    DEFAULT(5, "Others", R.string.device_others_name, R.string.device_other_description, true);


    /**
     * These fields can be changed through the setters below. Because each enum constant is a
     * single instance, a change is seen by every caller for the rest of the process.
     */
    private int id;
    private String deviceName;
    private int deviceNameRes;
    private int description;
    private boolean isVisible;

    DeviceType(int id, String deviceName, int deviceNameRes, int description, boolean visible) {
        this.id = id;
        this.deviceName = deviceName;
        this.deviceNameRes = deviceNameRes;
        this.description = description;
        isVisible = visible;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Keeps declaration order. Since every constant is built visible, it returns all six unless
     * setVisible(false) was called.
     */
    public static List<DeviceType> getDeviceList() {
        List<DeviceType> deviceTypes = new ArrayList<>();
        DeviceType[] values = DeviceType.values();
        for (DeviceType value : values) {
            if (value.isVisible()) {
                deviceTypes.add(value);
            }
        }

        return deviceTypes;
    }

    /**
     * Uses an exact, case-sensitive match on deviceName; null, empty and unknown names fall back
     * to PHONE. For example, "C70" gives C70 but "c70" gives PHONE, and DEFAULT is found by
     * "Others", not "DEFAULT".
     */
    public static DeviceType getDeviceType(String deviceName) {

        if (TextUtils.isEmpty(deviceName)) {
            return PHONE;
        }
        DeviceType[] values = DeviceType.values();
        for (DeviceType value : values) {
            if (TextUtils.equals(deviceName, value.getDeviceName())) {
                return value;
            }
        }

        return PHONE;
    }

    public int getDeviceNameRes() {
        return deviceNameRes;
    }

    public void setDeviceNameRes(int deviceNameRes) {
        this.deviceNameRes = deviceNameRes;
    }
}
