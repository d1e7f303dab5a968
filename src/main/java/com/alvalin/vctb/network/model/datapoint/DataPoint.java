package com.alvalin.vctb.network.model.datapoint;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.alvalin.tools.base.network.json.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * The data point (data model of a process instance) the web page works on. It travels between
 * screens as JSON and is stored as a local draft in the table below; skuSnapShot and errorVidList
 * are not stored.
 */
@DatabaseTable(tableName = "data_point")
public class DataPoint {

    /**
     * accountId + instanceUuid + time, set by DataPointDao when the draft is saved.
     */
    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "accountId")
    private String accountId;

    /**
     * Server time in milliseconds when the draft was saved.
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * True for a draft stored on the device.
     */
    @DatabaseField(columnName = "local")
    private boolean local;

    @DatabaseField(columnName = "instanceUuid")
    private String instanceUuid;

    @DatabaseField(columnName = "datamodelUuid")
    private String datamodelUuid;

    @DatabaseField(columnName = "projectId")
    private String projectId;

    @DatabaseField(columnName = "version")
    private String version;

    @DatabaseField(columnName = "bizDataId")
    private String bizDataId;

    /**
     * The data model as JSON text.
     */
    @DatabaseField(columnName = "template", dataType = DataType.LONG_STRING)
    private String template;

    /**
     * The entered data as JSON text ({base, custom}).
     */
    @DatabaseField(columnName = "templateData", dataType = DataType.LONG_STRING)
    private String templateData;

    /**
     * null, "draft" or "submitted".
     */
    @DatabaseField(columnName = "templateDataStatus")
    private String templateDataStatus;

    /**
     * null, "enable" or "disable".
     */
    @DatabaseField(columnName = "softDataStatus")
    private String softDataStatus;

    @DatabaseField(columnName = "dataPointName")
    private String dataPointName;

    /**
     * Permission of the user on this data point, as sent by the server.
     */
    @DatabaseField(columnName = "permission")
    private String permission;

    /**
     * Language texts of the data model as JSON text.
     */
    @DatabaseField(columnName = "language", dataType = DataType.LONG_STRING)
    private String language;

    /**
     * True when a bind record that is already on chain is being changed.
     */
    @DatabaseField(columnName = "modify")
    private boolean modify;

    @DatabaseField(columnName = "skuBizDataId")
    private String skuBizDataId;

    private SkuSnapShot skuSnapShot;

    /**
     * Vids the server rejected for the opened record.
     */
    private List<ErrorDataInfo.DataBean> errorVidList;

    public DataPoint() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getDatamodelUuid() {
        return datamodelUuid;
    }

    public void setDatamodelUuid(String datamodelUuid) {
        this.datamodelUuid = datamodelUuid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The version sent with submit and detail requests: the version of the process instance. */
    public String getSubmitVersion() {
        return version;
    }

    public String getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(String bizDataId) {
        this.bizDataId = bizDataId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public String getTemplateDataStatus() {
        return templateDataStatus;
    }

    public void setTemplateDataStatus(String templateDataStatus) {
        this.templateDataStatus = templateDataStatus;
    }

    public String getSoftDataStatus() {
        return softDataStatus;
    }

    public void setSoftDataStatus(String softDataStatus) {
        this.softDataStatus = softDataStatus;
    }

    public String getDataPointName() {
        return dataPointName;
    }

    public void setDataPointName(String dataPointName) {
        this.dataPointName = dataPointName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * True when the permission is "OPERATE" (any case): the user may enter data, otherwise the
     * data point is read-only.
     */
    public boolean hasOperatePermission() {
        return "OPERATE".equalsIgnoreCase(permission);
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Business type, as the template (the model of the data point's DCP detail) names it under
     * "biz": "bind", "collectionBind", "collectionUnBind", "track" or "custom"; "" when it names none.
     */
    public String getBiz() {
        Map<String, Object> model = template == null ? null : JsonUtils.fromJson(template, Map.class);
        Object biz = model == null ? null : model.get("biz");
        return biz == null ? "" : biz.toString();
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public String getSkuBizDataId() {
        return skuBizDataId;
    }

    public void setSkuBizDataId(String skuBizDataId) {
        this.skuBizDataId = skuBizDataId;
    }

    public SkuSnapShot getSkuSnapShot() {
        return skuSnapShot;
    }

    public void setSkuSnapShot(SkuSnapShot skuSnapShot) {
        this.skuSnapShot = skuSnapShot;
    }

    /**
     * Raw List: callers read it as List&lt;String&gt; or List&lt;ErrorDataInfo.DataBean&gt;. The
     * elements are ErrorDataInfo.DataBean.
     */
    public List getErrorVidList() {
        return errorVidList;
    }

    @SuppressWarnings("unchecked")
    public void setErrorVidList(List errorVidList) {
        this.errorVidList = errorVidList;
    }
}
