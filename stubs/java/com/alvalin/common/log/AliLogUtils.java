/*
 * Stand-in for the maker's helper library (not served): the base of a log uploader to a log
 * service. The service can't be reached from here, so this base only names what a subclass fills
 * in: where the log service is, which project and store, and the fields of every log.
 */
package com.alvalin.common.log;

import com.aliyun.sls.android.sdk.model.Log;

public abstract class AliLogUtils {

    public abstract String getEndpoint();

    protected abstract String getLogStore();

    protected abstract String getProject();

    protected abstract void putBaseLog(Log log);
}
