/*
 * Reads UHF RFID tags through AlvaLinUHFSDK for a request armed by startRfidScan, triggered by key
 * code 139 from device id TRIGGER_UHF. Single mode reads one tag behind a loading dialog and ends
 * the request after its first result. Batch mode runs an inventory that the same trigger stops
 * again, and it may report several lists of results. Both paths set power and alarm and map
 * uhfChip to an SDK chip type before reading. Each tag becomes a VidStatus with code 1 when its
 * VerifyResult code is 1, and 0 otherwise.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.action.RfidAction;
import com.alvalin.vctb.business.javascript.action.RfidResultCallback;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.business.setting.uhfsetting.ChipType;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.network.api.NfcErrorMessages;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.pda.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class RfidActivity extends NfcActivity implements RfidAction {

    /**
     * Compared with KeyEvent.getDeviceId to tell which trigger sent key 139; PdaActivity uses
     * TRIGGER_CODE for barcode scanning.
     */
    public final int TRIGGER_UHF = 8;
    public final int TRIGGER_CODE = 5;
    private RfidResultCallback rfidResultCallback;
    private String requestId;
    private boolean isSingle;
    private int max;
    /**
     * True while a batch inventory runs, which makes the next trigger press stop it instead of
     * starting another.
     */
    private boolean isInventory;
    /**
     * Set by startRfidScan and cleared by endRfidScan; readTag does nothing while it is false.
     */
    private boolean isScanRFID;
    /**
     * Chip type, power and alarm are applied before each read; in the shown code they keep these
     * initial values.
     */
    private ChipType uhfChip = ChipType.MR6P;
    private int power = UhfPower.DBM30.getPower();
    private boolean alarm = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUHFSDK();
    }

    /**
     * Init UHF SDK
     */
    protected void initUHFSDK() {
        // Only C4050 initialises the UHF SDK; other device types skip it.
        if (DeviceType.getDeviceType(DeviceConfig.getDeviceType()) == DeviceType.C4050) {
            AlvaLinUHFSDK.initUHF();
        }
    }

    @Override
    protected void onDestroy() {
        // A batch inventory still running would go on reading for a closed screen.
        if (isInventory) {
            stopReadTag();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // PdaActivity.dispatchKeyEvent calls this through super, so each key 139 press is checked
        // against both trigger device ids.
        if (event.getKeyCode() == 139 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                if (event.getDeviceId() == TRIGGER_UHF) {
                    readTag();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void startRfidScan(String reqUID, boolean isSingle, int max, RfidResultCallback callback) {
        // Only arms the request; reading starts when the trigger key is pressed.
        rfidResultCallback = callback;
        this.isSingle = isSingle;
        this.requestId = reqUID;
        this.max = max;
        isScanRFID = true;
    }

    @Override
    public void endRfidScan() {
        isScanRFID = false;
        rfidResultCallback = null;
        this.requestId = "";
        // isSingle still belongs to the ending request: a batch request stops the reader, while a
        // single read has already finished.
        if (!isSingle) {
            stopReadTag();
        }
    }

    /**
     * Read UHF Tag
     */
    private void readTag() {
        if (!isScanRFID) return;
        if (isSingle) {
            readSingleTag();
        } else {
            readBatchTag();
        }
    }

    /**
     * 启动读取多个UHF TAG
     *
     * @see AlvaLinUHFSDK#readBatchTag(UHFChipType, UHFBatchCallBack)
     * @see UHFBatchCallBack#onSuccess(int, ArrayList)
     */
    private void readBatchTag() {
        if (isInventory) {
            // The trigger was pressed during an inventory, so it is stopped and nothing new
            // starts; presses alternate between start and stop.
            stopReadTag();
            return;
        }
        AlvaLinUHFSDK.setPower(power);
        AlvaLinUHFSDK.setAlarm(alarm);
        UHFChipType uhfChipType;
        switch (uhfChip) {
            case M4QT:
                uhfChipType = UHFChipType.UHF_CHIP_M4QT;
                break;
            case EM4124:
                uhfChipType = UHFChipType.UHF_CHIP_EM4124;
                break;
            default:
                // Every other ChipType, MR6P included, maps to the MR6P SDK type.
                uhfChipType = UHFChipType.UHF_CHIP_MR6P;
        }
        // Set before the call, so a press arriving while the inventory is starting already stops
        // it.
        isInventory = true;
        AlvaLinUHFSDK.readBatchTag(uhfChipType, new UHFBatchCallBack() {
            @Override
            public void onSuccess(int code, ArrayList<VerifyResult> verifyResults) {
                // Any code other than 1 shows the error text and clears isInventory, so the next
                // press starts a fresh inventory rather than calling stopRead.
                if (code != 1) {
                    String errorMsg = NfcErrorMessages.getNfcErrorMessage(RfidActivity.this, code);
                    ToastUtils.showToast(RfidActivity.this, errorMsg);
                    isInventory = false;
                    return;
                }
                if (verifyResults.isEmpty()) return;
                List<VidStatus> vidStatuses = convertVidStatus(verifyResults);
                // The request is not ended here, so the callback may fire several times until
                // endRfidScan or the toggle stops the inventory.
                if (rfidResultCallback != null && !TextUtils.isEmpty(requestId)) {
                    rfidResultCallback.onRfidResult(vidStatuses, requestId);
                }
            }
        });
    }

    /**
     * 启动读单个UHF TAG数据
     *
     * @see AlvaLinUHFSDK#readSingleTag(UHFChipType, UHFSingleCallBack)
     * @see UHFSingleCallBack#onSuccess(VerifyResult)
     */
    private void readSingleTag() {
        // The dialog is dismissed only in onSuccess.
        showLoadingDialog(getString(R.string.nfc_verifying));
        AlvaLinUHFSDK.setPower(power);
        AlvaLinUHFSDK.setAlarm(alarm);
        UHFChipType uhfChipType;
        switch (uhfChip) {
            case M4QT:
                uhfChipType = UHFChipType.UHF_CHIP_M4QT;
                break;
            case EM4124:
                uhfChipType = UHFChipType.UHF_CHIP_EM4124;
                break;
            default:
                uhfChipType = UHFChipType.UHF_CHIP_MR6P;
        }
        AlvaLinUHFSDK.readSingleTag(uhfChipType, new UHFSingleCallBack() {
            @Override
            public void onSuccess(VerifyResult verifyResult) {
                dismissDialog();
                if (rfidResultCallback != null && !TextUtils.isEmpty(requestId)) {
                    VidStatus vidStatus = new VidStatus();
                    vidStatus.setVid(verifyResult.getVid());
                    // The VerifyResult code is reduced to 1 or 0; for example, a code of 3 is
                    // reported as 0.
                    vidStatus.setCode(verifyResult.getCode() == 1 ? 1 : 0);
                    List<VidStatus> vidStatuses = new ArrayList<>();
                    vidStatuses.add(vidStatus);
                    rfidResultCallback.onRfidResult(vidStatuses, requestId);
                    // Ends the request after one result; with isSingle true, endRfidScan does not
                    // call stopRead.
                    endRfidScan();
                }
            }
        });
    }

    /*
     * Stop reading UHF tags
     */
    private void stopReadTag() {
        boolean isStopReadSuccess = AlvaLinUHFSDK.stopRead();
        if (!isStopReadSuccess) {
            ToastUtils.showToastRes(this, R.string.uhf_close_failed);
        }
        // Cleared even when stopRead fails, so after the failure toast the next press tries a new
        // inventory.
        isInventory = false;
    }

    /**
     * VCTB SDK 输出 VidStatus 统一化的 CODE 表示
     */
    private List<VidStatus> convertVidStatus(List<VerifyResult> verifyResults) {
        // Returns null for null or empty input; readBatchTag checks for an empty list before
        // calling.
        if (verifyResults == null || verifyResults.isEmpty()) return null;
        List<VidStatus> vidStatusList = new ArrayList<>();
        for (VerifyResult result : verifyResults) {
            VidStatus vidStatus = new VidStatus();
            vidStatus.setVid(result.getVid());
            if (result.getCode() == 1) {
                vidStatus.setCode(1);
            } else {
                vidStatus.setCode(0);
            }
            vidStatusList.add(vidStatus);
        }
        return vidStatusList;
    }
}
