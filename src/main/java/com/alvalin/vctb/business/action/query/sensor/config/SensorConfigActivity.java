/*
 * Shows a sensor configuration handed over as JSON and lets the user read the sensor's stored
 * data. onCreate parses the Config from the launch intent or, after recreation, from saved state.
 * showConfig then fills the info, settings and support-status views in that order. The throttled
 * Get data button starts an AlvaLinSensorSDK read if some function is enabled. A successful read
 * is saved as a SensorRecord through AsyncRunner, and its id opens SensorDataActivity. The
 * activity forwards onCreate, onResume and onPause to the SDK.
 */
package com.alvalin.vctb.business.action.query.sensor.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.common.utils.ServerTimer;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.biz.config.Config;
import com.alvalin.sensor.biz.temperature.SensorData;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.sensor.data.SensorDataActivity;
import com.alvalin.vctb.db.bean.SensorRecord;
import com.alvalin.vctb.db.dao.SensorRecordDao;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.LogUtil;
import com.alvalin.vctb.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SensorConfigActivity extends NfcNotHandledActivity {

    @BindView(R.id.sensor_id_text_view)
    TextView sensorIdTextView;
    @BindView(R.id.sensor_battery_text_view)
    TextView sensorBatteryTextView;
    @BindView(R.id.sensor_running_time_text_view)
    TextView sensorRunningTimeTextView;
    @BindView(R.id.sensor_config_time_text_view)
    TextView sensorConfigTimeTextView;
    @BindView(R.id.sensor_location_text_view)
    TextView sensorLocationTextView;
    @BindView(R.id.sensor_account_text_view)
    TextView sensorAccountTextView;

    @BindView(R.id.get_data_button)
    Button getDataButton;

    @BindView(R.id.temp_setting_status)
    TextView tempSettingStatus;
    @BindView(R.id.temp_setting_para_layout)
    LinearLayout tempSettingParaLayout;
    @BindView(R.id.temp_interval)
    TextView tempIntervalTextView;
    @BindView(R.id.temp_delay)
    TextView tempDelayTextView;
    @BindView(R.id.temp_runtime)
    TextView tempRuntimeTextView;
    @BindView(R.id.temp_min)
    TextView tempMinTextView;
    @BindView(R.id.temp_max)
    TextView tempMaxTextView;

    @BindView(R.id.humidity_setting_status)
    TextView humiditySettingStatus;
    @BindView(R.id.humidity_setting_para)
    LinearLayout humiditySettingParaLayout;
    @BindView(R.id.humidity_interval)
    TextView humidityIntervalTextView;
    @BindView(R.id.humidity_delay)
    TextView humidityDelayTextView;
    @BindView(R.id.humidity_runtime)
    TextView humidityRuntime;

    @BindView(R.id.accelerate_setting_status)
    TextView accelerateSettingStatus;
    @BindView(R.id.accelerate_trigger_type)
    TextView accelerateTriggerType;

    /**
     * Parsed sensor configuration; every display and click path checks it for null before use.
     */
    private Config config;
    private int grayColor;

    /**
     * A null config starts nothing. The JSON is stored under the Config class name, the same key
     * that restoreConfig and onSaveInstanceState use.
     */
    public static void launch(Context context, Config config) {
        if (config == null) {
            return;
        }
        Intent intent = new Intent(context, SensorConfigActivity.class);
        intent.putExtra(Config.class.getName(), JsonUtils.toJson(config));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_get_config);
        ButterKnife.bind(this);
        // Must run after views are bound and before showConfig, which fills the views from config.
        restoreConfig(savedInstanceState);
        // Must be set before showConfig, because showSupportStatus colours unsupported functions
        // with it.
        grayColor = getResources().getColor(R.color.color_9b9b9b);
        showConfig();
        bindClickListeners();
        AlvaLinSensorSDK.onCreate(this);
    }

    private void restoreConfig(Bundle savedInstanceState) {
        // First creation reads the launch extra; recreation reads the copy written by
        // onSaveInstanceState.
        String configData = savedInstanceState == null
                ? getIntent().getStringExtra(Config.class.getName())
                : savedInstanceState.getString(Config.class.getName());
        config = JsonUtils.fromJson(configData, Config.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved for a null config, so restoreConfig then finds no string under the key.
        if (config != null) {
            outState.putString(Config.class.getName(), JsonUtils.toJson(config));
        }
        super.onSaveInstanceState(outState);
    }

    private void showConfig() {
        showSensorInfo();
        showSettings();
        showSupportStatus();
    }

    private void showSensorInfo() {
        if (config != null) {
            sensorIdTextView.setText(getString(R.string.sensor_id_string, config.getVid()));
            // Battery is shown with a percent sign appended, so 85 becomes "85%".
            sensorBatteryTextView.setText(getString(R.string.sensor_battery_data, config.getBattery() + "%"));

            // Remaining run time is divided by 60 and truncated: 3599 gives 59.
            int runningMinutes = (int) (config.getRemainingRunTime() / 60);
            String runningTime = String.valueOf(runningMinutes);
            sensorRunningTimeTextView.setText(getString(R.string.sensor_running_time_string, runningTime));
        }
    }

    private void showSettings() {
        if (config == null) {
            return;
        }

        int configTime = config.getConfigTime();
        int runningTime = config.getRunningTime();
        boolean isTemperatureOpen = config.isTempEnable();
        boolean isHumidityOpen = config.isHumidityEnable();
        boolean isAccelerationOpen = config.isAccelerateEnable();

        // With all three functions disabled the button is turned off. onGetDataClicked repeats the
        // same test and shows a toast if it is reached anyway.
        if (!isTemperatureOpen && !isHumidityOpen && !isAccelerationOpen) {
            getDataButton.setEnabled(false);
        }

        float configLatitude = config.getConfigLatitude();
        float configLongitude = config.getConfigLongitude();
        config.getConfigLocationAccuracy();

        // A config time of zero or less shows "--" instead of a formatted time.
        if (configTime > 0) {
            String formatUnixTime = StringUtils.formatUnixTime(configTime);
            sensorConfigTimeTextView.setText(getString(R.string.sensor_config_time_string, formatUnixTime));
        } else {
            sensorConfigTimeTextView.setText(getString(R.string.sensor_config_time_string, "--"));
        }
        // Longitude comes first: longitude 120.5 and latitude 30.25 give "120.5, 30.25".
        String location = configLongitude + ", " + configLatitude;
        sensorLocationTextView.setText(getString(R.string.sensor_config_location, location));
        String account = config.getAccount();
        // A null or empty account is shown as "--".
        if (TextUtils.isEmpty(account)) {
            account = "--";
        }
        sensorAccountTextView.setText(getString(R.string.sensor_config_account, account));

        // Each function's status text is set here. Its parameter views are only ever switched to
        // visible by this method, never hidden.
        tempSettingStatus.setText(isTemperatureOpen ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (isTemperatureOpen) {
            int interval = config.getInterval();
            int startDelay = config.getStartDelay();
            float realValidMinimum = config.getRealValidMinimum();
            float realValidMaximum = config.getRealValidMaximum();
            // A runningTime of 0 shows the infinite label. Otherwise it is shown in minutes,
            // truncated: 7200 gives 120, 150 gives 2.
            String runtimeText = runningTime == 0 ? getString(R.string.sensor_running_infinite) : String.valueOf(runningTime / 60);
            tempSettingParaLayout.setVisibility(View.VISIBLE);
            tempIntervalTextView.setText(getString(R.string.sensor_interval_para, interval));
            // The start delay is shown divided by 60 and truncated, so 90 gives 1. The interval is
            // shown as stored.
            tempDelayTextView.setText(getString(R.string.sensor_delay_para, startDelay / 60));
            tempRuntimeTextView.setText(getString(R.string.sensor_runtime_para, runtimeText));
            tempMinTextView.setText(getString(R.string.sensor_min_para, realValidMinimum));
            tempMaxTextView.setText(getString(R.string.sensor_max_para, realValidMaximum));
        }

        humiditySettingStatus.setText(isHumidityOpen ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (isHumidityOpen) {
            int interval = config.getHumidityInterval();
            int startDelay = config.getHumidityStartDelay();
            int humidityRunningTime = config.getHumidityRunningTime();
            // Humidity uses the same runtime rule as temperature, with its own running time: 0
            // gives the infinite label and 300 gives 5.
            String runtimeText = humidityRunningTime == 0 ? getString(R.string.sensor_running_infinite) : String.valueOf(humidityRunningTime / 60);
            humiditySettingParaLayout.setVisibility(View.VISIBLE);
            humidityIntervalTextView.setText(getString(R.string.sensor_interval_para, interval));
            humidityDelayTextView.setText(getString(R.string.sensor_delay_para, startDelay / 60));
            humidityRuntime.setText(getString(R.string.sensor_runtime_para, runtimeText));
        }

        accelerateSettingStatus.setText(isAccelerationOpen ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (isAccelerationOpen) {
            // Only the view's visibility changes; its text is not set here.
            accelerateTriggerType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after showSettings, so the unsupported label overwrites the open/close text. When
     * nothing is supported, the button is disabled and the labels stay as they were.
     */
    private void showSupportStatus() {
        if (config == null) {
            return;
        }

        boolean isSupportTemp = config.isSupportTemperature();
        boolean isSupportHumidity = config.isSupportHumility();
        boolean isSupportAcceleration = config.isSupportAcceleration();
        if (!isSupportTemp && !isSupportHumidity && !isSupportAcceleration) {
            getDataButton.setEnabled(false);
            return;
        }

        if (!isSupportTemp) {
            tempSettingStatus.setText(R.string.un_support);
            tempSettingStatus.setTextColor(grayColor);
        }
        if (!isSupportHumidity) {
            humiditySettingStatus.setText(R.string.un_support);
            humiditySettingStatus.setTextColor(grayColor);
        }
        if (!isSupportAcceleration) {
            accelerateSettingStatus.setText(R.string.un_support);
            accelerateSettingStatus.setTextColor(grayColor);
        }
    }

    private void bindClickListeners() {
        // throttleFirst passes the first click in each one-second window and drops the rest, so a
        // quick double tap starts one read.
        RxView.clicks(getDataButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onGetDataClicked();
                    }
                });
    }

    private void onGetDataClicked() {
        // Checked again here because a null config leaves the button enabled: showSettings and
        // showSupportStatus both return early in that case.
        if (config == null) {
            ToastUtils.showToast(this, R.string.get_config_error);
            return;
        }
        boolean isTemperatureOpen = config.isTempEnable();
        boolean isHumidityOpen = config.isHumidityEnable();
        boolean isAccelerationOpen = config.isAccelerateEnable();

        if (!isTemperatureOpen && !isHumidityOpen && !isAccelerationOpen) {
            ToastUtils.showToast(this, R.string.sensor_unconfig_error);
            return;
        }
        readSensorData();
    }

    private void readSensorData() {
        // The loading dialog stays up until one of three things happens: the read fails, the
        // record opens in SensorDataActivity, or saving fails. Each of those paths dismisses it.
        showLoading(getString(R.string.reading_sensor_config_hint));
        // The SDK callback supplies either data or an error string, and handleSensorData branches
        // on whether data is null.
        AlvaLinSensorSDK.readSensorData((data, error) -> handleSensorData(data, error));
    }

    private void handleSensorData(SensorData data, String error) {
        // On success this only logs and saves; the loading dialog is left for saveRecord to
        // dismiss. On failure the SDK's error string is shown as a toast.
        if (data != null) {
            List humidityData = data.getHumidityData();
            List accelerateData = data.getAccelerates();
            LogUtil.log("SensorData: " + data.getTempData());
            LogUtil.log("humidityData: " + humidityData);
            LogUtil.log("accelerateData: " + accelerateData);
            saveRecord(data);
        } else {
            dismissLoading();
            ToastUtils.showToast(this, error);
        }
    }

    private void saveRecord(SensorData sensorData) {
        // map runs persist, and onSuccess receives the record id it returns; persist does not use
        // its input string.
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, String>() {
            @Override
            public String map(String input) {
                return persist(input);
            }

            @Override
            public void onSuccess(String id) {
                showData(id);
            }

            private String persist(String input) {
                SensorRecord record = new SensorRecord();
                record.setVid(sensorData.getVid());
                record.setUid(sensorData.getUid());
                // Stores ServerTimer's value divided by 1000, truncated by long division.
                record.setTime(ServerTimer.getServerTime() / 1000);
                // The whole SensorData is kept as JSON, so the record holds every reading, not
                // only the vid and uid.
                record.setData(JsonUtils.toJson(sensorData));

                SensorRecordDao dao = SensorRecordDao.newInstance(SensorConfigActivity.this);
                dao.save(record);
                // The id read after save is what SensorDataActivity receives to find this record.
                return record.getId();
            }

            private void showData(String id) {
                dismissLoading();
                SensorDataActivity.start(SensorConfigActivity.this, id);
            }

            @Override
            public void onError(Throwable e) {
                // After the base handling, only the loading dialog is dismissed and no screen is
                // opened.
                super.onError(e);
                dismissLoading();
            }
        }, "");
    }

    /**
     * Left empty because this screen uses no presenter.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the SDK after the base call, matching the onCreate
        // call.
        AlvaLinSensorSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlvaLinSensorSDK.onPause();
    }
}
