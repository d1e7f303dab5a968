/*
 * Receives scanner-service broadcasts that carry the code as a string extra and forwards it to the
 * listener set through setListener.
 */
package com.alvalin.vctb.utils.pda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SupoinQRCodeBroadcast extends BroadcastReceiver {

    public interface SupoinQRCodeListener {
        void onGetQRCode(String qrCode);
    }

    private SupoinQRCodeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and nothing is forwarded until a listener
        // is set.
        if (TextUtils.equals(intent.getAction(), "com.android.server.scannerservice.broadcast")) {
            try {
                // A missing extra is not an error here: getStringExtra returns null and the
                // listener is called with null.
                String result = intent.getStringExtra("scannerdata");

                if (listener != null) {
                    listener.onGetQRCode(result);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(SupoinQRCodeListener listener) {
        this.listener = listener;
    }
}
