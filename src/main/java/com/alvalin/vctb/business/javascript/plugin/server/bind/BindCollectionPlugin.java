/*
 * Submits a batch bind or unbind of vids to a collection. bindCollection records the bind flag and
 * status in fields, then builds a BindCollectionSubmitRequest from the data point and the request
 * data's "base" and "custom" entries. checkVidError validates that request before
 * OperatorApi.submitCollectionBind is called. For a "SUBMIT" whose vids include ones the data
 * point lists as refused, a confirm dialog lets the user resend the remaining vids or reload.
 * Results and failures go to the success and failed hooks, which are empty here.
 */
package com.alvalin.vctb.business.javascript.plugin.server.bind;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.BindCollectionSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.utils.log.AlvaLinLogUtils;
import com.alvalin.vctb.utils.log.LogUploadUtils;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BindCollectionPlugin extends Plugin {


    /**
     * Texts passed to logParameterFailed to name the absent part of the submission.
     */
    protected static final String ERROR_CUSTOM = "custom = null";
    protected static final String ERROR_DATA = "data = null";
    protected static final String ERROR_BASE = "base = null";
    protected static final String ERROR_VIDLIST = "vidlist = null";
    protected static final String ERROR_SKUBIZDATAVID = "skuBizDataVid = null";
    /**
     * Set by each bindCollection call and read later when the request is built, checked and sent,
     * so a later call on the same instance overwrites them.
     */
    private Boolean isBind;
    private String draftStatus;

    /**
     * 批量绑定/解绑 {Collection}
     */
    protected void bindCollection(Request request, DataPoint dataPoint, String draftStatus, boolean isBind) {
        this.isBind = isBind;
        this.draftStatus = draftStatus;
        Object data = request.getData();
        // draftStatus must already be set here, because the request's data status is copied from
        // it.
        BindCollectionSubmitRequest bindCollectRequest = getBindCollectionRequest(data, dataPoint);
        checkVidError(dataPoint, data, bindCollectRequest);
    }

    /**
     * Fails with the invalid-params message when the request could not be built or the vid list is
     * missing or empty. The refused-vid dialog applies only to "SUBMIT", so drafts go straight to
     * the server.
     */
    private void checkVidError(DataPoint dataPoint, Object data, @Nullable BindCollectionSubmitRequest bindCollectRequest) {
        if (null == bindCollectRequest) {
            failed(R.string.tc_standardapp_InvalidRequestParamsException);
            return;
        }
        List<ErrorDataInfo.DataBean> errorVidList = dataPoint.getErrorVidList();
        List<String> vidList = getVidListFromBaseMap(data);
        if (vidList == null || vidList.isEmpty()) {
            logParameterFailed(ERROR_VIDLIST, AlvaLinLogUtils.getCallerElement());
            failed(R.string.tc_standardapp_InvalidRequestParamsException);
            return;
        }
        if (TextUtils.equals(draftStatus, "SUBMIT") && errorVidList != null && !errorVidList.isEmpty() && checkIsContainErrorVid(vidList, errorVidList)) {
            // The loading dialog is dismissed while the user decides, and is shown again only if
            // the cleaned list is sent.
            dismissLoadingDialog();
            final int total = vidList.size();
            // The sent vids that are refused, counted on a copy: the list itself is cleaned only
            // when the user resubmits.
            final int errorCount = total - cleanVidList(new ArrayList<>(vidList), errorVidList).size();
            showVidListErrorDialog(total, errorCount, new ConfirmDialogFragment.ConfirmCallback() {
                @Override
                public void yes() {
                    // All refused means reload; 5 vids of which 2 are refused submits the
                    // remaining 3.
                    if (total == errorCount) {
                        reload();
                    } else {
                        showLoadingDialog();
                        List<String> cleanedVidList = cleanVidList(vidList, errorVidList);
                        // Writes the cleaned list back into the base map that the request carries
                        // before sending.
                        putCleanedVidList(cleanedVidList, bindCollectRequest.getBaseValue());
                        submitBindCollectionApi(bindCollectRequest);
                    }
                }

                // Declining sends nothing, and the loading dialog is already dismissed.
                @Override
                public void no() {

                }
            });
            return;
        }
        submitBindCollectionApi(bindCollectRequest);
    }

    /**
     * The action's context must be a FragmentActivity, since its support fragment manager hosts
     * the dialog.
     */
    protected void showVidListErrorDialog(final int total, final int errorCount, ConfirmDialogFragment.ConfirmCallback confirmCallback) {
        Context context = ((DataPointAction) getAction()).getContext();
        ConfirmDialogFragment.showBindCollectionVidErrorDialog(context, total, errorCount, ((FragmentActivity) context).getSupportFragmentManager(), confirmCallback);
    }

    private void submitBindCollectionApi(final BindCollectionSubmitRequest bindCollectRequest) {
        OperatorApi.submitCollectionBind(bindCollectRequest, this.isBind, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                HttpResult<RequestNoResponse> result = (HttpResult<RequestNoResponse>) o;
                // Only a non-empty requestNo in the result data counts as success; a missing data
                // object or an empty number is reported as a server error.
                String requestNo = result.getData() == null ? null : result.getData().getRequestNo();
                if (TextUtils.isEmpty(requestNo)) {
                    failed(R.string.server_error);
                } else {
                    success();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Runs the callback's default error handling before passing the throwable, the
                // caller's stack element and the request to failed.
                super.onError(throwable);
                failed(throwable, AlvaLinLogUtils.getCallerElement(), bindCollectRequest);
            }
        }, null);
    }

    /**
     * Returns null, after logging, when data is null or has no "base"; "custom" may be absent and
     * is then sent as null. Identity, version and project come from the data point.
     */
    @Nullable
    private BindCollectionSubmitRequest getBindCollectionRequest(Object data, DataPoint dataPoint) {
        Map<String, Object> submit = (HashMap<String, Object>) data;
        if (null == submit) {
            logParameterFailed(ERROR_DATA, AlvaLinLogUtils.getCallerElement());
            return null;
        }
        Object custom = submit.get("custom");
        Object base = submit.get("base");
        if (base == null) {
            logParameterFailed(ERROR_BASE, AlvaLinLogUtils.getCallerElement());
            return null;
        }
        BindCollectionSubmitRequest bindCollectRequest = new BindCollectionSubmitRequest();
        bindCollectRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        bindCollectRequest.setBizDataId(dataPoint.getBizDataId());
        bindCollectRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        bindCollectRequest.setVersion(dataPoint.getSubmitVersion());
        bindCollectRequest.setProjectId(dataPoint.getProjectId());
        bindCollectRequest.setDataStatus(this.draftStatus);
        bindCollectRequest.setCustomValue(custom);
        bindCollectRequest.setBaseValue(base);
        return bindCollectRequest;
    }

    protected void logParameterFailed(String error, StackTraceElement callerElement) {
        Context context = ((DataPointAction) getAction()).getContext();
        LogUploadUtils.getInstance(context).uploadParaCheckLog("parameterCheck", error, callerElement, null);
    }


    /**
     * The list is expected under base.vidlist.vidlist. A missing inner map leaves base unchanged,
     * and a base of another shape is printed and ignored.
     */
    protected void putCleanedVidList(List<String> cleanedVidList, Object baseValue) {
        try {
            Map<String, Object> base = (Map<String, Object>) baseValue;
            Map<String, Object> vidlist = (Map) base.get("vidlist");
            if (vidlist != null) {
                vidlist.put("vidlist", cleanedVidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true at the first vid that equals any refused vid ignoring case, so "AB12" matches a
     * refused "ab12".
     */
    protected boolean checkIsContainErrorVid(List<String> vidList, List<ErrorDataInfo.DataBean> errorVidList) {
        for (ErrorDataInfo.DataBean dataBeanErrors : errorVidList
                ) {
            for (int i = 0, len = vidList.size(); i < len; i++) {
                if (vidList.get(i).equalsIgnoreCase(dataBeanErrors.getVid())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Edits vidList in place and returns it. Each refused entry removes at most the first vid
     * matching it ignoring case, so [a, b, c, d, e] with b and d refused becomes [a, c, e]. A vid
     * listed twice loses only one copy per refused entry.
     */
    protected List<String> cleanVidList(List<String> vidList, List<ErrorDataInfo.DataBean> errorVidList) {
        for (ErrorDataInfo.DataBean dataBeanErrors : errorVidList
                ) {
            for (int i = 0, len = vidList.size(); i < len; i++) {
                if (vidList.get(i).equalsIgnoreCase(dataBeanErrors.getVid())) {
                    vidList.remove(i);
                    // The break is needed because len was taken before the removal; continuing
                    // would index past the shortened list.
                    break;
                }
            }
        }
        return vidList;
    }

    /**
     * Reads data.base.vidlist.vidlist. A null or wrongly shaped map along that path is printed and
     * gives null, which checkVidError treats as a missing list.
     */
    private List<String> getVidListFromBaseMap(Object data) {
        List<String> vidList = null;
        try {
            Map<String, Object> submit = (Map<String, Object>) data;
            Map<String, Object> base = (Map) submit.get("base");
            Map<String, Object> vidlist = (Map) base.get("vidlist");
            if (vidlist != null) {
                vidList = (List) vidlist.get("vidlist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vidList;
    }

    /* 页面重新获取dataPont并且刷新 */
    protected void reload() {
        // Resets the data point's submission state in place, with bizDataId set to an empty string
        // rather than null, then reopens WebActivity with that same object.
        DataPointAction action = (DataPointAction) getAction();
        final DataPoint dataPoint = action.getDataPoint();
        dataPoint.setTemplateDataStatus(null);
        dataPoint.setSoftDataStatus(null);
        dataPoint.setBizDataId("");
        dataPoint.setTemplateData(null);
        dataPoint.setModify(false);
        dataPoint.setErrorVidList(null);
        WebActivity.open(action.getContext(), dataPoint);

    }

    /**
     * 网络请求成功
     */
    protected void success() {
    }

    /**
     * 网络请求失败
     */
    protected void failed(Throwable throwable, StackTraceElement ste, Object submitRequest) {
    }

    /**
     * 请求失败
     */
    protected void failed(@StringRes int msgId) {
    }
}
