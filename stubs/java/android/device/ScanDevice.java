/*
 * Stand-in for the handheld's platform scanner (not served; a device). There is one scanner: every
 * ScanDevice drives it. Once opened with output mode 0 it sends each code it reads as the broadcast
 * "scan.rcv.message" with the code's bytes in the extra "barocode". It reads while its laser is in
 * continuous mode (4), or once after startScan; a driver holds a code in front of it through
 * presentBarcode.
 */
package android.device;

import android.content.Context;
import android.content.Intent;

public class ScanDevice {

    private static final int OUTPUT_BROADCAST = 0;
    private static final int LASER_CONTINUOUS = 4;

    private static boolean open;
    private static int outScanMode = OUTPUT_BROADCAST;
    private static int laserMode;
    private static boolean triggered;

    public void setOutScanMode(int mode) {
        outScanMode = mode;
    }

    public boolean openScan() {
        open = true;
        return true;
    }

    public void setScanLaserMode(int mode) {
        laserMode = mode;
    }

    /** One read; false when the scanner is not open. */
    public boolean startScan() {
        triggered = open;
        return open;
    }

    public void stopScan() {
        triggered = false;
    }

    /** Driver entry: a code in front of the scanner; broadcast (through context) when the scanner is reading. */
    public static void presentBarcode(Context context, String code) {
        if (!open || outScanMode != OUTPUT_BROADCAST || !(triggered || laserMode == LASER_CONTINUOUS)) {
            return;
        }
        triggered = false;
        context.sendBroadcast(new Intent("scan.rcv.message").putExtra("barocode", code.getBytes()));
    }
}
