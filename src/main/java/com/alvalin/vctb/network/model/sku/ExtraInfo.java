/*
 * Label and value pair read from the JSON keys "label" and "value". It has no setters, so it
 * cannot change after construction.
 */
package com.alvalin.vctb.network.model.sku;

import com.google.gson.annotations.SerializedName;

public class ExtraInfo {
    @SerializedName(value = "label")
    private String label;
    @SerializedName(value = "value")
    private String value;

    public String getLabel() {
        return label;
    }
    public String getValue() {
        return value;
    }

    public ExtraInfo(String label, String value){
        this.label = label;
        this.value = value;
    }
    /**
     * Leaves label null, so callers of getLabel must allow for a null result.
     */
    public ExtraInfo(String value){
        this.value = value;
    }
}
