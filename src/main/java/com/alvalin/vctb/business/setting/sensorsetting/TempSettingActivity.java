/*
 * Edits the temperature part of the stored sensor configuration. It loads the stored values into
 * the form once, keeps an estimated running time in step with the interval and temperature bounds
 * as they are typed, and on save checks the inputs and writes them back. Form values flow through
 * readInputs into the fields interval, startDelay, runningTime, validMinimum and validMaximum;
 * validateAndSave checks them and saveConfig copies them into the config. tempEnable is set
 * instead by the spinner or the stored config. Running time is shown in minutes but kept in
 * seconds.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

/** 传感器设置 */
public class TempSettingActivity extends NfcNotHandledActivity {

  @BindView(R.id.appBar_layout)
  AlvaLinBarLayout appBarLayout;
  @BindView(R.id.interval_content_edit_text)
  EditText intervalContentEditText;
  @BindView(R.id.temp_max_content_edit_text)
  EditText tempMaxContentEditText;
  @BindView(R.id.temp_min_content_edit_text)
  EditText tempMinContentEditText;
  @BindView(R.id.start_delay_content_edit_text)
  EditText startDelayContentEditText;
  @BindView(R.id.running_content_edit_text)
  EditText runningContentEditText;
  @BindView(R.id.temp_status_switch)
  NiceSpinner tempStatusSwitch;
  @BindView(R.id.save_setting_button)
  Button saveSettingButton;

  /**
   * Set by the spinner listener or by showStoredConfig; readInputs never touches it.
   */
  private boolean tempEnable;
  private int interval;
  private int startDelay;
  private int runningTime;
  private float validMinimum;
  private float validMaximum;
  /**
   * True until the first onResume, so the stored config fills the form only once and a later
   * resume does not wipe what the user typed.
   */
  private boolean configLoadPending = true;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, TempSettingActivity.class));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_temp_setting);
    ButterKnife.bind(this);
    initListeners();
  }

  @Override
  public void initPresenter() {
  }

  /** 绑定事件 */
  private void initListeners() {
    RxView.clicks(saveSettingButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(o -> onSaveClicked(o));

    // Each of the three watchers below re-estimates running time after any edit to interval,
    // maximum or minimum. The start delay and running fields have no watcher, so writing the
    // running field cannot trigger them again.
    intervalContentEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateRunningTime();
      }
    });

    tempMaxContentEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateRunningTime();
      }
    });

    tempMinContentEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateRunningTime();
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
    if (configLoadPending) {
      configLoadPending = false;
      showStoredConfig();
    }
  }

  private void showStoredConfig() {
    SensorConfig cfg = UserInfo.getSensorConfig();
    if (null != cfg) {
      tempEnable = cfg.isTempEnable();
      // Index 1 is "open" and 0 is "close", the same order as in initStatusSpinner.
      tempStatusSwitch.setSelectedIndex(tempEnable ? 1 : 0);

      // Each of these three setText calls fires its watcher and may write an estimate into the
      // running field. The stored running time is set last, so it is the value that shows.
      intervalContentEditText.setText(String.valueOf(cfg.getInterval()));
      tempMaxContentEditText.setText(String.valueOf(cfg.getValidMaximum()));
      tempMinContentEditText.setText(String.valueOf(cfg.getValidMinimum()));
      startDelayContentEditText.setText(String.valueOf(cfg.getStartDelay()));
      // Stored seconds are shown as whole minutes, e.g. 5400 → "90".
      runningContentEditText.setText(String.valueOf(cfg.getRunningTime() / 60));
    }
  }

  private void initStatusSpinner() {
    String off = getString(R.string.config_close);
    String on = getString(R.string.config_open);
    tempStatusSwitch.attachDataSource(new LinkedList<>(Arrays.asList(off, on)));
    // Starts at close until a stored config, read on the first resume, says otherwise.
    tempStatusSwitch.setSelectedIndex(0);
    tempStatusSwitch.setOnSpinnerItemSelectedListener(
        new OnSpinnerItemSelectedListener() {
          @Override
          public void onItemSelected(
              NiceSpinner parent, View view, int position, long id) {
            // Any position other than 0 enables temperature; the list built above has only two
            // entries.
            tempEnable = (position != 0);
          }
        });
    tempStatusSwitch.setBackground(getDrawable(R.drawable.border_light));
    tempStatusSwitch.setPadding(
        getResources().getDimensionPixelSize(R.dimen.spinner_padding),
        0,
        getResources().getDimensionPixelSize(R.dimen.spinner_padding),
        0);
  }

  /**
   * The checks run in order and stop at the first failure, each with the same generic toast.
   * Interval must be positive, delay and running time non-negative, the minimum at least -40 and
   * the maximum at most 85.
   */
  private void validateAndSave() {
    readInputs();
    if (interval <= 0) {
      ToastUtils.show(this, R.string.param_error);
      return;
    }

    if (startDelay < 0) {
      ToastUtils.show(this, R.string.param_error);
      return;
    }

    if (runningTime < 0) {
      ToastUtils.show(this, R.string.param_error);
      return;
    }

    if (validMinimum < -40f) {
      ToastUtils.show(this, R.string.param_error);
      return;
    }

    if (validMaximum > 85f) {
      ToastUtils.show(this, R.string.param_error);
      return;
    }

    saveConfig();
  }

  private void saveConfig() {
    SensorConfig sensorConfig = UserInfo.getSensorConfig();
    // With nothing stored yet, a fresh config is used. Otherwise, fields this screen does not set
    // keep the values they had in the stored one.
    if (sensorConfig == null) sensorConfig = new SensorConfig();
    sensorConfig.setTempEnable(tempEnable);
    sensorConfig.setInterval(interval);
    sensorConfig.setStartDelay(startDelay);
    sensorConfig.setRunningTime(runningTime);
    sensorConfig.setValidMinimum(validMinimum);
    sensorConfig.setValidMaximum(validMaximum);
    UserInfo.saveSensorConfig(sensorConfig);
    ToastUtils.show(this, R.string.setting_save_success);
    // The screen closes only after a successful save; failed checks return earlier and leave the
    // form open.
    finish();
  }

  private void readInputs() {
    String intervalStr = intervalContentEditText.getText().toString();
    String startDelayStr = startDelayContentEditText.getText().toString();
    String runningTimeStr = runningContentEditText.getText().toString();
    String maxStr = tempMaxContentEditText.getText().toString();
    String minStr = tempMinContentEditText.getText().toString();

    interval = StringUtils.parseIntOrZero(intervalStr);
    startDelay = StringUtils.parseIntOrZero(startDelayStr);
    // The field is in minutes and is stored in seconds, e.g. "90" → 5400.
    runningTime = StringUtils.parseIntOrZero(runningTimeStr) * 60;
    validMinimum = StringUtils.parseFloatOrZero(minStr);
    validMaximum = StringUtils.parseFloatOrZero(maxStr);
  }

  private void updateRunningTime() {
    String intervalStr = intervalContentEditText.getText().toString();
    String minStr = tempMinContentEditText.getText().toString();
    String maxStr = tempMaxContentEditText.getText().toString();

    int interval = StringUtils.parseIntOrZero(intervalStr);
    float min = StringUtils.parseFloatOrZero(minStr);
    float max = StringUtils.parseFloatOrZero(maxStr);

    // Uses the same interval and temperature bounds as validateAndSave, so no estimate is shown
    // for input that would fail to save.
    if (interval > 0 && !(max > 85f) && !(min < -40f)) {
      long runningTime = estimateRunningTime(interval, min, max);
      // A zero result, including the 0 that estimateRunningTime returns on any exception, leaves
      // the field as it is.
      if (runningTime > 0) {
        // Seconds to the field's minutes; integer division truncates, e.g. 119 → "1".
        runningContentEditText.setText(String.valueOf(runningTime / 60L));
      }
    }
  }

  /**
   * Builds an EstimateRuntime with temperature on and the bounds in tenths of a degree, truncated
   * toward zero, e.g. 25.55 → 255 and -12.34 → -123. Any exception from build or from the estimate
   * yields 0.
   */
  private long estimateRunningTime(int interval, float min, float max) {
    EstimateRuntime.Builder builder = new EstimateRuntime.Builder();
    builder
        .setTempEnable(true)
        .setTempInterval(interval)
        .setValidMinimum((int) (min * 10))
        .setValidMaximum((int) (max * 10));
    try {
      return builder.build().estimateRunningTime();
    } catch (Exception e) {
    }
    return 0;
  }
}
