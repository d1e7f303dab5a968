/*
 * Stand-in for the maker's sensor logger SDK (not served; NFC sensor tags, devices). A tag lies on
 * the phone from when a driver presents it (presentTag, a SensorTag) or Android's NFC delivers one
 * that was presented before, until another comes or presentTag(null) takes it away. The reads and
 * the write work on that tag over NFC: without NFC they fail with 3001, with NFC off 3002, with no
 * sensor tag on the phone 3004; a write with a verify code the tag did not give fails with 3006.
 * Answers come on the main thread, with English messages. While a screen has it resumed it keeps
 * Android's NFC reader mode on (vicinity tags, as the loggers are), and a tag that comes goes to the
 * screen's listener. Registration signs a challenge through the app, as the other device SDKs do.
 */
package com.alvalin.sensor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvalin.common.register.OnRegisterNotifier;
import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignRegister;
import com.alvalin.sensor.biz.config.Config;
import com.alvalin.sensor.biz.setting.SetConfigNotifier;
import com.alvalin.sensor.biz.setting.SettingParam;
import com.alvalin.sensor.biz.temperature.SensorData;
import com.alvalin.sensor.biz.verify.VerifyBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlvaLinSensorSDK {

    public interface TagListener {
        void onTagDiscovered(Tag tag);
    }

    public interface ConfigCallback {
        void onResult(Config config, String message);
    }

    public interface VerifyCodeCallback {
        void onResult(String code, int errorCode, String error);
    }

    public interface SensorDataCallback {
        void onResult(SensorData data, String error);
    }

    public interface VerifyCallback {
        void onResult(int errorCode, boolean status, String message);
    }

    private static final int OK = 1;
    private static final int NO_NFC = 3001;
    private static final int NFC_OFF = 3002;
    private static final int NO_SENSOR = 3004;
    private static final int WRITE_REFUSED = 3006;
    private static final int NOTHING_TO_VERIFY = 3007;

    private static final SignRegister REGISTER = new SignRegister();
    private static final Map<String, SensorTag> PRESENTED = new HashMap<>();
    private static SensorTag onPhone;
    private static Context context;
    private static Activity resumed;
    private static TagListener listener;
    private static boolean reading;
    private static String signKey;
    private static String appId;

    public static void onCreate(Activity activity) {
        context = activity;
    }

    public static void init(String key, String id) {
        signKey = key;
        appId = id;
    }

    public static void register(OnRegisterNotifier notifier, SignAction signAction) {
        REGISTER.register(context, signKey, appId, signAction, notifier);
    }

    public static void onResume(Activity activity) {
        onResume(activity, null);
    }

    public static void onResume(Activity activity, TagListener tagListener) {
        resumed = activity;
        listener = tagListener;
        if (nfcState() == OK) {
            NfcAdapter.getDefaultAdapter(activity).enableReaderMode(activity,
                    tag -> post(() -> arrived(tag)), NfcAdapter.FLAG_READER_NFC_V, null);
            reading = true;
        }
    }

    public static void onPause() {
        if (reading) {
            NfcAdapter.getDefaultAdapter(resumed).disableReaderMode(resumed);
            reading = false;
        }
        resumed = null;
        listener = null;
    }

    /** Whether a logger with this id (hex) was ever presented: the NFC SDK tells loggers from other tags by it. */
    public static boolean knows(String uid) {
        return PRESENTED.containsKey(uid.toUpperCase(Locale.ROOT));
    }

    /** Driver entry: this logger now lies on the phone (null: none does). */
    public static void presentTag(SensorTag tag) {
        onPhone = tag;
        if (tag == null) {
            return;
        }
        PRESENTED.put(tag.uid, tag);
        TagListener target = listener;
        if (reading && target != null) {
            byte[] id = new byte[tag.uid.length() / 2];
            for (int i = 0; i < id.length; i++) {
                id[i] = (byte) Integer.parseInt(tag.uid.substring(2 * i, 2 * i + 2), 16);
            }
            Tag nfcTag = Tag.createMockTag(id, new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 0L);
            post(() -> target.onTagDiscovered(nfcTag));
        }
    }

    public static void readConfig(ConfigCallback callback) {
        SensorTag tag = onPhone;
        int state = state(tag);
        Config config = state == OK ? SensorTag.GSON.fromJson(tag.config(), Config.class) : null;
        post(() -> callback.onResult(config, message(state)));
    }

    public static void readVerifyCode(VerifyCodeCallback callback) {
        SensorTag tag = onPhone;
        int state = state(tag);
        String code = state == OK ? tag.issueVerifyCode() : null;
        post(() -> callback.onResult(code, state, message(state)));
    }

    public static void readSensorData(SensorDataCallback callback) {
        SensorTag tag = onPhone;
        int state = state(tag);
        SensorData data = state == OK ? SensorTag.GSON.fromJson(tag.sensorData(), SensorData.class) : null;
        post(() -> callback.onResult(data, message(state)));
    }

    public static void setupConfig(SettingParam param, SetConfigNotifier notifier) {
        SensorTag tag = onPhone;
        int state = state(tag);
        String refusal = null;
        if (state == OK) {
            Location location = lastLocation();
            refusal = location == null ? tag.write(param, 0, 0, 0)
                    : tag.write(param, (float) location.getLatitude(), (float) location.getLongitude(), location.getAccuracy());
        }
        int result = state != OK ? state : refusal != null ? WRITE_REFUSED : OK;
        String message = state != OK ? message(state) : refusal != null ? refusal : "";
        long estimate = result == OK ? tag.estimate() : 0;
        post(() -> notifier.onResult(result, message, estimate));
    }

    /** Checks the bean's data against its signature; errorCode 1 when it could be checked. */
    public static void verifySensorData(VerifyBean bean, VerifyCallback callback) {
        List<?> data = bean.getData();
        if (data == null || TextUtils.isEmpty(bean.getSignature())) {
            post(() -> callback.onResult(NOTHING_TO_VERIFY, false, "no signed data to verify"));
            return;
        }
        boolean intact = SensorTag.signature(bean.getUid(), bean.getVid(), bean.getSaltNo(), bean.getConfig(),
                bean.getGroupSize(), data).equals(bean.getSignature());
        post(() -> callback.onResult(OK, intact, intact ? "the data is as the logger signed it" : "the data does not match its signature"));
    }

    private static void arrived(Tag nfcTag) {
        StringBuilder uid = new StringBuilder();
        for (byte b : nfcTag.getId()) {
            uid.append(String.format("%02X", b));
        }
        onPhone = PRESENTED.get(uid.toString());
        if (listener != null) {
            listener.onTagDiscovered(nfcTag);
        }
    }

    private static int state(SensorTag tag) {
        int nfc = nfcState();
        return nfc != OK ? nfc : tag == null ? NO_SENSOR : OK;
    }

    private static int nfcState() {
        Context c = resumed != null ? resumed : context;
        NfcAdapter adapter = c != null && c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                ? NfcAdapter.getDefaultAdapter(c) : null;
        return adapter == null ? NO_NFC : adapter.isEnabled() ? OK : NFC_OFF;
    }

    private static String message(int state) {
        switch (state) {
            case OK:
                return "";
            case NO_NFC:
                return "this device has no NFC";
            case NFC_OFF:
                return "NFC is switched off";
            default:
                return "no sensor tag on the phone";
        }
    }

    /** The phone's last known position, which the logger keeps with its configuration. */
    @SuppressWarnings("MissingPermission")
    private static Location lastLocation() {
        Context c = resumed != null ? resumed : context;
        LocationManager manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // without the location permission the logger keeps no position
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
