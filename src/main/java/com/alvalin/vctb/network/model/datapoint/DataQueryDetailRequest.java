/*
 * Mutable bean holding the identifiers for one data record to look up in detail. It extends
 * BaseProcessVersion, so an instance also carries whatever state that superclass declares. Every
 * field here starts null and changes only through its setter, which does no checks.
 */
package com.alvalin.vctb.network.model.datapoint;

import com.alvalin.vctb.network.model.datapoint.version.BaseProcessVersion;

public class DataQueryDetailRequest extends BaseProcessVersion {

    private String dataUuid;

    /**
     * Kept alongside dataUuid, and nothing here requires either one to be set, so both may be null
     * together.
     */
    private String bindBizDataId;
    private String projectId;

    private String datamodelUuid;

    private String instanceUuid;

    public String getDataUuid() {
        return dataUuid;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public String getBindBizDataId() {
        return bindBizDataId;
    }

    public void setBindBizDataId(String bindBizDataId) {
        this.bindBizDataId = bindBizDataId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }
}
