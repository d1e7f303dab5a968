/*
 * Reports whether the user skipped a version or the update dialog was closed.
 */
package com.alvalin.vctb.business.launcher.update.callback;

public interface UpdateActionCallback {

	void onVersionIgnored(String ignoredVersion);

	void onUpdateDismissed(boolean shouldExit);
}
