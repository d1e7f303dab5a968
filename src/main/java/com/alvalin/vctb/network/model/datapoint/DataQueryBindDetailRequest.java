/*
 * Request body for the detail of one bind record. It holds four ids and gets its version field,
 * with the getter and setter, from BaseProcessVersion, so callers set the process version through
 * the inherited setVersion alongside the setters here.
 */
package com.alvalin.vctb.network.model.datapoint;

import com.alvalin.vctb.network.model.datapoint.version.BaseProcessVersion;

/**
 * Identifiers for the detail lookup of one bind record.
 */
public class DataQueryBindDetailRequest extends BaseProcessVersion {

    /**
     * Id of the bind record itself, separate from the data model and instance uuids below.
     */
    private String bindBizDataId;
    private String projectId;
    private String datamodelUuid;
    private String instanceUuid;

    public void setBindBizDataId(String bindBizDataId) {
        this.bindBizDataId = bindBizDataId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }
}
