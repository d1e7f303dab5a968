/*
 * Handles "dataSource.nfc.multi". On the main thread it acknowledges with an empty
 * DataSourceVidResponse, then starts an NFC scan in the mode given by the request's VidRequest.
 * Each result is passed, with that VidRequest, to startCheckVid2Request.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.NfcScanAction;
import com.alvalin.vctb.business.javascript.action.NfcSingleResultCallback;
import com.alvalin.vctb.business.javascript.response.DataSourceVidResponse;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.utils.MainThreadRunner;

public class DataSourceNfcMultiPlugin extends VidPlugin {

    private static final String METHOD = "dataSource.nfc.multi";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceNfcMultiPlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // The TypeToken makes Gson build data as a VidRequest, as the cast in scanNfcMulti needs.
        Request<VidRequest> request = JsonUtils.fromJson(data,
            new TypeToken<Request<VidRequest>>() {
            }.getType());
        MainThreadRunner.runOnMainThread(() -> scanNfcMulti(request));
        return null;
    }

    private void scanNfcMulti(Request request) {
        NfcScanAction action = (NfcScanAction) getAction();
        if (action == null) {
            // With no action, the reply is error code 0 and no scan starts.
            responseError(0, "", request);
            return;
        }
        // The acknowledgement is sent before the scan starts, so it goes out before any result is
        // checked.
        responseSuccess(request, new DataSourceVidResponse());
        VidRequest data = (VidRequest) request.getData();
        boolean isSingle = data.isSingle();
        // startNfcScan takes the mode first and the request id second, the reverse of
        // startInfrarScan.
        action.startNfcScan(isSingle, request.getRequestId(), new NfcSingleResultCallback() {
            @Override
            public void onNfcResultReceived(VidStatus vidStatus, String s) {
                startCheckVid2Request(vidStatus, s, data);
            }
        });
    }

}
