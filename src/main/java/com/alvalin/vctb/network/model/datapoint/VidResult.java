package com.alvalin.vctb.network.model.datapoint;

/**
 * Pre-check result for one vid.
 */
public class VidResult {

    private String vid;
    private int code;

    public String getVid() {
        return vid;
    }

    public int getCode() {
        return code;
    }
}
