/*
 * Answers "storage.getSelectedVidSource" with the vid source id currently saved in DeviceConfig,
 * the value that StorageUpdateSelectedVidSourcePlugin writes.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.utils.auth.DeviceConfig;

public class StorageGetSelectedVidSourcePlugin extends Plugin {
    private static final String METHOD = "storage.getSelectedVidSource";
    /**
     * Public ids for the vid sources; DeviceVidSourcePlugin builds its lists from the same
     * strings, written there as literals.
     */
    public static final String NFC_SINGLE = "nfc.single";
    public static final String QR_SINGLE = "qr.single";
    public static final String QR_MULTI = "qr.multi";
    public static final String RFID_SINGLE = "rfid.single";
    public static final String RFID_MULTI = "rfid.multi";
    public static final String NFC_MULTI = "nfc.multi";
    public static final String INFRAR_SINGLE = "infrar.single";
    public static final String INFRAR_MULTI = "infrar.multi";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, StorageGetSelectedVidSourcePlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        Request request = JsonUtils.fromJson(params, Request.class);
        String functionType = DeviceConfig.getFunctionType();
        // The stored value is returned as it is, without checking it against the ids above.
        responseSuccess(request, functionType);
        return null;
    }
}
