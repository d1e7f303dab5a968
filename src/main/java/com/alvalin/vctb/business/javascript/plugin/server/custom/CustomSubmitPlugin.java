/*
 * Submits a page's draft for a data point, or stores that data point locally instead. submitCustom
 * records the draft status and the page's data in fields, builds a DraftRequest from the data's
 * "custom" and "base" entries plus the data point's ids, and passes it to checkVidError.
 * checkVidError either asks the user about refused VIDs or goes straight to submitData, which
 * reports success only when the server returns a request number. cacheSensorData and
 * deleteSensorData save or delete the data point through DataPointDao on a background task. The
 * save reads the dataValue field that submitCustom or a subclass sets.
 */
package com.alvalin.vctb.business.javascript.plugin.server.custom;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.common.utils.ServerTimer;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.action.ActivityAction;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.plugin.server.sku.SkuBindPlugin;
import com.alvalin.vctb.business.javascript.plugin.utils.MapUtils;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.DraftRequest;
import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.utils.AsyncRunner;
import com.alvalin.vctb.utils.log.AlvaLinLogUtils;
import com.alvalin.vctb.view.dialog.callback.CountdownDialog;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomSubmitPlugin extends SkuBindPlugin {

    /**
     * Set first in submitCustom, because getDraftRequest copies it into the request and
     * checkVidError compares it with "SUBMIT".
     */
    private String draftStatus;
    /**
     * The page's data of this request. Subclasses set it for every flow, so cacheSensorData keeps
     * the data of a bind or collection submit too.
     */
    protected Object dataValue;

    /**
     * The steps must run in this order, since getDraftRequest reads the draftStatus field assigned
     * just above. A null DraftRequest is still passed on, and checkVidError turns it into a
     * failure.
     */
    protected void submitCustom(Request request, final DataPoint dataPoint, String draftStatus) {
        this.draftStatus = draftStatus;
        dataValue = request.getData();

        //格式清洗
        DraftRequest draftRequest = getDraftRequest(dataValue, dataPoint);

        //VID,SUBMIT才校验
        checkVidError(dataPoint, dataValue, draftRequest);
    }

    /**
     * VID处理,只有提交草稿箱才会进行VID处理.
     *
     * @param dataPoint 数据点
     * @param dataValue 模版
     */
    private void checkVidError(DataPoint dataPoint, Object dataValue, @Nullable final DraftRequest draftRequest) {
        if (draftRequest == null) {
            failed(R.string.tc_standardapp_InvalidRequestParamsException);
            return;
        }
        // The VIDs that the data point marks as refused.
        List<ErrorDataInfo.DataBean> errorVidList = dataPoint.getErrorVidList();
        // Null when the page's data has no custom.vidlist.vidlist path, and then the dialog is
        // skipped.
        final List<String> vidList = getVidListFromCustomMap(dataValue);
        // The VID error dialog appears only when all three hold: the status is exactly "SUBMIT",
        // the data point has a non-empty error list, and the submitted VIDs (if any) contain one
        // of them. In every other case the draft is submitted directly.
        if (TextUtils.equals(draftStatus, "SUBMIT")
                && errorVidList != null && !errorVidList.isEmpty() && vidList != null
                && checkIsContainErrorVid(vidList, errorVidList)) {

            // The loading dialog is hidden while the confirm dialog is up and is shown again only
            // if the user continues.
            dismissLoadingDialog();
            final int total = vidList.size();
            // The submitted VIDs that are refused, counted on a copy of the list.
            final int errorCount = total - cleanVidList(new ArrayList<>(vidList), errorVidList).size();
            showVidListErrorDialog(total, errorCount, new ConfirmDialogFragment.ConfirmCallback() {
                @Override
                public void yes() {
                    // For example, 5 VIDs all refused reloads instead of submitting, while 5 VIDs
                    // of which 2 are refused submits the cleaned list.
                    if (total == errorCount) {//全是非法VID
                        reload();
                    } else {
                        showLoadingDialog();//继续上传
                        //清洗无效VID
                        List<String> cleanedVidList = cleanVidList(vidList, errorVidList);
                        // The cleaned list is put into the draft's custom value before submitData
                        // sends that same request.
                        putCleanedVidList(cleanedVidList, draftRequest.getCustomValue());
                        submitData(draftRequest);
                    }
                }

                @Override
                public void no() {
                }
            });
        } else {
            submitData(draftRequest);
        }
    }

    /**
     * Walks data → "custom" → "vidlist" → "vidlist". A wrong type or a missing "custom" map throws
     * inside the try, so the method returns null. A missing "vidlist" map also returns null.
     */
    private List<String> getVidListFromCustomMap(Object dataValue) {
        List<String> vidList = null;
        try {
            Map<String, Object> dataMap = (Map<String, Object>) dataValue;
            Map<String, Object> customMap = (Map<String, Object>) dataMap.get("custom");
            Map<String, List<String>> vidListMap = (Map<String, List<String>>) customMap.get("vidlist");
            if (vidListMap != null) {
                vidList = vidListMap.get("vidlist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vidList;
    }

    @Nullable
    private DraftRequest getDraftRequest(Object dataValue, DataPoint dataPoint) {
        // The page's data is expected to be a HashMap or null. A null map logs ERROR_DATA and
        // returns null.
        HashMap<String, Object> map = (HashMap<String, Object>) dataValue;
        if (map == null) {
            logParameterFailed(ERROR_DATA, AlvaLinLogUtils.getCallerElement());
            return null;
        }
        // For the "track" biz, the map is replaced by the result of MapUtils.clearEmptyFile before
        // its entries are read.
        if ("track".equals(dataPoint.getBiz())) { //clear empty file
            map = (HashMap<String, Object>) MapUtils.clearEmptyFile(map);
        }
        Object customValue = map.get("custom");
        // Only "custom" is required. "base" may be null and is still copied into the request.
        Object baseValue = map.get("base");
        if (customValue == null) {
            logParameterFailed(ERROR_CUSTOM, AlvaLinLogUtils.getCallerElement());
            return null;
        }
        DraftRequest draftRequest = new DraftRequest();
        draftRequest.setBizDataId(dataPoint.getBizDataId());
        draftRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        draftRequest.setCustomValue(customValue);
        draftRequest.setBaseValue(baseValue);
        draftRequest.setProjectId(dataPoint.getProjectId());
        draftRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        // Uses the submit version of the data point, and the status stored by submitCustom.
        draftRequest.setVersion(dataPoint.getSubmitVersion());
        draftRequest.setDataStatus(draftStatus);
        return draftRequest;
    }

    private void submitData(final DraftRequest draftRequest) {
        OperatorApi.submitDraft(draftRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                RequestNoResponse submitResponse = ((HttpResult<RequestNoResponse>) data).getData();
                // The submit counts as successful only if the server returns a non-empty request
                // number. Otherwise (no data either) it is reported as a server error.
                if (submitResponse == null || TextUtils.isEmpty(submitResponse.getRequestNo())) {
                    failed(R.string.server_error);
                } else {
                    success();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The failure is logged with the caller element and the draft that was sent.
                super.onError(ex);
                failed(ex, AlvaLinLogUtils.getCallerElement(), draftRequest);
            }
        }, null);
    }

    /**
     * Stores the current data point locally with server time and the local flag, then shows the
     * hint and opens the submit list. The template data is the page's data of this request.
     */
    protected void cacheSensorData() {
        // The action must be a DataPointAction here, and also an ActivityAction for the success
        // callback that opens the submit list.
        final DataPointAction dataPointAction = (DataPointAction) getAction();
        final DataPoint dataPoint = dataPointAction.getDataPoint();
        final Context context = dataPointAction.getContext();
        // The hint text is read from the context before the task starts and is used later in
        // onSuccess.
        final String localSaveHintString = context.getString(R.string.local_save_hint);
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, String>() {

            @Override
            public String map(String s) {
                // Runs in the background task, whose "" input is ignored. The time, local flag and
                // template data are set on the same DataPoint object that the action holds.
                dataPoint.setTime(ServerTimer.getServerTime());
                dataPoint.setLocal(true);
                HashMap<String, Object> data = (HashMap<String, Object>) dataValue;
                if (data != null) {
                    // Empty VID lists are removed before the map is turned into JSON. A null
                    // dataValue is serialized as-is.
                    data = (HashMap<String, Object>) MapUtils.clearEmptyVidList(data);
                }
                dataPoint.setTemplateData(JsonUtils.toJson(data));
                DataPointDao.newInstance(context).save(dataPoint);
                // The returned id is not used by onSuccess.
                return dataPoint.getId();
            }

            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                // The local-save hint is shown through the countdown dialog, and the submit list
                // opens only after that dialog is dismissed.
                showFailedDialog(localSaveHintString, new CountdownDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        ((ActivityAction) getAction()).showSubmitList();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // A failed save only hides the loading dialog, so no hint is shown and the submit
                // list is not opened.
                super.onError(e);
                dismissLoadingDialog();
            }
        }, "");
    }

    /**
     * Acts only on data points flagged local, such as those stored by cacheSensorData. Others
     * return at once. The delete runs in the background and its result is ignored.
     */
    protected void deleteSensorData() {
        DataPointAction dataPointAction = (DataPointAction) getAction();
        final DataPoint dataPoint = dataPointAction.getDataPoint();
        if (!dataPoint.isLocal()) {
            return;
        }
        final Context context = dataPointAction.getContext();
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, String>() {

            @Override
            public String map(String s) {
                DataPointDao.newInstance(context).deleteVid(dataPoint);
                return "";
            }

            @Override
            public void onSuccess(String s) {

            }

        }, "");
    }

}
