/*
 * Callbacks through which the update check reports its outcome: an optional or forced update with
 * the server result, a failure with a message, or no update.
 */
package com.alvalin.vctb.business.launcher.update.presenter;

import com.alvalin.tools.base.mvp.BaseView;
import com.alvalin.vctb.network.model.update.CheckVersionResult;

public interface LauncherView extends BaseView {

	void onOptionalUpdate(CheckVersionResult versionResult);

	void onForcedUpdate(CheckVersionResult versionResult);

	void onCheckFailed(String error);

	void onNoUpdate();
}
