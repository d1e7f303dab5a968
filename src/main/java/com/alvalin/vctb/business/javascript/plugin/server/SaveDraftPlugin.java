/*
 * Handles the page's save-as-draft call. execute shows a loading dialog, parses the JSON params
 * into a Request with string-keyed map data, and keeps that map in dataValue. It then passes the
 * request with status "DRAFT" to the bind, collection or custom submit routine chosen by the data
 * point's biz. Outcomes are handled by the success and failed overrides: success drops cached
 * sensor data and reloads once its dialog closes, a server error shows a mapped message, an
 * invalid token goes to the action, and any other throwable keeps sensor data cached.
 */
package com.alvalin.vctb.business.javascript.plugin.server;

import android.content.Context;

import androidx.annotation.StringRes;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.ActivityAction;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.plugin.server.custom.CustomSubmitPlugin;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.alilog.ServerErrorBean;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.log.LogUploadUtils;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;

import java.util.Map;

public class SaveDraftPlugin extends CustomSubmitPlugin {

    private static final String METHOD = "dataSource.server.save";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, SaveDraftPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        // Shown before parsing; success, the server-error path and failed(int) take it down.
        showLoadingDialog();
        Request<Map<String, Object>> request = JsonUtils.fromJson(params, new TypeToken<Request<Map<String, Object>>>() {
        }.getType());
        dataValue = request.getData();

        final DataPoint dataPoint = ((DataPointAction) getAction()).getDataPoint();
        // A null biz makes the string switch throw NullPointerException.
        switch (dataPoint.getBiz()) {
            case "bind":
                skuBinding(request, dataPoint, "DRAFT");
                break;
            case "collectionBind":
                bindCollection(request, dataPoint, "DRAFT", true);
                break;
            case "collectionUnBind":
                bindCollection(request, dataPoint, "DRAFT", false);
                break;
            // "track", "custom" and any unrecognised biz take the custom submit path.
            case "track":
            case "custom":
            default:
                submitCustom(request, dataPoint, "DRAFT");
                break;
        }

        // No response object is returned; the outcome is shown through the dialogs below.
        return null;
    }

    @Override
    protected void success() {
        dismissLoadingDialog();
        String saveSuccess = ((DataPointAction) getAction()).getContext()
                .getString(R.string.data_point_save_success);
        // Cached sensor data is dropped before the success dialog appears.
        deleteSensorData();
        showSuccessDialog(saveSuccess, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                reload();
            }
        });
    }

    @Override
    protected void failed(Throwable throwable, StackTraceElement ste, Object submitRequest) {
        ActivityAction action = (ActivityAction) getAction();
        Context context = action.getContext();
        context.getString(R.string.network_err);
        // Starts as the exception message, possibly null, and is replaced by the string code for
        // an ApiException.
        String errorCode = throwable.getMessage();
        if (throwable instanceof ApiException) {
            dismissLoadingDialog();
            errorCode = ((ApiException)throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                action.onTokenInvalid();
                // Returning here skips both the dialog and the error log upload.
                return;
            }
            deleteSensorData();
            showFailedDialog(ServerErrorMapper.getStandardAppErrorMessage(errorCode), new CountdownDialog.DismissCallback() {
                @Override
                public void dismissCallback() {

                }
            });
        }else{
            // Not an ApiException: sensor data stays cached and errorCode remains the message.
            cacheSensorData();
        }
        logErrorInfo(ste, submitRequest, errorCode);
    }

    @Override
    protected void failed(@StringRes int msgId) {
        dismissLoadingDialog();
        String saveFail;
        Context context =  ((DataPointAction) getAction()).getContext();
        saveFail = context.getString(R.string.data_point_save_fail);
        // The generic save-failure text stays if msgId's text cannot be loaded.
        try {
            saveFail = context.getString(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showFailedDialog(saveFail, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {

            }
        });
    }

    private void logErrorInfo(StackTraceElement ste, Object submitRequest, String errorCode) {
        Context context = ((ActivityAction) getAction()).getContext();
        ServerErrorBean serverErrorBean = new ServerErrorBean();
        serverErrorBean.setRequest(submitRequest);
        // The response is a fresh ApiException holding only the code, with an empty message.
        serverErrorBean.setResponse(new ApiException(errorCode,""));
        LogUploadUtils.getInstance(context).uploadServerErrorLog("serverError", JsonUtils.toJson(serverErrorBean), ste, null);
    }

}
