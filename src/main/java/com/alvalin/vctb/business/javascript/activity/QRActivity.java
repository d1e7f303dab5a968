/*
 * Hands QR scanning requests to ScanQRCodeActivity and returns its result to the caller.
 * startScanQRCode stores the callback and request id and opens that screen. The scanned vids come
 * back as a GetVidListByQRCode event on the EventBus, which onScanQRResult turns into VidStatus
 * entries. The activity is subscribed from onCreate to onDestroy, and each request is answered at
 * most once.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alvalin.vctb.business.javascript.action.ScanQRCodeAction;
import com.alvalin.vctb.business.javascript.action.ScanQRCodeResultCallback;
import com.alvalin.vctb.business.javascript.activity.scanqr.ScanQRCodeActivity;
import com.alvalin.vctb.business.javascript.activity.scanqr.event.GetVidListByQRCode;
import com.alvalin.vctb.business.javascript.response.VidStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRActivity extends PdaActivity implements ScanQRCodeAction {

    private ScanQRCodeResultCallback scanQRCodeResultCallback;
    /**
     * Kept apart from PdaActivity's private requestId, so barcode and QR requests do not clear
     * each other.
     */
    private String requestId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void startScanQRCode(String requestId, List<String> vidList, boolean isSingle, int max, ScanQRCodeResultCallback callback) {
        scanQRCodeResultCallback = callback;
        this.requestId = requestId;
        ArrayList<String> localVidList = new ArrayList<>();
        // A null or empty list gives an empty ArrayList, so ScanQRCodeActivity always receives a
        // list.
        if (vidList != null && !vidList.isEmpty()) {
            localVidList.addAll(vidList);
        }
        ScanQRCodeActivity.open(this, localVidList, isSingle, max);
    }

    /**
     * Receives the vids scanned in ScanQRCodeActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanQRResult(GetVidListByQRCode getVidListByQRCode) {
        List<String> vidList = getVidListByQRCode.getVidList();
        //VCTB SDK 这边统一化输出是VID 和 出错原因。
        List<VidStatus> vidStatuses = new ArrayList<>();
        for (String vid : vidList) {
            VidStatus vidStatus = new VidStatus();
            vidStatus.setVid(vid);
            // Every vid gets code 1; no failure reason is set here.
            vidStatus.setCode(1);
            vidStatuses.add(vidStatus);
        }
        // Results are delivered once and then the request is cleared, so a later event, or one
        // with no request, is dropped. An empty vid list still answers the request with an empty
        // list.
        if (scanQRCodeResultCallback != null && !TextUtils.isEmpty(requestId)) {
            scanQRCodeResultCallback.onScanQRCodeResult(requestId, vidStatuses);
            scanQRCodeResultCallback = null;
            requestId = "";
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while the scanner
        // and UHF teardown run.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
