/*
 * Dialog operations an action host must offer: a countdown dialog shown with a message, a mode and
 * an optional dismiss callback, and a separate plain loading dialog.
 */
package com.alvalin.vctb.business.javascript.action;

import androidx.annotation.Nullable;

import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

public interface DialogAction extends Action {

    void showLoadingDialog(String message);

    void showErrorDialog(String message, CountdownDialog.DismissCallback dismissCallback);

    void showSuccessDialog(String message, CountdownDialog.DismissCallback dismissCallback);


    void showDelayDismissDialog(int mode, String message, CountdownDialog.DismissCallback dismissCallback);

    /**
     * In DialogActivity this acts only on a countdown dialog that is already showing.
     */
    void delayDismissDialog(long countdownSecond, int mode, String message);

    void delayDismissDialog(long countdownSecond, int mode, String message, CountdownDialog.DismissCallback dismissCallback);

    void dismissDialog();


    void showNormalLoadingDialog(@Nullable String msg);

    void dismissNormalLoadingDialog();

}
