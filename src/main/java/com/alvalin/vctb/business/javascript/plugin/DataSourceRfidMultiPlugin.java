/*
 * Serves "dataSource.rfid.multi". The request is parsed with its VidRequest payload. On the main
 * thread the plugin answers with an empty DataSourceVidResponse and starts an RFID scan through
 * the host's RfidAction. The scan's limit and single flag come from the page's VidRequest. Each
 * result list the callback delivers is handed to VidPlugin.startCheckVid2Request, which formats
 * it, checks it and sends it to the page.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.RfidAction;
import com.alvalin.vctb.business.javascript.action.RfidResultCallback;
import com.alvalin.vctb.business.javascript.response.DataSourceVidResponse;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.utils.MainThreadRunner;

import java.util.List;

public class DataSourceRfidMultiPlugin extends VidPlugin {
    private static final String METHOD = "dataSource.rfid.multi";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceRfidMultiPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        final Request<VidRequest> request = JsonUtils.fromJson(params, new TypeToken<Request<VidRequest>>() {
        }.getType());
        MainThreadRunner.runOnMainThread(() -> scanRfid(request));
        return null;
    }

    private void scanRfid(final Request request) {
        RfidAction action = (RfidAction) getAction();
        if (action == null) {
            // Without an RfidAction the page gets error code 0 and no scan starts.
            responseError(0, "", request);
            return;
        }
        responseSuccess(request, new DataSourceVidResponse());
        final VidRequest vidRequest = (VidRequest) request.getData();
        // Both scan settings are read from the page's payload; for example, max 5 with single
        // false passes quantity 5 and singleMode false to startRfidScan.
        int quantity = vidRequest.getMax();
        boolean singleMode = vidRequest.isSingle();
        action.startRfidScan(request.getRequestId(), singleMode, quantity, new RfidResultCallback() {
            @Override
            public void onRfidResult(List<VidStatus> vidList, String requestId) {
                // Unlike the QR plugin, an empty list is not handled separately here; it goes on
                // to checking like any other.
                startCheckVid2Request(vidList, requestId, vidRequest);
            }
        });
    }
}
