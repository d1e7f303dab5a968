/*
 * Typed accessors over the shared "device_config" preferences kept by DeviceConfigStore, with one
 * fixed key per setting: device flags, login token, user and business identity, environment flag,
 * function type and device type. Every call reads or writes the file directly, so values are
 * shared across the process and survive restarts.
 */
package com.alvalin.vctb.utils.auth;

import android.text.TextUtils;

import com.alvalin.vctb.utils.pda.DeviceType;

public class DeviceConfig extends DeviceConfigStore {

    public static boolean isDeviceSensor() {
        return getBoolean("is_device_sensor",false);
    }

    /**
     * This only ever writes true, and nothing here clears the flag once it is set; setDeviceUhf
     * behaves the same way.
     */
    public static void setDeviceSensor() {
        putBoolean("is_device_sensor",true);
    }

    public static boolean isDeviceUhf() {
        return getBoolean("is_device_uhf",false);
    }

    public static void setDeviceUhf() {
        putBoolean("is_device_uhf",true);
    }

    /**
     * Login state rests only on the token: a null or empty token counts as logged out.
     */
    public static boolean isLoggedIn() {
        String token = getString("userToken","");
        return !TextUtils.isEmpty(token);
    }

    /**
     * Only the token and env are removed; userName, buName, accountId and the rest stay stored,
     * and isEnv falls back to its default of true.
     */
    public static void logout() {
        remove("userToken");
        remove("env");
    }

    public static void setUserToken(String token) {
        putString("userToken", token);
    }

    public static String getUserToken() {
        return getString("userToken","");
    }

    public static String getUserName(){
        return getString("userName","");
    }

    public static void setUserName(String userName) {
        putString("userName", userName);
    }

    public static String getBuName(){
        return getString("buName","");
    }

    public static void setBuName(String buName) {
        putString("buName", buName);
    }
    public static String getAccountId(){
        return getString("accountId","");
    }

    public static void setAccountId(String accountId) {
        putString("accountId", accountId);
    }

    public static boolean isEnv(){
        return getBoolean("env",true);
    }

    public static void setEnv(boolean isEnv) {
        putBoolean("env", isEnv);
    }

    public static String getBuAppId(){
        return getString("buAppId","");
    }

    public static void setBuAppId(String buAppId) {
        putString("buAppId", buAppId);
    }

    public static void setFunctionType(String functionType) {
        putString("functionType", functionType);
    }

    public static String getFunctionType() {
        return getString("functionType","");
    }

    /**
     * Arbitrary keys share the file with the named ones, so setStoredValue("userToken", ...)
     * changes login state, and getStoredValue on a boolean key such as "env" would throw
     * ClassCastException.
     */
    public static void setStoredValue(String key, String value) {
        putString(key, value);
    }

    public static String getStoredValue(String key) {
        return getString(key,"");
    }

    /**
     * Defaults to PHONE's name when nothing was saved; DeviceType.getDeviceType maps the string
     * back to a constant.
     */
    public static String getDeviceType() {
        return getString("device_type", DeviceType.PHONE.getDeviceName());
    }

    public static void setDeviceType(String deviceName) {
        putString("device_type", deviceName);
    }
}
