/*
 * Butter Knife binding that assigns the title bar view to QueryByNfcActivity.appBarLayout when the
 * activity is bound, and nulls it again in unbind. A second unbind call throws
 * IllegalStateException.
 */
package com.alvalin.vctb.business.action.query.nfc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class QueryByNfcActivity_ViewBinding implements Unbinder {
  private QueryByNfcActivity target;

  @UiThread
  public QueryByNfcActivity_ViewBinding(QueryByNfcActivity target, View source) {
    this.target = target;

    // The layout set in onCreate must contain appBar_layout as a AlvaLinBarLayout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryByNfcActivity target = this.target;
    // target is nulled before the field is cleared, so a repeated call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
  }
}
