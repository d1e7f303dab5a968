/*
 * Presents an app update offer built from its arguments (a CheckVersionResult and a mandatory
 * flag) and drives the download and install. The arguments are read in onActivityCreated, after
 * onCreateView has bound the views, and the click streams are wired there too. Pressing update
 * checks the network, asks for storage write permission, then starts and binds DownloadService.
 * Once it connects, a DownloadTask is handed to its binder, and the task's callbacks move the
 * dialog from buttons to a progress bar and then to an install button. Skips, closes and download
 * errors go to the UpdateActionCallback set by the caller.
 */
package com.alvalin.vctb.business.launcher.update.download;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.launcher.update.callback.ErrorCallbackHolder;
import com.alvalin.vctb.business.launcher.update.callback.ExceptionCallback;
import com.alvalin.vctb.business.launcher.update.callback.UpdateActionCallback;
import com.alvalin.vctb.business.launcher.update.service.DownloadService;
import com.alvalin.vctb.business.launcher.update.util.UpdateUtils;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.DensityUtils;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.view.progress.NumberProgressBar;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UpdateDialogFragment extends DialogFragment {

  /**
   * Static, so other code can tell whether an update dialog currently exists. It is true from
   * onCreate until onDestroyView.
   */
  public static boolean isShowing = false;
  @BindView(R.id.close_dialog_button)
  ImageView closeDialogButton;
  @BindView(R.id.version_code_text_view)
  TextView versionCodeTextView;
  @BindView(R.id.version_content_text_view)
  TextView versionContentTextView;
  @BindView(R.id.update_right_button)
  Button updateRightButton;
  @BindView(R.id.update_left_button)
  Button updateLeftButton;
  @BindView(R.id.progress_bar)
  NumberProgressBar numberProgressBar;

  /**
   * Read from "ISMUST". It decides whether the later button shows, whether close exits the app,
   * and which flag is passed to onUpdateDismissed.
   */
  private boolean isMandatory;
  private UpdateActionCallback updateCallback;
  private Unbinder unbinder;
  private CheckVersionResult versionInfo;

  /**
   * Once DownloadService connects, its binder is cast to DownloadBinder and the download begins. A
   * disconnect does nothing.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) iBinder;
      bindDownloadService(downloadBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
  };

  /**
   * Returns this so the call can be chained between newInstance and show. While it is unset,
   * notifyConfirmed and notifyIgnored do nothing.
   */
  public UpdateDialogFragment setUpdateCallback(UpdateActionCallback updateCallback) {
    this.updateCallback = updateCallback;
    return this;
  }

  public static UpdateDialogFragment newInstance(Bundle arguments) {
    UpdateDialogFragment fragment = new UpdateDialogFragment();
    // A null bundle leaves the arguments unset, so loadArguments keeps the defaults: not mandatory
    // and no version info.
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isShowing = true;
    setStyle(STYLE_NO_TITLE, R.style.AlvalinDialog);
  }

  @Override
  public void onStart() {
    super.onStart();
    configureWindow();
  }

  private void configureWindow() {
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);
      WindowManager.LayoutParams params = window.getAttributes();
      // The width is the screen width minus a 30 dp margin on each side. For example, if 30 dp
      // converts to 90 px on a 1080 px screen, the dialog is 1080 - 180 = 900 px wide.
      params.width =
          DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dpToPx(getActivity(), 30.0F) * 2;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }
    // Stops cancelling by an outside touch, so no choice can close the dialog without reaching its
    // click handlers.
    setCancelable(false);
    // Swallow the back key so the dialog can only be left through its buttons
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, for both the down and up events of back.
        // Other keys return false and are processed normally.
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_app_update, container);
    // The Unbinder is kept so that onDestroyView can release the bound view references.
    this.unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadArguments();
  }

  private void loadArguments() {
    Bundle arguments = this.getArguments();
    if (arguments != null) {
      this.isMandatory = arguments.getBoolean("ISMUST");
      this.versionInfo = arguments.getParcelable("VERSIONINFO");
    }
    // Without version info the texts stay as they are in the layout, but the clicks below are
    // still wired.
    if (this.versionInfo != null) {
      versionContentTextView.setText(versionInfo.getDescription());
      String versionName = versionInfo.getLatestVersion();
      versionCodeTextView.setText(getString(R.string.version_name, versionName));
      if (isMandatory) {
        updateLeftButton.setVisibility(View.GONE);
      } else {
        updateLeftButton.setVisibility(View.VISIBLE);
      }
    }
    bindClicks();
  }

  private void bindClicks() {
    // throttleFirst passes the first click and drops further clicks for one second, so a quick
    // double tap cannot start two downloads or fire a callback twice.
    RxView.clicks(updateRightButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(event -> onUpdateClick(event));
    RxView.clicks(updateLeftButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(event -> onLaterClick(event));
    RxView.clicks(closeDialogButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(event -> onCloseClick(event));
  }

  private void onUpdateClick(Object event) throws Exception {
    this.startDownloadCheck();
  }

  private void onLaterClick(Object event) throws Exception {
    notifyIgnored();
    this.dismiss();
  }

  private void onCloseClick(Object event) throws Exception {
    // For a forced update, closing means leaving the app: the host activity is finished and the
    // process ends with System.exit(0). For an optional update, close behaves like later.
    if (isMandatory) {
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
        activity.finish();
      }
      System.exit(0);
    } else {
      notifyIgnored();
      this.dismiss();
    }
  }

  private void startDownloadCheck() {

    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }

    // Without network there is no permission request and no download. The user gets a toast and
    // can tap again.
    if (LocaleUtils.isNetworkAvailable(activity)) {
      requestPermission();
    } else {
      ToastUtils.show(activity, R.string.network_err);
    }
  }

  private void requestPermission() {
    FragmentActivity activity = this.getActivity();
    if (activity == null) {
      return;
    }
    // RxPermissions emits true once storage write access is granted and false if it is refused.
    // Only true leads on to the download.
    new RxPermissions(activity)
        .request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
        .subscribe(granted -> onPermissionResult(activity, granted));
  }

  private void onPermissionResult(FragmentActivity activity, Boolean granted) throws Exception {
    if (granted) {
      startDownloadService();
    } else {
      ToastUtils.show(activity, getString(R.string.launcher_check_sd_permission_hint));
    }
  }

  private void startDownloadService() {
    FragmentActivity activity = this.getActivity();
    assert activity != null;
    // The application context is passed, so the service binding belongs to the application rather
    // than to the host activity.
    DownloadService.startAndBind(activity.getApplicationContext(), serviceConnection);
  }

  private void bindDownloadService(DownloadService.DownloadBinder downloadBinder) {
    // Without version info nothing is downloaded. Otherwise the task gets the server URL, an
    // OkHttpDownloader and the expected hash from the check result.
    if (this.versionInfo != null) {
      final FragmentActivity hostActivity = this.getActivity();
      DownloadTask task = new DownloadTask();
      task.setApkFileUrl(this.versionInfo.getUrl());
      task.setHttpManager(new OkHttpDownloader());
      task.setNewMd5(this.versionInfo.getLatestAppHash());
      downloadBinder.startDownload(task, new DownloadService.DownloadCallback() {
        @Override
        public void onTotalLength(long length) {
        }

        @Override
        public void onStart() {
          // isRemoving() guards against callbacks that arrive after dismissal touching the views.
          // Each update is posted with runOnUiThread, so views change on the main thread whatever
          // thread the callback came from.
          if (!isRemoving()) {
            assert hostActivity != null;
            hostActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                numberProgressBar.setVisibility(View.VISIBLE);
                // Both buttons are hidden during the download, so neither later nor another update
                // tap is possible until the install button appears.
                updateLeftButton.setVisibility(View.GONE);
                updateRightButton.setVisibility(View.GONE);
              }
            });
          }
        }

        @Override
        public void onProgress(final float progress, final long total) {
          if (!isRemoving()) {
            assert hostActivity != null;
            hostActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The float progress is truncated against a max fixed at 100; for example, 42.7
                // shows as 42.
                numberProgressBar.setProgress((int) progress);
                numberProgressBar.setMax(100);
              }
            });
          }
        }

        @Override
        public boolean onFinish(final File file) {
          if (!isRemoving() && hostActivity != null) {
            hostActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showInstallButton(file);
              }
            });
          }
          return true;
        }

        @Override
        public void onError(String msg) {
          if (!isRemoving()) {
            assert hostActivity != null;
            hostActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A failed download is reported as a dismissal carrying the mandatory flag.
                // dismissAllowingStateLoss does not throw even if the host has already saved its
                // state.
                notifyConfirmed();
                dismissAllowingStateLoss();
              }
            });
          }
        }
      });
    }
  }

  private void notifyConfirmed() {
    if (this.updateCallback != null) {
      this.updateCallback.onUpdateDismissed(isMandatory);
    }
  }

  private void notifyIgnored() {
    if (this.updateCallback != null) {
      // Reports the offered version as skipped. LauncherActivity saves it and moves on.
      this.updateCallback.onVersionIgnored(this.versionInfo.getLatestVersion());
    }
  }

  private void showInstallButton(final File file) {
    numberProgressBar.setVisibility(View.GONE);
    updateLeftButton.setVisibility(View.GONE);
    updateRightButton.setVisibility(View.VISIBLE);
    updateRightButton.setText(R.string.app_update_install);
    // setOnClickListener replaces the button's current listener, so from here on a tap installs
    // the downloaded file instead of starting a download.
    updateRightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UpdateUtils.installApk(UpdateDialogFragment.this, file);
      }
    });
  }

  @Override
  public void show(final FragmentManager manager, String tag) {
    // Showing on a destroyed FragmentManager is skipped. Any exception from the normal show goes
    // to the shared ExceptionCallback when one is set, and is otherwise dropped.
    if (manager.isDestroyed()) {
      return;
    }
    try {
      super.show(manager, tag);
    } catch (Exception e) {
      ExceptionCallback errorCallback = ErrorCallbackHolder.getErrorCallback();
      if (errorCallback != null) {
        errorCallback.onError(e);
      }
    }
  }

  @Override
  public void onDestroyView() {
    // isShowing is cleared first. unbind then releases the view references bound in onCreateView,
    // so the views must not be touched after this.
    isShowing = false;
    super.onDestroyView();
    unbinder.unbind();
  }
}
