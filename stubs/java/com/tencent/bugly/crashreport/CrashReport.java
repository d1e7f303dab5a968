/*
 * Stand-in for the crash-report service's SDK. The real SDK (served) sends reports to its own
 * servers, which can't be reached from here, so crashes go only to the log, as without the service.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
