/* Stand-in for the maker's device SDK (not served): the result of checking one NFC or UHF tag. */
package com.alvalin.prosdk.network.bean;

public class VerifyResult {

    private final int code;
    private final String vid;

    public VerifyResult(int code, String vid) {
        this.code = code;
        this.vid = vid;
    }

    /** 1: verified; 2009: a sensor logger tag; 3001: no NFC; 3002: NFC off; any other: failed. */
    public int getCode() {
        return code;
    }

    /** The tag's id as upper-case hex ("" when no tag was read). */
    public String getVid() {
        return vid;
    }
}
