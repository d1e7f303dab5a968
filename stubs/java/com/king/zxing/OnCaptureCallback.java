/*
 * Stand-in for the QR scanner library's result callback (see CaptureHelper).
 */
package com.king.zxing;

public interface OnCaptureCallback {

    /**
     * Gets the decoded text; true means the callback handled the result itself.
     */
    boolean onResultCallback(String result);
}
