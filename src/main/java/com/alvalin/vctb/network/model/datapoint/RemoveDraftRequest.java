/*
 * Mutable bean naming the draft to remove by its data, model and instance identifiers, together
 * with account, business unit, environment, owner and admin values. Unlike the other draft and
 * detail requests, it does not extend BaseProcessVersion. All string fields start null.
 */
package com.alvalin.vctb.network.model.datapoint;

public class RemoveDraftRequest {

    private String accountNo;
    private String buId;
    private String dataUuid;
    private String datamodelUuid;
    private String env;
    private String instanceUuid;
    /**
     * A primitive boolean, so it can't be null and reads false unless setIsAdmin(true) is called.
     */
    private boolean isAdmin;
    private String owner;
    private String projectId;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBuId() {
        return buId;
    }

    public void setBuId(String buId) {
        this.buId = buId;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public void setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    /**
     * Under JavaBeans naming, isIsAdmin and setIsAdmin expose a property called isAdmin, matching
     * the field name.
     */
    public boolean isIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
