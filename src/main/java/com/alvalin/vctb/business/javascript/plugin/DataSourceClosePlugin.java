/*
 * Handles the bridge method "device.closeScan". The request data names a scan source by prefix,
 * and on the main thread the matching scan action is told to stop. execute returns null at once;
 * the reply is sent later by responseSuccess with an empty payload.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.InfrarScanAction;
import com.alvalin.vctb.business.javascript.action.NfcScanAction;
import com.alvalin.vctb.business.javascript.action.RfidAction;
import com.alvalin.vctb.utils.MainThreadRunner;

public class DataSourceClosePlugin extends Plugin {

    private static final String METHOD = "device.closeScan";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DataSourceClosePlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // Parsed as a raw Request, so Gson turns a JSON string in data into a String, which the
        // cast in checkDataSourceType relies on.
        Request request = JsonUtils.fromJson(data, Request.class);
        MainThreadRunner.runOnMainThread(() -> checkDataSourceType(request));
        return null;
    }

    private void checkDataSourceType(Request request) {
        String type = (String) request.getData();
        // Prefixes are tested in order; for example "rfid1" skips the nfc test and matches only
        // the second branch.
        if (type.startsWith("nfc")) {
            closeNfcScan();
        } else if (type.startsWith("rfid")) {
            closeRfidScan();
        } else if (type.startsWith("qr")) {
            closeQrScan();
        } else if (type.startsWith("infrar")) {
            closeInfrarScan();
        }
        // Success is reported whichever branch ran, including when the value has none of the four
        // prefixes and nothing was closed.
        responseSuccess(request, "");
    }

    private void closeNfcScan() {
        ((NfcScanAction)getAction()).endNfcScan();
    }

    private void closeRfidScan() {
        ((RfidAction)getAction()).endRfidScan();
    }

    private void closeInfrarScan() {
        ((InfrarScanAction)getAction()).endInfrarScan();
    }

    private void closeQrScan() {
        // Nothing to close for QR scans.
    }

}
