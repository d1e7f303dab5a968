/*
 * Handles "dataSource.infrar.multi". On the main thread it acknowledges the request with an empty
 * DataSourceVidResponse, then starts an infrared scan whose single-or-multi mode comes from the
 * request's VidRequest. Every scan result is passed, with that VidRequest, to
 * startCheckVid2Request.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.InfrarScanAction;
import com.alvalin.vctb.business.javascript.action.InfrarScanResultCallback;
import com.alvalin.vctb.business.javascript.response.DataSourceVidResponse;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.utils.MainThreadRunner;

public class DataSourceInfrarMultiPlugin extends VidPlugin {

    private static final String METHOD = "dataSource.infrar.multi";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceInfrarMultiPlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // A TypeToken keeps the generic type, so Gson builds data as a VidRequest. Parsed as a raw
        // Request, data would not be a VidRequest and the cast in scanInfrar would fail.
        Request<VidRequest> request = JsonUtils.fromJson(data,
            new TypeToken<Request<VidRequest>>() {
            }.getType());
        MainThreadRunner.runOnMainThread(() -> scanInfrar(request));
        return null;
    }

    private void scanInfrar(Request request) {
        InfrarScanAction action = (InfrarScanAction) getAction();
        if (action == null) {
            // With no action, the reply is an error with code 0 and no scan starts.
            responseError(0, "", request);
            return;
        }
        // The acknowledgement is sent before the scan starts, so it goes out before any result is
        // checked.
        responseSuccess(request, new DataSourceVidResponse());
        VidRequest data = (VidRequest) request.getData();
        boolean isSingle = data.isSingle();
        action.startInfrarScan(request.getRequestId(), isSingle, new InfrarScanResultCallback() {
            @Override
            public void onInfrarScanResult(VidStatus vidStatus, String s) {
                startCheckVid2Request(vidStatus, s, data);
            }
        });
    }

}
