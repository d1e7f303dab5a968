/*
 * Upload callbacks: success carries the server response and the uploaded path, and failure carries
 * a message ready to show the user.
 */
package com.alvalin.vctb.business.datapoint.upload;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.file.UploadFileResponse;

public interface UploadFileView extends TokenExpiryListener {

    void onUploadFileSuccess(UploadFileResponse response,String filePath);
    void onUploadFileFailed(String message);
}
