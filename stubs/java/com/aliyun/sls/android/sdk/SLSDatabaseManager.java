/*
 * Stand-in for the log service SDK's local store (not served). The SDK keeps logs that could not be
 * sent in a database of its own; no log service is reached here, so there is nothing to keep.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

public class SLSDatabaseManager {

    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
    }
}
