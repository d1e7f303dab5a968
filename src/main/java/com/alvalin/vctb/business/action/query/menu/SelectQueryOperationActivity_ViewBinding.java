/*
 * Butter Knife binding for SelectQueryOperationActivity. The constructor looks up the five
 * annotated views in the inflated layout and assigns them to the activity's fields, and unbind
 * clears them. ButterKnife.bind in onCreate creates this binding, so setContentView must run
 * first.
 */
package com.alvalin.vctb.business.action.query.menu;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

public class SelectQueryOperationActivity_ViewBinding implements Unbinder {
  private SelectQueryOperationActivity target;

  @UiThread
  public SelectQueryOperationActivity_ViewBinding(SelectQueryOperationActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong view type, so all five
    // ids must exist in the layout.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", AlvaLinBarLayout.class);
    target.scannerButton = Utils.findRequiredViewAsType(source, R.id.scanner_button, "field 'scannerButton'", Button.class);
    target.uhfButton = Utils.findRequiredViewAsType(source, R.id.uhf_button, "field 'uhfButton'", Button.class);
    target.scanQrButton = Utils.findRequiredViewAsType(source, R.id.scan_qr_button, "field 'scanQrButton'", Button.class);
    target.scanNfcButton = Utils.findRequiredViewAsType(source, R.id.scan_nfc_button, "field 'scanNfcButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectQueryOperationActivity target = this.target;
    // A second unbind is an error. target is nulled first, so the binding no longer refers to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.scannerButton = null;
    target.uhfButton = null;
    target.scanQrButton = null;
    target.scanNfcButton = null;
  }
}
