/*
 * Handles an unknown bridge method: it parses the request and, unlike the other plugins, returns
 * the error Response itself, with code 1 and an empty message and data.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;

public class NotExistPlugin extends Plugin {
    public static final String METHOD = "not_exist_action";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, NotExistPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        Request request = JsonUtils.fromJson(params, Request.class);
        return response(1, "", request, "");
    }
}
