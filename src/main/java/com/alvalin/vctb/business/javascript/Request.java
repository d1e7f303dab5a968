package com.alvalin.vctb.business.javascript;

/**
 * The message the page and native code exchange, e.g.
 * {"type":"dataSource.qr.single","callBackId":"c1","method":"","requestId":"r1","data":{...}}.
 * type names the plugin (page to native) or the push (native to page, e.g. "web.setVidData").
 * Parsed with Request.class, an object in data becomes a LinkedTreeMap; each plugin parses the
 * JSON again with its own data type.
 */
public class Request<T> {

    private String type;
    private String callBackId;
    private String method;
    private String requestId;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
