package com.alvalin.vctb.network.api;

import android.content.Context;

import com.alvalin.vctb.R;

/**
 * What the user is told for the result codes of the NFC tag check and of the sensor tags (read over
 * NFC too): 1 is success, 3001 no NFC on the device, 3002 NFC switched off; any other code is a
 * failed read.
 */
public class NfcErrorMessages {

    public static final int NFC_NOT_SUPPORTED = 3001;
    public static final int NFC_DISABLED = 3002;

    public static String getNfcErrorMessage(Context context, int code) {
        return context.getString(nfcMessage(code, R.string.nfc_read_error));
    }

    public static String getSensorErrorMessage(Context context, int errorCode) {
        return context.getString(nfcMessage(errorCode, R.string.sensor_read_failed));
    }

    private static int nfcMessage(int code, int otherwise) {
        if (code == NFC_NOT_SUPPORTED) {
            return R.string.no_support_nfc;
        }
        return code == NFC_DISABLED ? R.string.enable_nfc_hint : otherwise;
    }
}
