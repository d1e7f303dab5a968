/*
 * Receives scan broadcasts that carry the code as a byte array and passes it on as a string to the
 * listener set through setListener.
 */
package com.alvalin.vctb.utils.pda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ScanSKUQRCodeBroadcast extends BroadcastReceiver {

    public interface ScanSKUQRCodeListener {
        void onGetQRCode(String qrCode);
    }

    private ScanSKUQRCodeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "scan.rcv.message")) {
            try {
                // Other actions are ignored. With a listener set, a missing extra makes new String
                // throw, which is caught and logged, so the listener is skipped. Bytes are decoded
                // with the platform default charset.
                byte[] barcode = intent.getByteArrayExtra("barocode");

                if (listener != null) {
                    listener.onGetQRCode(new String(barcode));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setListener(ScanSKUQRCodeListener listener) {
        this.listener = listener;
    }
}
