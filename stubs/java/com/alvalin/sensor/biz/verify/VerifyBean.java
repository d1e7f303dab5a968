/* Stand-in for the maker's sensor SDK (not served): one channel's recorded data with its signature, to verify. */
package com.alvalin.sensor.biz.verify;

import java.util.List;

public class VerifyBean {

    private List<?> data;
    private String signature;
    private int groupSize;
    private String uid;
    private String vid;
    private int saltNo;
    private String config;

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getSaltNo() {
        return saltNo;
    }

    public void setSaltNo(int saltNo) {
        this.saltNo = saltNo;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
