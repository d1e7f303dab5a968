/*
 * Links the four buttons of SensorMainSettingActivity to their views in the layout, and clears
 * them again on unbind.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class SensorMainSettingActivity_ViewBinding implements Unbinder {
  private SensorMainSettingActivity target;

  @UiThread
  public SensorMainSettingActivity_ViewBinding(SensorMainSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view is not a Button. A layout change therefore shows up at bind time rather
    // than as a null later.
    target.saveSettingButton =
        Utils.findRequiredViewAsType(source, R.id.save_setting_button, "field 'saveSettingButton'", Button.class);
    target.tempSettingButton =
        Utils.findRequiredViewAsType(source, R.id.temp_setting_button, "field 'tempSettingButton'", Button.class);
    target.humiditySettingButton =
        Utils.findRequiredViewAsType(source, R.id.humidity_setting_button, "field 'humiditySettingButton'",
            Button.class);
    target.accelerateSettingButton =
        Utils.findRequiredViewAsType(source, R.id.accelerate_setting_button, "field 'accelerateSettingButton'",
            Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorMainSettingActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveSettingButton = null;
    target.tempSettingButton = null;
    target.humiditySettingButton = null;
    target.accelerateSettingButton = null;
  }
}
