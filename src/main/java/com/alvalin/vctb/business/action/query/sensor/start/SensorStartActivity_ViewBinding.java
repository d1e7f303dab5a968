/*
 * Links a SensorStartActivity to its app bar and read button: the constructor finds both views in
 * the given root and writes them into the activity's fields. unbind clears the activity reference
 * and then both fields. bindClickListeners uses both fields, so the binding in onCreate must run
 * first.
 */
package com.alvalin.vctb.business.action.query.sensor.start;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SensorStartActivity_ViewBinding implements Unbinder {
  private SensorStartActivity target;

  @UiThread
  public SensorStartActivity_ViewBinding(SensorStartActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.readConfigButton = Utils.findRequiredViewAsType(source, R.id.read_config_button, "field 'readConfigButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorStartActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.readConfigButton = null;
  }
}
