package com.alvalin.vctb.base.basenfc;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.BaseActivity;
import com.alvalin.vctb.network.api.NfcErrorMessages;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

/**
 * Base activity for screens that verify NFC tags through AlvaLinNFCSDK.
 */
public abstract class NfcHandledActivity extends BaseActivity {

    @Override
    public void onNfcCreate() {
        // Override in subclasses if needed
    }
    
    @Override
    public void onNfcResume() {
        // Registers the SDK callback on every resume. onNfcPause releases it, so the two must stay
        // paired.
        AlvaLinNFCSDK.onResume(this, new AlvaLinNFCSDK.NfcSDKCallback() {
            @Override
            public void onVerifyStart() {
                // This dialog stays open until a result path either dismisses it or replaces it
                // through updateDialog.
                showDialogMessage(getString(R.string.nfc_verifying));
            }
            
            @Override
            public void onResultReceived(VerifyResult result) {
                int code = result.getCode();
                
                // 1: verification succeeded
                if (code == 1) {
                    // The dialog is dismissed before the subclass runs, so onVerifyResult is free
                    // to open its own dialog.
                    dismissMessageDialog();
                    onVerifyResult(result);
                } else {
                    // Every code other than 1, including codes not listed here, goes to
                    // handleNfcError.
                    handleNfcError(code);
                }
            }
        });
    }
    
    @Override
    public void onNfcPause() {
        AlvaLinNFCSDK.onPause();
    }
    
    @Override
    public void onNfcDestroy() {
        AlvaLinNFCSDK.onDestroy();
    }
    
    /**
     * Handle NFC SDK error codes: toast for missing or disabled NFC, dialog otherwise
     */
    private void handleNfcError(int code) {
        // For these two codes the problem is on the device, so a toast is shown and no error
        // dialog opens.
        if (code == NfcErrorMessages.NFC_NOT_SUPPORTED) {  // NFC not supported
            ToastUtils.showToast(NfcHandledActivity.this, R.string.no_support_nfc);
            dismissMessageDialog();
            return;
        }
        
        if (code == NfcErrorMessages.NFC_DISABLED) {  // NFC not enabled
            ToastUtils.showToast(NfcHandledActivity.this, R.string.enable_nfc_hint);
            dismissMessageDialog();
            return;
        }
        
        // Any remaining code goes through showErrorDialog, which subclasses override to catch
        // specific codes first.
        showErrorDialog(code);
    }
    
    /**
     * Subclasses must implement this to handle successful verification
     */
    protected abstract void onVerifyResult(VerifyResult result);

    /**
     * Show error dialog with NFC error message
     */
    protected void showErrorDialog(int errorCode) {
        // The message depends only on the error code.
        String errorMessage = NfcErrorMessages.getNfcErrorMessage(this, errorCode);
        updateDialog(2L, CountdownDialog.TYPE_FAIL, errorMessage);
    }

    
}
