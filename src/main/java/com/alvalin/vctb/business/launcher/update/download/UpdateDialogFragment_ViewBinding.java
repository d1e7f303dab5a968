/*
 * Assigns UpdateDialogFragment's annotated view fields from views found by id in its inflated
 * layout, and clears them again on unbind. ButterKnife.bind in onCreateView creates it, and the
 * fragment calls the returned Unbinder in onDestroyView.
 */
package com.alvalin.vctb.business.launcher.update.download;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.vctb.R;
import com.alvalin.vctb.view.progress.NumberProgressBar;

public class UpdateDialogFragment_ViewBinding implements Unbinder {
	private UpdateDialogFragment target;

	@UiThread
	public UpdateDialogFragment_ViewBinding(UpdateDialogFragment target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a view of the wrong type throws, and the
		// message names the field.
		target.closeDialogButton = Utils.findRequiredViewAsType(source, R.id.close_dialog_button, "field 'closeDialogButton'",
				ImageView.class);
		target.versionCodeTextView = Utils
				.findRequiredViewAsType(source, R.id.version_code_text_view, "field 'versionCodeTextView'", TextView.class);
		target.versionContentTextView = Utils
				.findRequiredViewAsType(source, R.id.version_content_text_view, "field 'versionContentTextView'",
						TextView.class);
		target.updateRightButton = Utils.findRequiredViewAsType(source, R.id.update_right_button, "field 'updateRightButton'",
				Button.class);
		target.updateLeftButton = Utils.findRequiredViewAsType(source, R.id.update_left_button, "field 'updateLeftButton'",
				Button.class);
		target.numberProgressBar = Utils
				.findRequiredViewAsType(source, R.id.progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		UpdateDialogFragment target = this.target;
		if (target == null) {
			// A second unbind throws because target has already been cleared.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first makes unbinding a one-time step. The fields are then nulled, so
		// the fragment holds no views once its view hierarchy is destroyed.
		this.target = null;

		target.closeDialogButton = null;
		target.versionCodeTextView = null;
		target.versionContentTextView = null;
		target.updateRightButton = null;
		target.updateLeftButton = null;
		target.numberProgressBar = null;
	}
}
