/*
 * Serves "storage.updateOtherObjectColor". It saves the page's "val" in DeviceConfig under the
 * page's "key" followed by the account and current data point fields, the same composite key
 * StorageGetUserSettingPlugin reads. A write only happens when both key and val are non-empty, but
 * the page is answered with success in every case.
 */
package com.alvalin.vctb.business.javascript.plugin;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class StorageUpdateUserSettingPlugin extends Plugin {
    private static final String METHOD = "storage.updateOtherObjectColor";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, StorageUpdateUserSettingPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        Request<LinkedTreeMap> request = JsonUtils.fromJson(params, Request.class);
        LinkedTreeMap map = request.getData();
        if (null != map && map.containsKey("key") && map.containsKey("val")) {
            String key = (String) map.get("key");
            // Both fields must be JSON strings; Gson would give a number as a Double, and these
            // casts would throw ClassCastException.
            String value = (String) map.get("val");
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String dataPointInfo = dataPoint2Str();
                DeviceConfig.setStoredValue(key + dataPointInfo, value);
            }
        }
        responseSuccess(request, null);
        return null;
    }

    private String dataPoint2Str() {
        DataPointAction action = (DataPointAction) getAction();
        DataPoint dataPoint = action.getDataPoint();
        // Must produce exactly the string built in StorageGetUserSettingPlugin, for example
        // "a1p2i3m4b5" appended to key "color", or stored values cannot be read back.
        return DeviceConfig.getAccountId() + dataPoint.getProjectId() + dataPoint.getInstanceUuid() + dataPoint.getDatamodelUuid() + dataPoint.getBizDataId();
    }
}
