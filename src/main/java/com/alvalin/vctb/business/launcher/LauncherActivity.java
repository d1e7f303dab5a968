/*
 * Shows a splash view that fades in over 500 ms and then decides whether to check for an app
 * update before moving on. When the fade ends, checkForUpdate either goes straight on (no network
 * or no app id) or asks LauncherPresenter to query the server, which answers through the
 * LauncherView callbacks. Optional and forced updates open an UpdateDialogFragment, and its
 * UpdateActionCallback sends the user's choice back here. Moving on means opening the main screen
 * for a logged-in user or the login screen otherwise, and finishing this activity.
 */
package com.alvalin.vctb.business.launcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import butterknife.ButterKnife;

import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.launcher.update.callback.UpdateActionCallback;
import com.alvalin.vctb.business.launcher.update.download.UpdateDialogFragment;
import com.alvalin.vctb.business.launcher.update.presenter.LauncherPresenter;
import com.alvalin.vctb.business.launcher.update.presenter.LauncherView;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.business.main.MainT4Activity;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.storage.PreferenceUtils;

public class LauncherActivity extends NfcNotHandledActivity
    implements LauncherView {

  private View splashView;

  /**
   * Makes the splash animation, and with it the update check, run only on the first onResume of
   * this instance, so coming back to the activity does not restart it.
   */
  private boolean firstResume = true;

  /**
   * Receives the outcome of the update dialog. When the flag is true the launcher closes;
   * otherwise it continues as if the check had failed. The failure toast is shown in both cases.
   */
  private UpdateActionCallback updateCallback = new UpdateActionCallback() {
    @Override
    public void onUpdateDismissed(boolean finish) {
      if (finish) {
        finish();
      } else {
        onCheckFailed("");
      }
      ToastUtils.show(LauncherActivity.this, R.string.version_update_fail);
    }

    @Override
    public void onVersionIgnored(String version) {
      // Stores the skipped version so that onOptionalUpdate can compare against it on later
      // launches and skip the dialog for that same version.
      PreferenceUtils.put("IgnoreVersion", version);
      proceedToNextScreen();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_launcher);
    ButterKnife.bind(this);
    firstResume = true;
    splashView = findViewById(R.id.fullscreen_content);
  }


  @Override
  public void initPresenter() {
    // The holder goes into the inherited presenter field, and checkForUpdate later fetches the
    // presenter back with getPresenter(LauncherPresenter.class).
    PresenterHolder<LauncherPresenter> presenterHolder = new PresenterHolder<>();
    presenterHolder.addPresenter(new LauncherPresenter());
    this.presenter = presenterHolder;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (this.firstResume) {
      this.firstResume = false;
      this.startSplashAnimation();
    }
  }

  private void startSplashAnimation() {
    // Fades from fully transparent to opaque. The update check starts only in onAnimationEnd, so
    // the splash is fully shown before any navigation.
    Animation animation = new AlphaAnimation(0, 1);
    animation.setDuration(500);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        checkForUpdate();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    splashView.startAnimation(animation);
  }

  private void checkForUpdate() {
    // Without network, or without an app id for the request, the check is skipped and the user
    // goes on at once.
    if (!LocaleUtils.isNetworkAvailable(this)) {
      proceedToNextScreen();
      return;
    }
    if (TextUtils.isEmpty(ServerConfig.getAppId())) {
      proceedToNextScreen();
      return;
    }
    getPresenter(LauncherPresenter.class).checkVersion();
  }

  @Override
  public void onCheckFailed(String message) {
    proceedToNextScreen();
  }

  @Override
  public void onOptionalUpdate(final CheckVersionResult versionInfo) {
    String ignoredVersion = PreferenceUtils.get("IgnoreVersion", "");
    // An optional update whose version equals the one stored by onVersionIgnored is passed over.
    // Any other latest version shows the dialog.
    if (TextUtils.equals(versionInfo.getLatestVersion(), ignoredVersion)) {
      proceedToNextScreen();
    } else {
      this.showOptionalUpdateDialog(versionInfo);
    }
  }

  @Override
  public void onForcedUpdate(final CheckVersionResult versionInfo) {
    this.showMandatoryUpdateDialog(versionInfo);
  }

  @Override
  public void onNoUpdate() {
    this.proceedToNextScreen();
  }

  private void showMandatoryUpdateDialog(CheckVersionResult versionInfo) {
    if (!isFinishing()) {
      Bundle arguments = new Bundle();
      arguments.putParcelable("VERSIONINFO", versionInfo);
      // With "ISMUST" true the dialog hides its later button, and its close button exits the app.
      arguments.putBoolean("ISMUST", true);
      UpdateDialogFragment
          .newInstance(arguments)
          .setUpdateCallback(updateCallback)
          .show(getSupportFragmentManager(), "dialog");
    }
  }

  private void showOptionalUpdateDialog(CheckVersionResult versionInfo) {
    if (!isFinishing()) {
      Bundle arguments = new Bundle();
      arguments.putParcelable("VERSIONINFO", versionInfo);
      // With "ISMUST" false the later button is shown, and both later and close report the version
      // as ignored.
      arguments.putBoolean("ISMUST", false);
      UpdateDialogFragment
          .newInstance(arguments)
          .setUpdateCallback(updateCallback)
          .show(getSupportFragmentManager(), "dialog");
    }
  }

  /**
   * Shared by every outcome that does not keep the user in the update dialog. Logged-in users go
   * to the main screen and others to login.
   */
  private void proceedToNextScreen() {
    if (DeviceConfig.isLoggedIn()) {
      openMainFlow();
    } else {
      openLogin();
    }
  }

  private void openLogin() {
    LoginT4Activity.start(this);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    // Finishing removes the launcher from the back stack, so pressing back on the login screen
    // does not return to the splash.
    finish();
  }

  private void openMainFlow() {
    openMain();
  }

  private void openMain() {
    MainT4Activity.start(this);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
  }


}
