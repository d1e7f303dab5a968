package com.alvalin.vctb.utils;

import android.util.Log;

/**
 * Debug lines to the Android log.
 */
public class LogUtil {

    private static final String TAG = "AlvaLin";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
