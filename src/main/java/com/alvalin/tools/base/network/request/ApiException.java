/*
 * Checked exception that holds a string error code and a message; getMessage returns the stored
 * message, not one passed to the Exception constructor.
 */
package com.alvalin.tools.base.network.request;

public class ApiException extends Exception {

    private String code;

    private String message;

    public ApiException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getStringCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return 1;
    }
}
