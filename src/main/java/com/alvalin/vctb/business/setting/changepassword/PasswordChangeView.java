package com.alvalin.vctb.business.setting.changepassword;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;

/**
 * onPasswordChanged signals a completed password change; showError carries the message to display.
 */
public interface PasswordChangeView extends TokenExpiryListener {

    public void showError(String error);

    public void onPasswordChanged();
}
