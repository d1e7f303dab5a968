/*
 * Starts an NFC scan tied to a request id and callback, and ends it.
 */
package com.alvalin.vctb.business.javascript.action;

public interface NfcScanAction extends Action {

    void startNfcScan(boolean isSingle, String requestId, NfcSingleResultCallback nfcSingleResultCallback);

    void endNfcScan();

}
