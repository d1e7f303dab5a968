/*
 * Links a SensorRecordActivity to its views: the constructor finds the record list and the refresh
 * layout in the given root and assigns them to the activity's fields. unbind drops the activity
 * reference first and then nulls both fields. The binding in onCreate has to run before setupViews
 * uses either field.
 */
package com.alvalin.vctb.business.action.query.sensor.record;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

public class SensorRecordActivity_ViewBinding implements Unbinder {
  private SensorRecordActivity target;

  @UiThread
  public SensorRecordActivity_ViewBinding(SensorRecordActivity target, View source) {
    this.target = target;

    target.recordRecyclerView = Utils.findRequiredViewAsType(source, R.id.record_recycler_view, "field 'recordRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorRecordActivity target = this.target;
    // Because target is cleared on the first call, unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordRecyclerView = null;
    target.refreshLayout = null;
  }
}
