package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.business.javascript.response.VidStatus;

import java.util.List;

public interface RfidResultCallback {

    /**
     * One call per read: a single tag, or one inventory batch.
     */
    void onRfidResult(List<VidStatus> vidList, String requestId);
}
