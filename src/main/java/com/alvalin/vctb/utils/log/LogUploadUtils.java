package com.alvalin.vctb.utils.log;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app's error logs through AlvaLinLogUtils: failed server calls and page data that
 * failed a parameter check. Each log names the event (tag), its text and the code that reported
 * it; extra holds further fields and may be null.
 */
public class LogUploadUtils {

    private static LogUploadUtils instance;

    private final AlvaLinLogUtils logUtils = new AlvaLinLogUtils();

    public static synchronized LogUploadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploadUtils();
        }
        return instance;
    }

    /**
     * serverError is the failed call's request and response as JSON.
     */
    public void uploadServerErrorLog(String tag, String serverError, StackTraceElement caller, Map<String, String> extra) {
        upload(tag, serverError, caller, extra);
    }

    /**
     * error says which parameter was missing, e.g. "data = null".
     */
    public void uploadParaCheckLog(String tag, String error, StackTraceElement caller, Map<String, String> extra) {
        upload(tag, error, caller, extra);
    }

    private void upload(String tag, String parameters, StackTraceElement caller, Map<String, String> extra) {
        Map<String, String> contents = new LinkedHashMap<>();
        contents.put("event_name", tag);
        contents.put("parameters", parameters);
        // The caller is null when the stack was too short to name it.
        contents.put("caller", String.valueOf(caller));
        if (extra != null) {
            contents.putAll(extra);
        }
        logUtils.uploadLog(contents);
    }
}
