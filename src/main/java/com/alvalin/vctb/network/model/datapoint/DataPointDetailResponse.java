package com.alvalin.vctb.network.model.datapoint;

public class DataPointDetailResponse {

    /**
     * One entry of a data model's reference list.
     */
    public static class ReferenceBean {
    }
}
