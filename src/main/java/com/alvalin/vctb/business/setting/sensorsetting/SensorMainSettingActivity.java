/*
 * Shows the sensor settings hub. Three buttons open the temperature, humidity and acceleration
 * screens. The save button reads the sensor's current configuration and verify code, then passes
 * both to the confirmation screen. The sensor SDK is tied to this screen's lifecycle through
 * onCreate, onResume and onPause. A save runs as a chain of callbacks: readConfig, then
 * readVerifyCode with the Config it returned. The loading hint shown at the start is taken down at
 * whichever step ends the chain.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alvalin.vctb.network.api.NfcErrorMessages;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/** 传感器设置首页 */
public class SensorMainSettingActivity extends NfcNotHandledActivity {

  @BindView(R.id.save_setting_button)
  Button saveSettingButton;
  @BindView(R.id.temp_setting_button)
  Button tempSettingButton;
  @BindView(R.id.humidity_setting_button)
  Button humiditySettingButton;
  @BindView(R.id.accelerate_setting_button)
  Button accelerateSettingButton;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, SensorMainSettingActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sensor_main_setting);
    // Binding must come before initClickListeners, which subscribes to the bound buttons; until
    // binding runs they are null.
    ButterKnife.bind(this);
    initClickListeners();
    AlvaLinSensorSDK.onCreate(this);
  }

  /** 绑定事件 */
  private void initClickListeners() {
    // throttleFirst lets the first click in each one-second window through and drops the rest, so
    // a double tap opens one screen, not two.
    RxView.clicks(tempSettingButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            TempSettingActivity.launch(SensorMainSettingActivity.this);
          }
        });
    RxView.clicks(humiditySettingButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            HumiditySettingActivity.start(SensorMainSettingActivity.this);
          }
        });
    RxView.clicks(accelerateSettingButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            AccelerateSettingActivity.start(SensorMainSettingActivity.this);
          }
        });

    // The same throttle here keeps a double tap from starting two overlapping sensor reads.
    RxView.clicks(saveSettingButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object object) throws Exception {
            readSensorConfig();
          }
        });
  }

  @Override
  public void initPresenter() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    AlvaLinSensorSDK.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AlvaLinSensorSDK.onPause();
  }

  /**
   * The loading hint stays up across both reads. Every end of the chain must call dismissLoading.
   */
  private void readSensorConfig() {
    showLoading(getString(R.string.sensor_setting_hint));
    AlvaLinSensorSDK.readConfig((config, error) -> {
      onConfigRead(config, error);
    });
  }

  private void onConfigRead(Config cfg, String error) {
    // A null config is the failure case: the SDK's error text is shown as it is, and the verify
    // code is never read.
    if (null != cfg) {
      checkVerifyCode(cfg);
    } else {
      dismissLoading();
      ToastUtils.show(this, error);
    }
  }

  private void checkVerifyCode(Config cfg) {
    AlvaLinSensorSDK.readVerifyCode((code, errorCode, error) -> {
      onVerifyCodeRead(cfg, code, errorCode, error);
    });
  }

  private void onVerifyCodeRead(Config config, String code, int errorCode, String error) {
    // Dismissed before branching because both outcomes end the chain. An empty or null code counts
    // as failure, and its message is looked up from errorCode. Otherwise the code and the Config
    // from the first read go on to the confirmation screen.
    dismissLoading();
    if (TextUtils.isEmpty(code)) {
      ToastUtils.show(this, NfcErrorMessages.getSensorErrorMessage(this, errorCode));
    } else {
      ConfirmSettingActivity.start(this, code, config);
    }
  }
}
