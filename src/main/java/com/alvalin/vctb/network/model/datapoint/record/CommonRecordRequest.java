/*
 * Collects the filters of a record query in a mutable bean: a time range, the business data name
 * and type, the chain and verification statuses, the model and instance UUIDs and the project,
 * plus paging settings. Strings left unset stay null and numbers stay 0, so callers set only the
 * filters they use.
 */
package com.alvalin.vctb.network.model.datapoint.record;

public class CommonRecordRequest {
    /**
     * Public string constants offered to callers; this class never reads them itself.
     */
    public static final String TRACKING = "TRACKING";
    public static final String DATAPOINT = "DATAPOINT";


    /**
     * Both times are int, so a value above 2147483647 cannot be stored, and nothing checks that
     * beginTime is not after endTime.
     */
    private int beginTime;
    private String bizDataName;
    private String bizDataType;
    private String blockChainStatus;
    private String datamodelUuid;
    private int endTime;
    private String instanceUuid;
    /**
     * Defaults to false; page and size keep their own values, 0 until set, whatever needPage
     * holds.
     */
    private boolean needPage;
    private int page;

    private String projectId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    /**
     * A size of 0 or less is accepted as it is.
     */
    private int size;

    private String verificationStatus;


    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public String getBizDataName() {
        return bizDataName;
    }

    public void setBizDataName(String bizDataName) {
        this.bizDataName = bizDataName;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public String getBlockChainStatus() {
        return blockChainStatus;
    }

    public void setBlockChainStatus(String blockChainStatus) {
        this.blockChainStatus = blockChainStatus;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public boolean isNeedPage() {
        return needPage;
    }

    public void setNeedPage(boolean needPage) {
        this.needPage = needPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
