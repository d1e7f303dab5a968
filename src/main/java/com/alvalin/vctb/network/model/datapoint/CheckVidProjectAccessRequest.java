/*
 * Request body pairing a project id with a list of vid strings, filled through its two setters; no
 * getters exist, so nothing here reads the values back.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

public class CheckVidProjectAccessRequest {

    private String projectId;
    private List<String> vidList;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }
}
