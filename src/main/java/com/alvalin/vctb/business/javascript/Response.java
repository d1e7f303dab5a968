package com.alvalin.vctb.business.javascript;

/**
 * A plugin's reply to one page request. It carries the request's type, callBackId and requestId
 * so the page can match it; code is 1 for success and 0 (or another code) for failure.
 */
public class Response {

    private String type;
    private String callBackId;
    private String requestId;
    private int code;
    private String message;
    private Object data;

    Response(Request<?> request, int code, String message, Object data) {
        // A page message that could not be parsed still gets a reply, with no ids to match.
        if (request != null) {
            type = request.getType();
            callBackId = request.getCallBackId();
            requestId = request.getRequestId();
        }
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
