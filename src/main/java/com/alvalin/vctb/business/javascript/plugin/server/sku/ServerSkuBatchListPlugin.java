/*
 * Answers the page's "dataSource.server.skubatchlist" request with the SKU batch list for a vid.
 * The request's data is a vid string. First skuDataVid2BizDataId queries the SKU list and picks
 * the entry whose skuDataVid equals that vid. getSkuBatchList then queries batches filtered by
 * that entry's skuBizDataId and returns the server data with responseSuccess. A failed or empty
 * lookup gives a null id instead of an error, so only a failed batch query answers with
 * responseError.
 */
package com.alvalin.vctb.business.javascript.plugin.server.sku;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.SkuBatchListResponse;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListResponse;

import java.util.List;

public class ServerSkuBatchListPlugin extends Plugin {

    /**
     * Method name under which get() registers this plugin.
     */
    private static final String METHOD = "dataSource.server.skubatchlist";

    /**
     * Pairs the method name with this class name so that requests for it reach execute.
     */
    public static PluginEntry get() {
        return PluginEntry.get(METHOD, ServerSkuBatchListPlugin.class.getName());
    }


    @Override
    public Response execute(String requestJson) {
        // Parsed without a type, so the data must be a plain string holding the vid.
        final Request request = JsonUtils.fromJson(requestJson, Request.class);
        String skuDataVid = (String) request.getData();
        findSkuBizDataId(request, skuDataVid);
        return null;
    }

    private void findSkuBizDataId(final Request request, String skuDataVid) {
        // Only onSuccess is overridden, because skuDataVid2BizDataId reports every outcome,
        // including failures, as onSuccess with a bean or null.
        skuDataVid2BizDataId(skuDataVid, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                String bizDataId = null;
                // Null data means no matching SKU. The batch query is still sent with a null biz
                // id.
                if (data != null) {
                    SkuListResponse.ListBean listBean = (SkuListResponse.ListBean) data;
                    bizDataId = listBean.getSkuBizDataId();
                }
                getSkuBatchList(request, bizDataId);
            }
        });
    }


    private void getSkuBatchList(final Request request, final String bizDataId) {
        final DataPointAction dataAction = (DataPointAction) getAction();
        Context context = dataAction.getContext();
        DataPoint dataPoint = dataAction.getDataPoint();
        String projectId = dataPoint.getProjectId();
        SkuListRequest skuListRequest = new SkuListRequest();
        skuListRequest.setProjectId(projectId);
        skuListRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        skuListRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        // Batches are filtered by the SKU biz id found for the page's vid (null if none).
        skuListRequest.setSkuBizDataId(bizDataId);
        // Same query type as the lookup query.
        skuListRequest.setQueryType(1);
        // Uses the data point's version, not its submit version.
        skuListRequest.setVersion(dataPoint.getVersion());

        OperatorApi.queryBatchSkuList(skuListRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                SkuBatchListResponse skuBatchListResponse = ((HttpResult<SkuBatchListResponse>) data).getData();

                // The server data is passed on unchanged, even when it is null.
                responseSuccess(request, skuBatchListResponse);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                responseError(0, "", request);
            }
        }, (LifecycleProvider) context);
    }

    /**
     * Resolves a vid to its SKU list entry for the page's project, data model and instance. The
     * result goes to netCallBack.onSuccess, and a null callback is skipped.
     */
    private void skuDataVid2BizDataId(final String dataVid,final ResponseCallback netCallBack) {
        final DataPointAction dataPointAction = (DataPointAction) getAction();
        Context context = dataPointAction.getContext();
        DataPoint dataPoint = dataPointAction.getDataPoint();
        SkuListRequest skuListRequest = new SkuListRequest();
        skuListRequest.setProjectId(dataPoint.getProjectId());
        skuListRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        skuListRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        skuListRequest.setQueryType(1);

        //进行 bizDataId 转化
        OperatorApi.querySkuList(skuListRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                SkuListResponse response = ((HttpResult<SkuListResponse>) data).getData();
                SkuListResponse.ListBean dataBean = null;
                if (response != null) {
                    List<SkuListResponse.ListBean> skuList = response.getList();
                    // The scan stops at the first entry whose skuDataVid equals dataVid. If none
                    // match, a non-empty list still gives onSuccess(null).
                    if (skuList != null && skuList.size() > 0) {
                        for (SkuListResponse.ListBean listBean : skuList) {
                            if(dataVid.equals(listBean.getSkuDataVid())){
                                dataBean = listBean;
                                break;
                            }
                        }
                        if (netCallBack != null) {
                            netCallBack.onSuccess(dataBean);
                        }
                        return;
                    }
                }
                // A null response or an empty or missing list also gives null.
                if (netCallBack != null) {
                    netCallBack.onSuccess(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network error gives null too, so the caller goes on as if no SKU matched.
                super.onError(ex);
                if (netCallBack != null) {
                    netCallBack.onSuccess(null);
                }
            }
        }, (LifecycleProvider) context);
    }


}
