/*
 * Hands back one read vid's status together with the requestId of its request.
 */
package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.business.javascript.response.VidStatus;

public interface NfcSingleResultCallback {

    void onNfcResultReceived(VidStatus vidStatus, String requestId);
}
