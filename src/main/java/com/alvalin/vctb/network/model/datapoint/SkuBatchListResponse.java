/*
 * Response listing entries, each pairing a data uuid with a batch id; list is null when the
 * response had none.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

public class SkuBatchListResponse {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String dataUuid;
        private String batchId;

        public String getDataUuid() {
            return dataUuid;
        }

        public String getBatchId() {
            return batchId;
        }
    }
}
