/*
 * Connects SelectDataPointActivity's five view fields to views of its layout and releases them
 * again. The constructor finds each view by id in source and stores it in the matching activity
 * field. unbind clears the target first and then nulls every field, so a second call throws
 * IllegalStateException.
 */
package com.alvalin.vctb.business.datapoint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

import org.angmarch.views.NiceSpinner;

public class SelectDataPointActivity_ViewBinding implements Unbinder {
  private SelectDataPointActivity target;

  @UiThread
  public SelectDataPointActivity_ViewBinding(SelectDataPointActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the field in
    // the message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.projectSelectSpinner = Utils.findRequiredViewAsType(source, R.id.business_select_spinner, "field 'projectSelectSpinner'", NiceSpinner.class);
    target.projectRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'projectRecyclerView'", RecyclerView.class);
    target.businessTitleTextView = Utils.findRequiredViewAsType(source, R.id.business_title_text_view, "field 'businessTitleTextView'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDataPointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before nulling the fields is what makes a repeated unbind fail at the
    // check above.
    this.target = null;

    target.appBarLayout = null;
    target.projectSelectSpinner = null;
    target.projectRecyclerView = null;
    target.businessTitleTextView = null;
    target.refreshLayout = null;
  }
}
