/*
 * Answers "device.vidSource" with the list of vid source ids the device offers, chosen from the
 * configured device type. The ids are the same strings as the constants in
 * StorageGetSelectedVidSourcePlugin, so the page can pick one and store it with
 * "storage.updateSelectedVidSource". The reply is sent from within execute, with no move to the
 * main thread.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.response.GetVidSourceResponse;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.utils.pda.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class DeviceVidSourcePlugin extends Plugin {
    private static final String METHOD = "device.vidSource";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, DeviceVidSourcePlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        Request request = JsonUtils.fromJson(params, Request.class);
        List<String> vidSources = new ArrayList<>();
        DeviceType deviceType = DeviceType.getDeviceType(DeviceConfig.getDeviceType());
        // C4050 devices get infrared single and both RFID sources. SUPOIN, C70 and ScanSKU get NFC
        // single and both infrared sources. Every other type falls to the default branch, with NFC
        // single and both QR sources.
        switch (deviceType) {
            case C4050:
                vidSources.add("infrar.single");
                vidSources.add("rfid.single");
                vidSources.add("rfid.multi");
                break;
            case SUPOIN:
            case C70:
            case ScanSKU:
                vidSources.add("nfc.single");
                vidSources.add("infrar.single");
                vidSources.add("infrar.multi");
                break;
            default:
                vidSources.add("nfc.single");
                vidSources.add("qr.single");
                vidSources.add("qr.multi");
                break;
        }
        GetVidSourceResponse getVidSourceResponse = new GetVidSourceResponse();
        getVidSourceResponse.setVidSources(vidSources);
        responseSuccess(request, getVidSourceResponse);
        // Returns null because the list has already been sent by responseSuccess.
        return null;
    }
}
