/*
 * Plain holder that pairs a data-point model id and an instance id with a permission value. All
 * three are strings, each with a getter and setter, and no format is checked.
 */
package com.alvalin.vctb.network.model.project;

public class DataPointPermissionResponse {

    //数据点ID
    private String dataModelId;
    //实例ID
    private String instanceId;
    //权限
    private String permission;

    public String getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
