/*
 * Requests a file of one of the three MIME patterns below; the outcome comes back through the
 * given callback.
 */
package com.alvalin.vctb.business.javascript.action;

public interface ChooseFileAction extends Action {

    void onChooseFile(String fileType, ChooseFileResultCallback resultCallback);

    String IMAGE_TYPE = "image/*";
    String VIDEO_TYPE = "video/*";
    String FILE_TYPE = "*/*";

}
