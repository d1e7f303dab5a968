package com.alvalin.vctb.network.api;

/**
 * Where the app's servers are and the keys it presents to them. applyHost() reads the settings once
 * at start: the system property vctb.server names the server (by default the stand-in server on
 * this machine), vctb.uhfInfoUrl the device-info service that tells a UHF reader's band, and
 * vctb.appId / vctb.signKey the app's keys for the update check and the device SDKs.
 */
public class ServerConfig {

    private static String host = "http://127.0.0.1:8080";
    private static String uhfInfoUrl = "http://203.0.113.10:9099/SSCC/Share/mac_code/get_info_json.ashx";
    private static String appId = "vctb-android";
    private static String signKey = "vctb-sign-key";

    public static void applyHost() {
        host = System.getProperty("vctb.server", host);
        uhfInfoUrl = System.getProperty("vctb.uhfInfoUrl", uhfInfoUrl);
        appId = System.getProperty("vctb.appId", appId);
        signKey = System.getProperty("vctb.signKey", signKey);
    }

    /** No trailing slash: callers append "/operatorapi/...". */
    public static String getOperatorApiBaseUrl() {
        return host;
    }

    public static String getVersionManagementUrl() {
        return host;
    }

    public static String getVerifyCodeUrl() {
        return host + "/operatorapi/user/captcha";
    }

    public static String getMobileWebBaseUrl() {
        return host + "/h5/index.html";
    }

    public static String getUhfInfoUrl() {
        return uhfInfoUrl;
    }

    /** The app id of the version management; an empty one skips the update check. */
    public static String getAppId() {
        return appId;
    }

    public static String getSignKey() {
        return signKey;
    }

    public static String getVersionName() {
        return "1.7.4";
    }

    /** True keeps the login screen's own version text in place of the version line. */
    public static boolean isFeatureEnabled() {
        return false;
    }
}
