/*
 * Runs a three-request login chain in which each request starts only from the previous one's
 * success callback. The credentials yield a token and business id, then the account details are
 * fetched, then an app id and channel id. Each step requires certain fields to be non-empty and
 * otherwise stops with a generic server error message, so later steps never run on incomplete
 * data. Values wait in presenter fields across the callbacks and are written to device
 * configuration only after all three steps succeed; then the view is told that login succeeded.
 * Any request failure becomes a user message through errorMessageOf and is shown on the view.
 */
package com.alvalin.vctb.business.login.flow;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.HeaderFactory;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.buid.BuIdResponse;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class LoginPresenter extends BasePresenter<LoginView, LoginPresenter> {

    /**
     * These fields are filled step by step inside the asynchronous callbacks and read only by the
     * save methods, which run after the third step succeeds.
     */
    private String buId;
    private String token;
    private String accountName;
    private String buName;
    private String accountId;
    private boolean formalEnv;
    private String channelId;
    private String appId;

    /**
     * 登录三步曲:
     * 1. 调用登录接口
     * 2. 获取登录成员信息
     * 3. 获取 appId 、channelId
     */
    public void login(String account, String password, String verificationCode) {
        // The view, lifecycle provider and context are captured once here and passed down, so
        // every later step reports to the same view and hands the same lifecycle provider to its
        // request.
        LoginView view = getView(LoginPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        Context context = view.getContext();

        // 第1步: 登录
        LoginRequest loginRequest = new LoginRequest(account, password, verificationCode);
        ResponseCallback<HttpResult<LoginResponse>> responseCallback = new ResponseCallback<HttpResult<LoginResponse>>() {
            @Override
            public void onSuccess(HttpResult<LoginResponse> result) {
                LoginResponse response = result.getData();
                String buId = response.getBuId();
                String token = response.getToken();
                // Both values are required. A null or empty string from the server ends the chain
                // here with the server error text, and the fields keep whatever they held before.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(buId)) {
                    view.showError(context.getString(R.string.server_error));
                    return;
                }
                // The fields are assigned only after validation, so they never hold half of a
                // rejected response.
                LoginPresenter.this.buId = buId;
                LoginPresenter.this.token = token;

                // 第2步: 登录成功获取账户信息
                fetchAccountInfo(context, view, lifecycle);
            }

            @Override
            public void onError(Throwable e) {
                // The superclass handling runs first, then the throwable is mapped to a message
                // for the view. The same pattern is repeated in every step's error callback.
                super.onError(e);
                String errorMessage = errorMessageOf(e, context);
                view.showError(errorMessage);
            }
        };
        HeaderFactory.login(loginRequest, responseCallback, lifecycle);
    }

    /**
     * 登录第2步: 登录成功后请求账户信息。
     */
    private void fetchAccountInfo(Context context, LoginView view, LifecycleProvider<ActivityEvent> lifecycle) {
        // 获取用户信息
        ResponseCallback<HttpResult<AccountInfo>> callback = new ResponseCallback<HttpResult<AccountInfo>>() {
            @Override
            public void onSuccess(HttpResult<AccountInfo> result) {
                AccountInfo info = result.getData();
                String accountName = info.getName();
                String buName = info.getBuName();
                String accountId = info.getAccountId();
                boolean formalEnv = info.isFormalEnv();
                // Only the name and business name are required here; the account id and the
                // environment flag are stored without any check.
                if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(buName)) {
                    view.showError(context.getString(R.string.server_error));
                    return;
                }
                // The qualified assignments write the presenter's fields, because the same-named
                // locals declared above would otherwise shadow them.
                LoginPresenter.this.accountName = accountName;
                LoginPresenter.this.buName = buName;
                LoginPresenter.this.accountId = accountId;
                LoginPresenter.this.formalEnv = formalEnv;

                // 第3步: 获取账户信息成功，获取业务 id
                fetchBuId(context, view, lifecycle);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String errorMessage = errorMessageOf(e, context);
                view.showError(errorMessage);
            }
        };
        HeaderFactory.loadAccount(callback, lifecycle);
    }

    /**
     * 登录第3步:获取业务 id
     */
    private void fetchBuId(Context context, LoginView view, LifecycleProvider<ActivityEvent> lifecycle) {
        // 获取渠道信息
        OperatorApi.queryBuChannelInfo(new ResponseCallback<HttpResult<BuIdResponse>>() {
            @Override
            public void onSuccess(HttpResult<BuIdResponse> result) {
                BuIdResponse response = result.getData();
                String appId = response.getAppId();
                String channelId = response.getChannelId();
                // The app id and channel id must both be non-empty; if either is missing, nothing
                // from the chain is saved and the view never receives onLoginSuccess.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
                    view.showError(context.getString(R.string.server_error));
                    return;
                }
                LoginPresenter.this.channelId = channelId;
                LoginPresenter.this.appId = appId;

                // 全部获取完成，保存数据到本地
                saveSession();

                // The view is notified only after saveSession has run.
                view.onLoginSuccess();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String errorMessage = errorMessageOf(e, context);
                view.showError(errorMessage);
            }
        }, lifecycle);
    }

    /**
     * 完成三步登录后保存信息到本地
     */
    private void saveSession() {
        // Only the token, the account details and the app id are persisted; the business id and
        // channel id stay in the presenter fields.
        saveToken();
        saveAccountInfo();
        saveAppId();
    }

    private void saveToken() {
        DeviceConfig.setUserToken(token);
    }

    private void saveAccountInfo() {
        DeviceConfig.setUserName(accountName);
        // Each user's sensor and UHF settings are kept under this name.
        UserInfo.setAccount(accountName);
        DeviceConfig.setBuName(buName);
        DeviceConfig.setAccountId(accountId);
        DeviceConfig.setEnv(formalEnv);
    }

    private void saveAppId() {
        DeviceConfig.setBuAppId(appId);
    }

    @NonNull
    private String errorMessageOf(Throwable e, Context context) {
        // Any throwable that is not an ApiException keeps the network error text. For an
        // ApiException, the server's string code is passed to ServerErrorMapper, and its result
        // replaces the default entirely.
        String errorMessage = context.getString(R.string.network_err);
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String code = apiException.getStringCode();
            errorMessage = ServerErrorMapper.getErrorMessage(code);
        }
        return errorMessage;
    }
}
