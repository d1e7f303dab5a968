/*
 * Carries a data value along with the data model UUID, the instance UUID and the project id in a
 * mutable bean; every field starts null and none is checked.
 */
package com.alvalin.vctb.network.model.datapoint.price;

public class TrackPriceRequest {
    /**
     * The Object type lets any value through unchanged, and its form on the wire depends on
     * whatever serializer sends the request.
     */
    private Object dataValue;

    public Object getDataValue() {
        return dataValue;
    }

    public void setDataValue(Object dataValue) {
        this.dataValue = dataValue;
    }

    private String datamodelUuid;
    private String instanceUuid;
    private String projectId;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
