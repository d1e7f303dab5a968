/*
 * Holds the three strings a detail request carries, which are the process code, the model UUID and
 * the version, in a mutable bean with plain accessors; nothing is validated, so any field left
 * unset stays null.
 */
package com.alvalin.vctb.network.model.datapoint.detail;

public class DCPDetailRequest {

    private String processCode;

    private String modelUuid;
    private String version;

    public String getProcessCode() {
        return processCode;
    }

    public void setProcessCode(String processCode) {
        this.processCode = processCode;
    }

    public String getModelUuid() {
        return modelUuid;
    }

    public void setModelUuid(String modelUuid) {
        this.modelUuid = modelUuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
