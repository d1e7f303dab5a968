package com.alvalin.vctb.network.api;

import com.alvalin.vctb.R;
import com.alvalin.vctb.application.AlvaLinApplication;

/**
 * Turns the server's error codes into what the user is told. Codes the app does not know get the
 * general server error.
 */
public class ServerErrorMapper {

    public static final String TOKEN_INVALID = "tc.common.InvalidTokenException";
    public static final String TOKEN_EXPIRED = "tc.common.TokenExpiredException";
    public static final String INVALID_PARAMS = "tc.common.InvalidRequestParamsException";
    public static final String WRONG_PASSWORD = "tc.user.WrongPasswordException";
    public static final String WRONG_VERIFY_CODE = "tc.user.WrongVerifyCodeException";
    public static final String UNKNOWN_ACCOUNT = "tc.user.AccountNotFoundException";

    /** Draft error code of a record whose vids the server refused. */
    public static final int DRAFT_INVALID_VIDS = 1;

    public static boolean isTokenInvalid(String code) {
        return TOKEN_INVALID.equals(code) || TOKEN_EXPIRED.equals(code);
    }

    public static String getStandardAppErrorMessage(String code) {
        return string(INVALID_PARAMS.equals(code) ? R.string.tc_standardapp_InvalidRequestParamsException : R.string.server_error);
    }

    /** Login errors. */
    public static String getErrorMessage(String code) {
        if (WRONG_PASSWORD.equals(code) || UNKNOWN_ACCOUNT.equals(code)) {
            return string(R.string.login_account_or_password_wrong);
        }
        if (WRONG_VERIFY_CODE.equals(code)) {
            return string(R.string.verification_code_wrong);
        }
        return getStandardAppErrorMessage(code);
    }

    /** Errors of a password change: a wrong old password, or another error. */
    public static String getPasswordErrorMessage(String code) {
        return WRONG_PASSWORD.equals(code) ? string(R.string.old_password_wrong) : getStandardAppErrorMessage(code);
    }

    /** The error a record carries from its last submit. */
    public static String getDraftErrorMessage(int code) {
        return string(code == DRAFT_INVALID_VIDS ? R.string.draft_invalid_vids : R.string.draft_submit_error);
    }

    private static String string(int res) {
        return AlvaLinApplication.getAppContext().getString(res);
    }
}
