/*
 * Request body for one page of records of a data model within a process instance and project.
 * Every field is write-only through setters.
 */
package com.alvalin.vctb.network.model.datapoint.record;

public class SkuRecordRequest {

    /**
     * Page number to fetch; nothing here checks it, so whether counting starts at 0 or 1 is up to
     * the caller.
     */
    private int page;
    private String datamodelUuid;
    private String instanceUuid;
    private String projectId;

    public void setPage(int page) {
        this.page = page;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
