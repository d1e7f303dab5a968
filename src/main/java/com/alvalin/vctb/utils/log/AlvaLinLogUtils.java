/*
 * Configures the Aliyun log uploader from AliLogUtils for this app, with a fixed endpoint, project
 * and log store, plus the base fields written by putBaseLog.
 */
package com.alvalin.vctb.utils.log;

import android.os.Build;

import com.aliyun.sls.android.sdk.model.Log;
import com.alvalin.common.log.AliLogUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class AlvaLinLogUtils extends AliLogUtils {

    @Override
    public String getEndpoint() {
        return "http://cn-shenzhen.log.aliyuncs.com";
    }

    @Override
    protected String getLogStore() {
        return "logstore-production";
    }

    @Override
    protected String getProject() {
        return "toolchain-applogs-sz";
    }

    @Override
    protected void putBaseLog(Log log) {
        log.PutContent("project", "alvalin-work");
        // The device field is model and SDK level joined by an underscore, so model "X1" on SDK 33
        // gives "X1_33". The account is the stored user name, or empty if none was saved.
        log.PutContent("device", Build.MODEL + "_" + Build.VERSION.SDK_INT);
        log.PutContent("device_id", "");
        log.PutContent("app_number", "1.7.4(100)");
        log.PutContent("app_service", "ALI");
        log.PutContent("user_account", DeviceConfig.getUserName());
        log.PutContent("event_id", "");
        log.PutContent("event_name", "");
        log.PutContent("parameters", "");
        log.PutContent("pre_event_id", "");
        log.PutContent("timestamp", "" + System.currentTimeMillis());
    }

    public static StackTraceElement getCallerElement() {
        StackTraceElement callerElement = null;
        try {
            // Index 3 counts back a fixed number of frames, so adding a wrapper between the real
            // caller and this method shifts which frame is returned. A stack that is too short
            // makes the index throw, which is caught and yields null.
            callerElement = Thread.currentThread().getStackTrace()[3];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callerElement;
    }
}
