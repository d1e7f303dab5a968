/*
 * Stand-in for the handheld's 2D scan engine (not served; a device). Once open it reads after
 * scan() (one code; an empty read is reported when nothing comes within the timeout) or, hands-free,
 * every code until stopHandsFree. A read goes to the scan callback on the main thread as
 * (1, length, bytes), an empty one as (0, 0, empty). A driver holds a code in front of it through
 * presentBarcode.
 */
package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Barcode2DWithSoft {

    public interface ScanCallback {
        void onScanComplete(int status, int length, byte[] data);
    }

    private static final long SCAN_TIMEOUT_MS = 5000;
    private static Barcode2DWithSoft instance;

    private volatile boolean open;
    private boolean single;
    private int scanNumber;
    private boolean handsFree;
    private ScanCallback callback;

    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            instance = new Barcode2DWithSoft();
        }
        return instance;
    }

    public boolean open(Context context) {
        open = true;
        return true;
    }

    public void close() {
        open = false;
        single = false;
        handsFree = false;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        callback = scanCallback;
    }

    public void scan() {
        if (!open) {
            return;
        }
        single = true;
        int number = ++scanNumber;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (single && number == scanNumber) {
                single = false;
                deliver(0, new byte[0]);
            }
        }, SCAN_TIMEOUT_MS);
    }

    public void stopScan() {
        single = false;
    }

    public boolean startHandsFree() {
        handsFree = open;
        return open;
    }

    public void stopHandsFree() {
        handsFree = false;
    }

    /** Driver entry: a code in front of the engine; read when it is scanning. */
    public static void presentBarcode(String code) {
        Barcode2DWithSoft engine = instance;
        if (engine == null || !(engine.single || engine.handsFree)) {
            return;
        }
        engine.single = false;
        engine.deliver(1, code.getBytes());
    }

    private void deliver(int status, byte[] data) {
        ScanCallback target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onScanComplete(status, data.length, data));
        }
    }
}
