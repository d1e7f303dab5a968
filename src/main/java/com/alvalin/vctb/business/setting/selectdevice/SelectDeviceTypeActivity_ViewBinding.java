/*
 * Connects SelectDeviceTypeActivity to its layout: the constructor looks up the app bar and the
 * device list by id and assigns them to the activity's fields, and unbind clears those fields
 * again.
 */
package com.alvalin.vctb.business.setting.selectdevice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SelectDeviceTypeActivity_ViewBinding implements Unbinder {
  private SelectDeviceTypeActivity target;

  @UiThread
  public SelectDeviceTypeActivity_ViewBinding(SelectDeviceTypeActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recycler_view, "field 'deviceRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceTypeActivity target = this.target;
    // A second unbind fails fast, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.deviceRecyclerView = null;
  }
}
