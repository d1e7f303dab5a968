/*
 * Request body whose old and new password are set once by the constructor and have no accessors.
 */
package com.alvalin.vctb.network.model.password;

public class PasswordRequest {

    private String oldPassword;
    private String newPassword;

    public PasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
