package com.alvalin.vctb.business.javascript.action;

import com.alvalin.vctb.business.javascript.response.VidStatus;

import java.util.List;

public interface ScanQRCodeResultCallback {

    /**
     * Note the order: requestId comes first here, unlike the other result callbacks. An empty list
     * means the user left the scan screen.
     */
    void onScanQRCodeResult(String requestId, List<VidStatus> list);
}
