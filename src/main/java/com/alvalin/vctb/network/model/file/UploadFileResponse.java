/*
 * Mutable holder for the result of a file upload: hash, location, name, size and type as strings
 * plus a numeric upload id, each with a plain getter and setter.
 */
package com.alvalin.vctb.network.model.file;

public class UploadFileResponse {
    private String filehash;
    private String filelocation;
    private String filename;
    /**
     * Size is kept as text rather than a number, so callers have to parse it before comparing or
     * adding sizes.
     */
    private String filesize;
    private String filetype;
    /**
     * Stays 0 until setUploadId is called.
     */
    private int uploadid;

    public String getFileHash() {
        return this.filehash;
    }

    public void setFileHash(String value) {
        this.filehash = value;
    }

    public String getFileLocation() {
        return this.filelocation;
    }

    public void setFileLocation(String value) {
        this.filelocation = value;
    }

    public String getFileName() {
        return this.filename;
    }

    public void setFileName(String value) {
        this.filename = value;
    }

    public String getFileSize() {
        return this.filesize;
    }

    public void setFileSize(String value) {
        this.filesize = value;
    }

    public String getFileType() {
        return this.filetype;
    }

    public void setFileType(String value) {
        this.filetype = value;
    }

    public int getUploadId() {
        return this.uploadid;
    }

    public void setUploadId(int value) {
        this.uploadid = value;
    }
}
