/*
 * One page of data record summaries plus paging figures: exist, rows, page and size describe the
 * result, and list holds one ListBean per record. Each value is set and read through its own
 * accessor with no cross-checks, so rows need not match the list's size, and nothing ties page and
 * size to the request. The list is stored and returned as the same reference that was set.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

public class DataQueryRecordListResult {

    private boolean exist;
    private int rows;
    /**
     * Null until setList is called, so callers iterating it should expect null as well as an empty
     * list.
     */
    private List<ListBean> list;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * page and size are declared below their accessors, which is legal in Java since field
     * references resolve across the whole class body.
     */
    private int page;
    private int size;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Summary of a single record in the list: identifiers, status strings, creator and modifier,
     * and creation and update times. Every field is independent and defaults to null or 0.
     */
    public static class ListBean {

        private String bizDataId;
        private String bizDataName;
        private String bizDataType;
        private String blockChainStatus;
        /**
         * createTime and updateTime are ints here, whereas SkuResponse.BasicInfoBean keeps the
         * same-named times as long. A time copied from there into this bean must fit int's range,
         * at most 2147483647.
         */
        private int createTime;
        private String creator;
        private String dataPointName;
        private String dataStatus;
        private String dataUuid;
        private String datamodelUuid;
        private String instanceUuid;
        private String modifier;
        /**
         * snapshotUuid sits beside dataUuid and instanceUuid, and each is an independent string
         * with no link enforced between them.
         */
        private String snapshotUuid;
        private int updateTime;
        /**
         * blockChainStatus, dataStatus and verificationStatus are free strings, and no enum limits
         * their values here.
         */
        private String verificationStatus;

        public String getBizDataId() {
            return bizDataId;
        }

        public void setBizDataId(String bizDataId) {
            this.bizDataId = bizDataId;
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

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getDataPointName() {
            return dataPointName;
        }

        public void setDataPointName(String dataPointName) {
            this.dataPointName = dataPointName;
        }

        public String getDataStatus() {
            return dataStatus;
        }

        public void setDataStatus(String dataStatus) {
            this.dataStatus = dataStatus;
        }

        public String getDataUuid() {
            return dataUuid;
        }

        public void setDataUuid(String dataUuid) {
            this.dataUuid = dataUuid;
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

        public String getModifier() {
            return modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public String getSnapshotUuid() {
            return snapshotUuid;
        }

        public void setSnapshotUuid(String snapshotUuid) {
            this.snapshotUuid = snapshotUuid;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public String getVerificationStatus() {
            return verificationStatus;
        }

        public void setVerificationStatus(String verificationStatus) {
            this.verificationStatus = verificationStatus;
        }
    }
}
