package com.alvalin.vctb.business.javascript.response;

/**
 * The data of a page's scan request, e.g. {"isSingle":false,"max":5}. bigVid is the collection
 * vid used by the bind/unbind collection checks.
 */
public class VidRequest {

    private boolean isSingle;
    private int max;
    private String bigVid;

    public boolean isSingle() {
        return isSingle;
    }

    public int getMax() {
        return max;
    }

    public String getBigVid() {
        return bigVid;
    }
}
