package com.alvalin.tools.base.network.model;

/**
 * The server's envelope {"code": ..., "message": ..., "data": ...}. Code "200" means the call
 * succeeded; any other code is a business error whose code and message reach the caller as an
 * ApiException.
 */
public class HttpResult<T> {

    public static final String CODE_OK = "200";

    private String code;

    private String message;

    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return CODE_OK.equals(code);
    }
}
