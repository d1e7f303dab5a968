/*
 * Start screen for reading a sensor's configuration over NFC, either from a button or when a tag
 * is discovered. Both paths end in readSensorConfig, which shows a loading hint and asks the
 * sensor SDK for the config. onConfigRead hides the hint, then either opens the config screen with
 * the result or shows and logs the message. The SDK gets the activity in onCreate, and tag
 * listening follows the onResume and onPause pair. The app bar's right icon opens the sensor
 * settings screen.
 */
package com.alvalin.vctb.business.action.query.sensor.start;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.sensor.AlvaLinSensorSDK;
import com.alvalin.sensor.biz.config.Config;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.query.sensor.config.SensorConfigActivity;
import com.alvalin.vctb.business.setting.sensorsetting.SensorMainSettingActivity;
import com.alvalin.vctb.utils.LogUtil;
import com.alvalin.vctb.utils.MainThreadRunner;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SensorStartActivity extends NfcNotHandledActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SensorStartActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.read_config_button)
    Button readConfigButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sensor_start);
        ButterKnife.bind(this);
        // Hands the activity to the SDK in onCreate, which by lifecycle order comes before the
        // first onResume registers the tag callback.
        AlvaLinSensorSDK.onCreate(this);
        bindClickListeners();
    }


    private void bindClickListeners() {
        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                SensorMainSettingActivity.launch(SensorStartActivity.this);
            }
        });
        // ignore repeated clicks within one second
        RxView.clicks(readConfigButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        readSensorConfig();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tag callback is registered again on every resume and paired with
        // AlvaLinSensorSDK.onPause.
        AlvaLinSensorSDK.onResume(this, tagNfc -> onTagDiscovered(tagNfc));
    }

    private void onTagDiscovered(final Tag tag) {
        // The callback may arrive off the main thread, so the read is posted there because it
        // shows a loading dialog and may start an activity; the tag object itself is not passed
        // on.
        MainThreadRunner.runOnMainThread(() -> readConfigForTag());
    }

    private void readConfigForTag() {
        readSensorConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlvaLinSensorSDK.onPause();
    }

    private void readSensorConfig() {
        showLoading(getString(R.string.reading_sensor_config_hint));
        // The result comes back in onConfigRead, where a null config means failure and message is
        // what the user is shown.
        AlvaLinSensorSDK.readConfig((config, message) -> onConfigRead(config, message));
    }

    private void onConfigRead(final Config config, String message) {
        // The hint is dismissed before branching, so it closes on both success and failure.
        dismissLoading();

        if (config != null) {
            SensorConfigActivity.launch(this, config);
        } else {
            ToastUtils.show(this, message);
            LogUtil.log("ReadConfigError: " + message);
        }
    }

    @Override
    public void initPresenter() {

    }
}
