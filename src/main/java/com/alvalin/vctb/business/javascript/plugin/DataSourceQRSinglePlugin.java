/*
 * Serves the "dataSource.qr.single" bridge call. It parses the page's request, then on the main
 * thread answers it with an empty DataSourceVidResponse and starts a QR scan through the host's
 * ScanQRCodeAction. Scan results come back through a callback. An empty result closes the page's
 * scan dialog, and any other list goes through VidPlugin's formatting and checking before the vids
 * reach the page as "web.setVidData".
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

public class DataSourceQRSinglePlugin extends VidPlugin {
    private static final String METHOD = "dataSource.qr.single";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceQRSinglePlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        // The TypeToken keeps the generic type, so getData() later yields a VidRequest rather than
        // a Gson map.
        final Request<VidRequest> request = JsonUtils.fromJson(params, new TypeToken<Request<VidRequest>>() {
        }.getType());
        MainThreadRunner.runOnMainThread(() -> scanQRCodeSingle(request));
        // Returns null; the replies to the page come from the responseSuccess or responseError
        // calls inside scanQRCodeSingle.
        return null;
    }

    private void scanQRCodeSingle(final Request request) {
        // The attached action must implement ScanQRCodeAction, or this cast throws
        // ClassCastException.
        ScanQRCodeAction action = (ScanQRCodeAction) getAction();
        if (action == null) {
            responseError(1, "", request);
            return;
        }
        // The page is answered at once with an empty vid response; the scanned vids follow later
        // as a separate request.
        responseSuccess(request, new DataSourceVidResponse());
        final ArrayList<String> vidList = new ArrayList<>();
        final VidRequest vidRequest = (VidRequest) request.getData();
        action.startScanQRCode(request.getRequestId(), vidList, true, 1, new ScanQRCodeResultCallback() {
            @Override
            public void onScanQRCodeResult(String requestId, List<VidStatus> list) {
                if (list.isEmpty()) {
                    nativeCloseScanDialogRequest();
                    return;
                }
                startCheckVid2Request(list, requestId, vidRequest);
            }
        });
    }
}
