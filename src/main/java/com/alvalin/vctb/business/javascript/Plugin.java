package com.alvalin.vctb.business.javascript;

import android.webkit.WebView;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.business.javascript.action.Action;
import com.alvalin.vctb.business.javascript.action.DialogAction;
import com.alvalin.vctb.utils.MainThreadRunner;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

/**
 * Base of every bridge plugin. NativeJavaScript makes a new instance per page request, gives it
 * the action (the web screen) and calls execute with the page's JSON as sent. A plugin answers
 * through response/responseSuccess/responseError, at once or later from a callback.
 */
public abstract class Plugin {

    /**
     * The page function that receives every reply, called with the Response JSON as a string:
     * window.alvalin_nativeBridgeResponse('{"type":"…","callBackId":"…","requestId":"…","code":1,"message":"","data":…}').
     * Pushes that answer no request go to window.alvalin_nativeBridgeRequest instead.
     */
    public static final String RESPONSE_FUNCTION = "window.alvalin_nativeBridgeResponse";

    private static final int CODE_SUCCESS = 1;

    private Action action;

    public abstract Response execute(String json);

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Null when the bridge was given no action.
     */
    protected Action getAction() {
        return action;
    }

    /**
     * Builds the reply and sends it to the page.
     */
    protected Response response(int code, String message, Request request, Object data) {
        Response response = new Response(request, code, message, data);
        // Quoting the JSON as a JSON string makes it a safe JavaScript string literal.
        evaluateJavascript("javascript:" + RESPONSE_FUNCTION + "(" + JsonUtils.toJson(JsonUtils.toJson(response)) + ")");
        return response;
    }

    protected void responseSuccess(Request request, Object data) {
        response(CODE_SUCCESS, "", request, data);
    }

    protected void responseError(int code, String message, Request request) {
        response(code, message, request, null);
    }

    /**
     * Runs the script in the page on the main thread; dropped without an action or a WebView.
     */
    protected void evaluateJavascript(final String script) {
        final Action action = getAction();
        if (action == null) {
            return;
        }
        MainThreadRunner.runOnMainThread(() -> {
            WebView webView = action.getWebView();
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    protected void showLoadingDialog() {
        DialogAction dialogAction = (DialogAction) getAction();
        dialogAction.dismissNormalLoadingDialog();
        dialogAction.showNormalLoadingDialog("");
    }

    protected void dismissLoadingDialog() {
        ((DialogAction) getAction()).dismissNormalLoadingDialog();
    }

    protected void showSuccessDialog(String message, CountdownDialog.DismissCallback dismissCallback) {
        ((DialogAction) getAction()).showSuccessDialog(message, dismissCallback);
    }

    protected void showFailedDialog(String message, CountdownDialog.DismissCallback dismissCallback) {
        ((DialogAction) getAction()).showErrorDialog(message, dismissCallback);
    }
}
