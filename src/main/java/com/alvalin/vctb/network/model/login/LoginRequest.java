package com.alvalin.vctb.network.model.login;

public class LoginRequest {

    private String account;
    private String password;
    /**
     * Text of the captcha image shown on the login screen.
     */
    private String verifyCode;

    public LoginRequest(String account, String password, String verifyCode) {
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
    }
}
