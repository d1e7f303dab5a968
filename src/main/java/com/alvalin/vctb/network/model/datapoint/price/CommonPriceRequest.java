/*
 * Request body with a single write-only field: the process type string.
 */
package com.alvalin.vctb.network.model.datapoint.price;

public class CommonPriceRequest {

    /**
     * "DATAPOINT", "BINDCOLLECTION" or "UNBINDCOLLECTION".
     */
    private String processType;

    public void setProcessType(String processType) {
        this.processType = processType;
    }
}
