/*
 * Serves "storage.updateSelectedVidSource" by saving the page's string payload as the selected vid
 * source in DeviceConfig, the value that StorageGetSelectedVidSourcePlugin reads back.
 */
package com.alvalin.vctb.business.javascript.plugin;

import android.text.TextUtils;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class StorageUpdateSelectedVidSourcePlugin extends Plugin {
    private static final String METHOD = "storage.updateSelectedVidSource";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, StorageUpdateSelectedVidSourcePlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        Request<String> request = JsonUtils.fromJson(params, Request.class);
        String data = request.getData();
        // A null or empty payload leaves the stored value unchanged, yet the page still gets a
        // success reply.
        if (!TextUtils.isEmpty(data)) {
            DeviceConfig.setFunctionType(data);
        }
        responseSuccess(request, null);
        return null;
    }
}
