/*
 * Serves "dataSource.rfid.single" the same way as the multi RFID plugin, except that the scan
 * always starts in single mode with a quantity of 1, whatever the page's VidRequest says. The
 * request is parsed, and then on the main thread the page gets an empty DataSourceVidResponse and
 * the scan starts. The callback passes the results to VidPlugin for formatting, checking and
 * delivery as "web.setVidData".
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

public class DataSourceRfidSinglePlugin extends VidPlugin {
    private static final String METHOD = "dataSource.rfid.single";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceRfidSinglePlugin.class.getName());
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
            responseError(0, "", request);
            return;
        }
        responseSuccess(request, new DataSourceVidResponse());
        // The payload is still read because the vid check later uses it, even though it does not
        // set the scan parameters here.
        final VidRequest vidRequest = (VidRequest) request.getData();
        // Fixed values: one tag in single mode, regardless of any max or single field in the
        // payload.
        int quantity = 1;
        boolean singleMode = true;
        action.startRfidScan(request.getRequestId(), singleMode, quantity, new RfidResultCallback() {
            @Override
            public void onRfidResult(List<VidStatus> vidList, String requestId) {
                startCheckVid2Request(vidList, requestId, vidRequest);
            }
        });
    }
}
