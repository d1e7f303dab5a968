/*
 * Starts an infrared scan for a request id, reporting through the callback, and ends it.
 */
package com.alvalin.vctb.business.javascript.action;

public interface InfrarScanAction extends Action {

    void startInfrarScan(String requestId, boolean isSingle, InfrarScanResultCallback infrarScanResultCallback);
    void endInfrarScan();
}
