/*
 * Points the scan activity's four view fields at views looked up by id, and clears them again on
 * unbind. Unbind works once; after that it throws IllegalStateException.
 */
package com.alvalin.vctb.business.javascript.activity.scanqr.base;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.zxing.ViewfinderView;
import com.alvalin.vctb.R;

public class BaseScanQRCodeActivity_ViewBinding implements Unbinder {
  private BaseScanQRCodeActivity target;

  @UiThread
  public BaseScanQRCodeActivity_ViewBinding(BaseScanQRCodeActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseScanQRCodeActivity_ViewBinding(BaseScanQRCodeActivity target, View source) {
    this.target = target;

    // Each lookup is required. The quoted field name labels the error when the id has no view or
    // the view is of another type.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
    target.ivFlashImageView = Utils.findRequiredViewAsType(source, R.id.ivFlash_image_view, "field 'ivFlashImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseScanQRCodeActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.surfaceView = null;
    target.viewfinderView = null;
    target.confirmButton = null;
    target.ivFlashImageView = null;
  }
}
