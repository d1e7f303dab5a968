/*
 * Stand-in for the maker's NFC tag SDK (not served; a device). While a screen has it resumed, it
 * keeps Android's NFC reader mode on for that screen; a tag that Android delivers, or that a driver
 * taps through presentTag, is reported to the screen's callback on the main thread: onVerifyStart,
 * then a VerifyResult whose vid is the tag's id in upper-case hex. The code is 1 once the SDK is
 * registered (registerSDK: the app signs a challenge), 3003 before; a sensor logger's tag (one
 * presented to the sensor SDK) gets 2009. A device without NFC gets
 * 3001 on resume, NFC switched off 3002.
 */
package com.alvalin.prosdk.nfctools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignRegister;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.sensor.AlvaLinSensorSDK;

public class AlvaLinNFCSDK {

    public interface NfcSDKCallback {
        void onVerifyStart();

        void onResultReceived(VerifyResult result);
    }

    private static final String TAG = "AlvaLinNFCSDK";
    private static final int OK = 1;
    private static final int SENSOR_TAG = 2009;
    private static final int NO_NFC = 3001;
    private static final int NFC_OFF = 3002;
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V;

    private static final SignRegister REGISTER = new SignRegister();
    private static Activity activity;
    private static NfcSDKCallback callback;
    private static boolean reading;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void registerSDK(Context context, String signKey, String appId, SignAction signAction) {
        REGISTER.register(context, signKey, appId, signAction, null);
    }

    /** Starts reading for this screen, or reports 3001 / 3002 when the device can't read tags. */
    public static void onResume(Activity screen, NfcSDKCallback screenCallback) {
        activity = screen;
        callback = screenCallback;
        NfcAdapter adapter = screen.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                ? NfcAdapter.getDefaultAdapter(screen) : null;
        int state = adapter == null ? NO_NFC : adapter.isEnabled() ? OK : NFC_OFF;
        if (state != OK) {
            post(() -> screenCallback.onResultReceived(new VerifyResult(state, "")));
            return;
        }
        adapter.enableReaderMode(screen, tag -> onTag(tag.getId()), READER_FLAGS, null);
        reading = true;
    }

    public static void onPause() {
        if (reading) {
            NfcAdapter.getDefaultAdapter(activity).disableReaderMode(activity);
            reading = false;
        }
        callback = null;
    }

    public static void onDestroy() {
        onPause();
        activity = null;
    }

    /** Driver entry: a tag with this id (hex) is tapped on the device; only a resumed reader sees it. */
    public static void presentTag(String tagId) {
        if (!reading) {
            return;
        }
        byte[] id = new byte[tagId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(tagId.substring(2 * i, 2 * i + 2), 16);
        }
        onTag(id);
    }

    private static void onTag(byte[] id) {
        NfcSDKCallback target = callback;
        if (target == null) {
            return;
        }
        StringBuilder vid = new StringBuilder();
        for (byte b : id) {
            vid.append(String.format("%02X", b));
        }
        boolean logger = AlvaLinSensorSDK.knows(vid.toString());
        int code = !REGISTER.isRegistered() ? SignRegister.SIGN_REJECTED : logger ? SENSOR_TAG : OK;
        if (debug) {
            Log.d(TAG, "tag " + vid + " -> " + code);
        }
        post(target::onVerifyStart);
        post(() -> target.onResultReceived(new VerifyResult(code, vid.toString())));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
