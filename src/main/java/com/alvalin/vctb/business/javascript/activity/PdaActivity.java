/*
 * Adds barcode scanning on handheld devices to the RFID and NFC handling inherited from
 * RfidActivity. It picks one scanner backend from DeviceConfig at creation: a ReaderManager for
 * the SUPOIN type, a ScanDevice for ScanSKU, or a Barcode2DWithSoft instance for C70 and C4050.
 * The first two deliver codes through broadcast receivers that are registered on resume and
 * unregistered on pause. Barcode2DWithSoft delivers codes through scanCallback once the trigger
 * key or startInfrarScan starts it. Every path ends in onQRCodeReceived, which forwards a
 * VidStatus only between startInfrarScan and endInfrarScan.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.device.ScanDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.obmeren.reader.ReaderManager;
import com.alvalin.common.utils.SoundManage;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.action.InfrarScanAction;
import com.alvalin.vctb.business.javascript.action.InfrarScanResultCallback;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.StringUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.pda.DeviceHelper;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.utils.pda.ScanSKUQRCodeBroadcast;
import com.alvalin.vctb.utils.pda.SupoinQRCodeBroadcast;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Android Pda 设备
 */

public class PdaActivity extends RfidActivity implements InfrarScanAction {

    /**
     * Receiver for the current barcode request; onQRCodeReceived drops scans while it is null,
     * which is the state endInfrarScan restores.
     */
    private InfrarScanResultCallback infrarScanResultCallback;
    /**
     * Marks an active infrared (barcode) request; startInfrarScan sets it and endInfrarScan clears
     * it.
     */
    private boolean isScanInfrar;
    /**
     * Mode of the current request: when true, onQRCodeReceived ends the request after the first
     * result and stopHandsFree leaves the reader alone.
     */
    private boolean isSingle;
    //当前支持的设备 SUPOIN
    private ReaderManager readerSupoinManager = null;
    //推拉设备广播
    private SupoinQRCodeBroadcast scanDataReceiver;
    //广升源设备广播
    private ScanSKUQRCodeBroadcast scanSKUQRCodeBroadcast;
    //广升源设备
    private ScanDevice scanDevice;
    //hand free device ChainWay
    Barcode2DWithSoft barcode2DWithSoft = null;
    /**
     * Id of the current request, empty after endInfrarScan. Being private, it is separate from the
     * requestId fields of RfidActivity and QRActivity, which track their own requests.
     */
    private String requestId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so RfidActivity.initUHFSDK has already run before any barcode
        // scanner is set up.
        initScannerDevices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcast scanners deliver codes only while the screen is in the foreground;
        // Barcode2DWithSoft results do not depend on this register and unregister pair.
        registerScannerBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterScannerBroadcast();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed and readers released before super.onDestroy, after which
        // RfidActivity stops a running UHF inventory.
        dismissNormalLoadingDialog();
        dismissDialog();
        cancelNfcReader();
        destroyScannerManager();
        super.onDestroy();
    }

    /**
     * init scanner Devices.
     */
    protected void initScannerDevices() {
        // Only the device type configured in DeviceConfig decides the backend. Types without a
        // case here leave every scanner field null, so the register, unregister and destroy
        // methods do nothing for them.
        DeviceType deviceType = DeviceType.getDeviceType(DeviceConfig.getDeviceType());
        switch (deviceType) {
            case SUPOIN:
                // The SUPOIN setting alone is not enough: DeviceHelper.isSupoin must also hold,
                // otherwise readerSupoinManager stays null and no broadcast receiver is
                // registered.
                if (DeviceHelper.isSupoin()) {
                    readerSupoinManager = ReaderManager.getReaderManager();
                    initScannerSetting();
                }
                break;
            case ScanSKU:
                try {
                    initScanSKUDevices();
                } catch (Exception e) {
                    // Failures are only printed; if the ScanDevice constructor throws, scanDevice
                    // stays null and the ScanSKU receiver is never registered.
                    e.printStackTrace();
                }
                break;
            case C70:
            case C4050:
                try {
                    initChainWayScanner();
                    // If getInstance throws, barcode2DWithSoft stays null and every later ChainWay
                    // method skips its work through its own null check.
                    openChainWayScanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Init Scanner setting
     */
    protected void initScannerSetting() {
        // Called only after readerSupoinManager has been obtained.
        DeviceHelper.configureScanner(readerSupoinManager);
    }

    /**
     * Register scanner qr code broadcast.
     */
    private void registerScannerBroadcast() {
        // The Supoin branch wins when both apply. A new receiver is created on every resume and
        // matched by onPause. ChainWay results come through scanCallback instead of a broadcast.
        if (DeviceHelper.isSupoin() && readerSupoinManager != null) {
            scanDataReceiver = new SupoinQRCodeBroadcast();
            scanDataReceiver.setListener(new SupoinQRCodeBroadcast.SupoinQRCodeListener() {
                @Override
                public void onGetQRCode(String broadString) {
                    onQRCodeReceived(broadString);
                }
            });
            IntentFilter filter = new IntentFilter("com.android.server.scannerservice.broadcast");
            registerReceiver(scanDataReceiver, filter);
        } else if (scanDevice != null) {
            scanSKUQRCodeBroadcast = new ScanSKUQRCodeBroadcast();
            scanSKUQRCodeBroadcast.setListener(new ScanSKUQRCodeBroadcast.ScanSKUQRCodeListener() {
                @Override
                public void onGetQRCode(String broadString) {
                    onQRCodeReceived(broadString);
                }
            });
            IntentFilter filter = new IntentFilter("scan.rcv.message");
            registerReceiver(scanSKUQRCodeBroadcast, filter);
            // Continuous mode is set only after the receiver is registered, so codes read in that
            // mode already have a listener.
            startContinue();
        }
    }

    /**
     * Release scanner qr code broadcast.
     */
    private void unregisterScannerBroadcast() {
        // The fields keep their receivers after unregistering, so these checks only tell which
        // branch registerScannerBroadcast took; at most one receiver is registered at a time.
        if (scanDataReceiver != null) {
            unregisterReceiver(scanDataReceiver);
        } else if (scanSKUQRCodeBroadcast != null) {
            unregisterReceiver(scanSKUQRCodeBroadcast);
            // Pairs with the startContinue call made on resume.
            stopScanner();
        }
    }

    /**
     * destroy scanner device.
     */
    protected void destroyScannerManager() {
        // Only one backend is released, chosen by which field is set. Nulling readerSupoinManager
        // keeps a second call from releasing it again. The final branch is a no-op for types with
        // no scanner because stopChainWayScanner checks for null.
        if (readerSupoinManager != null) {
            readerSupoinManager.release();
            readerSupoinManager = null;
        } else if (scanDevice != null) {
            scanDevice.stopScan();
        } else {
            stopChainWayScanner();
        }
    }

    /**
     * init scan sku and Scanner settings
     */
    protected void initScanSKUDevices() {
        //广升源设备
        scanDevice = new ScanDevice();
        scanDevice.setOutScanMode(0);
        // Opens right away, so a failed open is reported by a toast during onCreate.
        openSCANSKU();
    }

    /**
     * Enable Scanner Device
     */
    protected void openSCANSKU() {
        if (scanDevice != null) {
            // The toast reflects the boolean from openScan: true picks the success string, false
            // the failure string; nothing retries a failed open.
            ToastUtils.showToast(this, getString(scanDevice.openScan() ? R.string.scan_sku_open_successfully : R.string.scan_sku_open_failed));
        }
    }

    /**
     * Start scanning on the ScanSKU device
     */
    protected void startScanner() {
        if (scanDevice != null) {
            // The toast shows the raw result, for example "ScanDevice start: true".
            ToastUtils.showToast(this, "ScanDevice start: " + scanDevice.startScan());
        }
    }

    /**
     * Start continue scanning
     */
    protected void startContinue() {
        if (scanDevice != null) {
            //continuous scan mode
            scanDevice.setScanLaserMode(4);
        }
    }

    /**
     * Stop scanner device
     */
    protected void stopScanner() {
        if (scanDevice != null) {
            scanDevice.stopScan();
            // Mode 8 is set after stopScan and is the counterpart of the mode 4 set by
            // startContinue.
            scanDevice.setScanLaserMode(8);
        }
    }

    /**
     * init ChainWay device
     */
    protected void initChainWayScanner() {
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
    }

    /**
     * open scanner devices.
     */
    protected void openChainWayScanner() {
        if (barcode2DWithSoft != null) {
            // The loading dialog stays up until onSuccess or onError dismisses it, so every
            // outcome of the open removes it.
            showNormalLoadingDialog(getString(R.string.scanner_init));
            AsyncRunner.subscribeAsync(new AsyncRunner.Task<Object, Boolean>() {
                @Override
                public Boolean map(Object o) {
                    // The Boolean returned by open reaches onSuccess and selects the toast text.
                    return barcode2DWithSoft.open(PdaActivity.this);
                }

                @Override
                public void onSuccess(Boolean isSuccess) {
                    dismissNormalLoadingDialog();
                    ToastUtils.showToast(PdaActivity.this, isSuccess ? getString(R.string.scan_sku_open_successfully) : getString(R.string.scan_sku_open_failed));
                }

                @Override
                public void onError(Throwable throwable) {
                    // Any throwable from open ends here and is reported with the same failure
                    // toast as a false result.
                    super.onError(throwable);
                    dismissNormalLoadingDialog();
                    ToastUtils.showToast(PdaActivity.this, getString(R.string.scan_sku_open_failed));
                }
            }, "");
        }
    }

    /**
     * start scanner.
     */
    private void startChainWayScanner() {
        if (barcode2DWithSoft != null) {
            try {
                // Starts hands-free scanning whether or not a request is active; scans read before
                // startInfrarScan are dropped by onQRCodeReceived. The callback is attached after
                // the start call, and an exception from either is printed and swallowed.
                ToastUtils.showDebugToast(PdaActivity.this, "startHandsFree" + barcode2DWithSoft.startHandsFree());
                barcode2DWithSoft.setScanCallback(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * start scanner
     */
    private void startChainWayScanner(boolean isSingle) {
        if (barcode2DWithSoft != null) {
            try {
                // Single mode triggers one scan() read; otherwise hands-free scanning keeps
                // reading until stopHandsFree.
                if (isSingle) {
                    barcode2DWithSoft.scan();
                } else {
                    barcode2DWithSoft.startHandsFree();
                }
                barcode2DWithSoft.setScanCallback(scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop hands free scanner.
     */
    protected void stopHandsFree() {
        try {
            // Reads the isSingle field, so it acts on the mode of the request being ended; a
            // single read needs no stop and is skipped.
            if (barcode2DWithSoft != null && !isSingle) {
                barcode2DWithSoft.stopHandsFree();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop ChainWay scanner
     */
    protected void stopChainWayScanner() {
        if (barcode2DWithSoft != null) {
            // Any read is stopped before the device is closed.
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
    }

    /**
     * scanner result callback.
     */
    public Barcode2DWithSoft.ScanCallback scanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            // A zero length plays no sound and delivers nothing. Only the first length bytes are
            // decoded, using the platform default charset.
            if (length >= 1) {
                SoundManage.PlaySound(PdaActivity.this, SoundManage.SoundType.SUCCESS);
                String scanString = new String(bytes, 0, length);
                Log.e("AI", "onScanComplete: " + scanString + "; requestId: " + requestId);
                Log.e("AI", "requestId: " + requestId);
                onQRCodeReceived(scanString);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 139 with no repeat starts hands-free scanning and consumes the event; held-key
        // repeats fall through to super.onKeyDown.
        if (keyCode == 139) {
            if (event.getRepeatCount() == 0) {
                startChainWayScanner();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 139) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    // super.dispatchKeyEvent reaches RfidActivity, which handles TRIGGER_UHF.
                    if (event.getDeviceId() == TRIGGER_CODE) {
                        // Only presses from device TRIGGER_CODE start barcode scanning here, and
                        // presses from TRIGGER_UHF are left to RfidActivity. onKeyDown also
                        // receives key 139 when no view consumes the event.
                        startChainWayScanner();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Get VidStatus Data.
     */
    protected void onQRCodeReceived(String data) {
        // Every scan is reported with code 1 because no verification happens here; the vid is
        // whatever StringUtils.extractVid returns for the raw text.
        String vid = StringUtils.extractVid(data);
        VidStatus vidStatus = new VidStatus();
        vidStatus.setCode(1);
        vidStatus.setVid(vid);
        // Without an active request, meaning a null callback or an empty requestId, the scan is
        // dropped. In single mode the request ends after this one result, so a second scan before
        // a new startInfrarScan is dropped.
        if (infrarScanResultCallback != null && !TextUtils.isEmpty(requestId)) {
            infrarScanResultCallback.onInfrarScanResult(vidStatus, requestId);
            if (isSingle) {
                endInfrarScan();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so that library can apply its
        // fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void startInfrarScan(String reqUID, boolean isSingle, InfrarScanResultCallback callback) {
        infrarScanResultCallback = callback;
        this.isSingle = isSingle;
        this.requestId = reqUID;
        // A call while a request is active replaces the callback, id and mode but does not restart
        // the reader, which keeps the mode it was started with.
        if (!isScanInfrar) {
            startChainWayScanner(isSingle);
        }
        isScanInfrar = true;
    }

    @Override
    public void endInfrarScan() {
        // The request is cleared before stopping, so a scan arriving during the stop is dropped.
        // isSingle keeps its value, which stopHandsFree reads.
        isScanInfrar = false;
        infrarScanResultCallback = null;
        requestId = "";
        stopHandsFree();
    }
}
