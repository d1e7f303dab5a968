/*
 * Handles "dataSource.nfc.single" on the main thread. It acknowledges with an empty
 * DataSourceVidResponse, starts an NFC scan with the mode fixed to single, and passes each result,
 * with the request's VidRequest, to startCheckVid2Request.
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

public class DataSourceNfcSinglePlugin extends VidPlugin {

    private static final String METHOD = "dataSource.nfc.single";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceNfcSinglePlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // The TypeToken makes Gson build data as a VidRequest, as the cast in scanNfcSingle needs.
        Request<VidRequest> request = JsonUtils.fromJson(data,
            new TypeToken<Request<VidRequest>>() {
            }.getType());
        MainThreadRunner.runOnMainThread(() -> scanNfcSingle(request));
        return null;
    }

    private void scanNfcSingle(Request request) {
        NfcScanAction action = (NfcScanAction) getAction();
        if (action == null) {
            // With no action, the reply is error code 0 and no scan starts.
            responseError(0, "", request);
            return;
        }
        responseSuccess(request, new DataSourceVidResponse());
        // Read only so it can be passed to each result check.
        VidRequest data = (VidRequest) request.getData();
        // Fixed to true. The VidRequest's own isSingle value is not read here, so this method
        // always asks for a single scan.
        boolean isSingle = true;
        action.startNfcScan(isSingle, request.getRequestId(), new NfcSingleResultCallback() {
            @Override
            public void onNfcResultReceived(VidStatus vidStatus, String s) {
                startCheckVid2Request(vidStatus, s, data);
            }
        });
    }

}
