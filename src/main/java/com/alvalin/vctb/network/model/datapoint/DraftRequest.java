/*
 * Mutable bean carrying one draft's identifiers, status, language and its base and custom values.
 * It extends BaseProcessVersion, so the superclass's state travels with it. Each field has a plain
 * getter and setter and starts null.
 */
package com.alvalin.vctb.network.model.datapoint;

import com.alvalin.vctb.network.model.datapoint.version.BaseProcessVersion;

public class DraftRequest extends BaseProcessVersion {

    private String bizDataId;

    private String datamodelUuid;

    private String instanceUuid;

    private String projectId;

    /**
     * A free string, and this class enforces no set of allowed statuses.
     */
    private String dataStatus;

    /**
     * baseValue and customValue are typed Object, so any value, map or list can be stored. The
     * getters return the same reference that was set, and a caller must cast or inspect it to use
     * its contents.
     */
    private Object baseValue;
    private Object customValue;
    private String bizLanguage;

    public String getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(String bizDataId) {
        this.bizDataId = bizDataId;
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public Object getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(Object baseValue) {
        this.baseValue = baseValue;
    }

    public Object getCustomValue() {
        return customValue;
    }

    public void setCustomValue(Object customValue) {
        this.customValue = customValue;
    }

    public String getBizLanguage() {
        return bizLanguage;
    }

    public void setBizLanguage(String bizLanguage) {
        this.bizLanguage = bizLanguage;
    }


}
