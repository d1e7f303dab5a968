package com.alvalin.vctb.network.model.datapoint;

/**
 * Snapshot of the SKU a bind record was made with.
 */
public class SkuSnapShot {

    /**
     * The snapshot's data value as JSON text.
     */
    private String dataValue;

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
