/*
 * ButterKnife binder for UserCenterActivity's eleven @BindView fields. The constructor assigns
 * each field from the root view by id with findRequiredViewAsType, which throws when a view is
 * missing or is not of the requested class. unbind nulls the same eleven fields. unbind may run
 * once per binder: it clears target first, and a later call throws IllegalStateException.
 */
package com.alvalin.vctb.business.setting.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null marks the bindings as cleared.
   */
  private UserCenterActivity target;

  @UiThread
  public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
    this.target = target;

    // The app bar is looked up as AlvaLinBarLayout, so the layout must use that class or a
    // subclass at appBar_layout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.account_name_text_view, "field 'accountNameTextView'", TextView.class);
    target.orgTextView = Utils.findRequiredViewAsType(source, R.id.org_text_view, "field 'orgTextView'", TextView.class);
    target.selectDeviceButton = Utils.findRequiredViewAsType(source, R.id.select_device_button, "field 'selectDeviceButton'", Button.class);
    target.rfidSettingButton = Utils.findRequiredViewAsType(source, R.id.rfid_setting_button, "field 'rfidSettingButton'", Button.class);
    target.sensorSettingButton = Utils.findRequiredViewAsType(source, R.id.sensor_setting_button, "field 'sensorSettingButton'", Button.class);
    target.changePasswordButton = Utils.findRequiredViewAsType(source, R.id.change_password_button, "field 'changePasswordButton'", Button.class);
    target.versionInfoButton = Utils.findRequiredViewAsType(source, R.id.version_info_button, "field 'versionInfoButton'", Button.class);
    // These last three are looked up as TextView, matching their field types; a Button in the
    // layout would also satisfy the cast, since Button extends TextView.
    target.logOutButton = Utils.findRequiredViewAsType(source, R.id.log_out_button, "field 'logOutButton'", TextView.class);
    target.privacyButton = Utils.findRequiredViewAsType(source, R.id.privacy_button, "field 'privacyButton'", TextView.class);
    target.serviceButton = Utils.findRequiredViewAsType(source, R.id.service_button, "field 'serviceButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterActivity target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eleven fields set in the constructor, in the same order.
    target.appBarLayout = null;
    target.accountNameTextView = null;
    target.orgTextView = null;
    target.selectDeviceButton = null;
    target.rfidSettingButton = null;
    target.sensorSettingButton = null;
    target.changePasswordButton = null;
    target.versionInfoButton = null;
    target.logOutButton = null;
    target.privacyButton = null;
    target.serviceButton = null;
  }
}
