/*
 * Handles "dataSource.qr.multi". On the main thread it acknowledges with an empty
 * DataSourceVidResponse, then starts a QR scan with the request id, a fresh vid list, and the mode
 * and max taken from the request's VidRequest. Each callback brings a list of VidStatus: an empty
 * list calls nativeCloseScanDialogRequest, and a non-empty one goes to startCheckVid2Request.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.ScanQRCodeAction;
import com.alvalin.vctb.business.javascript.action.ScanQRCodeResultCallback;
import com.alvalin.vctb.business.javascript.response.DataSourceVidResponse;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.utils.MainThreadRunner;

import java.util.ArrayList;
import java.util.List;

public class DataSourceQRMultiPlugin extends VidPlugin {

    private static final String METHOD = "dataSource.qr.multi";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceQRMultiPlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // The TypeToken makes Gson build data as a VidRequest, which the cast in scanQRCode needs.
        final Request<VidRequest> request = JsonUtils.fromJson(data, new TypeToken<Request<VidRequest>>() {
        }.getType());
        MainThreadRunner.runOnMainThread(() -> scanQRCode(request));
        return null;
    }

    private void scanQRCode(Request request) {
        ScanQRCodeAction action = (ScanQRCodeAction) getAction();
        if (action == null) {
            // With no action, the reply is error code 1 and no scan starts.
            responseError(1, "", request);
            return;
        }
        // 发送成功
        responseSuccess(request, new DataSourceVidResponse());

        // A new list is made for every request, so no vids from an earlier request are passed to
        // the action.
        ArrayList<String> historicalVids = new ArrayList<>();
        String requestId = request.getRequestId();
        VidRequest vidRequestData = (VidRequest) request.getData();
        int max = vidRequestData.getMax();
        boolean isSingle = vidRequestData.isSingle();

        action.startScanQRCode(requestId, historicalVids, isSingle, max, new ScanQRCodeResultCallback() {
            @Override
            public void onScanQRCodeResult(String s, List<VidStatus> list) {
                if (list.isEmpty()) {
                    nativeCloseScanDialogRequest();
                } else {
                    // The argument order changes here: the callback gives the string first, while
                    // the check takes the list first.
                    startCheckVid2Request(list, s, vidRequestData);
                }

            }
        });

    }

}
