/*
 * Binds SensorDataFragment's six view fields (three text rows, the graph, the verify button and
 * the status line) to views found by id in the inflated layout. On unbind it sets them back to
 * null, so the fragment holds no views after onDestroyView.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjoe64.graphview.GraphView;
import com.alvalin.vctb.R;

public class SensorDataFragment_ViewBinding implements Unbinder {
  private SensorDataFragment target;

  @UiThread
  public SensorDataFragment_ViewBinding(SensorDataFragment target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing or the view has
    // another type.
    target.value1TextView = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1TextView'", TextView.class);
    target.value2TextView = Utils.findRequiredViewAsType(source, R.id.value2, "field 'value2TextView'", TextView.class);
    target.value3TextView = Utils.findRequiredViewAsType(source, R.id.value3, "field 'value3TextView'", TextView.class);
    target.graphView = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graphView'", GraphView.class);
    target.dataVerifyButton = Utils.findRequiredViewAsType(source, R.id.data_verify_button, "field 'dataVerifyButton'", Button.class);
    target.dataStatusTextView = Utils.findRequiredViewAsType(source, R.id.data_status_text_view, "field 'dataStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorDataFragment target = this.target;
    // Clearing the target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.value1TextView = null;
    target.value2TextView = null;
    target.value3TextView = null;
    target.graphView = null;
    target.dataVerifyButton = null;
    target.dataStatusTextView = null;
  }
}
