package com.alvalin.vctb.business.javascript.response;

/**
 * One uploaded file as sent to the page. filelocation is the key the page stores the file under.
 */
public class FileMode {

    private String filetype;
    private String filehash;
    private String filelocation;
    private String filename;
    private String filesize;

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public void setFilelocation(String filelocation) {
        this.filelocation = filelocation;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }
}
