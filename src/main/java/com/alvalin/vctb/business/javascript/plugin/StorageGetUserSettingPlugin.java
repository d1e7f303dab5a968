/*
 * Serves "storage.getOtherObjectColor". It reads a value from DeviceConfig under a key that joins
 * the page's "key" with the account and the current data point, so each account and data point
 * keeps its own setting. StorageUpdateUserSettingPlugin builds the same key when writing, and the
 * two must stay identical for reads to find writes.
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

public class StorageGetUserSettingPlugin extends Plugin {
    private static final String METHOD = "storage.getOtherObjectColor";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, StorageGetUserSettingPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        // Deserialising into the raw Request class leaves the JSON object payload as Gson's
        // LinkedTreeMap.
        Request<LinkedTreeMap> request = JsonUtils.fromJson(params, Request.class);
        LinkedTreeMap map = request.getData();
        if (null != map && map.containsKey("key")) {
            String key = (String) map.get("key");
            // A missing, null or empty key gets no reply at all, because responseSuccess is only
            // reached inside these checks.
            if (!TextUtils.isEmpty(key)) {
                String dataPointInfo = dataPoint2Str();
                responseSuccess(request, DeviceConfig.getStoredValue(key + dataPointInfo));
            }
        }
        return null;
    }

    private String dataPoint2Str() {
        DataPointAction action = (DataPointAction) getAction();
        DataPoint dataPoint = action.getDataPoint();
        // The parts are joined with no separator: account "a1", project "p2", instance "i3", model
        // "m4" and biz data "b5" give "a1p2i3m4b5", which is appended to the page key. The
        // attached action must implement DataPointAction.
        return DeviceConfig.getAccountId() + dataPoint.getProjectId() + dataPoint.getInstanceUuid() + dataPoint.getDatamodelUuid() + dataPoint.getBizDataId();
    }
}
