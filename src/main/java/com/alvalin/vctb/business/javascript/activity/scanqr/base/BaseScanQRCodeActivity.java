/*
 * Hosts a camera preview that decodes QR codes. onCreate sets the layout, binds the views, then
 * builds a CaptureHelper over the surface and viewfinder with this activity as its result
 * callback. The helper is then driven by the activity's onResume, onPause and onDestroy, so it
 * must exist before any of them runs, which holds because onCreate creates it. Subclasses get the
 * bound views, restartDecode, and onResultCallback to override.
 */
package com.alvalin.vctb.business.javascript.activity.scanqr.base;

import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;
import com.king.zxing.DecodeFormatManager;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.activity.DialogActivity;

public class BaseScanQRCodeActivity extends DialogActivity implements OnCaptureCallback {
    @BindView(R.id.surfaceView)
    protected SurfaceView surfaceView;
    @BindView(R.id.viewfinderView)
    protected ViewfinderView viewfinderView;
    @BindView(R.id.confirm_button)
    protected Button confirmButton;
    @BindView(R.id.ivFlash_image_view)
    protected ImageView ivFlashImageView;

    private CaptureHelper mCaptureHelper;
    private boolean torchEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, or ButterKnife finds no views to bind.
        setContentView(R.layout.activity_scan_qr_code);
        //使用 ButterKnife 必须进行绑定
        ButterKnife.bind(this);
        // Runs after binding because it reads surfaceView, viewfinderView and ivFlashImageView.
        initView();

    }

    private void initView() {
        //初始化CaptureHelper
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, null);
        //设置回调
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.onCreate();
        // decodeFormats limits decoding to the QR code format set.
        mCaptureHelper.d(true)
                .e(false)
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
                .c(false)
                .b(true);
        ivFlashImageView.setOnClickListener(view->{
            // The flag starts false, so the first tap turns the torch on. It flips before setTorch
            // so the icon and the helper get the same state.
            torchEnable = !torchEnable;
            if (torchEnable){
                ivFlashImageView.setImageResource(R.drawable.icon_light_off);
            }else {
                ivFlashImageView.setImageResource(R.drawable.icon_light_on);
            }
            mCaptureHelper.setTorch(torchEnable);
        });
    }

    /**
     * Lets a subclass start preview and decoding again through the helper.
     */
    protected void restartDecode() {
        mCaptureHelper.restartPreviewAndDecode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
    }

    @Override
    public boolean onResultCallback(String result) {
        // The base class ignores the decoded text; subclasses override this to act on it.
        return false;
    }
}
