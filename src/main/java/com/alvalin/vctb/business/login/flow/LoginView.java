/*
 * Receives the login chain's outcome: an error message or final success.
 */
package com.alvalin.vctb.business.login.flow;

import com.alvalin.tools.base.mvp.BaseView;

public interface LoginView extends BaseView {

    void showError(String message);

    void onLoginSuccess();
}
