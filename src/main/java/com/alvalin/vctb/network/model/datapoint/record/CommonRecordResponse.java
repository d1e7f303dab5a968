/*
 * Response listing records, each with data and business ids, a type and name, creator and
 * modifier, an update time, status strings, a version and error details. Unlike SkuRecordResponse
 * and BindCollectionRecordResponse, dataInfo here is already an ErrorDataInfo object, not JSON
 * text. This means a reader calls getCode() and getData() directly instead of parsing.
 */
package com.alvalin.vctb.network.model.datapoint.record;

import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import java.util.List;

public class CommonRecordResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String dataUuid;
        private String bizDataId;
        private String bizDataType;
        private String bizDataName;
        private String creator;
        private String modifier;
        /**
         * Milliseconds.
         */
        private long updateTime;
        private String submitStatus;
        /**
         * Error details as an object; null when there are none.
         */
        private ErrorDataInfo dataInfo;
        private String version;
        private String verificationStatus;

        public String getDataUuid() {
            return dataUuid;
        }

        public String getBizDataId() {
            return bizDataId;
        }

        public String getBizDataType() {
            return bizDataType;
        }

        public String getBizDataName() {
            return bizDataName;
        }

        public String getCreator() {
            return creator;
        }

        public String getModifier() {
            return modifier;
        }

        /**
         * Returns 0 when the response carried no time.
         */
        public long getUpdateTime() {
            return updateTime;
        }

        public String getSubmitStatus() {
            return submitStatus;
        }

        /**
         * Check for null before calling getCode() or getData() on the result.
         */
        public ErrorDataInfo getDataInfo() {
            return dataInfo;
        }

        public String getVersion() {
            return version;
        }

        public String getVerificationStatus() {
            return verificationStatus;
        }
    }
}
