/*
 * Wraps a list of vid strings in one object. The list is kept by reference, not copied.
 */
package com.alvalin.vctb.business.javascript.activity.scanqr.event;

import java.util.ArrayList;

public class GetVidListByQRCode {

    private ArrayList<String> vidList;

    public GetVidListByQRCode(ArrayList<String> vidList){
        this.vidList = vidList;
    }

    public ArrayList<String> getVidList() {
        return vidList;
    }
}
