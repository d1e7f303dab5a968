/*
 * Hands back one scanned vid's status and the requestId of the request it answers.
 */
package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.business.javascript.response.VidStatus;

public interface InfrarScanResultCallback {

    void onInfrarScanResult(VidStatus vidStatus, String requestId);
}
