/*
 * Describes one record row: business data identity, SKU, creator and modifier, several status
 * strings, the submit time, a draft flag, a local flag and an attached DataPoint, added to
 * whatever BaseProcessVersion holds. The nested DataStatus enum turns status strings into enum
 * constants and string resource ids. It compares each input with the constants' status strings
 * without regard to case, so any status string can be passed to its helpers.
 */
package com.alvalin.vctb.network.model.datapoint.record;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.alvalin.vctb.R;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.version.BaseProcessVersion;

public class RecordBean extends BaseProcessVersion {

    /**
     * Exposed through the isLocal and setLocal boolean pair, and defaults to false.
     */
    private boolean isLocal;
    private DataPoint dataPoint;

    private String bizDataName;
    private long submitTime;
    private String blockChainStatus;
    private String vid;
    private int vidCount;
    private String softDataStatus;
    /**
     * This boolean is separate from DataStatus.isDraftStatus, which tests a status string, and
     * this class does not keep the two in step.
     */
    private boolean draftStatus;
    private String dataUuid;
    private String bizDataId;
    private String skuName;
    private String skuBizDataId;
    private String bizDataType;
    private String creator;
    private String modifier;
    private String dataStatus;
    private String verificationStatus;
    private String submitStatus;
    private String dataInfo;

    private String nOnChainStatus;


    public String getnOnChainStatus() {
        return nOnChainStatus;
    }

    public void setnOnChainStatus(String nOnChainStatus) {
        this.nOnChainStatus = nOnChainStatus;
    }


    public String getBizDataName() {
        return bizDataName;
    }

    public void setBizDataName(String bizDataName) {
        this.bizDataName = bizDataName;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getBlockChainStatus() {
        return blockChainStatus;
    }

    public void setBlockChainStatus(String blockChainStatus) {
        this.blockChainStatus = blockChainStatus;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getVidCount() {
        return vidCount;
    }

    public void setVidCount(int vidCount) {
        this.vidCount = vidCount;
    }

    public String getSoftDataStatus() {
        return softDataStatus;
    }

    public void setSoftDataStatus(String softDataStatus) {
        this.softDataStatus = softDataStatus;
    }

    public boolean getDraftStatus() {
        return draftStatus;
    }

    public void setDraftStatus(boolean draftStatus) {
        this.draftStatus = draftStatus;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public String getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(String bizDataId) {
        this.bizDataId = bizDataId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuBizDataId() {
        return skuBizDataId;
    }

    public void setSkuBizDataId(String skuBizDataId) {
        this.skuBizDataId = skuBizDataId;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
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

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public DataPoint getDataPoint() {
        return dataPoint;
    }

    public void setDataPoint(DataPoint dataPoint) {
        this.dataPoint = dataPoint;
    }


    /**
     * Each constant pairs a status string with a string resource id; lookups match on that string,
     * not on the constant's name.
     */
    public enum DataStatus {

        PROCESSING("PROCESSING", R.string.components_table_status_PROCESSING),
        DRAFT_SUCCESS("DRAFT_SUCCESS", R.string.components_table_status_DRAFT_SUCCESS),
        SUBMITED("SUBMITED", R.string.components_table_status_SUBMITED),
        ONCHAIN("ONCHAIN", R.string.components_table_status_ONCHAIN),
        /**
         * The status string here is SUCCESS, so getDataStatus("success") yields SUBMIT_SUCCESS,
         * while getDataStatus("SUBMIT_SUCCESS") finds no match and yields UNKONW.
         */
        SUBMIT_SUCCESS("SUCCESS", R.string.components_table_status_SUBMIT_SUCCESS), // 提交成功
        /**
         * Fallback for null, empty or unmatched input; its -1 is not a string resource, so a
         * caller that displays the result of getResString has to handle -1 separately.
         */
        UNKONW("", -1);


        private String status;
        @StringRes
        private int resString;

        DataStatus(String status, @StringRes int resString) {
            this.status = status;
            this.resString = resString;
        }

        /**
         * Null or empty input returns false before any comparison; otherwise only a
         * case-insensitive match of DRAFT_SUCCESS, for example "draft_success", returns true.
         */
        public static boolean isDraftStatus(String status) {
            if (TextUtils.isEmpty(status)) {
                return false;
            }
            return DRAFT_SUCCESS.getStatus().equalsIgnoreCase(status);
        }

        /**
         * Returns true only for the DRAFT_SUCCESS and SUCCESS strings, in any case; PROCESSING,
         * SUBMITED and ONCHAIN return false, as do null and empty input.
         */
        public static boolean isFinalStatus(String status) {
            if (TextUtils.isEmpty(status)) {
                return false;
            }
            return DRAFT_SUCCESS.getStatus().equalsIgnoreCase(status)
                    || SUBMIT_SUCCESS.getStatus().equalsIgnoreCase(status);
        }

        /**
         * Scans values() in declaration order and returns the first case-insensitive match, so
         * "onchain" gives ONCHAIN. The empty check runs first, which means the loop can never
         * match UNKONW's empty status.
         */
        public static DataStatus getDataStatus(String status) {
            if (TextUtils.isEmpty(status)) {
                return UNKONW;
            }

            for (DataStatus dataStatus : DataStatus.values()) {
                if (dataStatus.getStatus().equalsIgnoreCase(status)) {
                    return dataStatus;
                }
            }

            return UNKONW;
        }

        /**
         * Runs the same scan as getDataStatus but returns the matched constant's resource id, so
         * "submited" gives R.string.components_table_status_SUBMITED and unknown input gives -1.
         */
        @StringRes
        public static int getResString(String status) {
            if (TextUtils.isEmpty(status)) {
                return UNKONW.getResString();
            }

            for (DataStatus dataStatus : DataStatus.values()) {
                if (dataStatus.getStatus().equalsIgnoreCase(status)) {
                    return dataStatus.getResString();
                }
            }

            return UNKONW.getResString();
        }

        public String getStatus() {
            return status;
        }

        /**
         * Each enum constant is a single shared instance, so calling this or setResString changes
         * the mapping for every later lookup in the process.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public int getResString() {
            return resString;
        }

        public void setResString(int resString) {
            this.resString = resString;
        }
    }


}
