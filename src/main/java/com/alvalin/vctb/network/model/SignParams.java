package com.alvalin.vctb.network.model;

/**
 * Signature returned by the server for an SDK registration challenge.
 */
public class SignParams {

    private String signInfo;
    private String signerAppid;

    public String getSignInfo() {
        return signInfo;
    }

    public String getSignerAppid() {
        return signerAppid;
    }
}
