/*
 * Ties NFC callbacks, hardware barcode scanners and shared dialogs to the activity lifecycle.
 * initPdaDevice, called by subclasses, picks one of three scanner kinds from the configured device
 * type. After that, resume registers the matching receiver, pause unregisters it, and destroy
 * releases the device. All three scanner paths, including the trigger key, end in onCodeScanned,
 * which subclasses override. The loading and countdown dialogs are kept in fields so later calls
 * update or dismiss the same instance.
 */
package com.alvalin.vctb.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanDevice;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.obmeren.reader.ReaderManager;
import com.alvalin.common.utils.SoundManage;
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcLifecycleCallbacks;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.utils.pda.DeviceHelper;
import com.alvalin.vctb.utils.pda.ScanSKUQRCodeBroadcast;
import com.alvalin.vctb.utils.pda.SupoinQRCodeBroadcast;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends MvpActivity implements NfcLifecycleCallbacks {

    /**
     * Set by showLoading and cleared by dismissLoading.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set only for the SUPOIN type on a Supoin device. While it is non-null it selects the Supoin
     * branch in registerScanReceivers and releaseDevices.
     */
    private ReaderManager pdaDevice;
    /**
     * The dialog that the update and dismiss methods act on. Each show call replaces it with a new
     * instance.
     */
    private CountdownDialog messageDialog;
    private SupoinQRCodeBroadcast supoinReceiver;
    private ScanSKUQRCodeBroadcast scanSkuReceiver;
    /**
     * Set by openScanSku. It selects the ScanSKU branch only when pdaDevice is null.
     */
    private ScanDevice scanDevice;

    /**
     * Set for the C4050 type. releaseDevices falls through to it when neither of the other devices
     * exists.
     */
    Barcode2DWithSoft barcodeScanner = null;
    public Barcode2DWithSoft.ScanCallback scanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            // A length below one passes an empty code with no success sound. Otherwise only the
            // first length bytes are decoded, using the platform default charset.
            if (length < 1) {
                onCodeScanned("");
            } else {
                SoundManage.PlaySound(BaseActivity.this, SoundManage.SoundType.SUCCESS);
                String bar = new String(bytes, 0, length);
                onCodeScanned(bar);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNfcCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onNfcResume();
        // Receivers are added on every resume and removed on every pause, so scan broadcasts reach
        // the activity only while it is in the foreground.
        registerScanReceivers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onNfcPause();
        unregisterScanReceivers();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        dismissMessageDialog();
        onNfcDestroy();
        releaseDevices();
    }

    // Called by subclasses that use the PDA scanner
    protected void initPdaDevice() {
        // For SUPOIN the model is also checked with DeviceHelper.isSupoin, so a mismatched device
        // gets no scanner. Setup exceptions on the ScanSKU and C4050 paths are printed and not
        // rethrown.
        DeviceType deviceType = DeviceType.getDeviceType(DeviceConfig.getDeviceType());
        switch (deviceType) {
            case ScanSKU:
                try {
                    openScanSku();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SUPOIN:
                if (DeviceHelper.isSupoin()) {
                    pdaDevice = ReaderManager.getReaderManager();
                    bindPdaDevice();
                }
                break;
            case C4050:
                try {
                    initBarcodeScanner();
                    openBarcodeScanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    protected void bindPdaDevice() {
        DeviceHelper.configureScanner(pdaDevice);
    }


    private void registerScanReceivers() {
        // The Supoin branch takes precedence, and a ScanSKU receiver is set up only when it does
        // not apply. initPdaDevice must run before onResume, for example in a subclass onCreate;
        // otherwise no receiver is registered until the next resume.
        if (DeviceHelper.isSupoin() && pdaDevice != null) {
            supoinReceiver = new SupoinQRCodeBroadcast();
            supoinReceiver.setListener(new SupoinQRCodeBroadcast.SupoinQRCodeListener() {
                @Override
                public void onGetQRCode(String code) {
                    onCodeScanned(code);
                }
            });

            IntentFilter filter = new IntentFilter("com.android.server.scannerservice.broadcast");
            registerReceiver(supoinReceiver, filter);
        } else if (scanDevice != null) {
            scanSkuReceiver = new ScanSKUQRCodeBroadcast();
            scanSkuReceiver.setListener(new ScanSKUQRCodeBroadcast.ScanSKUQRCodeListener() {
                @Override
                public void onGetQRCode(String code) {
                    onCodeScanned(code);
                }
            });

            IntentFilter filter = new IntentFilter("scan.rcv.message");
            registerReceiver(scanSkuReceiver, filter);

            // The laser mode is set only after the receiver is registered, and stopScanLaser
            // undoes it on pause.
            enableScanLaser();
        }
    }


    /**
     * Undoes registerScanReceivers in the same priority order. The ScanSKU path also stops the
     * laser.
     */
    private void unregisterScanReceivers() {
        // The fields are not cleared here. The next onResume creates new receivers and overwrites
        // them.
        if (supoinReceiver != null) {
            unregisterReceiver(supoinReceiver);
        } else if (scanSkuReceiver != null) {
            unregisterReceiver(scanSkuReceiver);
            stopScanLaser();
        }
    }


    /**
     * Only one device is released, chosen in the same order as the receivers: Supoin first, then
     * ScanSKU, otherwise the barcode scanner, which closeBarcodeScanner skips when it is null.
     */
    protected void releaseDevices() {
        if (pdaDevice != null) {
            pdaDevice.release();
            pdaDevice = null;
        } else if (scanDevice != null) {
            scanDevice.stopScan();
        } else {
            closeBarcodeScanner();
        }
    }

    protected void openScanSku() {
        scanDevice = new ScanDevice();
        scanDevice.setOutScanMode(0);
        // The scanner is opened inside showScanOpenToast, not here. Dropping that call would leave
        // it closed.
        showScanOpenToast();
    }

    protected void showScanOpenToast() {
        if (scanDevice != null) {
            boolean opened = scanDevice.openScan();
            ToastUtils.show(this, getString(opened ? R.string.scan_sku_open_successfully : R.string.scan_sku_open_failed));
        }
    }

    protected void enableScanLaser() {
        if (scanDevice != null) {
            scanDevice.setScanLaserMode(4);
        }
    }

    protected void stopScanLaser() {
        if (scanDevice != null) {
            scanDevice.stopScan();
            scanDevice.setScanLaserMode(8);
        }
    }

    protected void initBarcodeScanner() {
        barcodeScanner = Barcode2DWithSoft.getInstance();
    }

    protected void openBarcodeScanner() {
        if (barcodeScanner == null) {
            return;
        }
        // The blocking open call is handed to AsyncRunner.subscribeAsync. Both onSuccess and
        // onError dismiss this loading dialog, and a false result still shows the failure toast.
        showLoading(getString(R.string.scanner_init));
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<Object, Boolean>() {
            @Override
            public Boolean map(Object o) {
                return barcodeScanner.open(BaseActivity.this);
            }

            @Override
            public void onSuccess(Boolean result) {
                dismissLoading();
                ToastUtils.show(BaseActivity.this, getString(result ? R.string.scan_sku_open_successfully : R.string.scan_sku_open_failed));
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                dismissLoading();
                ToastUtils.show(BaseActivity.this, getString(R.string.scan_sku_open_failed));
            }
        }, "");
    }

    private void startBarcodeScan() {
        if (barcodeScanner == null) {
            return;
        }
        try {
            // The callback is attached on each trigger press, so results from this scan arrive
            // through onScanComplete and then onCodeScanned.
            barcodeScanner.scan();
            barcodeScanner.setScanCallback(scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void closeBarcodeScanner() {
        if (barcodeScanner != null) {
            barcodeScanner.stopScan();
            barcodeScanner.close();
        }
    }

    // Override to get code.
    protected void onCodeScanned(String code) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press starts a scan. Auto-repeat events while the key is held go to
        // default handling. The key is consumed even when no C4050 scanner exists, because
        // startBarcodeScan then simply returns.
        if (keyCode == 139 && event.getRepeatCount() == 0) {
            startBarcodeScan();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //uhf
    protected void initUhf() {
        AlvaLinUHFSDK.initUHF();
    }

    protected void showDialogMessage(String message) {
        // Shows the message with no countdown and no dismiss listener.
        messageDialog = new CountdownDialog(this);
        messageDialog.show();
        messageDialog.setMessage(message);
    }

    public void showDialog(String message, CountdownDialog.DismissCallback listener) {
        showDialogWithType(CountdownDialog.TYPE_FAIL, message, listener);
    }

    public void showDialogWithType(int type, String message, CountdownDialog.DismissCallback listener) {
        messageDialog = new CountdownDialog(getContext());
        messageDialog.show();
        // The dialog must already be showing, because updateDialogWithListener ignores hidden
        // dialogs. The call passes 2 as countdownSeconds.
        updateDialogWithListener(2, type, message, listener);
    }

    protected void updateDialog(long countdownSeconds, int type, String message) {
        updateDialogWithListener(countdownSeconds, type, message, null);
    }

    protected void updateDialogWithListener(long countdownSeconds, int type, String message, CountdownDialog.DismissCallback listener) {
        // Updates are dropped when no dialog is showing or the activity is finishing.
        if (messageDialog != null && messageDialog.isShowing() && !isFinishing()) {
            messageDialog.showCountdown(countdownSeconds, type, message, listener);
        }
    }

    protected void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing() && !isFinishing()) {
            messageDialog.dismiss();
        }
    }

    protected void showLoading(@Nullable String message) {
        loadingDialog = LoadingDialog.create(this, message);
    }

    protected void dismissLoading() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismissLoading call do nothing.
            loadingDialog = null;
        }
    }

    protected void showSettingsDialog(@StringRes int tips) {
        // Confirming applies the locale through LocaleUtils.applyLocale, and cancelling runs
        // nothing.
        ConfirmDialogFragment.showTipDialog(getSupportFragmentManager(), tips, R.string.dialog_ok, R.string.dialog_cancel, new ConfirmDialogFragment.ConfirmCallback() {
            @Override
            public void yes() {
                LocaleUtils.applyLocale(BaseActivity.this);
            }

            @Override
            public void no() {
            }
        });
    }

    protected void showNfcSettingsDialog() {
        ConfirmDialogFragment.showTipDialog(getSupportFragmentManager(), R.string.enable_nfc_hint, R.string.dialog_ok, R.string.dialog_cancel, new ConfirmDialogFragment.ConfirmCallback() {
            @Override
            public void yes() {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void no() {
            }
        });
    }

    protected void logoutOnTokenExpired() {
        // Stored login state is cleared through DeviceConfig before the expiry toast is shown and
        // the login screen opens.
        DeviceConfig.logout();
        ToastUtils.show(getContext(), getString(R.string.token_expire));
        LoginT4Activity.start(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font, configured in the
        // application class, to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
