/*
 * Serves page requests for an image, video or other file: onChooseFile saves the result callback,
 * asks for runtime permissions, then opens the system picker or the camera. onActivityResult
 * routes each result by request code: gallery and camera images first go through a square UCrop
 * crop, while videos and files go straight to upload. uploadFile shows the loading dialog and
 * hands the path to UploadFilePresenter; onUploadFileSuccess turns the response into a FileMode
 * for the saved callback. The callback and the camera URI are fields shared between launch and
 * result, so only the latest request's callback is used.
 */
package com.alvalin.vctb.business.javascript.activity;

import static com.yalantis.ucrop.UCropActivity.ALL;
import static com.yalantis.ucrop.UCropActivity.ROTATE;
import static com.yalantis.ucrop.UCropActivity.SCALE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.tools.base.mvp.PresenterHolder;
import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.datapoint.upload.UploadFilePresenter;
import com.alvalin.vctb.business.datapoint.upload.UploadFileView;
import com.alvalin.vctb.business.javascript.action.ChooseFileAction;
import com.alvalin.vctb.business.javascript.action.ChooseFileResultCallback;
import com.alvalin.vctb.network.model.file.UploadFileResponse;
import com.alvalin.vctb.utils.ProductImageFiles;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileActivity extends DialogActivity implements UploadFileView, ChooseFileAction {


    @Override
    public void initPresenter() {
        PresenterHolder presenters = new PresenterHolder();
        presenters.addPresenter(new UploadFilePresenter());
        presenter = presenters;
    }

    /**
     * Set by the latest onChooseFile with a non-empty type and never cleared, so any later upload
     * also reports to it.
     */
    private ChooseFileResultCallback chooseResultCallback;

    @Override
    public final void onUploadFileSuccess(UploadFileResponse uploadFileResponse, String message) {
        closeLoadingDialog();
        if (uploadFileResponse != null) {
            // Named in full: inside an activity the plain name is Context's own FileMode.
            com.alvalin.vctb.business.javascript.response.FileMode fileMode = new com.alvalin.vctb.business.javascript.response.FileMode();
            fileMode.setFiletype(uploadFileResponse.getFileType());
            fileMode.setFilehash(uploadFileResponse.getFileHash());
            fileMode.setFilelocation(uploadFileResponse.getFileLocation());
            fileMode.setFilename(uploadFileResponse.getFileName());
            fileMode.setFilesize(uploadFileResponse.getFileSize());
            if (chooseResultCallback != null) {
                chooseResultCallback.chooseResult(fileMode);
            }
        } else if (chooseResultCallback != null) {
            chooseResultCallback.chooseResult(null);
        }
    }


    @Override
    public final void onUploadFileFailed(String message) {
        closeLoadingDialog();
        ToastUtils.show(this, message);
    }

    @Override
    public final void onChooseFile(String type, ChooseFileResultCallback resultCallback) {
        if (TextUtils.isEmpty(type)) {
            if (resultCallback != null) {
                resultCallback.chooseResult(null);
            }
            return;
        }
        chooseResultCallback = resultCallback;
        if (IMAGE_TYPE.equals(type)) {
            showChooseImageDialog();
        } else if (VIDEO_TYPE.equals(type)) {
            new RxPermissions(FileActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    openVideoFile();
                }
            });
        } else if (FILE_TYPE.equals(type)) {
            new RxPermissions(FileActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    openFile();
                }
            });
        } else if (chooseResultCallback != null) {
            chooseResultCallback.chooseResult(null);
        }
    }

    // Request codes for the image, video and file pickers
    private final int IMAGE_REQUEST_CODE = 0x1001;
    private final int CAMERA_REQUEST_CODE = 0x1002;
    private final int VIDEO_REQUEST_CODE = 0x1003;
    private final int FILE_REQUEST_CODE = 0x1004;

    /**
     * Yes takes a photo with the camera, which needs storage and camera permissions; no picks from
     * the gallery, which needs storage only.
     */
    private void showChooseImageDialog() {
        ConfirmDialogFragment.showChooseImageDialog(getSupportFragmentManager(), new ConfirmDialogFragment.ConfirmCallback() {
            @Override
            public void yes() {
                new RxPermissions(FileActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        openCameraImage();
                    }
                });
            }

            @Override
            public void no() {
                new RxPermissions(FileActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        openLocalImage();
                    }
                });
            }
        });
    }


    /**
     * The pick returns under IMAGE_REQUEST_CODE and is cropped before upload.
     */
    final void openLocalImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * The camera writes the photo to this URI, so the CAMERA_REQUEST_CODE branch of
     * onActivityResult crops from this field, not from the result intent.
     */
    private Uri imageUriFromCamera;

    final void openCameraImage() {
        imageUriFromCamera = ProductImageFiles.getProductImageUri(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }


    /**
     * Asks for MP4 only, narrower than the VIDEO_TYPE pattern the page sends.
     */
    private void openVideoFile() {
        Intent intent = new Intent();
        intent.setType("video/mp4");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] mimeTypes = {"application/pdf", "audio/mp3", "application/*"};
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, FILE_REQUEST_CODE);
    }


    /**
     * Output goes to the external cache as img_ plus a timestamp to the second and .jpeg, so two
     * crops in the same second share a file name. Crops are fixed at 1:1 and capped at 1000 by
     * 1000 pixels; the result comes back under UCrop.REQUEST_CROP.
     */
    private void initUCrop(Uri uri) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        long timestamp = System.currentTimeMillis();
        String dateStr = df.format(new Date(timestamp));
        Uri destinationUri = Uri.fromFile(new File(getExternalCacheDir(), "img_" + dateStr + ".jpeg"));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(SCALE, ROTATE, ALL);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.black));
        // 图片缩放最大比例
        options.setMaxScaleMultiplier(5);
        // 裁剪框动画时长
        options.setImageToCropBoundsAnimDuration(666);
        UCrop.of(uri, destinationUri).
                withAspectRatio(1, 1).
                withMaxResultSize(1000, 1000).
                withOptions(options).
                start(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //UCrop encounters an error
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.show(this, "Picture crop error");
        }
        // Cancelled or failed picks stop here, so the callback gets no answer.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //Crop the image
            case IMAGE_REQUEST_CODE: {
                initUCrop(data.getData());
                break;
            }
            case CAMERA_REQUEST_CODE: {
                //Crop the image
                initUCrop(imageUriFromCamera);
                break;
            }
            //Upload file
            case FILE_REQUEST_CODE:
            case VIDEO_REQUEST_CODE: {
                // A null URI leaves path null, which uploadFile ignores.
                Uri uri = data.getData();
                String path = null;
                if (uri != null) {
                    path = FileUtils.getPath(this, uri);
                }
                uploadFile(path);
                break;
            }
            //Upload cropped image
            case UCrop.REQUEST_CROP: {
                Uri resultUri = UCrop.getOutput(data);
                if (resultUri == null) {
                    ToastUtils.show(this, "Picture crop error");
                    return;
                }
                String path = FileUtils.getPath(this, resultUri);
                // Nothing is uploaded if the crop output cannot be resolved to a path.
                if (path != null) {
                    uploadFile(path);
                }
                break;
            }
            default:
        }
    }

    private void uploadFile(String path) {
        // Null or empty paths are dropped silently, with no loading dialog and no callback.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Closed again in onUploadFileSuccess or onUploadFileFailed.
        showLoadingDialog();
        getPresenter(UploadFilePresenter.class).uploadFile(path);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
