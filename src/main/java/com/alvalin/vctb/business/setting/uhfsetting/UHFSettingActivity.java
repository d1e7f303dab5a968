package com.alvalin.vctb.business.setting.uhfsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.setting.uhfsetting.config.ConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.config.ConfigView;
import com.alvalin.vctb.business.setting.uhfsetting.save.ConfigSavePresenter;
import com.alvalin.vctb.business.setting.uhfsetting.save.SaveView;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.auth.DeviceConfigStore;

import java.util.concurrent.TimeUnit;

/**
 * UHF reader settings of the account: chip type, power, frequency band and alarm. The spinners
 * list ChipType and UhfPower in their declaration order, and the bands by their number (0, 1, 2,
 * as FrequencyPresenter stores them under "uhf_freq").
 */
public class UHFSettingActivity extends NfcNotHandledActivity implements ConfigView, SaveView {

    private Spinner chipTypeSpinner;
    private Spinner powerSpinner;
    private Spinner frequencySpinner;
    private CompoundButton alarmSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UHFSettingActivity.class));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initPresenter() {
        PresenterHolder holder = new PresenterHolder();
        holder.addPresenter(new ConfigPresenter());
        holder.addPresenter(new ConfigSavePresenter());
        presenter = holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhf_setting);
        chipTypeSpinner = findViewById(R.id.chip_type_spinner);
        powerSpinner = findViewById(R.id.power_spinner);
        frequencySpinner = findViewById(R.id.frequency_spinner);
        alarmSwitch = findViewById(R.id.alarm_switch);
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById(R.id.save_setting_button))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> saveConfig());
        getPresenter(ConfigPresenter.class).loadConfig();
    }

    /**
     * With nothing saved (config null) the form shows MR6P, 30 dBm, the band found when the C4050
     * was selected, and alarm on.
     */
    @Override
    public void showConfig(@Nullable UHFConfig config) {
        int power = config != null ? config.getPower() : UhfPower.DBM30.getPower();
        int powerIndex = UhfPower.DBM30.ordinal();
        for (UhfPower uhfPower : UhfPower.values()) {
            if (uhfPower.getPower() == power) {
                powerIndex = uhfPower.ordinal();
            }
        }
        int freqNumber = config != null ? config.getFreqNumber() : DeviceConfigStore.getInt("uhf_freq", 0);
        chipTypeSpinner.setSelection(ChipType.fromName(config != null ? config.getChipType() : null).ordinal());
        powerSpinner.setSelection(powerIndex);
        frequencySpinner.setSelection(freqNumber >= 0 && freqNumber < frequencySpinner.getCount() ? freqNumber : 0);
        alarmSwitch.setChecked(config == null || config.isAlarm());
    }

    private void saveConfig() {
        getPresenter(ConfigSavePresenter.class).saveConfig(
                ChipType.values()[chipTypeSpinner.getSelectedItemPosition()].name(),
                UhfPower.values()[powerSpinner.getSelectedItemPosition()].getPower(),
                frequencySpinner.getSelectedItemPosition(),
                alarmSwitch.isChecked());
    }

    /**
     * A failed save leaves the form open, so it can be saved again.
     */
    @Override
    public void onSaveResult(boolean result) {
        if (result) {
            ToastUtils.show(this, R.string.setting_save_success);
            finish();
        }
    }
}
