/*
 * ButterKnife binder that fills PasswordChangeActivity's @BindView fields from a root view and
 * clears them again. The constructor looks up each id with findRequiredViewAsType, which throws
 * when a view is missing or is not of the requested class. unbind nulls the same five fields. It
 * may run once per binder, because it clears target and throws IllegalStateException on a later
 * call.
 */
package com.alvalin.vctb.business.setting.changepassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class PasswordChangeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null means the bindings have been cleared.
   */
  private PasswordChangeActivity target;

  @UiThread
  public PasswordChangeActivity_ViewBinding(PasswordChangeActivity target, View source) {
    this.target = target;

    // The class passed in must match the view type in the layout, or binding fails at startup
    // instead of later at first use.
    target.oldPasswordEditText = Utils.findRequiredViewAsType(source, R.id.old_password_edit_text, "field 'oldPasswordEditText'", EditText.class);
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'newPasswordEditText'", EditText.class);
    target.rePasswordEditText = Utils.findRequiredViewAsType(source, R.id.re_password_edit_text, "field 'rePasswordEditText'", EditText.class);
    target.errorTipsTextView = Utils.findRequiredViewAsType(source, R.id.error_tips_text_view, "field 'errorTipsTextView'", TextView.class);
    target.confirmChangeButton = Utils.findRequiredViewAsType(source, R.id.confirm_change_button, "field 'confirmChangeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordChangeActivity target = this.target;
    // Checking and nulling target before clearing the fields makes a second unbind fail fast
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.oldPasswordEditText = null;
    target.newPasswordEditText = null;
    target.rePasswordEditText = null;
    target.errorTipsTextView = null;
    target.confirmChangeButton = null;
  }
}
