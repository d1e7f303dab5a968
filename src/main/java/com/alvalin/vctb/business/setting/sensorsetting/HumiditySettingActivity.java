/*
 * Edits the humidity part of the stored sensor configuration: on/off, sample interval, start delay
 * and running time. The first onResume copies the stored values into the fields, showing running
 * time in minutes, and each change to the interval replaces the running time with an SDK estimate.
 * Saving reads the fields, rejects bad values and writes them back into the SensorConfig kept in
 * UserInfo, the same object ConfirmSettingActivity reads, leaving its temperature and acceleration
 * values as they were.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.sensor.biz.setting.EstimateRuntime;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.sensor.SensorConfig;
import com.alvalin.vctb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;

public class HumiditySettingActivity extends NfcNotHandledActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, HumiditySettingActivity.class));
    }

    @BindView(R.id.interval_content_edit_text)
    EditText intervalView;

    @BindView(R.id.start_delay_content_edit_text)
    EditText startDelayView;

    @BindView(R.id.running_content_edit_text)
    EditText runningTimeView;

    @BindView(R.id.temp_status_switch)
    NiceSpinner tempStatusSwitch;

    @BindView(R.id.save_setting_button)
    Button saveSettingButton;

    /**
     * Mirrors the spinner: index 0 means off, 1 means on.
     */
    private boolean humidityEnabled;

    private int humidityInterval;//采样间隔：分钟

    private int humidityStartDelay;// 启动延迟：分钟

    /**
     * readInputs fills it with the typed minutes times 60, so 90 becomes 5400.
     */
    private int humidityRunningTime;//运行时间：秒

    private List<String> statusOptions = new ArrayList<>();

    /**
     * Stops later resumes from overwriting what the user has typed.
     */
    private boolean needsInit = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_humidity_setting);

        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        // Only the first click in each one-second window triggers a save.
        RxView.clicks(saveSettingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(this::onSaveClicked);
        // Every interval edit, including the one made by showStoredConfig, overwrites the
        // running-time field with an estimate; because showStoredConfig sets the running time
        // after the interval, the stored value wins on load.
        intervalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRunningTimeFromInterval();
            }
        });

        initStatusSpinner();
    }

    private void onSaveClicked(Object o) throws Exception {
        validateAndSave();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsInit) {
            needsInit = false;
            showStoredConfig();
        }
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Option order defines the mapping used by the listener: index 0 is close, 1 is open. Runs
     * from onCreate while humidityEnabled is still false, so the spinner starts on close until
     * showStoredConfig selects the stored state.
     */
    private void initStatusSpinner() {

        statusOptions.add(getString(R.string.config_close));
        statusOptions.add(getString(R.string.config_open));

        tempStatusSwitch.attachDataSource(statusOptions);
        tempStatusSwitch.setSelectedIndex(humidityEnabled ? 1 : 0);

        tempStatusSwitch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    humidityEnabled = false;
                } else {
                    humidityEnabled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tempStatusSwitch.setBackground(getDrawable(R.drawable.border_light));
        tempStatusSwitch.setPadding(getResources().getDimensionPixelSize(R.dimen.spinner_padding), 0, getResources().getDimensionPixelSize(R.dimen.spinner_padding), 0);
    }
    /**
     * With nothing stored, the fields stay empty and the spinner stays on close.
     */
    private void showStoredConfig() {
        SensorConfig sensorConfig = UserInfo.getSensorConfig();
        if (sensorConfig != null) {
            humidityEnabled = sensorConfig.isHumidityEnable();
            tempStatusSwitch.setSelectedIndex(humidityEnabled ? 1 : 0);
            intervalView.setText(String.valueOf(sensorConfig.getHumidityInterval()));
            startDelayView.setText(String.valueOf(sensorConfig.getHumidityStartDelay()));
            runningTimeView.setText(String.valueOf(sensorConfig.getHumidityRunningTime() / 60));
        }
    }

    /**
     * Interval must be above zero; start delay and running time only need to be non-negative. Any
     * rejection shows the same toast and saves nothing.
     */
    private void validateAndSave() {
        readInputs();

        if (humidityInterval <= 0) {
            ToastUtils.show(this, R.string.param_error);
            return;
        }

        if (humidityStartDelay < 0) {
            ToastUtils.show(this, R.string.param_error);
            return;
        }

        if (humidityRunningTime < 0) {
            ToastUtils.show(this, R.string.param_error);
            return;
        }

        saveConfig();
    }

    /**
     * The config is read again here and only its humidity fields change, so other settings keep
     * their stored values; a new SensorConfig is used when none exists.
     */
    private void saveConfig() {
        SensorConfig sensorConfig = UserInfo.getSensorConfig();
        if (sensorConfig == null) {
            sensorConfig = new SensorConfig();
        }

        sensorConfig.setHumidityEnable(humidityEnabled);
        sensorConfig.setHumidityInterval(humidityInterval);
        sensorConfig.setHumidityStartDelay(humidityStartDelay);
        sensorConfig.setHumidityRunningTime(humidityRunningTime);
        UserInfo.saveSensorConfig(sensorConfig);

        ToastUtils.show(this, R.string.setting_save_success);
        finish();
    }

    /**
     * Interval and delay are kept as typed, while running time is converted from minutes to
     * seconds, the unit stored in SensorConfig.
     */
    private void readInputs() {
        String interval = intervalView.getText().toString(),
                startDelay = startDelayView.getText().toString(),
                runTime = runningTimeView.getText().toString();

        /*
        * 采样间隔：分钟
        * 启动延迟：分钟
        * 运行时间：分钟
        * */
        humidityInterval = StringUtils.parseIntOrZero(interval);
        humidityStartDelay = StringUtils.parseIntOrZero(startDelay);
        humidityRunningTime = StringUtils.parseIntOrZero(runTime) * 60;
    }

    /**
     * A non-positive interval returns early and leaves the running-time field as it is.
     */
    private void updateRunningTimeFromInterval() {
        String interval = intervalView.getText().toString();
        int sampleInterval = StringUtils.parseIntOrZero(interval);
        if (sampleInterval <= 0) {
            return;
        }

        long runTimeS = estimateRunningTime(sampleInterval);
        // Zero means no usable estimate, so the field is not touched.
        if (runTimeS > 0) {
            // The estimate (seconds) is written into the running-time field in minutes. For
            // example, 7200 writes "120".
            String minutes = String.valueOf(runTimeS / 60);
            runningTimeView.setText(minutes);
        }
    }

    /**
     * Asks the SDK for the run time with only humidity enabled at the given interval. Any
     * exception leaves the result at 0.
     */
    private long estimateRunningTime(int humidityInterval) {
        EstimateRuntime.Builder builder = new EstimateRuntime.Builder();
        builder.setHumidityEnable(true)
                .setHumidityInterval(humidityInterval);

        long runningS = 0;
        try {
            runningS = builder.build().estimateRunningTime();
        } catch (Exception e) {
        }

        return runningS;

    }

}
