/*
 * Mutable bean of filter and paging values for listing data records, with one getter and setter
 * per field. There is no validation and no default beyond Java's own: strings start null, ints at
 * 0 and needPage at false.
 */
package com.alvalin.vctb.network.model.datapoint;

public class DataQueryRecordListRequest {

    private String bizDataName;
    private String bizDataType;
    private String blockChainStatus;
    private String datamodelUuid;
    /**
     * Defaults to false. Page and size are stored independently of it, so they stay 0 unless set,
     * even when this is true.
     */
    private boolean needPage;
    private int page;
    private String projectId;
    private int size;
    private String verificationStatus;
    /**
     * beginTime and endTime are plain ints, so a range is whatever pair the caller sets, and
     * nothing here compares the two.
     */
    private int beginTime;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Declared after its accessors, which Java allows because field references resolve across the
     * whole class body, so the getter and setter above still use it.
     */
    private int endTime;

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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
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
