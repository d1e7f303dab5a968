/*
 * Handles the page's final submit call in the same way as the draft save, passing the status
 * "SUBMIT" to the bind, collection or custom routine picked by the data point's biz. execute
 * parses the JSON params into a Request with map data, stores that map in dataValue and returns
 * null; the success and failed overrides then show the result. Success deletes cached sensor data
 * and reloads when its dialog is dismissed. An ApiException either hands an invalid token to the
 * action or shows the mapped server message. Other throwables keep sensor data cached, and both
 * non-token failure paths then upload an error log.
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

public class SubmitPlugin extends CustomSubmitPlugin {

    /**
     * The collection path compares the status against this string to decide whether refused vids
     * are checked before sending.
     */
    public static final String SUBMIT = "SUBMIT";
    public static final String DRAFT = "DRAFT";

    private static final String METHOD = "dataSource.server.submit";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, SubmitPlugin.class.getName());
    }

    @Override
    public Response execute(String params) {
        showLoadingDialog();
        final Request<Map<String, Object>> request = JsonUtils.fromJson(params, new TypeToken<Request<Map<String, Object>>>() {
        }.getType());
        dataValue = request.getData();

        final DataPoint dataPoint = ((DataPointAction) getAction()).getDataPoint();
        // Biz must be non-null; the string switch throws NullPointerException otherwise.
        switch (dataPoint.getBiz()) {
            case "bind":
                skuBinding(request, dataPoint, SUBMIT);
                break;
            case "collectionBind":
                bindCollection(request, dataPoint, SUBMIT, true);
                break;
            case "collectionUnBind":
                bindCollection(request, dataPoint, SUBMIT, false);
                break;
            // Any biz other than the three binding values falls through to the custom submit.
            case "track":
            case "custom":
            default:
                submitCustom(request, dataPoint, SUBMIT);
                break;
        }

        return null;
    }

    @Override
    protected void success() {
        dismissLoadingDialog();
        String submitSuccess;
        Context context =  ((DataPointAction) getAction()).getContext();
        submitSuccess = context.getString(R.string.data_point_submit_success);
        // Cached sensor data is deleted once the server accepts the submission.
        deleteSensorData();
        showSuccessDialog(submitSuccess, new CountdownDialog.DismissCallback() {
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
        // Defaults to the throwable's message, possibly null, and becomes the server's string code
        // for an ApiException.
        String errorCode = throwable.getMessage();
        if (throwable instanceof ApiException) {
            dismissLoadingDialog();
            errorCode = ((ApiException)throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                action.onTokenInvalid();
                // An invalid token ends handling here, without a failure dialog or log upload.
                return;
            }
            deleteSensorData();
            showFailedDialog(ServerErrorMapper.getStandardAppErrorMessage(errorCode), new CountdownDialog.DismissCallback() {
                @Override
                public void dismissCallback() {

                }
            });
        }else{
            // Other throwables show no dialog here and keep the sensor data cached.
            cacheSensorData();
        }
        logErrorInfo(ste, submitRequest, errorCode);
    }

    @Override
    protected void failed(@StringRes int msgId) {
        dismissLoadingDialog();
        String submitFail;
        Context context =  ((DataPointAction) getAction()).getContext();
        submitFail = context.getString(R.string.data_point_submit_fail);
        // msgId's text replaces the generic submit-failure text; an unresolvable id is printed and
        // the generic text is shown instead.
        try {
            submitFail = context.getString(msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showFailedDialog(submitFail, new CountdownDialog.DismissCallback() {
            @Override
            public void dismissCallback() {

            }
        });
    }

    /**
     * Sends the request and code as a "serverError" log with the caller's stack element.
     */
    private void logErrorInfo(StackTraceElement ste, Object submitRequest, String errorCode) {
        Context context = ((ActivityAction) getAction()).getContext();
        ServerErrorBean serverErrorBean = new ServerErrorBean();
        serverErrorBean.setRequest(submitRequest);
        serverErrorBean.setResponse(new ApiException(errorCode,""));
        LogUploadUtils.getInstance(context).uploadServerErrorLog("serverError", JsonUtils.toJson(serverErrorBean), ste, null);
    }

}
