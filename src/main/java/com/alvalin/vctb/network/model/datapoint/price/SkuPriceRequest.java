/*
 * Request body pairing a list of vid strings with a project id, both write-only through setters.
 */
package com.alvalin.vctb.network.model.datapoint.price;

import java.util.List;

public class SkuPriceRequest {

    private List<String> vidList;
    private String projectId;

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
