/*
 * Screen that runs one NFC query at a time. The base class dismisses its dialog and calls
 * onVerifyResult on a verified tag. The isVerifying flag set there is cleared on each outcome: a
 * page shown, a failure dialog dismissed, or an invalid token. SDK error code 2009 skips the
 * failure dialog and goes to the sensor start screen instead.
 */
package com.alvalin.vctb.business.action.query.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.query.sensor.start.SensorStartActivity;
import com.alvalin.vctb.business.action.query.web.WebActivity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

/**
 * NFC query activity
 * 
 * The VID read by AlvaLinNFCSDK is sent to the server through QueryByNfcPresenter,
 * and the returned URL is opened in WebActivity.
 */
public class QueryByNfcActivity extends NfcHandledActivity implements QueryByNfcView {

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;  // 标题栏

    private boolean isVerifying;  // Query in progress flag to avoid duplicate requests

    public static void start(Context context) {
        Intent starter = new Intent(context, QueryByNfcActivity.class);
        context.startActivity(starter);
    }

    /**
     * getPresenter(QueryByNfcPresenter.class) in onVerifyResult expects the presenter created
     * here.
     */
    @Override
    public void initPresenter() {
        presenter = new QueryByNfcPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_by_nfc);
        // Must run before setupTitle, which uses appBarLayout.
        ButterKnife.bind(this);

        setupTitle();
    }

    /**
     * 设置标题栏文字
     */
    private void setupTitle() {
        String title = getString(R.string.scan_to_query_with_function, getString(R.string.nfc_function));
        appBarLayout.setTitleText(this,title);
    }

    @Override
    public void onVerifyResult(VerifyResult result) {
        // Tags read while a query is still pending are dropped here. The base class has already
        // dismissed its own verifying dialog before this runs.
        if (isVerifying) {
            return;
        }
        isVerifying = true;

        String vid = result.getVid();
        showDialogMessage(getString(R.string.verifying));
        getPresenter(QueryByNfcPresenter.class).queryVidInfo(vid);
    }

    @Override
    protected void showErrorDialog(int errCode) {
        // For code 2009 the device is flagged as a sensor device and the sensor start screen
        // opens. Every other code falls through to the base failure dialog.
        if (errCode == 2009) {  // 错误码 2009：关闭弹窗并进入传感器启动界面
            dismissMessageDialog();
            markDeviceSensor();
            SensorStartActivity.start(this);
        } else {
            super.showErrorDialog(errCode);
        }
    }

    private void markDeviceSensor() {
        DeviceConfig.setDeviceSensor();
    }

    @Override
    public void showWebPage(String url, String version) {
        dismissMessageDialog();
        // The version is not forwarded; WebActivity gets an empty string as its third argument.
        WebActivity.start(this, url, "");
        isVerifying = false;
    }

    @Override
    public void showError(String msg) {
        updateDialogWithListener(2L, CountdownDialog.TYPE_FAIL, msg,
            new CountdownDialog.DismissCallback() {
                @Override
                public void dismissCallback() {
                    // The flag is cleared only when the failure dialog is dismissed, so tags read
                    // while that dialog is still up are ignored.
                    isVerifying = false;

                }
            });
    }

    @Override
    public void onQueryFailed() {
        dismissMessageDialog();
        // The flag is reset before logging out, so the screen does not stay locked if it is shown
        // again.
        isVerifying = false;
        logoutOnTokenExpired();
    }
}
