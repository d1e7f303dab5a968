package com.alvalin.vctb.network.model.login;

public class AccountInfo {

    private String name;
    private String buName;
    private String accountId;
    /**
     * True for the production environment, false for a test or sandbox one.
     */
    private boolean formalEnv;

    public String getName() {
        return name;
    }

    public String getBuName() {
        return buName;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isFormalEnv() {
        return formalEnv;
    }
}
