/*
 * Lets the user pick the handheld device type from a list, confirm the choice in a dialog and have
 * it checked against the hardware before the type is stored and the screen closes. onCreate fills
 * deviceList from DeviceType and builds the adapter, and the first onResume highlights the stored
 * type. A row tap sets selectPosition, redraws the list and opens the confirmation dialog, whose
 * yes() validates the chosen type. Validation for C4050 is asynchronous: it enables UHF mode, may
 * ask for a phone-state permission and lets FrequencyPresenter report back through the
 * FrequencyView callbacks, each of which ends in selectDefaultDevice. Every successful path stores
 * the device name, posts LoginSuccessEvent and finishes.
 */
package com.alvalin.vctb.business.setting.selectdevice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.prosdk.rfid.utils.UHFUtils;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.login.event.LoginSuccessEvent;
import com.alvalin.vctb.business.setting.uhfsetting.frequency.FrequencyPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.frequency.FrequencyView;
import com.alvalin.vctb.business.setting.uhfsetting.status.FlagHolder;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.auth.DeviceConfigStore;
import com.alvalin.vctb.utils.pda.DeviceHelper;
import com.alvalin.vctb.utils.pda.DeviceType;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements FrequencyView so the presenter created in initPresenter can report the outcome of the
 * UHF frequency check back to this screen.
 */
public class SelectDeviceTypeActivity extends NfcNotHandledActivity implements FrequencyView {

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;

    @BindView(R.id.device_recycler_view)
    RecyclerView deviceRecyclerView;

    @Override
    public void initPresenter() {
        // Kept in the base class field; checkUhfFrequency later fetches it with
        // getPresenter(FrequencyPresenter.class).
        presenter = new FrequencyPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectDeviceTypeActivity.class));
    }

    /**
     * Cleared after the first onResume, so the stored type is highlighted only once and a row the
     * user tapped is not overwritten when the screen resumes again.
     */
    private boolean resume = true;
    /**
     * Backing list shared with the adapter; click positions index straight into it, so its order
     * is the order returned by DeviceType.getDeviceList().
     */
    private List<DeviceType> deviceList = new ArrayList<>();

    private BaseQuickAdapter<DeviceType, BaseViewHolder> deviceAdapter;

    /**
     * White and black from resources; the highlighted row uses black as background and white as
     * text, and the other rows use the reverse.
     */
    private int selectColor, unSelectedColor;

    private Drawable selectIcon, unSelectedIcon;
    /**
     * Row index drawn as selected; NO_POSITION means no row is highlighted.
     */
    private int selectPosition = RecyclerView.NO_POSITION;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);
        ButterKnife.bind(this);
        loadColorsAndIcons();
        loadDeviceList();
        setupRecyclerView();
    }

    private void loadColorsAndIcons() {
        selectColor = getResources().getColor(R.color.white);
        unSelectedColor = getResources().getColor(R.color.black);
        unSelectedIcon = getDrawable(R.drawable.icon_device_type_normal);
        selectIcon = getDrawable(R.drawable.icon_device_type_select);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resume) {
            selectType();
            resume = false;
        }
    }

    private void loadDeviceList() {
        deviceList.addAll(DeviceType.getDeviceList());
        appBarLayout.setLeftButtonVisible(this, true);
    }

    /**
     * Highlights the row of the type stored in DeviceConfig; it does nothing if no stored type
     * maps to a DeviceType, the adapter is not built yet, or the type is not in the list.
     */
    private void selectType() {
        DeviceType deviceType = DeviceType.getDeviceType(DeviceConfig.getDeviceType());
        if (deviceType == null) {
            return;
        }
        if (deviceAdapter == null) {
            return;
        }
        int position = deviceList.indexOf(deviceType);
        if (position < 0) {
            return;
        }
        selectPosition = position;
        // Only this row is redrawn, because no row was highlighted before this first call.
        deviceAdapter.refreshNotifyItemChanged(position);
    }

    private void setupRecyclerView() {
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new BaseQuickAdapter<DeviceType, BaseViewHolder>(R.layout.item_select_device_type, deviceList) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceType item) {
                int deviceNameRes = item.getDeviceNameRes();
                // The holder's layout position is compared with selectPosition to pick the style;
                // with selectPosition 2, for example, only the third row gets the black
                // background, white text and select icon.
                int pos = helper.getLayoutPosition();
                TextView typeTextView = helper.getView(R.id.device_type_text_view);
                typeTextView.setText(deviceNameRes);
                View layout = helper.getView(R.id.device_type_layout);

                if (pos == selectPosition) {
                    layout.setBackgroundColor(unSelectedColor);
                    typeTextView.setTextColor(selectColor);
                    typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, selectIcon, null);

                } else {
                    layout.setBackgroundColor(selectColor);
                    typeTextView.setTextColor(unSelectedColor);
                    typeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, unSelectedIcon, null);
                }
            }
        };
        // A tap highlights the row before the dialog opens; notifyDataSetChanged redraws every row
        // so the previous highlight is cleared. Answering no keeps the new highlight but stores
        // nothing.
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectPosition = position;
            adapter.notifyDataSetChanged();
            SelectDeviceTypeActivity.this.confirmDeviceType(deviceList.get(position));
        });
        deviceRecyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Shows the type's description as the dialog title; only yes() acts on the answer.
     */
    private void confirmDeviceType(final DeviceType deviceType) {
        String title = getString(deviceType.getDescription());
        ConfirmDialogFragment.showDevicesDetailDialog(getSupportFragmentManager(), title, new ConfirmDialogFragment.ConfirmCallback() {
            @Override
            public void yes() {
                switch (deviceType) {
                    // C4050 returns early: its success message and save happen later in
                    // selectDefaultDevice, after the RFID and frequency checks, and the loading
                    // indicator stays up until then. Without RFID hardware the loading is
                    // dismissed and nothing is stored.
                    case C4050: {
                        showLoading(getString(R.string.device_checking));
                        if (UHFUtils.hasRFID(SelectDeviceTypeActivity.this)) {
                            enableUhfMode();
                            checkUhfFrequency();
                        } else {
                            dismissLoading();
                            showMessage(R.string.device_select_failed);
                        }
                        return;
                    }
                    // SUPOIN and ScanSKU are accepted only when DeviceHelper reports matching
                    // hardware; any other type falls through and is stored without a check.
                    case SUPOIN: {
                        if (!DeviceHelper.isSupoin()) {
                            showMessage(R.string.device_select_failed);
                            return;
                        }
                        break;
                    }
                    case ScanSKU:
                        if (!DeviceHelper.isAlps()) {
                            showMessage(R.string.device_select_failed);
                            return;
                        }
                        break;
                }
                showMessage(R.string.device_select_success);
                saveSelectedDevice(deviceType);
            }

            @Override
            public void no() {
            }
        });
    }

    /**
     * Switches DeviceConfig to UHF mode and posts FlagHolder(true) only when the mode was off, so
     * choosing C4050 again posts no second event.
     */
    private void enableUhfMode() {
        if (!DeviceConfig.isDeviceUhf()) {
            DeviceConfig.setDeviceUhf();
            EventBus.getDefault().post(new FlagHolder(true));
        }
    }

    /**
     * A negative stored frequency, including the -1 default for a missing key, means none is set
     * yet; the presenter then checks it once READ_PHONE_STATE is granted, and either callback
     * finishes the selection. If the permission is denied, the loading is dismissed, a hint is
     * shown and the screen stays open with nothing stored. With a stored frequency the selection
     * completes at once.
     */
    private void checkUhfFrequency() {
        int freqNumber = DeviceConfigStore.getInt("uhf_freq", -1); //根据Key获取Value，默认是-1
        if (freqNumber < 0) {
            new RxPermissions(this)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                getPresenter(FrequencyPresenter.class).checkFrequency();
                            } else {
                                dismissLoading();
                                ToastUtils.show(SelectDeviceTypeActivity.this, R.string.uhf_request_phone_state);
                            }
                        }
                    });
        } else {
            selectDefaultDevice();
        }
    }

    private void showMessage(int resId) {
        ToastUtils.show(this, resId);
    }

    /**
     * Stores the type by its device name, the same value selectType maps back through
     * DeviceType.getDeviceType.
     */
    private void saveSelectedDevice(DeviceType deviceType) {
        DeviceConfig.setDeviceType(deviceType.getDeviceName());
        notifyDeviceSelectedAndFinish();
    }

    private void notifyDeviceSelectedAndFinish() {
        EventBus.getDefault().post(new LoginSuccessEvent());
        finish();
    }

    /**
     * Both presenter outcomes, saved or invalid frequency, complete the selection as C4050 in the
     * same way.
     */
    @Override
    public void onFrequencySaved() {
        selectDefaultDevice();
    }

    @Override
    public void onFrequencyInvalid() {
        selectDefaultDevice();
    }

    /**
     * Ends the C4050 path: removes the loading shown in yes(), then reports success and stores
     * C4050.
     */
    private void selectDefaultDevice() {
        dismissLoading();
        showMessage(R.string.device_select_success);
        saveSelectedDevice(DeviceType.C4050);
    }
}
