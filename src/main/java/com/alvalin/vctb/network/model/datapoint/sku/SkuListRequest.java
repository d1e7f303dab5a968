/*
 * Carries the instance UUID, data model UUID, project id, SKU business data id, a query type and a
 * version for a SKU list request, in a mutable bean with no checks.
 */
package com.alvalin.vctb.network.model.datapoint.sku;

public class SkuListRequest {

    private String instanceUuid;
    private String datamodelUuid;
    private String projectId;
    /**
     * Stays null when unset, as every string field here does.
     */
    private String skuBizDataId;
    /**
     * A plain int with no named values defined here; it stays 0 unless setQueryType is called.
     */
    private int queryType;
    private String version;

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    public String getSkuBizDataId() {
        return skuBizDataId;
    }

    public void setSkuBizDataId(String skuBizDataId) {
        this.skuBizDataId = skuBizDataId;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
