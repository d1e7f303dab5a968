package com.alvalin.vctb.network.model.datapoint;

/**
 * Status of the current data point as handed to the web page.
 */
public class BizDataStatus {

    /**
     * Business type of the data point, e.g. "bind".
     */
    private String dataPoint;
    private String softDataStatus;
    /**
     * "init", "draftedit" or "submitedit".
     */
    private String editStatus;
    private String token;
    private String domain;

    public void setDataPoint(String dataPoint) {
        this.dataPoint = dataPoint;
    }

    public void setSoftDataStatus(String softDataStatus) {
        this.softDataStatus = softDataStatus;
    }

    public void setEditStatus(String editStatus) {
        this.editStatus = editStatus;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
