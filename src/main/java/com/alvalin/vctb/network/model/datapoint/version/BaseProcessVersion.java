package com.alvalin.vctb.network.model.datapoint.version;

/**
 * Base of requests and records that carry the process version.
 */
public class BaseProcessVersion {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
