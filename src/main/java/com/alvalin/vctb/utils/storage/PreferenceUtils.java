package com.alvalin.vctb.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvalin.vctb.application.AlvaLinApplication;

/**
 * Strings kept in the app's private "app_config" preferences file, e.g. the version the user chose
 * to ignore ("IgnoreVersion").
 */
public class PreferenceUtils {

    private static SharedPreferences preferences() {
        return AlvaLinApplication.getAppContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
