/*
 * Asks the server whether a newer app version exists and reports the answer to the LauncherView.
 * checkVersion builds a CheckVersion request from the current version, the language and the app
 * id, and sends it through HeaderFactory tied to the view's lifecycle. Its callback compares
 * parsed version numbers to choose between no update, a forced update, an optional update and a
 * failure.
 */
package com.alvalin.vctb.business.launcher.update.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.business.launcher.update.util.UpdateUtils;
import com.alvalin.vctb.network.HeaderFactory;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.update.CheckVersion;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.LocaleUtils;

/**
 * Launcher presenter class
 */
public class LauncherPresenter extends BasePresenter<LauncherView, LauncherPresenter> {

	public void checkVersion() {

		final LauncherView launcherView = getView(LauncherPresenter.class);
		final Context context = launcherView.getContext();
		final LifecycleProvider<ActivityEvent> lifecycleProvider = launcherView.getLifecycleProvider();
		final String currentVersion = UpdateUtils.getCurrentVersion(context);
		ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				LauncherView launcherView = getView(LauncherPresenter.class);
				// Only HttpResult replies are handled, and their data is cast to
				// CheckVersionResult.
				if (object instanceof HttpResult) {
					CheckVersionResult versionResult = (CheckVersionResult) ((HttpResult) object).getData();
					int update = versionResult.getUpdate();
					// A result without a download URL counts as a failed check, before the update
					// kind or the versions are looked at.
					if (TextUtils.isEmpty(versionResult.getUrl())) {
						launcherView.onCheckFailed("");
						return;
					}
					// Both version strings go through the same UpdateUtils.parseVersion and are
					// compared as longs. A local value equal to or above the server's means no
					// update, whatever the update kind.
					long serverVersion = UpdateUtils.parseVersion(versionResult.getLatestVersion());
					long localVersion = UpdateUtils.parseVersion(currentVersion);
					// An update value of 1 leads to onForcedUpdate and 0 to onOptionalUpdate; any
					// other value reports a failed check.
					if (update == 1) {
						if (localVersion >= serverVersion) {
							launcherView.onNoUpdate();
						} else {
							launcherView.onForcedUpdate(versionResult);
						}
					} else if (update == 0) {
						if (localVersion >= serverVersion) {
							launcherView.onNoUpdate();
						} else {
							launcherView.onOptionalUpdate(versionResult);
						}
					} else {
						launcherView.onCheckFailed("");
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// The throwable's toString becomes the message. LauncherActivity does not use it
				// and simply moves on.
				LauncherPresenter.this.getView(LauncherPresenter.class).onCheckFailed(e.toString());
			}
		};

		HeaderFactory
				.checkVersion(buildRequest(currentVersion), responseCallback, lifecycleProvider);
	}

	private CheckVersion buildRequest(String versionName) {
		CheckVersion checkVersion = new CheckVersion();
		// The channel is sent empty and the platform is fixed to "Android".
		checkVersion.setChannel("");
		checkVersion.setLanguage(LocaleUtils.getLanguage());
		checkVersion.setPlatformType("Android");
		checkVersion.setSoftwareVersion(versionName);
		checkVersion.setAppid(ServerConfig.getAppId());
		return checkVersion;
	}
}
