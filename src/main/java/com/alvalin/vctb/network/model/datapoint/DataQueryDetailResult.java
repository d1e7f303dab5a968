/*
 * Holds the basic info and data info parts of a detail lookup, reusing SkuResponse's nested bean
 * types.
 */
package com.alvalin.vctb.network.model.datapoint;

public class DataQueryDetailResult {

    private SkuResponse.BasicInfoBean basicInfo;

    /**
     * Declared with the raw DataInfoBean type, so its getDataValue returns Object.
     */
    private SkuResponse.DataInfoBean dataInfo;
    public SkuResponse.DataInfoBean getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(SkuResponse.DataInfoBean dataInfo) {
        this.dataInfo = dataInfo;
    }



    public SkuResponse.BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(SkuResponse.BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

}
