/*
 * Connects SelectProjectActivity's three view fields to views of its layout by id and releases
 * them again. unbind clears the target before nulling each field, so calling it twice throws
 * IllegalStateException.
 */
package com.alvalin.vctb.business.datapoint;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;

import org.angmarch.views.NiceSpinner;

public class SelectProjectActivity_ViewBinding implements Unbinder {
  private SelectProjectActivity target;

  @UiThread
  public SelectProjectActivity_ViewBinding(SelectProjectActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type.
    target.businessSelectSpinner = Utils.findRequiredViewAsType(source, R.id.business_select_spinner, "field 'businessSelectSpinner'", NiceSpinner.class);
    target.projectRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'projectRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.businessSelectSpinner = null;
    target.projectRecyclerView = null;
    target.refreshLayout = null;
  }
}
