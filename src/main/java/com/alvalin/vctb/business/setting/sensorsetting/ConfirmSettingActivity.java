/*
 * Holds the verification code, the feature-support Config and the stored SensorConfig in fields
 * that drive the whole screen. start packs the code and the Config (as JSON) into the Intent,
 * restoreArguments reads them back from saved state or the Intent, and onSaveInstanceState writes
 * them again so they survive re-creation. On the first onResume the screen draws the QR image,
 * fills the parameter rows from UserInfo, then overlays which features the sensor does not
 * support. A throttled submit click checks the typed code, builds a SettingParam and hands it to
 * AlvaLinSensorSDK. The SDK callback then either closes the screen or asks about the running time.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.google.android.material.textfield.TextInputLayout;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.biz.config.Config;
import com.alvalin.sensor.biz.setting.AccelerateType;
import com.alvalin.sensor.biz.setting.SetConfigNotifier;
import com.alvalin.sensor.biz.setting.SettingParam;
import com.alvalin.sensor.biz.versioninfo.SensorVersion;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.sensor.SensorConfig;
import com.alvalin.vctb.utils.QrCodeGenerator;
import com.alvalin.vctb.utils.LogUtil;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Screen for confirming the stored sensor settings and writing them to a sensor through
 * AlvaLinSensorSDK. The user must type back the verification code shown as a QR image before
 * submitting.
 */
public class ConfirmSettingActivity extends NfcNotHandledActivity {

    /**
     * Login account placed in SettingParam; stays empty unless showSensorConfig reaches
     * loadAccount, which needs a stored config with at least one feature enabled.
     */
    private String account = "";

    /**
     * Returns without opening anything when the code is null or empty or config is null. Config
     * travels as JSON under its class name, the same key restoreArguments and onSaveInstanceState
     * use.
     */
    public static void start(Context context, String verifyCode, Config config) {
        if (TextUtils.isEmpty(verifyCode) || config == null) return;
        Intent intent = new Intent(context, ConfirmSettingActivity.class);
        intent.putExtra("verifyCode", verifyCode);
        intent.putExtra(Config.class.getName(), JsonUtils.toJson(config));
        context.startActivity(intent);
    }

    /**
     * These fields are filled by ButterKnife.bind in onCreate; each id must exist in
     * activity_confirm_setting with a matching view type or binding fails.
     */
    @BindView(R.id.password_layout)
    TextInputLayout passwordLayout;

    @BindView(R.id.verification_layout)
    TextInputLayout verificationLayout;

    @BindView(R.id.parameter_title)
    TextView parameterTitle;

    @BindView(R.id.temp_setting_status)
    TextView tempSettingStatus;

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

    @BindView(R.id.temp_setting_para_layout)
    LinearLayout tempSettingParaLayout;

    @BindView(R.id.humidity_setting_status)
    TextView humiditySettingStatus;

    @BindView(R.id.humidity_interval)
    TextView humidityIntervalTextView;

    @BindView(R.id.humidity_delay)
    TextView humidityDelayTextView;

    @BindView(R.id.humidity_runtime)
    TextView humidityRuntime;

    @BindView(R.id.humidity_setting_para)
    LinearLayout humiditySettingParaLayout;

    @BindView(R.id.accelerate_title_text_view)
    TextView accelerateTitleTextView;

    @BindView(R.id.accelerate_setting_status)
    TextView accelerateSettingStatus;

    @BindView(R.id.accelerate_trigger_type)
    TextView accelerateTriggerType;

    @BindView(R.id.password_edit_text)
    EditText passwordEditText;

    @BindView(R.id.verification_code)
    EditText verificationCodeEditText;

    @BindView(R.id.verification_code_image_view)
    ImageView verificationCodeImageView;

    @BindView(R.id.submit_setting_button)
    Button submitSettingButton;

    /**
     * Restored from saved state or the Intent; drawn as the QR image, compared with the typed code
     * and sent in SettingParam.
     */
    private String verifyCode;

    /**
     * Read from UserInfo on the first resume; null keeps submit disabled, and the SDK callback
     * reads its running times.
     */
    private SensorConfig sensorConfig;//传感器配置

    /**
     * Lets onResume fill the screen only once per activity instance, so coming back from the
     * background keeps what is shown.
     */
    private boolean needsInit = true;

    /**
     * When null, applySupportedFeatures leaves the screen as showSensorConfig drew it.
     */
    private Config config;//支持哪些功能？

    //un supported text color
    private int unsupportedColor;

    /**
     * Binding must come before initClickListeners, which subscribes to the bound button and image.
     * The SDK's onCreate, onResume and onPause calls follow the activity lifecycle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_setting);
        ButterKnife.bind(this);

        restoreArguments(savedInstanceState);
        initClickListeners();
        unsupportedColor = getResources().getColor(R.color.color_9b9b9b);
        AlvaLinSensorSDK.onCreate(this);
    }

    /**
     * Saved state takes precedence over the Intent so values survive re-creation; both paths use
     * the same keys as start.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        String configJson = "";
        if (savedInstanceState != null) {
            verifyCode = savedInstanceState.getString("verifyCode");
            configJson = savedInstanceState.getString(Config.class.getName());
        } else {
            Intent intent = getIntent();
            verifyCode = intent.getStringExtra("verifyCode");
            configJson = intent.getStringExtra(Config.class.getName());
        }

        config = JsonUtils.fromJson(configJson, Config.class);
    }

    /**
     * Config is written only when present, so a later restore finds no JSON for it under that key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("verifyCode", verifyCode);
        if (config != null) {
            outState.putString(Config.class.getName(), JsonUtils.toJson(config));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * throttleFirst lets through only the first click in each one-second window, so a quick double
     * tap sends one submit. Tapping the QR image redraws it from the same code.
     */
    private void initClickListeners() {
        RxView.clicks(submitSettingButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                verifyCodeAndSubmit();
            }
        });

        RxView.clicks(verificationCodeImageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                showVerificationCodeImage();
            }
        });
    }

    /**
     * A wrong code shows a toast and stops before anything is sent.
     */
    private void verifyCodeAndSubmit() {
        if (!isVerificationCodeMatched()) {
            ToastUtils.show(this, R.string.sensor_setting_verify_code);
            return;
        }

        submitConfig();
    }


    /**
     * The first pass has an order: showSensorConfig sets the status texts, and
     * applySupportedFeatures must run after it to overwrite them with the unsupported label and
     * colour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AlvaLinSensorSDK.onResume(this);
        if (needsInit) {
            needsInit = false;
            showVerificationCodeImage();
            showSensorConfig();
            applySupportedFeatures();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlvaLinSensorSDK.onPause();
    }

    @Override
    public void initPresenter() {

    }

    /**
     * The image always encodes the current verifyCode, the value isVerificationCodeMatched
     * compares against.
     */
    private void showVerificationCodeImage() {
        Bitmap bitmap = QrCodeGenerator.getInstance().generate(verifyCode);
        verificationCodeImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns early with submit disabled when nothing is stored or all three features are off,
     * leaving rows at layout defaults. Running times are stored in seconds and shown in whole
     * minutes: 5430 shows 90, since integer division drops the remainder.
     */
    private void showSensorConfig() {
        sensorConfig = UserInfo.getSensorConfig();
        if (sensorConfig == null) {
            submitSettingButton.setEnabled(false);
            return;
        }

        boolean tempEnable = sensorConfig.isTempEnable();
        boolean humidityEnable = sensorConfig.isHumidityEnable();
        boolean accelerateEnable = sensorConfig.isAccelerateEnable();
        if (!tempEnable
                && !humidityEnable
                && !accelerateEnable) {
            submitSettingButton.setEnabled(false);
            return;
        }

        loadAccount();


        tempSettingStatus.setText(tempEnable ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (tempEnable) {
            int interval = sensorConfig.getInterval();
            int startDelay = sensorConfig.getStartDelay();
            float min = sensorConfig.getValidMinimum();
            float max = sensorConfig.getValidMaximum();
            int runningTime = sensorConfig.getRunningTime() / 60;
            // Each parameter block is made visible only when its feature is enabled.
            tempSettingParaLayout.setVisibility(View.VISIBLE);
            tempIntervalTextView.setText(getString(R.string.sensor_interval_para, interval));
            tempDelayTextView.setText(getString(R.string.sensor_delay_para, startDelay));
            tempRuntimeTextView.setText(getString(R.string.sensor_runtime_para, String.valueOf(runningTime)));
            tempMinTextView.setText(getString(R.string.sensor_min_para, min));
            tempMaxTextView.setText(getString(R.string.sensor_max_para, max));
        }

        humiditySettingStatus.setText(humidityEnable ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (humidityEnable) {
            int humidityInterval = sensorConfig.getHumidityInterval();
            int humidityStartDelay = sensorConfig.getHumidityStartDelay();
            int humidityRunningTime = sensorConfig.getHumidityRunningTime() / 60;
            humiditySettingParaLayout.setVisibility(View.VISIBLE);
            humidityIntervalTextView.setText(getString(R.string.sensor_interval_para, humidityInterval));
            humidityDelayTextView.setText(getString(R.string.sensor_delay_para, humidityStartDelay));
            humidityRuntime.setText(getString(R.string.sensor_runtime_para, String.valueOf(humidityRunningTime)));
        }

        accelerateSettingStatus.setText(accelerateEnable ? R.string.sensor_function_open : R.string.sensor_function_close);
        if (accelerateEnable) {
            accelerateTriggerType.setVisibility(View.VISIBLE);
        }
    }

    private void loadAccount() {
        account = UserInfo.getAccount();
    }

    /**
     * If the sensor supports none of the three features, submit is disabled even when settings
     * exist. Otherwise each unsupported feature shows the unsupported label in grey, whatever its
     * stored setting said.
     */
    private void applySupportedFeatures() {
        if (config == null) {
            return;
        }
        boolean supportTemperature = config.isSupportTemperature();
        boolean supportHumidity = config.isSupportHumility();
        boolean supportAcceleration = config.isSupportAcceleration();
        if (!supportTemperature && !supportHumidity && !supportAcceleration) {
            submitSettingButton.setEnabled(false);
            return;
        }

        if (!supportTemperature) {
            tempSettingStatus.setText(R.string.un_support);
            tempSettingStatus.setTextColor(unsupportedColor);
        }

        if (!supportHumidity) {
            humiditySettingStatus.setText(R.string.un_support);
            humiditySettingStatus.setTextColor(unsupportedColor);
        }

        if (!supportAcceleration) {
            accelerateSettingStatus.setText(R.string.un_support);
            accelerateSettingStatus.setTextColor(unsupportedColor);
        }
    }


    /**
     * Case-insensitive: a code "Ab12" matches input "aB12".
     */
    private boolean isVerificationCodeMatched() {
        String originCode = verifyCode.toLowerCase();
        String inputCode = verificationCodeEditText.getText().toString().toLowerCase();
        return originCode.equals(inputCode);
    }

    /**
     * Any exception raised while building or sending the parameters dismisses the loading view and
     * shows its message.
     */
    private void submitConfig() {
        showLoading(getString(R.string.sensor_setting_hint));

        if (sensorConfig == null) {
            ToastUtils.show(this, "Config Empty");
            return;
        }

        try {
            submitSensorConfig(sensorConfig);
        } catch (Exception e) {
            dismissLoading();
            ToastUtils.show(this, e.getMessage());
        }

    }

    /**
     * Each feature is sent as enabled only if the user turned it on and the sensor supports it, so
     * a stored "on" for an unsupported feature goes out as off. Parameters of disabled features
     * are still copied, and the acceleration trigger is always rock.
     */
    private void submitSensorConfig(SensorConfig sensorConfig) {

        SettingParam param = new SettingParam.Builder()
                .setVerifyCode(verifyCode)
                .setAccount(account) // username
                .setTempEnable(sensorConfig.isTempEnable() && config.isSupportTemperature())//是否使能温度传感器
                .setInterval(sensorConfig.getInterval())//temp interval
                .setStartDelay(sensorConfig.getStartDelay())//temp start delay
                .setRunningTime(sensorConfig.getRunningTime())//temp running time
                .setValidMinimum(sensorConfig.getValidMinimum())//temp min
                .setValidMaximum(sensorConfig.getValidMaximum())
                .setHumidityEnable(sensorConfig.isHumidityEnable() && config.isSupportHumility())
                .setHumidityInterval(sensorConfig.getHumidityInterval())//humidity interval
                .setHumidityStartDelay(sensorConfig.getHumidityStartDelay())//humidity start delay
                .setHumidityRunningTime(sensorConfig.getHumidityRunningTime())//humidity running time
                .setAccelerateEnable(sensorConfig.isAccelerateEnable() && config.isSupportAcceleration())//是否使能加速度传感器
                .setAccelerateType(AccelerateType.TRIGGER_TYPE_ROCK)//accelerate trigger type
                .build();

        setupConfig(param);
    }

    /**
     * The callback dismisses the loading view before acting on the result.
     */
    private void setupConfig(SettingParam settingParam) {
        AlvaLinSensorSDK.setupConfig(settingParam, new SetConfigNotifier() {
            @Override
            public void onResult(int result, String message, long estimateTime) {
                dismissLoading();
                // 1 means the config was written, anything else is an error
                if (result == 1) {
                    // Success closes the screen only if both configured running times are no
                    // greater than the estimate, all in minutes. For example, a stored 7200 gives
                    // 120 and needs an estimateTime of at least 7200. Otherwise the dialog shows
                    // that limit.
                    int estimateMinutes = (int) (estimateTime / 60);
                    int tempRunningMinutes = sensorConfig.getRunningTime() / 60;
                    int humidityRunningMinutes = sensorConfig.getHumidityRunningTime() / 60;
                    if (tempRunningMinutes <= estimateMinutes && humidityRunningMinutes <= estimateMinutes) {
                        onConfigSuccess();
                        return;
                    }
                    // Reached when either running time exceeds the estimate; the screen stays open
                    // until the user confirms.
                    showRunningTimeDialog(estimateMinutes);
                } else {
                    // On failure the screen stays open so the user can submit again.
                    LogUtil.log("Config Error: " + message);
                    ToastUtils.show(ConfirmSettingActivity.this, "Config Error: " + message);
                }
            }
        });
    }

    /**
     * Yes closes the screen; no leaves it open with nothing changed.
     */
    private void showRunningTimeDialog(long estimateMinutes) {
        String message = getString(R.string.sensor_config_running_time, estimateMinutes);
        ConfirmDialogFragment.showSensorConfigConfirmDialog(getSupportFragmentManager(), message, new ConfirmDialogFragment.ConfirmCallback() {
            @Override
            public void yes() {
                finish();
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * Success ends the screen after a toast.
     */
    private void onConfigSuccess() {
        ToastUtils.show(this, getString(R.string.sensor_config_submit_success));

        finish();
    }
}
