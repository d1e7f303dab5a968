/*
 * Assigns MainT4Activity's view fields from a root view by id and clears them again on unbind. The
 * constructor is marked for the UI thread. unbind works once: a second call throws
 * IllegalStateException, because the target reference has already been cleared.
 */
package com.alvalin.vctb.business.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class MainT4Activity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value here marks the bindings as cleared.
   */
  private MainT4Activity target;

  @UiThread
  public MainT4Activity_ViewBinding(MainT4Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent or the
    // view has the wrong type, so a layout that lacks any of these ids fails at bind time.
    target.roleNameTextView = Utils.findRequiredViewAsType(source, R.id.role_name_text_view, "field 'roleNameTextView'", TextView.class);
    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.account_name_text_view, "field 'accountNameTextView'", TextView.class);
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name_text_view, "field 'deviceNameTextView'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.scanToQueryButton = Utils.findRequiredViewAsType(source, R.id.query_button, "field 'scanToQueryButton'", RelativeLayout.class);
    target.businessRecyclerView = Utils.findRequiredViewAsType(source, R.id.business_recycler_view, "field 'businessRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the view fields can still be
    // cleared after the binding is marked as unbound.
    MainT4Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roleNameTextView = null;
    target.accountNameTextView = null;
    target.deviceNameTextView = null;
    target.appBarLayout = null;
    target.scanToQueryButton = null;
    target.businessRecyclerView = null;
    target.refreshLayout = null;
  }
}
