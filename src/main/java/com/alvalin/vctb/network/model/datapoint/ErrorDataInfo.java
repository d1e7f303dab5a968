package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * Error details of a record: the draft error code and the vids that failed.
 */
public class ErrorDataInfo {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String vid;

        public String getVid() {
            return vid;
        }
    }
}
