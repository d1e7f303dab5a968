/*
 * Builds and sends the app's HTTP requests to the operator API, the version service and the UHF
 * info endpoint through RequestHelper. Most calls take their headers from buildHeaders, which adds
 * the stored user token when present along with language, content type and device details. login
 * assembles the same headers by hand but leaves out the token, and fetchUhfInfo sends only a form
 * content type. Each method supplies a Gson TypeToken for the expected response and passes the
 * caller's callback and lifecycle provider on to RequestHelper.
 */
package com.alvalin.vctb.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.network.request.RequestHelper;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.SignParams;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.network.model.password.PasswordRequest;
import com.alvalin.vctb.network.model.sign.SignRequest;
import com.alvalin.vctb.network.model.uhf.UHFInfoResponse;
import com.alvalin.vctb.network.model.update.CheckVersion;
import com.alvalin.vctb.network.model.update.CheckVersionResult;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HeaderFactory {
    /**
     * A new map is built on each call, so one request's headers never leak into another's.
     */
    static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String token = DeviceConfig.getUserToken();
        // With no stored token the x-api-token header is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            headers.put("x-api-token", token);
        }
        headers.put("language", LocaleUtils.getLanguage());
        headers.put("Content-Type", "application/json");
        headers.put("platform", "android");
        // The same version literal appears in login's headers, so changing one means changing
        // both.
        headers.put("softwareVersion", "1.7.4");
        headers.put("mobileType", Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));

        return headers;
    }

    public static void login(LoginRequest request, ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        // A null request returns without calling the callback, so the caller never gets a
        // response.
        if (request == null) return;

        // These are the buildHeaders entries minus x-api-token, so any stored token is never sent
        // with a login.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("language", LocaleUtils.getLanguage());
        headers.put("Content-Type", "application/json");
        headers.put("platform", "android");
        headers.put("mobileType", Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("softwareVersion", "1.7.4");

        // params stays empty, and the request object carries the login data.
        HashMap<String, String> params = new HashMap<>();
        // The anonymous subclass keeps the generic type HttpResult<LoginResponse> available at
        // runtime so Gson can parse the nested payload.
        Type type = new TypeToken<HttpResult<LoginResponse>>() {
        }.getType();
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/user/appLogin", headers, params, request, type, callback, lifecycleProvider);
    }

    public static void loadAccount(ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        HashMap<String, String> headers = buildHeaders();

        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<AccountInfo>>() {
        }.getType();
        // No body object is sent, so the server identifies the account from the x-api-token header
        // alone.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/user/load", headers, params, type, callback, lifecycleProvider);
    }


    public static void changePassword(PasswordRequest request, ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        if (request == null) return;

        HashMap<String, String> headers = buildHeaders();

        HashMap<String, String> params = new HashMap<>();
        // The raw HttpResult has no typed payload, so only the status fields are of use to the
        // callback.
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/user/modifyPwd", headers, params, request, type, callback, lifecycleProvider);
    }


    /**
     * The challenge is not checked, so a null or empty value is still sent.
     */
    public static void signChallenge(String challenge, ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        HashMap<String, String> headers = buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<SignParams>>() {
        }.getType();
        SignRequest request = new SignRequest();
        request.setChallengeId(challenge);
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/sign", headers, params, request, type, callback, lifecycleProvider);
    }


    public static void checkVersion(CheckVersion version, ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider){
        HashMap<String, String> headers = buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<CheckVersionResult>>() {
        }.getType();
        // This request goes to the version management base URL rather than the operator API.
        RequestHelper.requestPostJson(ServerConfig.getVersionManagementUrl() + "/api/v1/version", headers,params,version,type,callback,lifecycleProvider);

    }



    //根据mac 地址查询RFID工作信息。
    public static void fetchUhfInfo(String mac, ResponseCallback callback, LifecycleProvider<ActivityEvent> lifecycleProvider){
        if(TextUtils.isEmpty(mac)){
            // An empty mac fails at once with onError(null), so callbacks must accept a null
            // argument.
            callback.onError(null);
            return;
        }
        // The MAC address is sent as the form field "code".
        Map<String,String> body = new HashMap<>(1);
        body.put("code",mac);
        String url = ServerConfig.getUhfInfoUrl();
        // Only the form content type is sent, with no token, language or device headers.
        HashMap<String,String> header = new HashMap<>(1);
        header.put("Content-Type","application/x-www-form-urlencoded");
        HashMap<String,String> paramForm = new HashMap<>();


        // The response is parsed straight into UHFInfoResponse, not wrapped in HttpResult like the
        // other calls.
        Type type = new TypeToken<UHFInfoResponse>() {
        }.getType();
        RequestHelper.requestPostForm(url,header,paramForm,body,type,callback,lifecycleProvider);

    }







}
