/*
 * Mutable bean for submitting a record that references batch and sku ids, carrying identifiers, a
 * status string, a language and untyped base and custom values. It extends BaseProcessVersion, so
 * the superclass's state goes with it. It has every field DraftRequest has and adds
 * batchBizDataId, skuBizDataId and skuSnapShotId. Neither class extends the other, so values must
 * be copied field by field between them.
 */
package com.alvalin.vctb.network.model.datapoint;

import com.alvalin.vctb.network.model.datapoint.version.BaseProcessVersion;

public class SkuSubmitRequest extends BaseProcessVersion {

    private String batchBizDataId;

    private String bizDataId;

    private String datamodelUuid;

    private String dataStatus;

    private String instanceUuid;

    private String projectId;

    private String skuBizDataId;

    /**
     * Kept alongside skuBizDataId, and nothing here requires the two to be set together.
     */
    private String skuSnapShotId;

    public String getBatchBizDataId() {
        return batchBizDataId;
    }

    public void setBatchBizDataId(String batchBizDataId) {
        this.batchBizDataId = batchBizDataId;
    }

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

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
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

    public String getSkuBizDataId() {
        return skuBizDataId;
    }

    public void setSkuBizDataId(String skuBizDataId) {
        this.skuBizDataId = skuBizDataId;
    }

    public String getSkuSnapShotId() {
        return skuSnapShotId;
    }

    public void setSkuSnapShotId(String skuSnapShotId) {
        this.skuSnapShotId = skuSnapShotId;
    }

    /**
     * Declared after the accessors above, which Java allows. baseValue and customValue are Object,
     * so the reference returned is the same one that was set, and callers must cast it to use it.
     */
    private Object baseValue;
    private Object customValue;
    private String bizLanguage;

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
