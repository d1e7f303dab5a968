/*
 * Holds the list of VidStatus entries from a response as a bean with one getter and one setter.
 */
package com.alvalin.vctb.business.javascript.response;

import java.util.List;

public class DataSourceVidResponse {

    private List<VidStatus> vids;

    public List<VidStatus> getVids() {
        return vids;
    }

    public void setVids(List<VidStatus> vids) {
        this.vids = vids;
    }
}
