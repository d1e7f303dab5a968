/*
 * Response bean grouping scalar fields (batch name, bind status, business id, value, operator, sku
 * name, submit time and a vid count) with four nested beans for basic, block, data and
 * verification info. The nested classes are static and hold no reference back to an outer
 * instance, which is why DataQueryDetailResult can reuse BasicInfoBean and DataInfoBean on their
 * own. Every accessor stores or returns its field as given, with no checks or copies.
 */
package com.alvalin.vctb.network.model.datapoint;

public class SkuResponse {

    private BasicInfoBean basicInfo;
    private String batchName;
    private String bindStatus;
    private String bizDataId;
    private BlockInfoBean blockInfo;
    /**
     * Declared with the raw DataInfoBean type, so the bean returned by getDataInfo yields Object
     * from getDataValue, and setDataInfo accepts any parameterization without a compile-time
     * check.
     */
    private DataInfoBean dataInfo;
    /**
     * This dataValue is a String, separate from the generic dataValue inside dataInfo, and setting
     * one does not change the other.
     */
    private String dataValue;
    private String operator;
    private String skuName;
    private String submitTime;
    /**
     * The accessor names follow the field name verificatonInfo exactly, so a bean-style lookup
     * sees a property of that name rather than the type's name.
     */
    private VerificationInfoBean verificatonInfo;
    /**
     * A primitive int that is 0 until set, and it is not derived from any list or other field
     * here.
     */
    private int vidCount;

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(String bizDataId) {
        this.bizDataId = bizDataId;
    }

    public BlockInfoBean getBlockInfo() {
        return blockInfo;
    }

    public void setBlockInfo(BlockInfoBean blockInfo) {
        this.blockInfo = blockInfo;
    }

    public DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(DataInfoBean dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public VerificationInfoBean getVerificatonInfo() {
        return verificatonInfo;
    }

    public void setVerificatonInfo(VerificationInfoBean verificatonInfo) {
        this.verificatonInfo = verificatonInfo;
    }

    public int getVidCount() {
        return vidCount;
    }

    public void setVidCount(int vidCount) {
        this.vidCount = vidCount;
    }

    /**
     * Who created and last modified the record and when, plus its block chain and verification
     * statuses.
     */
    public static class BasicInfoBean {

        private String blockChainStatus;
        /**
         * createTime and updateTime are long, so values past int's ceiling of 2147483647 fit here,
         * unlike the int times in DataQueryRecordListResult.ListBean.
         */
        private long createTime;
        private String creator;
        private String modifier;
        private long updateTime;
        private String verificationStatus;

        public String getBlockChainStatus() {
            return blockChainStatus;
        }

        public void setBlockChainStatus(String blockChainStatus) {
            this.blockChainStatus = blockChainStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getModifier() {
            return modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getVerificationStatus() {
            return verificationStatus;
        }

        public void setVerificationStatus(String verificationStatus) {
            this.verificationStatus = verificationStatus;
        }
    }

    /**
     * Holds chain, clauseIndex, hash and txId, the same four fields VerificationInfoBean has, plus
     * dataUuid and dataVid. The two classes share no type, so code reading both must handle each
     * separately.
     */
    public static class BlockInfoBean {

        private String chain;
        /**
         * A primitive int, so a bean built without it reports 0, which can't be told apart from an
         * explicit 0.
         */
        private int clauseIndex;
        private String dataUuid;
        private String dataVid;
        private String hash;
        private String txId;

        public String getChain() {
            return chain;
        }

        public void setChain(String chain) {
            this.chain = chain;
        }

        public int getClauseIndex() {
            return clauseIndex;
        }

        public void setClauseIndex(int clauseIndex) {
            this.clauseIndex = clauseIndex;
        }

        public String getDataUuid() {
            return dataUuid;
        }

        public void setDataUuid(String dataUuid) {
            this.dataUuid = dataUuid;
        }

        public String getDataVid() {
            return dataVid;
        }

        public void setDataVid(String dataVid) {
            this.dataVid = dataVid;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getTxId() {
            return txId;
        }

        public void setTxId(String txId) {
            this.txId = txId;
        }
    }



    /**
     * Verification record: audit business unit, report id, time and auditor, plus chain,
     * clauseIndex, hash and txId, the verified data vid, and a verification data model value kept
     * as a string.
     */
    public static class VerificationInfoBean {

        private String auditBu;
        private String auditReportId;
        /**
         * auditTime is an int while BasicInfoBean's times are long, so the same time value can fit
         * one and not the other.
         */
        private int auditTime;
        private String auditor;
        private String chain;
        private int clauseIndex;
        private String hash;
        private String txId;
        private String verificateDataVid;
        /**
         * Kept as a String rather than a structured type, so any parsing of the model value is
         * left to the caller.
         */
        private String verificationDataModelValue;

        public String getAuditBu() {
            return auditBu;
        }

        public void setAuditBu(String auditBu) {
            this.auditBu = auditBu;
        }

        public String getAuditReportId() {
            return auditReportId;
        }

        public void setAuditReportId(String auditReportId) {
            this.auditReportId = auditReportId;
        }

        public int getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(int auditTime) {
            this.auditTime = auditTime;
        }

        public String getAuditor() {
            return auditor;
        }

        public void setAuditor(String auditor) {
            this.auditor = auditor;
        }

        public String getChain() {
            return chain;
        }

        public void setChain(String chain) {
            this.chain = chain;
        }

        public int getClauseIndex() {
            return clauseIndex;
        }

        public void setClauseIndex(int clauseIndex) {
            this.clauseIndex = clauseIndex;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getTxId() {
            return txId;
        }

        public void setTxId(String txId) {
            this.txId = txId;
        }

        public String getVerificateDataVid() {
            return verificateDataVid;
        }

        public void setVerificateDataVid(String verificateDataVid) {
            this.verificateDataVid = verificateDataVid;
        }

        public String getVerificationDataModelValue() {
            return verificationDataModelValue;
        }

        public void setVerificationDataModelValue(String verificationDataModelValue) {
            this.verificationDataModelValue = verificationDataModelValue;
        }
    }

    /**
     * Data part of a record, generic in the type of dataValue so each use can choose what the
     * value holds. The other fields are identifiers and names stored as strings.
     */
    public static class DataInfoBean<T> {
        private String dataUuid;
        /**
         * Where DataInfoBean is used raw, as in the dataInfo fields of SkuResponse and
         * DataQueryDetailResult, T is treated as Object, so any value can be set and getDataValue
         * returns Object.
         */
        private T dataValue;
        private String datamodelUuid;
        private String instanceUuid;
        private String modelName;
        private String name;

        public String getDataUuid() {
            return dataUuid;
        }

        public void setDataUuid(String dataUuid) {
            this.dataUuid = dataUuid;
        }

        public T getDataValue() {
            return dataValue;
        }

        public void setDataValue(T dataValue) {
            this.dataValue = dataValue;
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

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSnapshotUUid() {
            return snapshotUUid;
        }

        public void setSnapshotUUid(String snapshotUUid) {
            this.snapshotUUid = snapshotUUid;
        }

        /**
         * Declared after its accessors, which Java allows because field references resolve across
         * the whole class body, and the accessors spell it snapshotUUid to match.
         */
        private String snapshotUUid;

        public static class DataValueBean {
        }
    }
}
