package com.alvalin.vctb.network.model.datapoint;

/**
 * Result of a submit call. An empty requestNo means the submit was not accepted.
 */
public class RequestNoResponse {

    private String requestNo;

    public String getRequestNo() {
        return requestNo;
    }
}
