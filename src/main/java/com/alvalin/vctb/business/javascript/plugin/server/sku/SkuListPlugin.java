/*
 * Answers the page's "dataSource.server.skulist" call with the SKU list for the current data
 * point's project, data model and instance. execute parses the request and returns null at once;
 * the actual answer arrives later through responseSuccess, or through responseError when the query
 * fails. When the data point is a bind being modified, with a SKU biz id and a snapshot, the list
 * is adjusted so that the bound SKU appears in it. That entry takes its name, code, description
 * and image from the snapshot's base, and its vid and uuid from the first skuinfo entry of the
 * template data. A matching entry is overwritten, and if there is none a new one is appended.
 */
package com.alvalin.vctb.business.javascript.plugin.server.sku;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.PluginEntry;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkuListPlugin extends Plugin {

    /**
     * get() registers this method name mapped to this class, so the page's call to this name
     * reaches execute.
     */
    private static final String METHOD = "dataSource.server.skulist";

    public static PluginEntry get() {
        return PluginEntry.get(METHOD, SkuListPlugin.class.getName());
    }

    @Override
    public Response execute(String data) {
        // The parsed request is kept for the callbacks, since execute's return value is null and
        // the page is answered asynchronously.
        Request request = JsonUtils.fromJson(data, Request.class);
        getSkuList(request);

        return null;
    }


    /**
     * 查询Sku列表
     *
     * @param request 请求JS的request
     */
    private void getSkuList(final Request request) {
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
            public void onSuccess(HttpResult<SkuListResponse> httpResult) {
                SkuListResponse data = httpResult.getData();
                SkuListResponse skuListResponse = getSkuList(data);
                responseSuccess(request, skuListResponse);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error the page gets code 0 and an empty message.
                responseError(0, "", request);
            }
        }, (LifecycleProvider) context);
    }

    /**
     * 给列表添加默认项
     *
     * @param skuList 查询出来的Sku列表
     * @return 处理后的Sku列表
     */
    private SkuListResponse getSkuList(SkuListResponse skuList) {
        DataPoint dataPoint = ((DataPointAction) getAction()).getDataPoint();
        // Only a modified bind is adjusted; every other data point gets the server list unchanged.
        if (!dataPoint.isModify() || !dataPoint.getBiz().equalsIgnoreCase("bind")) {
            return skuList;
        }

        String skuDataBizId = dataPoint.getSkuBizDataId();
        if (TextUtils.isEmpty(skuDataBizId)) {
            return skuList;
        }

        // 判断是否有最新的SKU快照
        if (dataPoint.getSkuSnapShot() == null) {
            return skuList;
        }

        // A null server list is replaced so the bound SKU can still be added; the list is set back
        // on the response at the end.
        List<SkuListResponse.ListBean> listBeanList = skuList.getList();
        if (listBeanList == null) {
            listBeanList = new ArrayList<>();
        }

        //预填一条数据
        SkuListResponse.ListBean foundBean = find(skuDataBizId, listBeanList);

        // These stay null when the snapshot has no base, and are then written as null even onto an
        // entry the server had filled.
        String skuName = null;
        String skuCode = null;
        String skuImageName = null;
        String skuDescription = null;
        Map<String, ?> skuSnapShotBaseMap = getSkuSnapShotBase(dataPoint);
        //从快照中获取这条数据
        if (skuSnapShotBaseMap != null) {
            skuDescription = (String) skuSnapShotBaseMap.get("description");
            skuName = (String) skuSnapShotBaseMap.get("productname");
            skuCode = (String) skuSnapShotBaseMap.get("skucode");

            // mainimage is expected to be a parsed JSON object holding a fileName; a null one is
            // no image.
            if (skuSnapShotBaseMap.get("mainimage") != null) {
                // Gson parses a JSON object into a LinkedTreeMap when the target type is Object,
                // so the image object is read as a map and only its fileName is kept.
                skuImageName = (String) ((LinkedTreeMap) skuSnapShotBaseMap.get("mainimage")).get("fileName");
            }
        }

        String skuDataVid = null;
        String skuDataUuid = null;

        //本次点击的那条Sku数据
        Map<String, ?> skuDataValueMap = getSkuDataValueBase(dataPoint);
        // The vid and uuid come from the template data, the SKU the page currently holds, not from
        // the snapshot.
        if (skuDataValueMap != null) {
            skuDataVid = (String) skuDataValueMap.get("datavid");
            skuDataUuid = (String) skuDataValueMap.get("uuid");
        }

        //如果搜索到数据则替换
        if (foundBean == null) {
            //没搜索到则默认
            foundBean = new SkuListResponse.ListBean();

            // A new entry takes the data point's biz id and is appended after the server's
            // entries.
            foundBean.setSkuBizDataId(skuDataBizId);
            foundBean.setSkuDescription(skuDescription);
            foundBean.setSkuName(skuName);
            foundBean.setSkuCode(skuCode);
            foundBean.setSkuImage(skuImageName);
            foundBean.setSkuDataVid(skuDataVid);
            foundBean.setSkuDataUuid(skuDataUuid);

            listBeanList.add(foundBean);
        } else {
            // A matching entry keeps its biz id and any other fields, but these six are
            // overwritten, nulls included.
            foundBean.setSkuDescription(skuDescription);
            foundBean.setSkuName(skuName);
            foundBean.setSkuCode(skuCode);
            foundBean.setSkuImage(skuImageName);
            foundBean.setSkuDataVid(skuDataVid);
            foundBean.setSkuDataUuid(skuDataUuid);

        }

        //把集合添加回skuList
        skuList.setList(listBeanList);

        return skuList;
    }

    private SkuListResponse.ListBean find(String skuDataBizId, List<SkuListResponse.ListBean> listBeanList) {
        SkuListResponse.ListBean found = null;
        if (listBeanList != null && !listBeanList.isEmpty()) {
            for (SkuListResponse.ListBean listBean : listBeanList) {
                // The match ignores case and the first one wins; skuDataBizId is non-empty because
                // getSkuList returned early otherwise.
                if (skuDataBizId.equalsIgnoreCase(listBean.getSkuBizDataId())) {
                    found = listBean;
                    break;
                }
            }
        } else {
            return null;
        }
        return found;
    }

    /**
     * 从Sku的最新快照中获取Base对象
     *
     * @param dataPoint 数据点
     * @return Base对象
     */
    private Map<String, ?> getSkuSnapShotBase(DataPoint dataPoint) {
        // The snapshot's data value must parse to a JSON object, since Gson turns an object into a
        // LinkedTreeMap for an Object target.
        LinkedTreeMap<String, ?> skuSnapShotMap =
                (LinkedTreeMap<String, ?>) JsonUtils.fromJson(dataPoint.getSkuSnapShot().getDataValue(), Object.class);
        // An empty snapshot parses to null: there is no base to read.
        if (skuSnapShotMap == null || !skuSnapShotMap.containsKey("base")) {
            return null;
        }

        return (LinkedTreeMap<String, ?>) skuSnapShotMap.get("base");
    }

    /**
     * 从模板数据的Base对象中获取skuinfo的第一条数据
     *
     * @param dataPoint 数据点
     * @return skuinfo的第一条数据
     */
    private Map<String, ?> getSkuDataValueBase(DataPoint dataPoint) {
        // Each missing level (no template data, no base, no skuinfo, an empty list) returns null,
        // and then the vid and uuid stay null.
        Object dataValue = JsonUtils.fromJson(dataPoint.getTemplateData(), Object.class);
        if (dataValue == null) {
            return null;
        }

        Map<String, ?> dataValueMap = (LinkedTreeMap<String, ?>) dataValue;
        if (!dataValueMap.containsKey("base")) {
            return null;
        }

        Map<String, ?> baseMap = (LinkedTreeMap<String, ?>) dataValueMap.get("base");
        if (!baseMap.containsKey("skuinfo")) {
            return null;
        }

        // Gson parses JSON arrays into ArrayList when the target type is Object, which is what
        // this cast relies on.
        List<Map<String, ?>> skuGroupMapList = (ArrayList<Map<String, ?>>) baseMap.get("skuinfo");
        if (skuGroupMapList == null || skuGroupMapList.isEmpty()) {
            return null;
        }

        // Only the first skuinfo entry is used, the same entry SkuBindPlugin reads its datavid
        // from.
        return skuGroupMapList.get(0);
    }
}
