/*
 * SKU record read from JSON. Its extra attributes arrive as a JSON array string and are decoded on
 * each call to getExtraInfo. The image path is built from mainImg and prefix.
 */
package com.alvalin.vctb.network.model.sku;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SkuInfo {

    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "skuId")
    private String skuId;
    @SerializedName(value = "ext")
    private String mExtraInfo;
    @SerializedName(value = "picture")
    private String mImagePath;
    @SerializedName(value = "prefix")
    private String prefix;
    @SerializedName(value = "code")
    private String skuCode;
    @SerializedName(value = "mainImg")
    private String mainImg;

    /**
     * These fields and mImagePath get their JSON values but have no accessor here; getSkuName and
     * getSkuNumber read name and skuId instead.
     */
    @SerializedName(value = "sku_name")
    private String mSkuName;
    @SerializedName(value = "sku_number")
    private String mSkuNumber;

    public SkuInfo(String name, String skuId, String mainImg) {
        this.name = name;
        this.skuId = skuId;
        this.mainImg = mainImg;
    }

    public String getSkuName() {
        return name;
    }

    public String getSkuNumber() {
        return skuId;
    }

    /**
     * Holds the JSON "code" value, which is separate from the "skuId" value that getSkuNumber
     * returns.
     */
    public String getSkuCode() {
        return skuCode;
    }

    /**
     * Each call parses the string again and returns a new list, so changes to the list are not
     * kept. A null or empty result gives an empty list, and malformed JSON throws.
     */
    public ArrayList<ExtraInfo> getExtraInfo() {
        if (mExtraInfo == null) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<ExtraInfo> extraInfos = gson.fromJson(mExtraInfo, new TypeToken<List<ExtraInfo>>() {
        }.getType());

        // Gson builds a List as an ArrayList by default, which is why this cast works.
        return extraInfos != null && extraInfos.size() > 0 ? (ArrayList<ExtraInfo>) extraInfos : new ArrayList<>();
    }


    public String getImagePath() {
        // A value starting with "http" is used as-is. Otherwise the prefix is joined with a slash,
        // so prefix "p" and mainImg "a.png" give "p/a.png". A null mainImg throws.
        return mainImg.startsWith("http") ? mainImg : prefix + "/" + mainImg;
    }
}
