/*
 * Connects the NFC SDK to page scan requests. startNfcScan saves the callback and request id and
 * registers the SDK callback only when no scan is running; each verified tag comes back through
 * onNfcResultReceived as a VidStatus passed with that id. endNfcScan clears the flag, callback and
 * id and pauses the SDK, so a result that still arrives is not passed on.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.text.TextUtils;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.action.NfcScanAction;
import com.alvalin.vctb.business.javascript.action.NfcSingleResultCallback;
import com.alvalin.vctb.business.javascript.response.VidStatus;

public class NfcActivity extends FileActivity implements NfcScanAction {
    private boolean isScanningNFC;
    private NfcSingleResultCallback nfcSingleResultCallback;
    private String requestId;

    public final void enableNfcCardReader() {
        // The verifying dialog appears only while a scan is active; results are forwarded either
        // way.
        AlvaLinNFCSDK.onResume(this, new AlvaLinNFCSDK.NfcSDKCallback() {
            @Override
            public void onVerifyStart() {
                if (isScanningNFC) {
                    showLoadingDialog(getString(R.string.nfc_verifying));
                }
            }

            @Override
            public void onResultReceived(VerifyResult result) {
                onNfcResultReceived(result);
            }
        });
    }

    public final void disableNfcCardReader() {
        AlvaLinNFCSDK.onPause();
    }

    public final void cancelNfcReader() {
        AlvaLinNFCSDK.onDestroy();
    }

    @Override
    public void startNfcScan(boolean isSingle, String requestId, NfcSingleResultCallback nfcSingleResultCallback) {
        this.nfcSingleResultCallback = nfcSingleResultCallback;
        this.requestId = requestId;
        // A repeat call while scanning only swaps in the new callback and id, without registering
        // the SDK again.
        if (!isScanningNFC) {
            isScanningNFC = true;
            enableNfcCardReader();
        }
    }

    @Override
    public void endNfcScan() {
        isScanningNFC = false;
        nfcSingleResultCallback = null;
        // An empty id makes onNfcResultReceived drop any result that still arrives.
        requestId = "";
        disableNfcCardReader();
    }

    private void onNfcResultReceived(VerifyResult result) {
        // Closes the verifying dialog opened in onVerifyStart.
        dismissDialog();
        String vid = result.getVid();
        if (TextUtils.isEmpty(vid)) {
            showErrorDialog(getString(R.string.nfc_read_error), null);
            return;
        }
        VidStatus vidStatus = new VidStatus();
        vidStatus.setVid(vid);
        // SDK code 1 maps to 1; any other code, such as 2, maps to 0.
        if (result.getCode() == 1) {
            vidStatus.setCode(1);
        } else {
            vidStatus.setCode(0);
        }
        if (nfcSingleResultCallback != null) {
            if (!TextUtils.isEmpty(requestId)) {
                nfcSingleResultCallback.onNfcResultReceived(vidStatus, requestId);
            }
        }
    }
}
