/*
 * Connects AccelerateSettingActivity to its layout: the constructor looks up the two spinners and
 * the save button by id and assigns them to the activity's fields, and the lookup fails if a view
 * is missing or has another type. unbind clears the fields again.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

import org.angmarch.views.NiceSpinner;

public class AccelerateSettingActivity_ViewBinding implements Unbinder {
  private AccelerateSettingActivity target;

  @UiThread
  public AccelerateSettingActivity_ViewBinding(AccelerateSettingActivity target, View source) {
    this.target = target;

    target.triggerStatusSwitch = Utils.findRequiredViewAsType(source, R.id.trigger_status_switch, "field 'triggerStatusSwitch'", NiceSpinner.class);
    target.tempStatusSwitch = Utils.findRequiredViewAsType(source, R.id.temp_status_switch, "field 'tempStatusSwitch'", NiceSpinner.class);
    target.saveSettingButton = Utils.findRequiredViewAsType(source, R.id.save_setting_button, "field 'saveSettingButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccelerateSettingActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.triggerStatusSwitch = null;
    target.tempStatusSwitch = null;
    target.saveSettingButton = null;
  }
}
