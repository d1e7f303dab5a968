/*
 * Connects a SensorNoDataFragment to its view: the constructor finds the status text view in the
 * given root and stores it in the fragment's field, and unbind forgets the fragment and then
 * clears that field.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class SensorNoDataFragment_ViewBinding implements Unbinder {
  private SensorNoDataFragment target;

  @UiThread
  public SensorNoDataFragment_ViewBinding(SensorNoDataFragment target, View source) {
    this.target = target;

    target.chipStatusTextView = Utils.findRequiredViewAsType(source, R.id.chip_status_text_view, "field 'chipStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorNoDataFragment target = this.target;
    // Because target is cleared on the first call, unbinding twice throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipStatusTextView = null;
  }
}
