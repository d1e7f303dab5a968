/*
 * Stand-in for the maker's helper library (not served): the base of a log uploader to a log
 * service. A subclass names where the log service is, which project and store, and the fields of
 * every log. The service can't be reached from here, so uploadLog writes the log to Android's log.
 */
package com.alvalin.common.log;

import com.aliyun.sls.android.sdk.model.Log;

import java.util.Map;

public abstract class AliLogUtils {

    private static final String TAG = "AliLog";

    public abstract String getEndpoint();

    protected abstract String getLogStore();

    protected abstract String getProject();

    protected abstract void putBaseLog(Log log);

    /**
     * One log: the base fields, then the given contents (which win over base fields of the same
     * name).
     */
    public void uploadLog(Map<String, String> contents) {
        Log log = new Log();
        putBaseLog(log);
        for (Map.Entry<String, String> content : contents.entrySet()) {
            log.PutContent(content.getKey(), content.getValue());
        }
        android.util.Log.i(TAG, getEndpoint() + " " + getProject() + "/" + getLogStore() + " " + log.getContents());
    }
}
