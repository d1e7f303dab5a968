/*
 * Handles "dataSource.infrar.single" with the same flow as the multi plugin except for the mode
 * flag and the error code. On the main thread it acknowledges with an empty DataSourceVidResponse,
 * starts the scan, and hands each result, with the request's VidRequest, to startCheckVid2Request.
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

/**
 * Handles "dataSource.infrar.single". It starts a single infrared scan tagged with the request id.
 */
public class DataSourceInfrarSinglePlugin extends VidPlugin {

    private static final String METHOD = "dataSource.infrar.single";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceInfrarSinglePlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // The TypeToken makes Gson build data as a VidRequest, which the cast in scanInfrar needs.
        Request<VidRequest> request = JsonUtils.fromJson(data,
            new TypeToken<Request<VidRequest>>() {
            }.getType());
        MainThreadRunner.runOnMainThread(() -> scanInfrar(request));
        return null;
    }

    private void scanInfrar(Request request) {
        InfrarScanAction action = (InfrarScanAction) getAction();
        if (action == null) {
            // A missing action is reported with error code 1, where the multi plugin uses 0; no
            // scan starts.
            responseError(1, "", request);
            return;
        }
        // The acknowledgement is sent before the scan starts, so it goes out before any result is
        // checked.
        responseSuccess(request, new DataSourceVidResponse());
        // The VidRequest is still read because every result check receives it.
        VidRequest data = (VidRequest) request.getData();
        // Unlike the multi plugin, the flag does not come from the request data: single mode ends
        // the request after the first result.
        action.startInfrarScan(request.getRequestId(), true, new InfrarScanResultCallback() {
            @Override
            public void onInfrarScanResult(VidStatus vidStatus, String s) {
                startCheckVid2Request(vidStatus, s, data);
            }
        });
    }

}
