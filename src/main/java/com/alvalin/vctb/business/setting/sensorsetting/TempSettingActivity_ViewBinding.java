/*
 * Links the eight bound views of TempSettingActivity to their layout views by id: the bar, five
 * text fields, the status spinner and the save button. It clears them on unbind. The constructor
 * fills every field, so none is null once it returns, and after unbind all of them are null again.
 */
package com.alvalin.vctb.business.setting.sensorsetting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import org.angmarch.views.NiceSpinner;

public class TempSettingActivity_ViewBinding implements Unbinder {
  private TempSettingActivity target;

  @UiThread
  public TempSettingActivity_ViewBinding(TempSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent from source
    // or the view is of another type. The spinner lookup likewise requires a NiceSpinner.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'",
        AlvaLinBarLayout.class);
    target.intervalContentEditText =
        Utils.findRequiredViewAsType(source, R.id.interval_content_edit_text, "field 'intervalContentEditText'",
            EditText.class);
    target.tempMaxContentEditText =
        Utils.findRequiredViewAsType(source, R.id.temp_max_content_edit_text, "field 'tempMaxContentEditText'",
            EditText.class);
    target.tempMinContentEditText =
        Utils.findRequiredViewAsType(source, R.id.temp_min_content_edit_text, "field 'tempMinContentEditText'",
            EditText.class);
    target.startDelayContentEditText =
        Utils.findRequiredViewAsType(source, R.id.start_delay_content_edit_text, "field 'startDelayContentEditText'",
            EditText.class);
    target.runningContentEditText =
        Utils.findRequiredViewAsType(source, R.id.running_content_edit_text, "field 'runningContentEditText'",
            EditText.class);
    target.tempStatusSwitch =
        Utils.findRequiredViewAsType(source, R.id.temp_status_switch, "field 'tempStatusSwitch'",
            NiceSpinner.class);
    target.saveSettingButton =
        Utils.findRequiredViewAsType(source, R.id.save_setting_button, "field 'saveSettingButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TempSettingActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.intervalContentEditText = null;
    target.tempMaxContentEditText = null;
    target.tempMinContentEditText = null;
    target.startDelayContentEditText = null;
    target.runningContentEditText = null;
    target.tempStatusSwitch = null;
    target.saveSettingButton = null;
  }
}
