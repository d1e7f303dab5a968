/*
 * Answers the web-side "template.data" call by parsing the template, template data and language
 * JSON strings held by the current action's DataPoint and sending them back with a status object.
 * The status combines the operate permission, the soft data state and an edit state. The edit
 * state depends on whether remote data exists and on the stored template data status. It also
 * carries the user token and the operator API domain. execute always returns null; the reply goes
 * out through responseSuccess, paired with the parsed request.
 */
package com.alvalin.vctb.business.javascript.plugin.template;

import android.text.TextUtils;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.response.template.TemplateResponse;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.datapoint.BizDataStatus;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;

/***
 * 请求模板与模板数据
 */
public class TemplateDataPlugin extends Plugin {
    public static final String METHOD = "template.data";

    /**
     * Pairs METHOD with this class's fully qualified name so the plugin can be looked up by method
     * string.
     */
    public static PluginEntry get() {
        return PluginEntry.get(METHOD, TemplateDataPlugin.class.getName());
    }

    @Override
    public Response execute(String requestString) {
        Request request = JsonUtils.fromJson(requestString, Request.class);
        // getAction is cast to DataPointAction, so calling this plugin under any other action type
        // throws ClassCastException.
        DataPointAction action = (DataPointAction) getAction();
        DataPoint dataPoint = action.getDataPoint();
        String template = dataPoint.getTemplate();
        String data = dataPoint.getTemplateData();
        String language = dataPoint.getLanguage();
        // Each stored string is parsed into a generic Object, so the response carries parsed JSON
        // values instead of raw strings.
        tellWeb(request, JsonUtils.fromJson(template, Object.class), JsonUtils.fromJson(data, Object.class), JsonUtils.fromJson(language, Object.class));
        return null;
    }


    private void tellWeb(Request request, Object template, Object data, Object language) {
        DataPointAction action = (DataPointAction) getAction();
        DataPoint dataPoint = action.getDataPoint();
        String dataPointStatus = dataPoint.getTemplateDataStatus();
        BizDataStatus status = new BizDataStatus();
        status.setDataPoint(dataPoint.getBiz());
        boolean userPermission = dataPoint.hasOperatePermission();//用户是否有权操作
        // Without permission the soft state is forced to "disable" whatever is stored; with
        // permission a null or empty stored value becomes "enable", and any other value is passed
        // through.
        if (!userPermission) {//无权操作
            status.setSoftDataStatus("disable");
        } else {
            String softDataStatus = dataPoint.getSoftDataStatus();
            if (TextUtils.isEmpty(softDataStatus)) {//默认为enable
                status.setSoftDataStatus("enable");
            } else {
                status.setSoftDataStatus(softDataStatus);
            }
        }
        // Local data points skip the init test. For a remote point with an empty bizDataId or null
        // parsed data, the edit state is "init" even if the stored status is "submitted".
        // Otherwise "draft" maps to "draftedit" and "submitted" to "submitedit", both compared
        // case-insensitively. Anything else, including null, falls back to "draftedit".
        if (!dataPoint.isLocal() && (TextUtils.isEmpty(dataPoint.getBizDataId()) || data == null)) {//远程数据不存在时为初始状态
            status.setEditStatus("init");
        } else if ("draft".equalsIgnoreCase(dataPointStatus)) {
            status.setEditStatus("draftedit");
        } else if ("submitted".equalsIgnoreCase(dataPointStatus)) {
            status.setEditStatus("submitedit");
        } else {
            status.setEditStatus("draftedit");
        }
        status.setToken(DeviceConfig.getUserToken());
        // The domain is the configured operator API base URL followed by the "/operatorapi" path.
        String domain = ServerConfig.getOperatorApiBaseUrl() + "/operatorapi";
        status.setDomain(domain);
        TemplateResponse response = new TemplateResponse();
        response.setTemplate(template);
        response.setData(data);
        response.setStatusData(status);
        response.setLanguage(language);
        responseSuccess(request, response);
    }
}
