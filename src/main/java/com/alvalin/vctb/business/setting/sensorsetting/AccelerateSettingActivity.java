/*
 * Edits two accelerometer settings of the stored SensorConfig: whether acceleration is enabled and
 * which trigger type it uses. onCreate loads the stored values and then fills two spinners, whose
 * selections update the fields accelerateEnabled and triggerType. The save button, throttled to
 * one click per second, writes both fields back into the stored config and closes the screen.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.sensor.SensorConfig;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;

public class AccelerateSettingActivity extends NfcNotHandledActivity {
    @Override
    public void initPresenter() {
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccelerateSettingActivity.class));
    }

    @BindView(R.id.trigger_status_switch)
    NiceSpinner triggerStatusSwitch;
    @BindView(R.id.temp_status_switch)
    NiceSpinner tempStatusSwitch;
    @BindView(R.id.save_setting_button)
    Button saveSettingButton;

    /**
     * Both stay false and 0 when no SensorConfig is stored, so the spinners then show the close
     * and rock entries.
     */
    private boolean accelerateEnabled;
    private int triggerType;
    private int spinnerPadding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accelerate_setting);
        ButterKnife.bind(this);
        // Must run before initViews: the spinner setup reads the padding and the two loaded
        // values.
        loadStoredConfig();
        initViews();
    }

    private void initViews() {
        // throttleFirst passes the first click and drops further clicks for one second, so a
        // double tap saves only once.
        RxView.clicks(saveSettingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onSaveClicked);
        initSpinners();
    }

    private void onSaveClicked(Object o) throws Exception {
        saveSettings();
    }

    private void loadStoredConfig() {
        spinnerPadding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);
        SensorConfig sensorConfig = UserInfo.getSensorConfig();
        if (sensorConfig != null) {
            accelerateEnabled = sensorConfig.isAccelerateEnable();
            triggerType = sensorConfig.getAcTriggerType();
        }
    }

    private void initSpinners() {
        String close = getString(R.string.config_close);
        String open = getString(R.string.config_open);
        String rock = getString(R.string.trigger_type_rock);
        String roll = getString(R.string.trigger_type_roll);

        // Index 0 is close and 1 is open, matching the mapping accelerateEnabled ? 1 : 0 below and
        // position != 0 in the listener.
        String[] tempTypes = new String[]{close, open};
        tempStatusSwitch.attachDataSource(new LinkedList<>(Arrays.asList(tempTypes)));

        // The trigger type is the spinner index itself: 0 for rock, 1 for roll.
        String[] triggerTypes = new String[]{rock, roll};
        triggerStatusSwitch.attachDataSource(new LinkedList<>(Arrays.asList(triggerTypes)));
        tempStatusSwitch.setSelectedIndex(accelerateEnabled ? 1 : 0);
        triggerStatusSwitch.setSelectedIndex(triggerType);

        tempStatusSwitch.setBackground(getDrawable(R.drawable.border_light));
        triggerStatusSwitch.setBackground(getDrawable(R.drawable.border_light));
        tempStatusSwitch.setPadding(spinnerPadding, 0, spinnerPadding, 0);
        triggerStatusSwitch.setPadding(spinnerPadding, 0, spinnerPadding, 0);

        tempStatusSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accelerateEnabled = position != 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        triggerStatusSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                triggerType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Re-reads the stored config and changes only these two fields, so its other settings are
     * kept; a new SensorConfig is created only when none is stored.
     */
    private void saveSettings() {
        SensorConfig sensorConfig = UserInfo.getSensorConfig();
        if (sensorConfig == null) {
            sensorConfig = new SensorConfig();
        }
        sensorConfig.setAccelerateEnable(accelerateEnabled);
        sensorConfig.setAcTriggerType(triggerType);
        UserInfo.saveSensorConfig(sensorConfig);
        ToastUtils.show(this, R.string.setting_save_success);
        finish();
    }
}
