package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

public class BindCollectionPreCheckRequest {

    private String projectId;
    private List<String> vidList;
    /**
     * Vid of the collection (outer) tag.
     */
    private String bigVid;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVidList(List<String> vidList) {
        this.vidList = vidList;
    }

    public void setBigVid(String bigVid) {
        this.bigVid = bigVid;
    }
}
