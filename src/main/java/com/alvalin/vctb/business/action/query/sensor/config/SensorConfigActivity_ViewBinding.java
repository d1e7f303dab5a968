/*
 * Copies the sensor configuration screen's views from its inflated layout into the activity's 21
 * bound fields, and nulls them again on unbind. The constructor runs on the UI thread when the
 * activity calls ButterKnife.bind after setContentView. unbind may run only once, and afterwards
 * every field is null.
 */
package com.alvalin.vctb.business.action.query.sensor.config;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class SensorConfigActivity_ViewBinding implements Unbinder {
  private SensorConfigActivity target;

  @UiThread
  public SensorConfigActivity_ViewBinding(SensorConfigActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class. A layout missing any of these views therefore fails at bind time rather than
    // later through a null field.
    target.accelerateTriggerType = Utils.findRequiredViewAsType(source, R.id.accelerate_trigger_type, "field 'accelerateTriggerType'", TextView.class);
    target.humidityIntervalTextView = Utils.findRequiredViewAsType(source, R.id.humidity_interval, "field 'humidityIntervalTextView'", TextView.class);
    target.humidityDelayTextView = Utils.findRequiredViewAsType(source, R.id.humidity_delay, "field 'humidityDelayTextView'", TextView.class);
    target.humidityRuntime = Utils.findRequiredViewAsType(source, R.id.humidity_runtime, "field 'humidityRuntime'", TextView.class);
    // The id humidity_setting_para feeds the field humiditySettingParaLayout. The id and the field
    // name differ, so both change together with the activity's annotation.
    target.humiditySettingParaLayout = Utils.findRequiredViewAsType(source, R.id.humidity_setting_para, "field 'humiditySettingParaLayout'", LinearLayout.class);
    target.tempIntervalTextView = Utils.findRequiredViewAsType(source, R.id.temp_interval, "field 'tempIntervalTextView'", TextView.class);
    target.tempDelayTextView = Utils.findRequiredViewAsType(source, R.id.temp_delay, "field 'tempDelayTextView'", TextView.class);
    target.tempRuntimeTextView = Utils.findRequiredViewAsType(source, R.id.temp_runtime, "field 'tempRuntimeTextView'", TextView.class);
    target.tempMinTextView = Utils.findRequiredViewAsType(source, R.id.temp_min, "field 'tempMinTextView'", TextView.class);
    target.tempMaxTextView = Utils.findRequiredViewAsType(source, R.id.temp_max, "field 'tempMaxTextView'", TextView.class);
    // Layouts are bound as LinearLayout and labels as TextView, matching the field types declared
    // in the activity.
    target.tempSettingParaLayout = Utils.findRequiredViewAsType(source, R.id.temp_setting_para_layout, "field 'tempSettingParaLayout'", LinearLayout.class);
    target.sensorIdTextView = Utils.findRequiredViewAsType(source, R.id.sensor_id_text_view, "field 'sensorIdTextView'", TextView.class);
    target.sensorBatteryTextView = Utils.findRequiredViewAsType(source, R.id.sensor_battery_text_view, "field 'sensorBatteryTextView'", TextView.class);
    target.sensorRunningTimeTextView = Utils.findRequiredViewAsType(source, R.id.sensor_running_time_text_view, "field 'sensorRunningTimeTextView'", TextView.class);
    target.sensorConfigTimeTextView = Utils.findRequiredViewAsType(source, R.id.sensor_config_time_text_view, "field 'sensorConfigTimeTextView'", TextView.class);
    target.sensorLocationTextView = Utils.findRequiredViewAsType(source, R.id.sensor_location_text_view, "field 'sensorLocationTextView'", TextView.class);
    target.sensorAccountTextView = Utils.findRequiredViewAsType(source, R.id.sensor_account_text_view, "field 'sensorAccountTextView'", TextView.class);
    // The only Button, and the view that bindClickListeners attaches its throttled click stream
    // to.
    target.getDataButton = Utils.findRequiredViewAsType(source, R.id.get_data_button, "field 'getDataButton'", Button.class);
    target.tempSettingStatus = Utils.findRequiredViewAsType(source, R.id.temp_setting_status, "field 'tempSettingStatus'", TextView.class);
    target.humiditySettingStatus = Utils.findRequiredViewAsType(source, R.id.humidity_setting_status, "field 'humiditySettingStatus'", TextView.class);
    target.accelerateSettingStatus = Utils.findRequiredViewAsType(source, R.id.accelerate_setting_status, "field 'accelerateSettingStatus'", TextView.class);
  }

  /**
   * Clears every field the constructor sets, so a field added to one list must be added to the
   * other.
   */
  @Override
  @CallSuper
  public void unbind() {
    SensorConfigActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accelerateTriggerType = null;
    target.humidityIntervalTextView = null;
    target.humidityDelayTextView = null;
    target.humidityRuntime = null;
    target.humiditySettingParaLayout = null;
    target.tempIntervalTextView = null;
    target.tempDelayTextView = null;
    target.tempRuntimeTextView = null;
    target.tempMinTextView = null;
    target.tempMaxTextView = null;
    target.tempSettingParaLayout = null;
    target.sensorIdTextView = null;
    target.sensorBatteryTextView = null;
    target.sensorRunningTimeTextView = null;
    target.sensorConfigTimeTextView = null;
    target.sensorLocationTextView = null;
    target.sensorAccountTextView = null;
    target.getDataButton = null;
    target.tempSettingStatus = null;
    target.humiditySettingStatus = null;
    target.accelerateSettingStatus = null;
  }
}
