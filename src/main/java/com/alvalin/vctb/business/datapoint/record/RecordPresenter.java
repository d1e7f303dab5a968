/*
 * Loads the submission records of one data point and merges them with drafts stored on the device.
 * loadRecords stores the data point and view in fields, then picks one of four server queries by
 * the data point's biz type. Each query converts its response items into RecordBean objects and
 * passes them to mergeLocalRecords. That method reads the local points for the same instance uuid,
 * marks matching remote records as local drafts, prepends the unmatched ones and sorts the result
 * newest first. On a request failure, handleError shows only the local drafts if any exist,
 * otherwise an error message.
 */
package com.alvalin.vctb.business.datapoint.record;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.RecordBean;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordResponse;
import com.alvalin.vctb.utils.AsyncRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordPresenter extends BasePresenter<RecordView, RecordPresenter> {

    /**
     * Set by loadRecords and read by queryLocalPoints for the instance uuid, so loadRecords must
     * run before any merge or error handling.
     */
    private DataPoint dataPoint;
    /**
     * The view of the latest loadRecords call; queryLocalPoints takes its context from here rather
     * than from a parameter.
     */
    private RecordView view;

    public void loadRecords(DataPoint dataPoint){
        RecordView view = getView(RecordPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        Context context = view.getContext();
        this.view = view;
        this.dataPoint = dataPoint;

        // biz must not be null, since a switch on a null String throws NullPointerException.
        String biz = dataPoint.getBiz();
        // "track", any unknown type and "" (a template that names none) load common records.
        switch (biz){
            case "bind":
                loadSkuRecords(view, lifecycle, context, dataPoint);
                break;
            case "collectionBind":
                loadBindCollectionRecords(view, lifecycle, context, dataPoint);
                break;
            case "collectionUnBind":
                loadUnbindCollectionRecords(view, lifecycle, context, dataPoint);
                break;
            case "track":
            default:
                loadCommonRecords(view, lifecycle, context, dataPoint);
                break;

        }
    }

    /**
     * Bind type
     */
    private void loadSkuRecords(RecordView view, LifecycleProvider<ActivityEvent> lifecycle, Context context, DataPoint dataPoint) {
        SkuRecordRequest request = new SkuRecordRequest();
        // Only the first page of bind records is requested; later pages are not loaded here.
        request.setPage(1);
        request.setDatamodelUuid(dataPoint.getDatamodelUuid());
        request.setInstanceUuid(dataPoint.getInstanceUuid());
        request.setProjectId(dataPoint.getProjectId());
        OperatorApi.querySkuBindRecords(request, new ResponseCallback<HttpResult<SkuRecordResponse>>() {
            @Override
            public void onSuccess(HttpResult<SkuRecordResponse> result) {
                SkuRecordResponse skuRecordResponse = result.getData();
                List<SkuRecordResponse.ListBean> list = skuRecordResponse.getList();
                List<RecordBean> recordBeans = new ArrayList<>();
                // A null or empty list still yields an empty record list, which is merged so that
                // local drafts can appear on their own.
                if (list != null && !list.isEmpty()){
                    for (SkuRecordResponse.ListBean item: list){
                        recordBeans.add(toSkuRecord(item));
                    }
                }
                mergeLocalRecords(recordBeans);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, context, view);
            }
        }, lifecycle);
    }

    /**
     * Track type
     */
    private void loadCommonRecords(RecordView view, LifecycleProvider<ActivityEvent> lifecycle, Context context, DataPoint dataPoint) {
        CommonRecordRequest request = new CommonRecordRequest();
        request.setDatamodelUuid(dataPoint.getDatamodelUuid());
        request.setInstanceUuid(dataPoint.getInstanceUuid());
        request.setProjectId(dataPoint.getProjectId());
        // Only the common query sets a data type, the DATAPOINT constant; the other three requests
        // set none.
        request.setBizDataType(CommonRecordRequest.DATAPOINT);
        OperatorApi.queryCommonRecords(request, new ResponseCallback<HttpResult<CommonRecordResponse>>() {
            @Override
            public void onSuccess(HttpResult<CommonRecordResponse> result) {
                CommonRecordResponse commonRecordResponse = result.getData();
                List<CommonRecordResponse.ListBean> list = commonRecordResponse.getList();
                List<RecordBean> recordBeans = new ArrayList<>();
                if (list != null && !list.isEmpty()){
                    for (CommonRecordResponse.ListBean item: list){
                        recordBeans.add(toCommonRecord(item));
                    }
                }
                mergeLocalRecords(recordBeans);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, context, view);
            }
        }, lifecycle);
    }

    /**
     * CollectionBinding type
     */
    private void loadBindCollectionRecords(RecordView view, LifecycleProvider<ActivityEvent> lifecycle, Context context, DataPoint dataPoint) {
        BindCollectionRecordRequest request = new BindCollectionRecordRequest();
        request.setDatamodelUuid(dataPoint.getDatamodelUuid());
        request.setInstanceUuid(dataPoint.getInstanceUuid());
        request.setProjectId(dataPoint.getProjectId());
        OperatorApi.queryBindCollectionRecords(request, new ResponseCallback<HttpResult<BindCollectionRecordResponse>>() {
            @Override
            public void onSuccess(HttpResult<BindCollectionRecordResponse> result) {
                BindCollectionRecordResponse bindRecordResponse = result.getData();
                List<BindCollectionRecordResponse.ListBean> list = bindRecordResponse.getList();
                List<RecordBean> recordBeans = new ArrayList<>();
                if (list != null && !list.isEmpty()){
                    for (BindCollectionRecordResponse.ListBean item: list){
                        recordBeans.add(toBindRecord(item));
                    }
                }
                mergeLocalRecords(recordBeans);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, context, view);
            }
        }, lifecycle);
    }

    /**
     * CollectionUnbind type
     */
    private void loadUnbindCollectionRecords(RecordView view, LifecycleProvider<ActivityEvent> lifecycle, Context context, DataPoint dataPoint) {
        // Uses the same request and response types as the bind query; only the endpoint differs.
        BindCollectionRecordRequest request = new BindCollectionRecordRequest();
        request.setProjectId(dataPoint.getProjectId());
        request.setDatamodelUuid(dataPoint.getDatamodelUuid());
        request.setInstanceUuid(dataPoint.getInstanceUuid());
        OperatorApi.queryUnbindCollectionRecords(request, new ResponseCallback<HttpResult<BindCollectionRecordResponse>>() {
            @Override
            public void onSuccess(HttpResult<BindCollectionRecordResponse> result) {
                BindCollectionRecordResponse unbindRecordResponse = result.getData();
                List<BindCollectionRecordResponse.ListBean> list = unbindRecordResponse.getList();
                List<RecordBean> recordBeans = new ArrayList<>();
                if (list != null && !list.isEmpty()){
                    for (BindCollectionRecordResponse.ListBean item: list){
                        recordBeans.add(toUnbindRecord(item));
                    }
                }
                mergeLocalRecords(recordBeans);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, context, view);
            }
        }, lifecycle);
    }

    /**
     * @param item SKU server response got from server
     * @return SKU record
     */
    private RecordBean toSkuRecord(SkuRecordResponse.ListBean item) {
        RecordBean record = new RecordBean();
        record.setSkuName(item.getSkuName());
        record.setSkuBizDataId(item.getSkuBizDataId());
        record.setVidCount(item.getVidCount());
        record.setDataUuid(item.getDataUuid());
        record.setBizDataId(item.getBizDataId());
        record.setSubmitTime(item.getSubmitTime());
        record.setnOnChainStatus(item.getNOnChainStatus());
        String status = item.getSubmitStatus();
        record.setSubmitStatus(status);
        // In all four converters, draft status is derived from the submit status by
        // RecordBean.DataStatus.isDraftStatus.
        record.setDraftStatus(RecordBean.DataStatus.isDraftStatus(status));
        record.setDataInfo(item.getDataInfo());
        record.setVersion(item.getVersion());
        record.setVerificationStatus(item.getVerificationStatus());
        return record;
    }

    /**
     * @param item common server response got from server
     * @return common record
     */
    private RecordBean toCommonRecord(CommonRecordResponse.ListBean item) {
        RecordBean record = new RecordBean();
        record.setDataUuid(item.getDataUuid());
        record.setBizDataId(item.getBizDataId());
        record.setBizDataType(item.getBizDataType());
        record.setBizDataName(item.getBizDataName());
        record.setCreator(item.getCreator());
        record.setModifier(item.getModifier());
        // Common records take updateTime as their submit time and carry no on-chain status, unlike
        // the other three types.
        record.setSubmitTime(item.getUpdateTime());
        record.setnOnChainStatus(null);
        String status = item.getSubmitStatus();
        record.setSubmitStatus(status);
        record.setDraftStatus(RecordBean.DataStatus.isDraftStatus(status));
        ErrorDataInfo dataInfo = item.getDataInfo();
        // Here dataInfo arrives as an ErrorDataInfo object and is stored in its JSON form; a null
        // value leaves the field unset.
        if (dataInfo != null){
            record.setDataInfo(JsonUtils.toJson(dataInfo));
        }
        record.setVersion(item.getVersion());
        record.setVerificationStatus(item.getVerificationStatus());
        return record;
    }

    /**
     * @param item bind server response got from server
     * @return bind record
     */
    private RecordBean toBindRecord(BindCollectionRecordResponse.ListBean item) {
        RecordBean record = new RecordBean();
        record.setVid(item.getVid());
        record.setVidCount(item.getVidCount());
        record.setDataUuid(item.getDataUuid());
        record.setBizDataId(item.getBizDataId());
        // Bind and unbind records use operateTime as the submit time.
        record.setSubmitTime(item.getOperateTime());
        record.setnOnChainStatus(item.getNOnChainStatus());
        String status = item.getSubmitStatus();
        record.setSubmitStatus(status);
        record.setDraftStatus(RecordBean.DataStatus.isDraftStatus(status));
        record.setDataInfo(item.getDataInfo());
        record.setVersion(item.getVersion());
        record.setVerificationStatus(item.getVerificationStatus());
        return record;
    }

    /**
     * @param item unbind server response got from server
     * @return unbind record
     */
    private RecordBean toUnbindRecord(BindCollectionRecordResponse.ListBean item) {
        // Maps exactly the same fields as toBindRecord.
        RecordBean record = new RecordBean();
        record.setVid(item.getVid());
        record.setVidCount(item.getVidCount());
        record.setDataUuid(item.getDataUuid());
        record.setBizDataId(item.getBizDataId());
        record.setSubmitTime(item.getOperateTime());
        record.setnOnChainStatus(item.getNOnChainStatus());
        String status = item.getSubmitStatus();
        record.setSubmitStatus(status);
        record.setDraftStatus(RecordBean.DataStatus.isDraftStatus(status));
        record.setDataInfo(item.getDataInfo());
        record.setVersion(item.getVersion());
        record.setVerificationStatus(item.getVerificationStatus());
        return record;
    }

    /**
     * Runs after the remote list is built; that list is modified in place and shown, with local
     * drafts folded in. When the local read fails or finds nothing, the remote records are shown
     * in server order without sorting.
     */
    private void mergeLocalRecords(List<RecordBean> records){
        queryLocalPoints(new RecordListCallback() {
            @Override
            public void onLocalPoints(List<DataPoint> list) {

                if (list != null && !list.isEmpty()){

                    List<RecordBean> newRecords = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++){
                        DataPoint point = list.get(i);

                        RecordBean localRecord = toLocalRecord(point);
                        // flag used to check if a overlapping record exist in the remote list
                        boolean exist = false;
                        for (int j = 0; j < records.size(); j++){
                            String bizId = point.getBizDataId();
                            RecordBean recordBean = records.get(j);
                            String remoteBizId = recordBean.getBizDataId();
                            // TextUtils.equals treats two nulls as equal, so a local point without
                            // a bizDataId matches the first remote record that also lacks one.
                            if (TextUtils.equals(bizId, remoteBizId)){
                                exist = true;
                                // replace the overlapping record to local one
                                recordBean.setSubmitStatus("DRAFT_SUCCESS");
                                // The remote record keeps its other fields, such as dataUuid and
                                // version, but takes the local draft status, time and name, so the
                                // list shows the local copy for that bizDataId.
                                recordBean.setSubmitTime(point.getTime());
                                recordBean.setLocal(true);
                                recordBean.setDataPoint(point);
                                recordBean.setBizDataName(extractName(point));
                                // Stops at the first match, so a second remote record with the
                                // same bizDataId stays a plain remote record.
                                break;
                            }
                        }
                        if (!exist){
                            newRecords.add(localRecord);
                        }
                    }
                    // Unmatched local drafts go in front before sorting, and the sort then decides
                    // the final order.
                    records.addAll(0, newRecords);
                    Collections.sort(records, new Comparator<RecordBean>() {
                        @Override
                        public int compare(RecordBean o1, RecordBean o2) {
                            // we only care the second not milliseconds
                            return (int) (o2.getSubmitTime()/1000 - o1.getSubmitTime()/1000);
                        }
                    });
                }
                // Reached whether or not local points exist, so the remote records are shown once
                // the local read completes.
                view.showRecords(records);
            }
        });
    }

    /**
     * A local record has no bizDataId or dataUuid of its own; its identity lives in the attached
     * DataPoint.
     */
    private RecordBean toLocalRecord(DataPoint point) {
        RecordBean record = new RecordBean();
        record.setSubmitStatus("DRAFT_SUCCESS");
        record.setSubmitTime(point.getTime());
        record.setLocal(true);
        record.setDataPoint(point);
        record.setBizDataName(extractName(point));
        return record;
    }

    private String extractName(DataPoint dataPoint){
        String templateData = dataPoint.getTemplateData();
        Object o = JsonUtils.fromJson(templateData, Object.class);
        if (o == null){
            return "";
        }
        LinkedTreeMap map = (LinkedTreeMap) o;
        if (map.containsKey("base")){
            LinkedTreeMap baseMap = (LinkedTreeMap) map.get("base");
            if (baseMap != null && baseMap.containsKey("name")){
                return (String)baseMap.get("name");
            }
        }
        return "";
    }

    /**
     * Reads the stored points for the current data point's instance uuid through AsyncRunner and
     * hands them to the callback. A read error passes null, which callers treat the same as having
     * no local points.
     */
    private void queryLocalPoints(RecordListCallback callback){
        AsyncRunner.subscribeAsync(new AsyncRunner.Task<String, List<DataPoint>>() {

            @Override
            public List<DataPoint> map(String input) {
                DataPointDao dao = DataPointDao.newInstance(view.getContext());
                return dao.readGroupByTime(dataPoint.getInstanceUuid());
            }

            @Override
            public void onSuccess(List<DataPoint> points) {
                // A null callback simply drops the result.
                if (callback != null){
                    callback.onLocalPoints(points);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null){
                    callback.onLocalPoints(null);
                }
            }
        }, "");
    }

    /**
     * Token expiry stops here without touching local data. For any other failure the local drafts
     * act as a fallback: if at least one exists, only those are shown, unsorted and without an
     * error message. With none, or when the local read fails, the error message is shown.
     */
    private void handleError(Throwable throwable, Context context, RecordView view){
        String errMsg = context.getString(R.string.network_err);
        if (throwable instanceof ApiException){
            String resultCode = ((ApiException)throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(resultCode)){
                view.onTokenExpire();
                return;
            }
            errMsg = ServerErrorMapper.getStandardAppErrorMessage(resultCode);
        }
        // The message is copied into a new local variable so the anonymous callback can capture an
        // effectively final value.
        String finalErrMsg = errMsg;
        queryLocalPoints(new RecordListCallback() {
            @Override
            public void onLocalPoints(List<DataPoint> list) {
                if (list != null && !list.isEmpty()){
                    List<RecordBean> newRecords = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++){
                        DataPoint point = list.get(i);
                        newRecords.add(toLocalRecord(point));
                    }
                    view.showRecords(newRecords);
                }else{
                    view.showError(finalErrMsg);
                }
            }
        });
    }


    /**
     * Receives the local points read by queryLocalPoints, or null when that read failed.
     */
    private interface RecordListCallback{
        void onLocalPoints(List<DataPoint> list);
    }
}
