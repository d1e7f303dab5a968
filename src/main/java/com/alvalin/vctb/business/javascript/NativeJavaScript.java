/*
 * A static table maps each request type to a plugin entry. Every page request moves to the main
 * thread and is parsed once, only to read its type. The raw JSON then goes to a freshly created
 * plugin of the matching class. The action given to setAction is handed to every plugin created
 * afterwards, so it must be set before the page starts calling request; otherwise plugins get a
 * null action.
 */
package com.alvalin.vctb.business.javascript;

import android.webkit.JavascriptInterface;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.action.Action;
import com.alvalin.vctb.business.javascript.plugin.DataSourceClosePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceFileImagePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceFilePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceFileVideoPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceGpsPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceInfrarMultiPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceInfrarSinglePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceNfcMultiPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceNfcSinglePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceQRMultiPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceQRSinglePlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceRfidMultiPlugin;
import com.alvalin.vctb.business.javascript.plugin.DataSourceRfidSinglePlugin;
import com.alvalin.vctb.business.javascript.plugin.DeviceVidSourcePlugin;
import com.alvalin.vctb.business.javascript.plugin.NotExistPlugin;
import com.alvalin.vctb.business.javascript.plugin.StorageGetSelectedVidSourcePlugin;
import com.alvalin.vctb.business.javascript.plugin.StorageGetUserSettingPlugin;
import com.alvalin.vctb.business.javascript.plugin.StorageUpdateSelectedVidSourcePlugin;
import com.alvalin.vctb.business.javascript.plugin.StorageUpdateUserSettingPlugin;
import com.alvalin.vctb.business.javascript.plugin.WebSetVidSourcePlugin;
import com.alvalin.vctb.business.javascript.plugin.server.SaveDraftPlugin;
import com.alvalin.vctb.business.javascript.plugin.server.SubmitPlugin;
import com.alvalin.vctb.business.javascript.plugin.server.sku.ServerSkuBatchListPlugin;
import com.alvalin.vctb.business.javascript.plugin.server.sku.SkuListPlugin;
import com.alvalin.vctb.business.javascript.plugin.template.TemplateDataPlugin;
import com.alvalin.vctb.utils.MainThreadRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The object the page sees as window.alvalin_nativeBridge. The page calls
 * request(JSON.stringify({type, callBackId, method, requestId, data})); type picks the plugin, and
 * an unknown type goes to NotExistPlugin. Replies reach the page through Plugin.RESPONSE_FUNCTION.
 */
public class NativeJavaScript {

    /**
     * Filled once in the static initializer and only read afterwards, keyed by each entry's
     * getName().
     */
    private static final Map<String, PluginEntry> PLUGINS = new HashMap<>();

    static {
        // dispatch looks up NotExistPlugin.METHOD as its fallback, so that plugin must stay in
        // this table or unknown types would fail with a null entry.
        PluginEntry[] entries = {
                NotExistPlugin.get(),
                TemplateDataPlugin.get(),
                DeviceVidSourcePlugin.get(),
                DataSourceClosePlugin.get(),
                StorageGetSelectedVidSourcePlugin.get(),
                StorageUpdateSelectedVidSourcePlugin.get(),
                StorageGetUserSettingPlugin.get(),
                StorageUpdateUserSettingPlugin.get(),
                WebSetVidSourcePlugin.get(),
                DataSourceNfcSinglePlugin.get(),
                DataSourceNfcMultiPlugin.get(),
                DataSourceRfidSinglePlugin.get(),
                DataSourceRfidMultiPlugin.get(),
                DataSourceInfrarSinglePlugin.get(),
                DataSourceInfrarMultiPlugin.get(),
                DataSourceQRSinglePlugin.get(),
                DataSourceQRMultiPlugin.get(),
                DataSourceGpsPlugin.get(),
                DataSourceFilePlugin.get(),
                DataSourceFileImagePlugin.get(),
                DataSourceFileVideoPlugin.get(),
                SkuListPlugin.get(),
                ServerSkuBatchListPlugin.get(),
                SubmitPlugin.get(),
                SaveDraftPlugin.get(),
        };
        for (PluginEntry entry : entries) {
            // put replaces on a duplicate name, so the later entry in the array wins.
            PLUGINS.put(entry.getName(), entry);
        }
    }

    /**
     * Copied into each plugin when it is created; a later setAction does not reach plugins that
     * are already waiting on callbacks.
     */
    private Action action;

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * The page calls this on the WebView's bridge thread; plugins show dialogs and touch the
     * WebView, so the request is handled on the main thread.
     */
    @JavascriptInterface
    public void request(final String json) {
        // Returns before the request is handled; replies reach the page only through the plugin.
        MainThreadRunner.runOnMainThread(() -> dispatch(json));
    }

    /**
     * A new plugin per request, because plugins keep a request's state until its callbacks end.
     */
    private void dispatch(String json) {
        // When the parse gives null, no type is read and the fallback entry is used.
        Request request = JsonUtils.fromJson(json, Request.class);
        // A type missing from the table, or a null type, also gives a null entry from the map.
        PluginEntry entry = request == null ? null : PLUGINS.get(request.getType());
        if (entry == null) {
            entry = PLUGINS.get(NotExistPlugin.METHOD);
        }
        Plugin plugin;
        try {
            // Each plugin class needs an accessible no-argument constructor for Class.newInstance
            // to succeed.
            plugin = (Plugin) Class.forName(entry.getClassName()).newInstance();
        } catch (ReflectiveOperationException e) {
            // A class that cannot be loaded or created is raised unchecked on the main thread
            // rather than answered to the page.
            throw new IllegalStateException(e);
        }
        // Set before execute, because a plugin may reply inside execute itself, and
        // evaluateJavascript drops the script when the action is null.
        plugin.setAction(action);
        // The full JSON, not the parsed Request, is passed, so the plugin can parse data into its
        // own type; the returned Response is not used here.
        plugin.execute(json);
    }
}
