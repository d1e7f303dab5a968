/*
 * Response holding buId and token strings, read through getters only.
 */
package com.alvalin.vctb.network.model.login;

public class LoginResponse {

    private String buId;
    private String token;

    public String getBuId() {
        return buId;
    }

    public String getToken() {
        return token;
    }
}
