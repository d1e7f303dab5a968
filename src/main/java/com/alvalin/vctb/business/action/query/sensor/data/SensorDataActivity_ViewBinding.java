/*
 * Binds SensorDataActivity's tab indicator and pager fields to their views by id, and sets them
 * back to null on unbind.
 */
package com.alvalin.vctb.business.action.query.sensor.data;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SensorDataActivity_ViewBinding implements Unbinder {
  private SensorDataActivity target;

  @UiThread
  public SensorDataActivity_ViewBinding(SensorDataActivity target, View source) {
    this.target = target;

    // Each lookup fails when the layout has no view with that id or the view has another type; the
    // string names the field in that error.
    target.sensorDataTabLayout = Utils.findRequiredViewAsType(source, R.id.sensor_data_tab_layout, "field 'sensorDataTabLayout'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorDataActivity target = this.target;
    // A second unbind throws, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sensorDataTabLayout = null;
    target.viewPager = null;
  }
}
