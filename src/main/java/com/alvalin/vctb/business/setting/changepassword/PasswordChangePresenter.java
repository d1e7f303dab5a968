/*
 * Sends a password change for a PasswordChangeView and reports the result back to it.
 * changePassword takes the view, its lifecycle provider and its context, wraps both passwords in a
 * PasswordRequest, and passes that with a callback to HeaderFactory.changePassword. Success calls
 * onPasswordChanged. Failure either triggers token-expiry handling or shows a message.
 */
package com.alvalin.vctb.business.setting.changepassword;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.HeaderFactory;
import com.alvalin.vctb.network.model.password.PasswordRequest;
import com.alvalin.vctb.network.api.ServerErrorMapper;

public class PasswordChangePresenter extends BasePresenter<PasswordChangeView, PasswordChangePresenter> {

    public void changePassword(String oldPassword, String newPassword) {
        final PasswordChangeView view = getView(PasswordChangePresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        final Context context = view.getContext();

        PasswordRequest request = new PasswordRequest(oldPassword, newPassword);
        HeaderFactory.changePassword(request, new ResponseCallback() {

            @Override
            public void onSuccess(Object httpResult) {
                // The response body is ignored; any success result counts as a completed change.
                view.onPasswordChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors that are not an ApiException keep the generic network text. API codes
                // either go to onTokenExpire with no message or are mapped by
                // getPasswordErrorMessage, a different mapper from the one used for the Bu list.
                String content = context.getString(R.string.network_err);
                if (e instanceof ApiException) {
                    String errorCode = ((ApiException) e).getStringCode();
                    if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                        view.onTokenExpire();
                        return;
                    }
                    content = ServerErrorMapper.getPasswordErrorMessage(errorCode);
                }
                view.showError(content);
            }
        }, lifecycleProvider);
    }
}
