/*
 * Menu screen that sends the user to one of four query screens: QR code, NFC, hardware scanner or
 * UHF. onCreate binds the views. initViews then picks which buttons show for the device type, and
 * bindClickListeners wires throttled click streams, with the QR and NFC streams gated by runtime
 * permission checks through RxPermissions. On the first onResume, refreshRecordButton counts
 * stored sensor records and shows the title bar's right button, which opens the sensor record
 * list, only when that count is above zero. Because it extends NfcNotHandledActivity, NFC-A and
 * NFC-V tags tapped while this menu is in front are taken by reader mode and dropped.
 */
package com.alvalin.vctb.business.action.query.menu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.nfc.QueryByNfcActivity;
import com.alvalin.vctb.business.action.query.qrcode.QueryInfoByQRCodeActivity;
import com.alvalin.vctb.business.action.query.scanner.QueryByScannerActivity;
import com.alvalin.vctb.business.action.query.sensor.record.SensorRecordActivity;
import com.alvalin.vctb.business.action.query.uhf.QueryByUHFActivity;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.NfcUtil;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.swipe.SwipePanel;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SelectQueryOperationActivity extends NfcNotHandledActivity {



    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;  // 标题栏
    @BindView(R.id.scanner_button)
    Button scannerButton;  // 扫码查询按钮
    @BindView(R.id.uhf_button)
    Button uhfButton;  // UHF 查询按钮
    @BindView(R.id.scan_qr_button)
    Button scanQrButton;  // 扫二维码查询按钮
    @BindView(R.id.scan_nfc_button)
    Button scanNfcButton;
    private RxPermissions rxPermissions;
    /**
     * Starts true so the record button is refreshed once, on the first onResume. Nothing here sets
     * it back to true, so returning to this screen later does not recount the records.
     */
    private boolean needsRefresh = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, SelectQueryOperationActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operation);
        // Must come before initViews and bindClickListeners, because both use the bound views.
        ButterKnife.bind(this);
        // Must be created before bindClickListeners, which composes it into the scan-QR and NFC
        // streams.
        rxPermissions=new RxPermissions(this);

        initViews();     //Scanner 和 UHF 查询按钮是否显示根据设备类型决定
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            refreshRecordButton();
        }
    }

    /**
     * 设置标题栏及其右侧按钮，并根据设备类型显示或隐藏各查询按钮
     */
    private void initViews() {
        appBarLayout.setTitleText(this,getString(R.string.scan_to_query));//SelectQueryOperation界面，标题
        // Hidden at first; refreshRecordButton makes it visible only after finding at least one
        // stored record.
        appBarLayout.setRightButtonVisible(this,false);
        appBarLayout.setBtnOnClickListener(() -> openSensorRecord());

        // The stored device type is mapped to DeviceType. SUPOIN and ScanSKU only show the scanner
        // button. C4050 hides the QR and NFC buttons and shows the scanner and UHF buttons. Any
        // other type leaves every button as the layout declares it.
        DeviceType deviceType = DeviceType.getDeviceType(DeviceConfig.getDeviceType());
        switch (deviceType){
            case SUPOIN:
            case ScanSKU:
                scannerButton.setVisibility(View.VISIBLE);
                break;
            case C4050:
                scanQrButton.setVisibility(View.GONE);
                scanNfcButton.setVisibility(View.GONE);
                scannerButton.setVisibility(View.VISIBLE);
                uhfButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        setupSwipeBack();
    }

    private void openSensorRecord() {
        SensorRecordActivity.start(this);
    }


    // 从左侧边缘完整滑动时关闭当前界面
    private void setupSwipeBack() {
        final SwipePanel swipePanel = new SwipePanel(this);
        // The left-edge grab area is 100 dp, converted to pixels for the current screen density.
        swipePanel.setLeftEdgeSize(DensityUtils.dpToPx(this,100.0F));
        swipePanel.setLeftDrawable(R.drawable.icon_base_back);
        swipePanel.attachTo(findViewById(R.id.query_container));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                finish();
                swipePanel.setSwipeEnabled(true);
            }
        });
    }

    /**
     * No presenter is created; nothing in this screen calls one.
     */
    @Override
    public void initPresenter() {

    }


    // 绑定各查询按钮的点击事件（1 秒内防重复点击）
    private void bindClickListeners() {
        // Each stream passes at most one click per second through throttleFirst. ensure then
        // requests CAMERA and emits whether it was granted, and that result arrives as an Object
        // that is cast to Boolean.
        RxView.clicks(scanQrButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(new String[]{Manifest.permission.CAMERA}))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCameraPermission(o);
                    }
                    public void onCameraPermission(Object o) throws Exception {
                        handleCameraPermission((Boolean) o);
                    }
                });

        // The NFC stream is gated the same way. handleNfcClick also checks that the device has NFC
        // hardware and that NFC is switched on.
        RxView.clicks(scanNfcButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(rxPermissions.ensure(new String[]{Manifest.permission.NFC}))
                .subscribe(o -> onNfcPermissionResult(o));

        // Scanner and UHF need no runtime permission, so their clicks open the query screen
        // directly, and the emitted item is not used.
        RxView.clicks(scannerButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onScannerClick(o));

        RxView.clicks(uhfButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onUhfClick(o));
    }

    /**
     * The result from ensure is cast to Boolean; any other item type would throw
     * ClassCastException here.
     */
    private void onNfcPermissionResult(Object o) throws Exception {
        handleNfcClick((Boolean) o);
    }

    private void onScannerClick(Object o) throws Exception {
        openScannerQuery();
    }

    private void onUhfClick(Object o) throws Exception {
        openUhfQuery();
    }

    /**
     * 刷新记录按钮的可见性
     */
    private void refreshRecordButton() {
        // hasSensorRecords ignores the empty string passed as input. map does the database count,
        // and onSuccess applies the Boolean it returns to the title bar button.
        AsyncRunner.subscribeAsync(new AsyncRunner.Task() {
            @Override
            public Object map(Object input) {
                return hasSensorRecords((String) input);
            }

            @Override
            public void onSuccess(Object result) {
                updateRecordButton((Boolean) result);
            }

            public Boolean hasSensorRecords(String str) {
                SensorRecordDao dao = SensorRecordDao.newInstance(SelectQueryOperationActivity.this);
                // Any count above zero, for example 1, shows the button; a count of 0 hides it.
                return dao.readCount() > 0L;
            }

            public void updateRecordButton(Boolean visible) {
                appBarLayout.setRightButtonVisible(SelectQueryOperationActivity.this,visible);
            }

            @Override
            public void onError(Throwable error) {
                // On any failure the button is hidden, the same result as having no records.
                super.onError(error);
                appBarLayout.setRightButtonVisible(SelectQueryOperationActivity.this,false);
            }
        }, "");
    }

    /**
     * 处理 NFC 按钮点击事件
     * @param permissionGranted 权限检查结果
     */
    private void handleNfcClick(Boolean permissionGranted) {
        // Missing hardware gives a toast and returns before the permission and enabled checks, so
        // the settings dialog only appears on devices that have NFC.
        if (!NfcUtil.isNfcSupported(this)) {
            ToastUtils.showLongToast(this, R.string.no_support_nfc);
            return;
        }
        // A denied permission and NFC being switched off both lead to the same settings dialog.
        if (!permissionGranted || !NfcUtil.isNfcEnabled(this)) {
            showNfcSettingsDialog();
            return;
        }

        openNfcQuery();
    }

    /**
     * 处理相机权限请求结果
     * @param permissionGranted 权限是否已授予
     */
    private void handleCameraPermission(Boolean permissionGranted) {
        // The permission is checked before camera support, the reverse of the NFC order, so a
        // denied permission shows the settings dialog even on a device without a camera.
        if (!permissionGranted) {
            showSettingsDialog(R.string.camera_permission_denied);
            return;
        }

        if (!LocaleUtils.isCameraSupported(this)) {
            ToastUtils.showToast(this, R.string.not_support_camera);
            return;
        }

        openQrQuery();
    }

    private void openQrQuery() {
        QueryInfoByQRCodeActivity.launch(this);
    }

    /**
     * 跳转到 NFC 查询页面
     */
    private void openNfcQuery() {
        QueryByNfcActivity.start(this);
    }

    private void openScannerQuery() {
        QueryByScannerActivity.launch(this);
    }

    /**
     * 打开 UHF 查询页面
     */
    private void openUhfQuery() {
        QueryByUHFActivity.start(this);
    }
}
