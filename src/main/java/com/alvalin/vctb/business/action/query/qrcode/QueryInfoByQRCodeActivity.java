/*
 * Turns a scanned QR code into a server lookup and, on success, opens the returned page.
 * onResultCallback hands the text to queryVid, which extracts a vid, rejects empty or short ones
 * and sends the padded hex form through requestVidInfo. A reply with a non-empty url opens
 * WebActivity. An empty url, a failed check or a request error shows a failure countdown dialog,
 * and decoding restarts when it closes. An invalid-token error goes to onTokenExpire instead, with
 * no dialog and no restart.
 */
package com.alvalin.vctb.business.action.query.qrcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.business.javascript.activity.scanqr.base.BaseScanQRCodeActivity;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

public class QueryInfoByQRCodeActivity extends BaseScanQRCodeActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QueryInfoByQRCodeActivity.class));
    }

    @Override
    public boolean onResultCallback(String value) {
        queryVid(value);
        return false;
    }

    private void queryVid(String qrcode) {
        // The loading dialog goes up before any check, so each early return below has a dialog for
        // showDelayedMessage to turn into a failure countdown.
        showLoadingDialog(getString(R.string.verifying));
        String vid = StringUtils.extractVid(qrcode);
        if (TextUtils.isEmpty(vid)) {
            showMessageRes(R.string.vid_not_empty);
            return;
        }

        // Vids under 11 characters are refused: 10 characters shows the scan error, and 11 goes on
        // to the request.
        if (vid.length() < 11) {
            // vid 太短
            showMessageRes(R.string.qr_code_scan_error);
            return;
        }
        // The server receives the padded hex form, not the extracted text.
        requestVidInfo(StringUtils.toPaddedHex(vid));
    }

    private void requestVidInfo(String vid) {
        OperatorApi.queryVidInfo(vid, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                HttpResult<VidInfoResponse> response = (HttpResult<VidInfoResponse>) result;
                VidInfoResponse data = response.getData();
                String url = data.getUrl();
                if (TextUtils.isEmpty(url)) {
                    showMessageRes(R.string.server_error);
                    return;
                }

                // Only this path dismisses the dialog without restarting the scan, since the
                // screen is left for the web page.
                dismissDialog();
                WebActivity.start(QueryInfoByQRCodeActivity.this, url, "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleError(e);
            }
        }, this);
    }

    private void handleError(Throwable e) {
        String errorMessage = getString(R.string.network_err);
        // Errors other than ApiException keep the generic network message. For an ApiException the
        // code decides: an invalid token leaves through onTokenExpire, INVALID_PARAMS in any
        // letter case shows the invalid QR text, and every other code goes through the server
        // error mapper.
        if (e instanceof ApiException) {
            String errorCode = ((ApiException) e).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                // token 无效的
                onTokenExpire();
                return;
            }
            if (ServerErrorMapper.INVALID_PARAMS.equalsIgnoreCase(errorCode)) {
                errorMessage = getString(R.string.qr_code_invalid);
            } else {
                errorMessage = ServerErrorMapper.getStandardAppErrorMessage(errorCode);
            }
        }
        showDelayedMessage(errorMessage);
    }

    private void showMessageRes(@StringRes int messageRes) {
        String errorMessage = getString(messageRes);
        showDelayedMessage(errorMessage);
    }

    private void showDelayedMessage(String errorMessage) {
        // The lambda runs when the countdown dialog closes, so a new scan starts only after the
        // message has been shown.
        delayDismissDialog(2L, CountdownDialog.TYPE_FAIL, errorMessage, () -> restartScan());
    }

    private void restartScan() {
        restartDecode();
    }
}
