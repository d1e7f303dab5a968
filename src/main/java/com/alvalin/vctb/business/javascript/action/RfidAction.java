package com.alvalin.vctb.business.javascript.action;

public interface RfidAction extends Action {

    /**
     * Only arms the request; reading starts on the UHF trigger key. Each start is paired with
     * endRfidScan, which stops a running batch read.
     */
    void startRfidScan(String requestId, boolean isSingle, int max, RfidResultCallback rfidResultCallback);

    void endRfidScan();
}
