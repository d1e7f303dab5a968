/*
 * Starts a QR code scan given a request id, VID list, single flag, max count and result callback.
 */
package com.alvalin.vctb.business.javascript.action;

import java.util.List;

public interface ScanQRCodeAction extends Action {

    void startScanQRCode(String requestId, List<String> vidList, boolean isSingle, int max, ScanQRCodeResultCallback scanQRCodeResultCallback);
}
