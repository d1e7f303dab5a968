/*
 * Holds the shared pipeline for the data source plugins. A scan callback calls
 * startCheckVid2Request, which rewrites each vid in place, then hands the list, the attached
 * action's data point and the page's VidRequest to CheckVidLegalUtils. When the checker reports
 * back, the plugin builds a request that carries the original request id, serialises it to JSON,
 * escapes it into a single-quoted JavaScript string and evaluates it in the WebView on the main
 * thread. nativeCloseScanDialogRequest sends "web.closeScanDialog" along the same delivery path.
 */
package com.alvalin.vctb.business.javascript.plugin;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.Action;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.plugin.utils.CheckVidLegalUtils;
import com.alvalin.vctb.business.javascript.plugin.utils.CheckVidProjectAccessUtils;
import com.alvalin.vctb.business.javascript.response.DataSourceVidResponse;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.MainThreadRunner;
import com.alvalin.vctb.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for the data source plugins. It formats scanned vids as padded hex, has them checked
 * for the data point's business (CheckVidLegalUtils) and pushes them to the page as a
 * "web.setVidData" request through window.alvalin_nativeBridgeRequest.
 */
public class VidPlugin extends Plugin {

    /**
     * Convenience overload that wraps a single vid in a one-element list and runs the same
     * pipeline.
     */
    public void startCheckVid2Request(VidStatus vidStatus, String requestId, VidRequest vidRequest) {
        List<VidStatus> vidStatusList = new ArrayList<>();
        vidStatusList.add(vidStatus);
        startCheckVid2Request(vidStatusList, requestId, vidRequest);
    }

    public void startCheckVid2Request(List<VidStatus> vidStatusList, String requestId, VidRequest vidRequest) {
        // Formatting rewrites each VidStatus in place, so the caller's list entries are changed
        // before they are checked and sent.
        formatResult(vidStatusList);
        // The attached action must implement DataPointAction, or this cast throws
        // ClassCastException.
        checkVid(vidStatusList, ((DataPointAction) getAction()).getDataPoint(), requestId, vidRequest);
    }

    private void formatResult(List<VidStatus> vidList) {
        for (VidStatus vid : vidList) {
            vid.setVid(StringUtils.toPaddedHex(vid.getVid()));
        }
    }

    private void checkVid(List<VidStatus> vidStatusList, DataPoint dataPoint, String requestId, VidRequest vidRequest) {
        CheckVidLegalUtils checkVidLegalUtils = new CheckVidLegalUtils();
        checkVidLegalUtils.setDataPoint(dataPoint);
        checkVidLegalUtils.setVidRequest(vidRequest);
        // The listener is set before startCheckProject, so a result reported during that call is
        // still caught.
        checkVidLegalUtils.setListener(new CheckVidProjectAccessUtils.OnCheckVidResultListener() {
            @Override
            public void onCheckVidResult(List<VidStatus> vidList) {
                // The list handed back by the checker, not the input list, is what reaches the
                // page.
                nativeRequest(vidList, requestId);
            }
        });
        checkVidLegalUtils.startCheckProject(vidStatusList);
    }

    private void nativeRequest(final List<VidStatus> vidList, String requestId) {
        final Request request = getRequest(vidList, requestId);
        // The request is built on whatever thread the checker reports on; only the WebView
        // evaluation moves to the main thread, as Android requires for WebView calls.
        MainThreadRunner.runOnMainThread(() -> evaluateJavascript(request));
    }

    private Request getRequest(List<VidStatus> vidList, String requestId) {
        Request callbackRequest = new Request();
        callbackRequest.setType("web.setVidData");
        callbackRequest.setCallBackId("");
        callbackRequest.setMethod("");
        // The scan's request id is echoed so the page can match these vids to the request it made;
        // the callback id and method stay empty.
        callbackRequest.setRequestId(requestId);
        DataSourceVidResponse dataSourceVidResponse = new DataSourceVidResponse();
        dataSourceVidResponse.setVids(vidList);
        callbackRequest.setData(dataSourceVidResponse);
        return callbackRequest;
    }

    /**
     * Package-private so the scan plugins can tell the page to close its scan dialog, as the QR
     * plugin does on an empty result; this request carries an empty request id.
     */
    void nativeCloseScanDialogRequest() {
        final Request request = getCloseScanDialogRequest();
        MainThreadRunner.runOnMainThread(() -> evaluateJavascript(request));
    }

    private Request getCloseScanDialogRequest() {
        Request callbackRequest = new Request();
        callbackRequest.setType("web.closeScanDialog");
        callbackRequest.setCallBackId("");
        callbackRequest.setMethod("");
        callbackRequest.setRequestId("");
        return callbackRequest;
    }

    private void evaluateJavascript(final Request request) {
        Action action = getAction();
        if (null == action) {
            return;
        }
        // Without an action or a WebView the request is dropped silently, with no retry.
        if (null == action.getWebView()) {
            return;
        }
        String json = JsonUtils.toJson(request);
        String code = "javascript:window.alvalin_nativeBridgeRequest('" + escapeJsString(json) + "')";
        // Calls the inherited String overload with the finished javascript: URL.
        evaluateJavascript(code);
    }

    /**
     * Escapes the JSON so it survives inside a single-quoted JavaScript literal. It works in one
     * pass, so backslashes added for quotes are never escaped again. Example: the text it's a\nb,
     * where \n is already the two characters backslash and n, becomes it\'s a\\nb, which
     * JavaScript decodes back to the original text.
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
                // A raw newline, a carriage return and U+2028/U+2029 are line terminators that
                // would break the string literal, so each is written as an escape.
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

    /**
     * The base class handles no bridge method itself; each data source plugin overrides execute.
     */
    @Override
    public Response execute(String params) {
        return null;
    }
}
