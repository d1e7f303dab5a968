package com.alvalin.vctb.network.model.alilog;

/**
 * Request and response of a failed server call, kept together for an error log.
 */
public class ServerErrorBean {

    private Object request;
    private Object response;

    public void setRequest(Object request) {
        this.request = request;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
