/*
 * Binds the version text view and the update button of VersionInfoActivity by id, and clears them
 * again on unbind.
 */
package com.alvalin.vctb.business.setting.versioninfo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class VersionInfoActivity_ViewBinding implements Unbinder {
  private VersionInfoActivity activity;

  @UiThread
  public VersionInfoActivity_ViewBinding(VersionInfoActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType fails when the id is missing or has another type, naming the field in
    // its message.
    activity.currentVersionTextView = Utils.findRequiredViewAsType(source, R.id.current_version_text_view, "field 'currentVersionTextView'", TextView.class);
    activity.checkUpdateButton = Utils.findRequiredViewAsType(source, R.id.check_update_button, "field 'checkUpdateButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionInfoActivity activity = this.activity;
    // A second unbind throws, because the first one nulled the activity reference.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.currentVersionTextView = null;
    activity.checkUpdateButton = null;
  }
}
