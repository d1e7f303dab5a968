/*
 * Thin static wrapper around the private SharedPreferences file "device_config", reached through
 * the application context so it needs no Activity. Each call looks the file up again, and writes
 * use apply(), which updates the in-memory copy at once and saves to disk in the background, so a
 * read right after a write sees the new value.
 */
package com.alvalin.vctb.utils.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvalin.vctb.application.AlvaLinApplication;

public class DeviceConfigStore {
    static void putBoolean(String key, boolean value){
        SharedPreferences sharedPreferences = AlvaLinApplication.getAppContext().getSharedPreferences("device_config",Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key,value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,defaultValue);
    }

    /**
     * Package-private like putBoolean, so only code in this package, such as DeviceConfig.logout,
     * can delete keys.
     */
    static void remove(String key) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Storing a null string is the same as removing the key, so a later getString returns its
     * default.
     */
    public static void putString(String key, String value) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key,value).apply();
    }

    /**
     * The default comes back only when the key is absent; a key holding another type, such as a
     * boolean, throws ClassCastException instead.
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences =  AlvaLinApplication.getAppContext().getSharedPreferences("device_config", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }
}
