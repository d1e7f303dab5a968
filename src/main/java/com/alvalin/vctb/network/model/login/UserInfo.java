/*
 * Models a logged-in user as read from JSON through the Gson names below, and keeps a slice of it
 * in app-private SharedPreferences through static helpers. setUserInfo writes the session fields
 * to the "data" file and the static getters read them back with fixed defaults, so they reflect
 * the last stored login rather than any instance. Per-account device settings go to a second file,
 * "sensorData", under keys prefixed with the stored account name. setAccount should therefore run
 * before any save or get of those settings, or they are filed under another account's prefix.
 */
package com.alvalin.vctb.network.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.application.AlvaLinApplication;
import com.alvalin.vctb.network.model.sensor.SensorConfig;
import com.alvalin.vctb.network.model.uhf.UHFConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfo {

    /**
     * Suffixes joined to the account name to build per-account keys in "sensorData", so each
     * account keeps its own settings.
     */
    private static final String KEY_SENSOR_SETTING = "sensorSetting";
    private static final String KEY_UHF_SETTING = "uhfSetting";
    private static final String KEY_CAMERA_SETTING = "cameraSetting";
    private static final String KEY_GPS_SETTING = "gpsSetting";

    /**
     * Name of the preferences file that holds session fields; every SP_KEY_ constant below is a
     * key inside it.
     */
    private static final String PREF_CODE = "data";

    private static final String SP_KEY_ORGID = "orgId";
    private static final String SP_KEY_PROJECT_APPID = "projectAppid";
    private static final String SP_KEY_USERID = "userId";
    private static final String SP_KEY_SKU_AUTH = "bindSku";
    private static final String SP_KEY_TRACK_AUTH = "trackOps";
    private static final String SP_KEY_COLLECTION_AUTH = "collectionOp";
    private static final String SP_KEY_ORGANIZATION = "organization";
    private static final String SP_KEY_USER_TOKEN = "token";

    private static final String SP_KEY_USERNAME = "username";

    @SerializedName("orgId")
    private int orgId;
    @SerializedName("name")
    private String name;
    @SerializedName("chainType")
    private String chainType;
    @SerializedName("channelAppId")
    private String channelAppId;
    @SerializedName("business_scenario")
    private String business_scenario;
    @SerializedName("userId")
    private int userId;
    @SerializedName("bindSku")
    private boolean bindSku;
    /**
     * Raw list whose element type is unknown here; only its emptiness is used, when it is stored
     * as the track permission flag.
     */
    @SerializedName("trackOps")
    private List trackOps;
    @SerializedName("collectionOp")
    private boolean collectionOp;
    @SerializedName("organization")
    private String organization;
    @SerializedName("projectAppid")
    private String projectAppid;
    @SerializedName("token")
    private String token;

    public static final String KEY_CHIP_VERSION = "chipVersion";

    /**
     * Has no JSON name, so it is filled only by code that sets it directly, and it is persisted as
     * a string set.
     */
    private List<String> chipVersionList;

    /**
     * Only token, the three permission flags, projectAppid, orgId, userId and the chip versions
     * are stored; name, chainType, channelAppId, business_scenario and organization are not, and
     * organization has its own setter. A null argument throws NullPointerException. apply()
     * updates the in-memory values at once and writes to disk in the background.
     */
    public static void setUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).edit();

        sp.putString(SP_KEY_USER_TOKEN, userInfo.token);
        sp.putBoolean(SP_KEY_SKU_AUTH, userInfo.bindSku);

        // The list becomes a yes/no flag: null or empty stores false, and one or more entries
        // stores true.
        sp.putBoolean(SP_KEY_TRACK_AUTH, userInfo.trackOps != null && userInfo.trackOps.size() > 0);
        sp.putBoolean(SP_KEY_COLLECTION_AUTH, userInfo.collectionOp);
        sp.putString(SP_KEY_PROJECT_APPID, userInfo.projectAppid);
        sp.putInt(SP_KEY_ORGID, userInfo.orgId);

        sp.putInt(SP_KEY_USERID, userInfo.userId);
        // Turning the list into a set drops duplicates and order. When the list is null the key is
        // left alone, so the set from an earlier login stays in place.
        if (userInfo.chipVersionList != null) {
            sp.putStringSet(KEY_CHIP_VERSION, new HashSet<>(userInfo.chipVersionList));
        }
        sp.apply();
    }

    /**
     * Returns this instance's field, unlike the static getOrgId, which reads the stored value.
     */
    public int getOrgIdForName() {
        return this.orgId;
    }

    public static String getProjectAppid() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).getString(SP_KEY_PROJECT_APPID, "");
    }

    /**
     * Returns 0 when no login has been stored.
     */
    public static int getUserId() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).getInt(SP_KEY_USERID, 0);
    }

    public static String getToken() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).getString(SP_KEY_USER_TOKEN, "");
    }

    /**
     * Defaults to -1 rather than 0 when nothing is stored, so a caller can tell a missing org from
     * an org id of 0.
     */
    public static int getOrgId() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).getInt(SP_KEY_ORGID, -1);
    }

    public static void setAccount(String account) {
        SharedPreferences.Editor sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).edit();
        sp.putString(SP_KEY_USERNAME, account);
        sp.apply();
    }

    public static String getAccount() {
        return AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE).getString(SP_KEY_USERNAME, "");
    }

    public static void setOrganization(String organization) {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        sp.edit().putString(SP_KEY_ORGANIZATION, organization).apply();
    }

    public static String getOrganization() {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_ORGANIZATION, "");
    }

    // 绑定SKU
    public static boolean getSkuAuth() {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_SKU_AUTH, false);
    }

    public static boolean getTrackAuth() {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_TRACK_AUTH, false);
    }


    public static boolean getCollectionAuth() {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_KEY_COLLECTION_AUTH, false);
    }

    /**
     * Returns null if no set was ever stored. The set comes straight from SharedPreferences and
     * must not be changed in place; copy it first.
     */
    public static Set<String> getChipVersionList() {
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences(PREF_CODE, Context.MODE_PRIVATE);
        return sp.getStringSet(KEY_CHIP_VERSION, null);
    }

    /**
     * A null config is ignored, and nothing stored before is cleared. The config is stored as JSON
     * under the account name plus the suffix, so account "op1" writes the key "op1sensorSetting".
     */
    public static void saveSensorConfig(SensorConfig config) {
        if (config == null) {
            return;
        }
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        sp.edit().putString(account + KEY_SENSOR_SETTING, JsonUtils.toJson(config)).apply();
    }

    /**
     * Returns null when nothing is stored for the current account, so callers must supply their
     * own defaults.
     */
    public static SensorConfig getSensorConfig() {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        String json = sp.getString(account + KEY_SENSOR_SETTING, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, SensorConfig.class);
    }

    /**
     * Follows the same rules as saveSensorConfig, but uses the UHF suffix in the same "sensorData"
     * file.
     */
    public static void saveUHFConfig(UHFConfig config) {
        if (config == null) {
            return;
        }
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        sp.edit().putString(account + KEY_UHF_SETTING, JsonUtils.toJson(config)).apply();
    }

    public static UHFConfig getUHFConfig() {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        String json = sp.getString(account + KEY_UHF_SETTING, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.fromJson(json, UHFConfig.class);
    }

    public static void saveCameraConfig(boolean config) {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        sp.edit().putBoolean(account + KEY_CAMERA_SETTING, config).apply();
    }

    /**
     * If nothing is stored the result is true, so the camera counts as enabled. The boxed result
     * is never null.
     */
    public static Boolean getCameraConfig() {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        return sp.getBoolean(account + KEY_CAMERA_SETTING, true);
    }

    public static void saveGpsConfig(boolean config) {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        sp.edit().putBoolean(account + KEY_GPS_SETTING, config).apply();
    }

    /**
     * Like the camera setting, this defaults to true when the current account has no stored value.
     */
    public static Boolean getGpsConfig() {
        String account = getAccount();
        SharedPreferences sp = AlvaLinApplication.getAppContext().getSharedPreferences("sensorData", Context.MODE_PRIVATE);
        return sp.getBoolean(account + KEY_GPS_SETTING, true);
    }

}
