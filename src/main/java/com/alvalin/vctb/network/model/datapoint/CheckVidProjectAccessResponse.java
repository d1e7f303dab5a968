/*
 * Response holding one list of vid strings, read through its single getter.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

public class CheckVidProjectAccessResponse {

    private List<String> canSetAccessList;

    public List<String> getCanSetAccessList() {
        return canSetAccessList;
    }
}
