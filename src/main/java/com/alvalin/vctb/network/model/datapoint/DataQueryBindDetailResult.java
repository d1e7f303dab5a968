package com.alvalin.vctb.network.model.datapoint;

public class DataQueryBindDetailResult {

    /**
     * Raw DataInfoBean, as in DataQueryDetailResult: getDataValue() yields Object.
     */
    private SkuResponse.DataInfoBean dataInfo;
    private String skuBizDataId;
    private SkuSnapShotBean skuSnapShot;

    public SkuResponse.DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public String getSkuBizDataId() {
        return skuBizDataId;
    }

    public SkuSnapShotBean getSkuSnapShot() {
        return skuSnapShot;
    }

    public static class SkuSnapShotBean {

        /**
         * The snapshot as a JSON object (not text).
         */
        private Object dataValue;

        public Object getDataValue() {
            return dataValue;
        }
    }
}
