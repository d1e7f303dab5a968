/*
 * Response listing records, each carrying a vid with a count, data and business ids, an operate
 * time, status strings, a version and error details. The error details arrive as JSON text rather
 * than an object, so readers must parse dataInfo into an ErrorDataInfo themselves before reading
 * its code or vids. All fields are read-only.
 */
package com.alvalin.vctb.network.model.datapoint.record;

import java.util.List;

public class BindCollectionRecordResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String vid;
        private int vidCount;
        private String dataUuid;
        private String bizDataId;
        /**
         * Milliseconds.
         */
        private long operateTime;
        /**
         * The getter for this field is named getNOnChainStatus, with the n capitalised.
         */
        private String nOnChainStatus;
        private String submitStatus;
        /**
         * Error details as JSON text (see ErrorDataInfo).
         */
        private String dataInfo;
        /**
         * Process version of the record, the same kind of value BaseProcessVersion holds, though
         * this class does not extend it.
         */
        private String version;
        private String verificationStatus;

        public String getVid() {
            return vid;
        }

        public int getVidCount() {
            return vidCount;
        }

        public String getDataUuid() {
            return dataUuid;
        }

        public String getBizDataId() {
            return bizDataId;
        }

        /**
         * Returns 0 when the response carried no time.
         */
        public long getOperateTime() {
            return operateTime;
        }

        public String getNOnChainStatus() {
            return nOnChainStatus;
        }

        public String getSubmitStatus() {
            return submitStatus;
        }

        public String getDataInfo() {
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
