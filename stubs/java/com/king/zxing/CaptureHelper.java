/*
 * Stand-in for the QR scanner library's capture helper. The camera and decoder are a device:
 * decoded text comes from one plain entry, deliver(text), which a driver calls; it goes to the
 * OnCaptureCallback of the helper whose screen is resumed. After each result decoding waits until
 * restartPreviewAndDecode() or the next resume, and the screen stays open whatever the callback
 * returns. The torch goes through Android's CameraManager. The decode formats and b/c/d/e(boolean)
 * (four decoder and camera switches, called by these short names, that cannot be told apart from
 * the calls) set up the camera and decoder, so they change nothing here.
 */
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;

import java.util.Collection;

public class CaptureHelper {

    private static CaptureHelper live;

    private final Activity activity;
    private OnCaptureCallback callback;
    private boolean decoding;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
    }

    /**
     * Presents a decoded text to the resumed scanner. Returns false when no scanner is resumed or
     * it is still busy with the previous result.
     */
    public static boolean deliver(String text) {
        CaptureHelper helper = live;
        if (helper == null || !helper.decoding || helper.callback == null) {
            return false;
        }
        helper.decoding = false;
        helper.callback.onResultCallback(text);
        return true;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onCreate() {
        // Nothing to set up: there is no camera preview.
    }

    public void onResume() {
        live = this;
        decoding = true;
    }

    public void onPause() {
        if (live == this) {
            live = null;
        }
    }

    public void onDestroy() {
        onPause();
        callback = null;
    }

    public void restartPreviewAndDecode() {
        decoding = true;
    }

    public CaptureHelper decodeFormats(Collection<?> formats) {
        return this;
    }

    public void setTorch(boolean torchOn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, torchOn);
                    return;
                }
            }
        } catch (CameraAccessException ignored) {
            // The camera is taken or gone: the torch stays as it is.
        }
    }

    public CaptureHelper b(boolean value) {
        return this;
    }

    public CaptureHelper c(boolean value) {
        return this;
    }

    public CaptureHelper d(boolean value) {
        return this;
    }

    public CaptureHelper e(boolean value) {
        return this;
    }
}
