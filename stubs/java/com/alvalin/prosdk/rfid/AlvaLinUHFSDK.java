/*
 * Stand-in for the maker's UHF reader SDK (not served; the handheld's UHF module, a device). The
 * tags within the reader's reach are what a driver last presented through presentTags; a tag's vid
 * is its EPC in upper-case hex. initUHF opens the module when the device has one (UHFUtils). A read
 * needs an open module (else 3005) and a registered SDK (registerSDK: the app signs a challenge;
 * else 3003); a single read with no tag in reach gets 3004. readBatchTag runs an inventory: a round
 * now and one each time the tags in reach change, until stopRead. With the alarm on, a round that
 * finds tags beeps. Answers come on the main thread.
 */
package com.alvalin.prosdk.rfid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvalin.common.register.SignAction;
import com.alvalin.common.register.SignRegister;
import com.alvalin.common.utils.SoundManage;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.callback.UHFSingleCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.prosdk.rfid.utils.UHFUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlvaLinUHFSDK {

    private static final String TAG = "AlvaLinUHFSDK";
    private static final int OK = 1;
    private static final int NO_TAG = 3004;
    private static final int NOT_OPEN = 3005;

    private static final SignRegister REGISTER = new SignRegister();
    private static Context context;
    private static boolean open;
    private static int power;
    private static boolean alarm;
    private static List<String> inReach = new ArrayList<>();
    private static UHFBatchCallBack inventory;
    private static UHFChipType inventoryChip;

    public static void initUHF() {
        open = UHFUtils.hasRFID(context);
    }

    public static void registerSDK(Context appContext, String signKey, String appId, SignAction signAction) {
        context = appContext;
        REGISTER.register(appContext, signKey, appId, signAction, null);
    }

    /** Output power in dBm. */
    public static void setPower(int dBm) {
        power = dBm;
    }

    public static void setAlarm(boolean on) {
        alarm = on;
    }

    public static void readSingleTag(UHFChipType chipType, UHFSingleCallBack callBack) {
        String epc = inReach.isEmpty() ? "" : inReach.get(0);
        int code = !open ? NOT_OPEN : epc.isEmpty() ? NO_TAG : REGISTER.isRegistered() ? OK : SignRegister.SIGN_REJECTED;
        Log.d(TAG, chipType + " single read at " + power + " dBm: " + code);
        if (code == OK) {
            beep();
        }
        post(() -> callBack.onSuccess(new VerifyResult(code, epc)));
    }

    public static void readBatchTag(UHFChipType chipType, UHFBatchCallBack callBack) {
        int code = !open ? NOT_OPEN : REGISTER.isRegistered() ? OK : SignRegister.SIGN_REJECTED;
        if (code != OK) {
            post(() -> callBack.onSuccess(code, new ArrayList<>()));
            return;
        }
        inventory = callBack;
        inventoryChip = chipType;
        inventoryRound();
    }

    /** Ends an inventory; false when there is no open module to stop. */
    public static boolean stopRead() {
        inventory = null;
        return open;
    }

    /** Driver entry: these EPCs (hex) are now the tags within the reader's reach (none: nothing in reach). */
    public static void presentTags(String... epcs) {
        List<String> tags = new ArrayList<>();
        for (String epc : epcs) {
            tags.add(epc.toUpperCase(Locale.ROOT));
        }
        inReach = tags;
        if (inventory != null) {
            inventoryRound();
        }
    }

    private static void inventoryRound() {
        UHFBatchCallBack target = inventory;
        ArrayList<VerifyResult> results = new ArrayList<>();
        for (String epc : inReach) {
            results.add(new VerifyResult(OK, epc));
        }
        Log.d(TAG, inventoryChip + " inventory at " + power + " dBm: " + results.size() + " tags");
        if (!results.isEmpty()) {
            beep();
        }
        post(() -> target.onSuccess(OK, results));
    }

    private static void beep() {
        if (alarm) {
            SoundManage.PlaySound(context, SoundManage.SoundType.SUCCESS);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
