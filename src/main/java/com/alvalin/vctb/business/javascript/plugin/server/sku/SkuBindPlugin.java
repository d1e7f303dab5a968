/*
 * Turns a page's SKU binding request into a server submission, in a fixed order of asynchronous
 * steps. skuBinding checks the data, the base map and the SKU vid, then fills a SkuSubmitRequest
 * from the data point. checkVidError then checks the base map's vidlist, and on a "SUBMIT" may ask
 * the user to drop vids the data point lists as refused. findBizDataId queries the SKU list to
 * turn the SKU vid into its biz id, snapshot uuid and data uuid, and writes that uuid back into
 * the base map. If a batch vid exists, findBatchDataId queries the batch list for the batch biz
 * id, and submitBinding then posts the request and calls success or failed. A lookup that finds
 * nothing or fails passes null ids on rather than stopping the submit.
 */
package com.alvalin.vctb.business.javascript.plugin.server.sku;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.plugin.server.bind.BindCollectionPlugin;
import com.alvalin.vctb.business.javascript.plugin.utils.MapUtils;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.ErrorDataInfo;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.network.model.datapoint.SkuBatchListResponse;
import com.alvalin.vctb.network.model.datapoint.SkuSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListResponse;
import com.alvalin.vctb.utils.log.AlvaLinLogUtils;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SkuBindPlugin extends BindCollectionPlugin {

    /**
     * Set by skuBinding on every call and read later by checkVidError; only the value "SUBMIT"
     * turns on the refused-vid check.
     */
    private String draftStatus;

    /**
     * 解析数据，拆分成Sku相关数据与Batch相关数据
     *
     * @param request     请求JS的request
     * @param dataPoint   Sku数据点
     * @param draftStatus 提交状态
     */
    protected void skuBinding(final Request request, DataPoint dataPoint, String draftStatus) {
        // Stored before any validation so that checkVidError, reached at the end of this method,
        // sees this call's status.
        this.draftStatus = draftStatus;

        // 获取JS请求返回的数据
        HashMap jsData = (HashMap) request.getData();
        // Without data the request is reported as invalid and nothing is queried or submitted.
        if (jsData == null) {
            logParameterFailed(ERROR_DATA, AlvaLinLogUtils.getCallerElement());
            failed(R.string.tc_standardapp_InvalidRequestParamsException);

            return;
        }

        //清除空对象
        jsData = MapUtils.clearEmptyBatch(jsData);

        // 获取自定义字段数据
        Object custom = jsData.get("custom");
        // 获取base字段数据
        final Map<String, ?> baseMap = (Map<String, ?>) jsData.get("base");
        // base is required because skuinfo, batchinfo and vidlist, which every later step reads,
        // all live under it.
        if (baseMap == null) {
            logParameterFailed(ERROR_BASE, AlvaLinLogUtils.getCallerElement());
            failed(R.string.tc_standardapp_InvalidRequestParamsException);

            return;
        }

        // An empty batch vid only skips the batch lookup later on, whereas an empty SKU vid is
        // rejected just below.
        final String batchDataVid = getBatchBizDataVid(baseMap);
        final String skuDataVid = getSkuBizDataVid(baseMap);
        // TextUtils.isEmpty covers both the "" default of the getter and a skuinfo entry whose
        // datavid is missing (null).
        if (TextUtils.isEmpty(skuDataVid)) {
            logParameterFailed(ERROR_SKUBIZDATAVID, AlvaLinLogUtils.getCallerElement());
            failed(R.string.tc_standardapp_InvalidRequestParamsException);
            return;
        }

        // 提交用的请求数据Request
        final SkuSubmitRequest skuSubmitRequest = new SkuSubmitRequest();
        // These fields come from the data point passed in; the base value, SKU ids and batch id
        // are filled in later by the lookup callbacks.
        skuSubmitRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        skuSubmitRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        skuSubmitRequest.setVersion(dataPoint.getSubmitVersion());
        skuSubmitRequest.setProjectId(dataPoint.getProjectId());
        skuSubmitRequest.setBizDataId(dataPoint.getBizDataId());
        skuSubmitRequest.setDataStatus(draftStatus);
        skuSubmitRequest.setCustomValue(custom);
        checkVidError(request, baseMap, batchDataVid, skuDataVid, skuSubmitRequest);
    }


    /**
     * vidlist有冲突的vid
     */
    private void checkVidError(Request request, Map<String, ?> baseMap, String batchDataVid, String skuDataVid, SkuSubmitRequest skuSubmitRequest) {
        // This data point is read from the action rather than taken as a parameter; its error vid
        // list holds the vids to be dropped before a submit.
        final DataPoint dataPoint = ((DataPointAction) getAction()).getDataPoint();
        List<ErrorDataInfo.DataBean> vidError = dataPoint.getErrorVidList();
        final List<String> vidList = getVidList(baseMap);
        // A missing or empty vidlist fails the request before any network call is made.
        if (vidList == null || vidList.isEmpty()) {
            logParameterFailed(ERROR_VIDLIST, AlvaLinLogUtils.getCallerElement());
            failed(R.string.tc_standardapp_InvalidRequestParamsException);
        } else {
            // Drafts skip the conflict check and go straight to the lookups with the vid list
            // unchanged.
            if (TextUtils.equals(draftStatus, "SUBMIT")) {
                // checkIsContainErrorVid decides whether any sent vid is on the error list; the
                // loading dialog is dismissed so the confirm dialog can be seen.
                if (vidError != null && !vidError.isEmpty() && checkIsContainErrorVid(vidList, vidError)) {
                    dismissLoadingDialog();
                    // errorCount counts the sent vids that are refused, on a copy of the list.
                    // For example, with 10 vids of which 3 are refused, "yes" submits the
                    // remaining 7; with 5 of 5 there is nothing left, so the page reloads.
                    final int total = vidList.size();
                    final int errorCount = total - cleanVidList(new ArrayList<>(vidList), vidError).size();
                    showVidListErrorDialog(total, errorCount, new ConfirmDialogFragment.ConfirmCallback() {
                        @Override
                        public void yes() {
                            // When every vid is refused there is nothing left to send, so the page
                            // is reloaded instead of submitting an empty list.
                            if (total == errorCount) {
                                reload();
                            } else {
                                showLoadingDialog();
                                // Unlike the count above, this call is given vidList itself; the
                                // result replaces the inner vidlist entry of baseMap, which
                                // findBizDataId later sets as the submit's base value.
                                List<String> cleanedVidList = cleanVidList(vidList, vidError);
                                putCleanedVidList(cleanedVidList, baseMap);
                                findBizDataId(skuDataVid, batchDataVid, skuSubmitRequest, request, baseMap);
                            }
                        }

                        // Choosing no ends the flow here: no lookup or submit runs, and neither
                        // success nor failed is called from this branch.
                        @Override
                        public void no() {

                        }
                    });
                } else {
                    findBizDataId(skuDataVid, batchDataVid, skuSubmitRequest, request, baseMap);
                }
            } else {
                findBizDataId(skuDataVid, batchDataVid, skuSubmitRequest, request, baseMap);
            }
        }
    }

    /**
     * 更新vidlist
     */
    private void putCleanedVidList(List<String> vidList, Map<String, ?> baseMap) {
        // base's "vidlist" value is itself a map whose own "vidlist" key holds the list; a value
        // that is not a map throws in the cast, which is caught and leaves baseMap unchanged.
        try {
            Map<String, Object> vidListMap = (Map<String, Object>) baseMap.get("vidlist");
            if (vidListMap != null)
                vidListMap.put("vidlist", vidList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取vidlist
     */
    private List<String> getVidList(Map<String, ?> baseMap) {
        // Stays null when the outer map is missing, has no inner list, or is not a map (the cast
        // throws and is caught); checkVidError treats null as invalid.
        List<String> vidList = null;
        try {
            Map<String, List<String>> vidListMap = (Map<String, List<String>>) baseMap.get("vidlist");
            if (vidListMap != null)
                vidList = vidListMap.get("vidlist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vidList;
    }

    /**
     * 获取当前Sku的vid
     *
     * @param baseMap 基础字段Map
     * @return 当前Sku的vid
     */
    private String getSkuBizDataVid(Map<String, ?> baseMap) {
        // Defaults to "" when skuinfo is missing, empty or not a list; only the first skuinfo
        // entry is ever read.
        String skuBizDataVid = "";
        try {
            // 获取SKU分组Map
            List<Map<String, String>> skuGroupMapList =
                    (List<Map<String, String>>) baseMap.get("skuinfo");

            // 获取当前SKU的datavid
            if (skuGroupMapList != null && !skuGroupMapList.isEmpty()) {
                skuBizDataVid = skuGroupMapList.get(0).get("datavid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skuBizDataVid;
    }

    /**
     * 更新sdk传输过来的uuid
     *
     * @param baseMap base
     * @param skuUuid 最后一次更新数据成功后返回的uuid
     */
    private void setSkuDataUuid(Map<String, ?> baseMap, String skuUuid) {
        // Writes into the first skuinfo entry of the same base map that findBizDataId sets as the
        // base value, so the submit carries the server's latest uuid.
        try {
            // 获取SKU分组Map
            List<Map<String, String>> skuGroupMapList =
                    (List<Map<String, String>>) baseMap.get("skuinfo");

            if (skuGroupMapList != null && !skuGroupMapList.isEmpty()) {
                skuGroupMapList.get(0).put("uuid", skuUuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取关联Batch模型的数据vid
     *
     * @param baseMap base字段Map
     * @return batch 数据vid
     */
    private String getBatchBizDataVid(Map<String, ?> baseMap) {
        // Like getSkuBizDataVid, but it also guards against a null first entry; it returns "" when
        // nothing is found.
        String batchBizDataVid = "";
        try {
            // 获取Batch分组列表: maps, as the page's JSON was parsed
            List<Map<String, String>> batchGroupMapList =
                    (List<Map<String, String>>) baseMap.get("batchinfo");

            // 获取当前Batch Model的datavid
            if (batchGroupMapList != null && !batchGroupMapList.isEmpty()) {
                Map<String, String> batchInfoMap = batchGroupMapList.get(0);
                if (batchInfoMap != null) {
                    batchBizDataVid = batchInfoMap.get("datavid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batchBizDataVid;
    }

    /**
     * 数据vid转BizDataId，并整合request、提交数据
     *
     * @param skuBizDataVid sku数据vid，为网页传过来的base对象中的skuinfo下的datavid
     */
    private void findBizDataId(final String skuBizDataVid, final String batchDataVid,
                               final SkuSubmitRequest skuSubmitRequest,
                               final Request request, final Map<String, ?> baseMap) {
        // The callback below always runs through onSuccess: skuDataVid2BizDataId turns no list, no
        // match and network errors all into onSuccess(null).
        skuDataVid2BizDataId(skuBizDataVid, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                String skuBizDataId = null;
                String skuSnapshotUuid = null;
                String skuUuid = null;

                // With no match the three ids stay null, and the submit still goes ahead with null
                // SKU ids.
                if (o != null) {
                    SkuListResponse.ListBean listBean = (SkuListResponse.ListBean) o;
                    skuBizDataId = listBean.getSkuBizDataId();
                    skuSnapshotUuid = listBean.getSkuSnapshotUuid();
                    skuUuid = listBean.getSkuDataUuid();
                }

                // The page's uuid is overwritten only when the server returned one; otherwise the
                // uuid already in skuinfo is kept.
                if (!TextUtils.isEmpty(skuUuid))
                    setSkuDataUuid(baseMap, skuUuid);

                // 整合Sku数据到SkuSubmitRequest中
                skuSubmitRequest.setBaseValue(baseMap);
                skuSubmitRequest.setSkuBizDataId(skuBizDataId);
                skuSubmitRequest.setSkuSnapShotId(skuSnapshotUuid);

                // The base value and SKU ids are set before this branch so that both paths send
                // them; with a batch vid the submit waits for the batch lookup.
                if (!TextUtils.isEmpty(batchDataVid)) {
                    findBatchDataId(skuBizDataId, batchDataVid, skuSubmitRequest, request);
                } else {
                    // 提交请求
                    submitBinding(skuSubmitRequest);
                }
            }
        });
    }

    /**
     * 根据Sku的数据vid得到sku的最新的skuSnapshot、BizDataId
     */
    private void skuDataVid2BizDataId(final String skuBizDataVid,
                                      final ResponseCallback netCallBack) {
        DataPointAction action = (DataPointAction) getAction();
        Context context = action.getContext();
        DataPoint dataPoint = action.getDataPoint();

        SkuListRequest skuListRequest = new SkuListRequest();
        skuListRequest.setProjectId(dataPoint.getProjectId());
        skuListRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        skuListRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        skuListRequest.setQueryType(1);

        OperatorApi.querySkuList(skuListRequest, new ResponseCallback<HttpResult<SkuListResponse>>() {
            @Override
            public void onSuccess(HttpResult<SkuListResponse> response) {
                SkuListResponse skuListResponse = response.getData();
                SkuListResponse.ListBean skuListBean = null;

                if (skuListResponse != null) {
                    List<SkuListResponse.ListBean> skuList =
                            skuListResponse.getList();

                    if (skuList != null && !skuList.isEmpty()) {
                        for (SkuListResponse.ListBean listBean : skuList) {
                            // 如果本次点选的SKU的vid与列表中的vid相同
                            if (skuBizDataVid.equals(listBean.getSkuDataVid())) {
                                skuListBean = listBean;

                                break;
                            }
                        }

                        // Reached with skuListBean still null when no entry matched, so the caller
                        // sees the same result as for an empty list.
                        if (netCallBack != null)
                            netCallBack.onSuccess(skuListBean);
                    } else {
                        if (netCallBack != null)
                            netCallBack.onSuccess(null);
                    }
                } else {
                    if (netCallBack != null)
                        netCallBack.onSuccess(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network error is passed on as a null result rather than a failure, so the
                // chain continues and submits without SKU ids.
                super.onError(e);
                if (netCallBack != null) {
                    netCallBack.onSuccess(null);
                }
            }

        }, (LifecycleProvider) context);
    }

    /**
     * 根据SKU的businessid，与batch的数据vid得到batch的biz id
     *
     * @param skuBizDataId   sku的biz数据id
     * @param batchDataVid   batch模型的数据vid
     */
    private void findBatchDataId(String skuBizDataId, String batchDataVid,
                                 SkuSubmitRequest skuSubmitRequest, final Request request) {
        // As with the SKU lookup, this callback always sees onSuccess, and a null result submits
        // with a null batch biz id.
        skuBatchDataVid2BizDataId(skuBizDataId, batchDataVid, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                String batchBizDataId = null;
                if (o != null) {
                    batchBizDataId = (String) o;
                }

                skuSubmitRequest.setBatchBizDataId(batchBizDataId);

                // 提交请求
                submitBinding(skuSubmitRequest);
            }
        });
    }

    /**
     * 根据SKU的businessid，与batch的数据vid得到batch的biz id
     *
     * @param skuBizDataId sku的biz数据id
     * @param batchDataVid batch模型的数据vid
     */
    private void skuBatchDataVid2BizDataId(String skuBizDataId, final String batchDataVid,
                                           final ResponseCallback netCallBack) {
        DataPointAction action = (DataPointAction) getAction();
        Context context = action.getContext();
        DataPoint dataPoint = action.getDataPoint();
        String projectId = dataPoint.getProjectId();

        // 请求Batch的biz id的请求Request
        SkuListRequest skuListRequest = new SkuListRequest();
        skuListRequest.setProjectId(projectId);
        skuListRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        skuListRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        // Scopes the batch query to the SKU biz id, which is null when the SKU lookup found
        // nothing.
        skuListRequest.setSkuBizDataId(skuBizDataId);
        skuListRequest.setQueryType(1);

        // 通过网络请求Batch的biz id
        OperatorApi.queryBatchSkuList(skuListRequest, new ResponseCallback<HttpResult<SkuBatchListResponse>>() {
            @Override
            public void onSuccess(
                    HttpResult<SkuBatchListResponse> skuBatchListResult) {
                SkuBatchListResponse skuBatchListResponse = skuBatchListResult.getData();
                String batchBizDataId = null;

                if (skuBatchListResponse != null) {
                    List<SkuBatchListResponse.ListBean> skuBatchList =
                            skuBatchListResponse.getList();

                    if (skuBatchList != null && !skuBatchList.isEmpty()) {
                        for (SkuBatchListResponse.ListBean listBean : skuBatchList) {
                            // Unlike the SKU match, this comparison ignores case and checks the
                            // batch vid against each entry's dataUuid; batchDataVid is non-empty
                            // because findBizDataId only calls this path then.
                            if (batchDataVid.equalsIgnoreCase(listBean.getDataUuid())) {
                                batchBizDataId = listBean.getBatchId();

                                break;
                            }
                        }
                        if (netCallBack != null)
                            netCallBack.onSuccess(batchBizDataId);
                    } else {
                        if (netCallBack != null)
                            netCallBack.onSuccess(null);
                    }
                } else {
                    if (netCallBack != null)
                        netCallBack.onSuccess(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors again become onSuccess(null), so a failed batch query still leads to a
                // submit.
                super.onError(e);
                if (netCallBack != null) {
                    netCallBack.onSuccess(null);
                }
            }
        }, (LifecycleProvider) context);
    }

    /**
     * 提交绑定数据
     *
     * @param skuSubmitRequest 整合好的提交请求Request
     */
    private void submitBinding(final SkuSubmitRequest skuSubmitRequest) {
        OperatorApi.submitSkuBind(skuSubmitRequest, new ResponseCallback<HttpResult<RequestNoResponse>>() {
            @Override
            public void onSuccess(HttpResult<RequestNoResponse> requestNoResponseHttpResult) {
                RequestNoResponse response = requestNoResponseHttpResult.getData();

                // A successful HTTP call without a request number still counts as a server
                // error.
                if (response == null || TextUtils.isEmpty(response.getRequestNo())) {
                    failed(R.string.server_error);
                } else {
                    success();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The submit request is passed to failed along with the error and the caller's
                // location.
                failed(e, AlvaLinLogUtils.getCallerElement(), skuSubmitRequest);
            }
        }, null);
    }
}
