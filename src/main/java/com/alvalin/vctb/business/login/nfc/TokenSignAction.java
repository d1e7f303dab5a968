/*
 * Answers SDK signing requests by sending the challenge payload to the server and passing the
 * returned signature and signer app id to the notifier. If the server's error code means the token
 * is invalid, the user is logged out, shown a message and sent to the login screen, and the
 * notifier is not called. Any other failure reports two empty strings.
 */
package com.alvalin.vctb.business.login.nfc;

import android.content.Context;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.network.HeaderFactory;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.SignParams;
import com.alvalin.vctb.utils.auth.DeviceConfig;

/**
 * 使用token进行签名
 */
public class TokenSignAction implements SignAction {

    @Override
    public void sign(Context context, String payloadStr, SignNotifier notifier) {
        requestSign(context, payloadStr, notifier);
    }

    private void requestSign(Context context, String challenge, SignNotifier notifier) {
        // No lifecycle provider is passed with this request.
        HeaderFactory.signChallenge(challenge, new ResponseCallback<HttpResult<SignParams>>() {
            @Override
            public void onSuccess(HttpResult<SignParams> result) {
                SignParams data = result.getData();
                String signResult = data.getSignInfo();
                String appId = data.getSignerAppid();
                notifier.onSignResult(signResult, appId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    String code = ((ApiException) e).getStringCode();
                    // Only an ApiException can be recognised as an invalid token; other
                    // throwables, such as network failures, fall through to the empty result.
                    if (ServerErrorMapper.isTokenInvalid(code)) {
                        handleTokenExpired(context);
                        return;
                    }
                }
                // Empty signature and app id are how failure is reported to the SDK.
                notifier.onSignResult("", "");  // 签名异常
            }
        }, null);
    }

    /**
     * This method is protected so a subclass can change what happens on an expired token. It
     * clears stored login data before the toast and the login screen.
     */
    protected void handleTokenExpired(Context context) {
        DeviceConfig.logout();
        ToastUtils.show(context, context.getString(R.string.token_expire));
        LoginT4Activity.start(context);
    }

}
