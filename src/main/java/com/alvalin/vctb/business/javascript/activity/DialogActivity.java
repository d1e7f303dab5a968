/*
 * Implements DialogAction and handles token expiry by clearing dialogs, logging out and opening
 * the login screen. Each show call replaces the stored countdown dialog, and the delayed-dismiss
 * calls work only on that dialog while it is on screen. The public showLoadingDialog and
 * closeLoadingDialog pair wraps the plain loading dialog for subclasses such as FileActivity.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alvalin.tools.base.mvp.MvpActivity;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.business.javascript.action.DialogAction;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;
import com.alvalin.vctb.view.dialog.loading.LoadingDialog;

/**
 * Keeps two independent dialogs: a countdown dialog for status messages, which a new one replaces,
 * and a plain loading dialog. The dismiss calls do nothing while the activity is finishing.
 */
public class DialogActivity extends MvpActivity implements TokenExpiryListener, DialogAction {
    /**
     * Current countdown dialog; dismissDialog leaves the reference in place, so a later
     * delayDismissDialog finds it not showing and does nothing.
     */
    private CountdownDialog dialog;
    private LoadingDialog mLoadingDialog;

    /**
     * Closes any earlier loading dialog first, because showNormalLoadingDialog overwrites
     * mLoadingDialog without dismissing what it held.
     */
    public final void showLoadingDialog() {
        closeLoadingDialog();
        showNormalLoadingDialog("");
    }

    public final void closeLoadingDialog() {
        dismissNormalLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String message) {
        // One countdown dialog at a time: the one it replaces would stay on screen for good.
        dismissDialog();
        dialog = new CountdownDialog(DialogActivity.this);
        dialog.show();
        dialog.setMessage(message);
    }


    @Override
    public void showErrorDialog(String message, CountdownDialog.DismissCallback dismissCallback) {
        showDelayDismissDialog(CountdownDialog.TYPE_FAIL, message, dismissCallback);
    }

    @Override
    public void showSuccessDialog(String message, CountdownDialog.DismissCallback dismissCallback) {
        showDelayDismissDialog(CountdownDialog.TYPE_SUCCESS, message, dismissCallback);
    }

    @Override
    public void showDelayDismissDialog(int mode, String message, CountdownDialog.DismissCallback dismissCallback) {
        // The new dialog must be showing before the countdown starts, since delayDismissDialog
        // ignores a dialog that is not on screen; the countdown here is fixed at 2 seconds.
        dismissDialog();
        dialog = new CountdownDialog(getContext());
        dialog.show();
        delayDismissDialog(2, mode, message, dismissCallback);
    }

    @Override
    public void delayDismissDialog(long countdownSecond, int mode, String message) {
        delayDismissDialog(countdownSecond, mode, message, null);
    }


    @Override
    public void delayDismissDialog(long countdownSecond, int mode, String message, CountdownDialog.DismissCallback dismissCallback) {
        // Ignored when there is no dialog, it is not showing, or the activity is finishing; the
        // dismiss callback is then never invoked.
        if (dialog != null) {
            if (dialog.isShowing() && !isFinishing()) {
                dialog.showCountdown(countdownSecond, mode, message, dismissCallback);
            }
        }
    }


    @Override
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void showNormalLoadingDialog(@Nullable String msg) {
        // Only stores the new reference; any earlier loading dialog is not dismissed here.
        mLoadingDialog = LoadingDialog.create(this, msg);
    }

    @Override
    public void dismissNormalLoadingDialog() {
        // Clearing the reference makes a second call a no-op; while finishing, nothing is
        // dismissed and the reference stays.
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onTokenExpire() {
        // Both dialogs are cleared before logging out, showing the expiry toast and opening the
        // login screen.
        dismissDialog();
        dismissNormalLoadingDialog();
        DeviceConfig.logout();
        ToastUtils.show(getContext(), getString(R.string.token_expire));
        LoginT4Activity.start(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public WebView getWebView() {
        return null;
    }
}
