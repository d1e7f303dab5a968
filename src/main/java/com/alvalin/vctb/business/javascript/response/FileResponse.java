/*
 * Wraps the uploaded files, each a FileMode, under the key files.
 */
package com.alvalin.vctb.business.javascript.response;

import java.util.List;

public class FileResponse {

    private List<FileMode> files;

    public void setFiles(List<FileMode> files) {
        this.files = files;
    }
}
