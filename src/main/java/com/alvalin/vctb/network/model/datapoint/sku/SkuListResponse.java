/*
 * Maps a SKU list response with Gson: an exist flag, three paging counts and a list of SKU
 * entries. Each entry is a flat bean of string fields such as code, name, image and ids. The list
 * is exposed as getList and setList even though the field is named skulist.
 */
package com.alvalin.vctb.network.model.datapoint.sku;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuListResponse {

    /**
     * Primitive fields default to false or 0 when the response leaves them out.
     */
    private boolean exist;
    private int page;
    private int rows;
    private int size;

    /**
     * Gson reads this list from a JSON key named either "skulist" or "list" and writes it back as
     * "skulist"; if both keys appear, the one read last is kept. If neither appears, the field
     * stays null and getList returns null.
     */
    @SerializedName(value = "skulist", alternate = "list")
    private List<ListBean> skulist;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the skulist field itself, so changes made to the returned list show up in this
     * response.
     */
    public List<ListBean> getList() {
        return skulist;
    }

    public void setList(List<ListBean> list) {
        this.skulist = list;
    }

    /**
     * A static nested class, so Gson can build each entry without an enclosing SkuListResponse.
     */
    public static class ListBean {
        private String skuCode;
        private String skuImage;
        private String skuSnapshotUuid;
        private String skuName;
        private String skuDataUuid;
        private String skuDataVid;
        private String skuBizDataId;
        private String skuDescription;

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getSkuImage() {
            return skuImage;
        }

        public void setSkuImage(String skuImage) {
            this.skuImage = skuImage;
        }

        public String getSkuSnapshotUuid() {
            return skuSnapshotUuid;
        }

        public void setSkuSnapshotUuid(String skuSnapshotUuid) {
            this.skuSnapshotUuid = skuSnapshotUuid;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getSkuDataUuid() {
            return skuDataUuid;
        }

        public void setSkuDataUuid(String skuDataUuid) {
            this.skuDataUuid = skuDataUuid;
        }

        public String getSkuDataVid() {
            return skuDataVid;
        }

        public void setSkuDataVid(String skuDataVid) {
            this.skuDataVid = skuDataVid;
        }

        public String getSkuBizDataId() {
            return skuBizDataId;
        }

        public void setSkuBizDataId(String skuBizDataId) {
            this.skuBizDataId = skuBizDataId;
        }

        public String getSkuDescription() {
            return skuDescription;
        }

        public void setSkuDescription(String skuDescription) {
            this.skuDescription = skuDescription;
        }
    }
}
