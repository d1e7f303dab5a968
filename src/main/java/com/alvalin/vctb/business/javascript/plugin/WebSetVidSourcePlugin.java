/*
 * execute parses the page's request and hands it to responseSuccess, which moves the JavaScript
 * evaluation to the main thread. getRequest separately builds a bare web.setVidSource request as
 * JSON with empty ids, for native code to send without any incoming request.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.Action;
import com.alvalin.vctb.utils.MainThreadRunner;

/**
 * Handles "web.setVidSource" by sending the received request back to the page through
 * window.alvalin_nativeBridgeRequest.
 */
public class WebSetVidSourcePlugin extends Plugin {
    private static final String METHOD = "web.setVidSource";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, WebSetVidSourcePlugin.class.getName());
    }

    /**
     * Returns JSON text rather than a Request, with type "web.setVidSource" and an empty callback
     * id, method and request id.
     */
    public static String getRequest() {
        Request callbackRequest = new Request();
        callbackRequest.setType("web.setVidSource");
        callbackRequest.setCallBackId("");
        callbackRequest.setMethod("");
        callbackRequest.setRequestId("");
        return JsonUtils.toJson(callbackRequest);
    }

    @Override
    public Response execute(String params) {
        final Request request = JsonUtils.fromJson(params, Request.class);
        // The request is sent back as parsed, including its request id, with no data added.
        responseSuccess(request);
        return null;
    }

    /**
     * Public one-argument overload: it takes the Request to echo rather than response data, and
     * posts its evaluation to the main thread for the WebView.
     */
    public void responseSuccess(final Request request) {
        MainThreadRunner.runOnMainThread(() -> evaluateJavascript(request));
    }

    private void evaluateJavascript(final Request request) {
        Action action = getAction();
        // Drops the request silently when no action is attached.
        if (null == action) {
            return;
        }
        String json = JsonUtils.toJson(request);
        String code = "javascript:window.alvalin_nativeBridgeRequest('" + escapeJsString(json) + "')";
        // Uses the inherited String overload with the finished javascript: URL.
        evaluateJavascript(code);
    }

    /**
     * Same escaping as VidPlugin's: backslash, single quote, CR, LF and U+2028/U+2029 become
     * escapes in one pass, so {"type":"a'b"} turns into {"type":"a\'b"} and stays one valid
     * single-quoted literal.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case 0x2028:
                    sb.append("\\u2028");
                    break;
                case 0x2029:
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
