/*
 * Binds the scanner screen's app bar and tip text view from the inflated layout into the
 * activity's fields, and clears them again on unbind.
 */
package com.alvalin.vctb.business.action.query.scanner;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class QueryByScannerActivity_ViewBinding implements Unbinder {
  private QueryByScannerActivity target;

  @UiThread
  public QueryByScannerActivity_ViewBinding(QueryByScannerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, and the
    // message names the field.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.scanTipTextView = Utils.findRequiredViewAsType(source, R.id.scan_tip_text_view, "field 'scanTipTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryByScannerActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.scanTipTextView = null;
  }
}
