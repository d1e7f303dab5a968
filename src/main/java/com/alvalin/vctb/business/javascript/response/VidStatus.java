package com.alvalin.vctb.business.javascript.response;

/**
 * One scanned vid as sent to the page. code is 1 when the vid was read or verified, else 0.
 */
public class VidStatus {

    private String vid;
    private int code;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
