/*
 * Wraps the operator backend's HTTP endpoints as static calls that each send one request and
 * return nothing. Every method puts together three things: a header map, a params map, and a Gson
 * TypeToken naming the expected HttpResult payload. It then hands them, plus any request-body
 * object, to RequestHelper. The caller's ResponseCallback and LifecycleProvider are passed through
 * unchanged, so results reach the caller only through that callback. There is no state shared
 * between calls beyond what HeaderFactory, ServerConfig, LocaleUtils and DeviceConfig return each
 * time. A few methods return early on empty input without ever invoking the callback.
 */
package com.alvalin.vctb.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.RequestHelper;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.network.model.buid.BuIdResponse;
import com.alvalin.vctb.network.model.datapoint.BindCollectionPreCheckRequest;
import com.alvalin.vctb.network.model.datapoint.BindCollectionSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.BindSkuPreCheckRequest;
import com.alvalin.vctb.network.model.datapoint.CheckVidProjectAccessRequest;
import com.alvalin.vctb.network.model.datapoint.CheckVidProjectAccessResponse;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailResult;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailResult;
import com.alvalin.vctb.network.model.datapoint.DraftRequest;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.network.model.datapoint.SkuBatchListResponse;
import com.alvalin.vctb.network.model.datapoint.SkuSubmitRequest;
import com.alvalin.vctb.network.model.datapoint.VidResult;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;
import com.alvalin.vctb.network.model.datapoint.price.CommonPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.PriceResult;
import com.alvalin.vctb.network.model.datapoint.price.SkuPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.TrackPriceRequest;
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.BindCollectionRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordResponse;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.SkuRecordResponse;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListRequest;
import com.alvalin.vctb.network.model.datapoint.sku.SkuListResponse;
import com.alvalin.vctb.network.model.file.UploadFileResponse;
import com.alvalin.vctb.network.model.project.DataPointPermissionResponse;
import com.alvalin.vctb.network.model.project.ProjectRequest;
import com.alvalin.vctb.network.model.project.ProjectResponse;
import com.alvalin.vctb.utils.LocaleUtils;
import com.alvalin.vctb.utils.auth.DeviceConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 操作运营系统接口
 */
public class OperatorApi {

    /**
     * 获取事业部渠道信息
     *
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void queryBuChannelInfo(ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // Headers come from HeaderFactory.buildHeaders(), which every method in this class uses
        // except uploadFile. uploadFile assembles its own header map, so any change to the shared
        // headers has to be made in both places.
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        // This endpoint needs no form fields. An empty map is still passed because requestPost
        // takes a params argument on every call.
        HashMap<String, String> params = new HashMap<>();
        // The anonymous TypeToken subclass is how Gson keeps the generic argument
        // HttpResult<BuIdResponse> available at runtime. With a plain HttpResult.class the payload
        // would not be bound to BuIdResponse.
        Type type = new TypeToken<HttpResult<BuIdResponse>>() {
        }.getType();
        // The URL is the fixed path appended to ServerConfig.getOperatorApiBaseUrl(). That base is
        // read on each call, so a new base URL applies to the next request without rebuilding
        // anything here.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/user/getBuChannelInfo", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取事业部列表
     *
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void listBus(ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The payload is a JSON array, so the token nests ArrayList<BuResponse> inside HttpResult
        // to give the callback a typed list.
        Type type = new TypeToken<HttpResult<ArrayList<BuResponse>>>() {
        }.getType();
        // This uses requestPost with no body object. The only request data is the (empty) params
        // map, unlike the requestPostJson calls further down.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/listBu", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取项目列表
     *
     * @param projectRequest
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void listProjects(ProjectRequest projectRequest,
                                      ResponseCallback responseCallback,
                                      LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // Same shared header source as the other methods. Only uploadFile differs.
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The response is a single ProjectResponse object, not a list, unlike listBus and
        // listDataPoints.
        Type type = new TypeToken<HttpResult<ProjectResponse>>() {
        }.getType();
        // requestPostJson takes projectRequest as the request body alongside the empty params map.
        // projectRequest is not null-checked here, unlike the request objects in
        // queryDataPointBindDetail and queryDataPointDetail.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/listProjects", headers,
                params, projectRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取采集列表
     *
     * @param projectId
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void listDataPoints(String projectId,
                                        ResponseCallback responseCallback,
                                        LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // A null or empty projectId ends the call before any request is built, and the callback is
        // never invoked. A caller that waits on the callback (for example, to stop a loading
        // state) gets no reply in that case.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // projectId travels as the params field "projectId", not as a JSON body, because this
        // method uses requestPost.
        params.put("projectId", projectId);
        Type type = new TypeToken<HttpResult<ArrayList<DataPointResponse>>>() {
        }.getType();
        // The response token is ArrayList<DataPointResponse>, so the callback receives one entry
        // per data point of the project.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/dataPointList", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取采集权限
     *
     * @param projectId
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void queryDataPointPermissions(String projectId,
                                              ResponseCallback responseCallback,
                                              LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // As in listDataPoints, an empty or null projectId returns silently without calling the
        // callback.
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Same params shape as listDataPoints. Only the path and the response type, a list of
        // DataPointPermissionResponse, differ.
        params.put("projectId", projectId);
        Type type = new TypeToken<HttpResult<ArrayList<DataPointPermissionResponse>>>() {
        }.getType();
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/user/queryDataPointPermission", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取采集方案详情
     *
     * @param modelUUID
     * @param nodeCode
     * @param version
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void queryDcpDetail(String modelUUID,
                                                String nodeCode,
                                                String version,
                                                ResponseCallback responseCallback,
                                                LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // None of the three arguments is checked. Because HashMap accepts null values, a null
        // modelUUID, nodeCode or version is put into params as null and passed on to
        // RequestHelper.
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The wire keys differ from the parameter names. modelUUID is sent as "modelUuid" and
        // nodeCode as "processCode", so renaming a key here changes what the server receives.
        params.put("modelUuid", modelUUID);
        params.put("processCode", nodeCode);
        params.put("version", version);
        Type type = new TypeToken<HttpResult<DCPDetailResponse>>() {
        }.getType();
        // Returns one DCPDetailResponse through the callback.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/builderapp/dcpDetail", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 提交数据采集信息
     *
     * @param dataPointRequestModel 数据采集请求数据类
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void submitDraft(DraftRequest dataPointRequestModel,
                                            ResponseCallback responseCallback,
                                            LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // Writes the current business language into the caller's request object before sending, so
        // the passed object is changed by this call. A null argument throws NullPointerException
        // here, before any header is built.
        dataPointRequestModel.setBizLanguage(LocaleUtils.getBizLanguage());
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // RequestNoResponse is the payload type the submit endpoints decode into. The same type
        // appears in submitSkuBind and submitCollectionBind.
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();
        // The mutated request is sent as the JSON body, with an empty params map.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/datapoint/submit", headers, params, dataPointRequestModel, type, responseCallback, rxLifeCycle);
    }

    /**
     * 单品绑定记录查询列表
     *
     * @param recordRequest    绑定记录请求数据
     * @param responseCallback 记录回调
     * @param rxLifeCycle
     */
    public static void querySkuBindRecords(SkuRecordRequest recordRequest,
                                         ResponseCallback responseCallback,
                                         LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // No null guard. A null recordRequest is passed straight to requestPostJson.
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<SkuRecordResponse>>() {
        }.getType();
        // The record list comes back as one SkuRecordResponse wrapper object, not as a bare array.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/bind/queryBindSkuList", headers, params, recordRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 提交单品绑定请求
     *
     * @param skuSubmitRequest     绑定请求数据类
     * @param skuSubmitResponseApi 绑定回调
     * @param rxLifeCycle
     */
    public static void submitSkuBind(SkuSubmitRequest skuSubmitRequest,
                                     ResponseCallback skuSubmitResponseApi,
                                     LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // As in submitDraft, the business language is written onto the caller's request before the
        // call. A null skuSubmitRequest throws here.
        skuSubmitRequest.setBizLanguage(LocaleUtils.getBizLanguage());
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();
        // The callback parameter is named skuSubmitResponseApi but is passed through exactly like
        // responseCallback in the other methods.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/bind/submit", headers, params, skuSubmitRequest, type, skuSubmitResponseApi, rxLifeCycle);

    }


    /**
     * 查询绑定详情
     *
     * @param dataQueryBindDetailRequest dataQueryBindDetailRequest
     * @param responseCallback           responseCallback
     * @param rxLifeCycle
     */
    public static void queryDataPointBindDetail(DataQueryBindDetailRequest dataQueryBindDetailRequest,
                                                ResponseCallback responseCallback,
                                                LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // A null request returns silently, and the callback is never invoked. A non-null request
        // is sent as-is, without checking its fields.
        if (dataQueryBindDetailRequest == null) {
            return;
        }
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<DataQueryBindDetailResult>>() {
        }.getType();
        // Decodes into DataQueryBindDetailResult. The request body is the caller's object,
        // serialized by RequestHelper.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/bind/detail", headers, params, dataQueryBindDetailRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 集合绑定记录查询列表
     *
     * @param recordRequest    绑定记录请求数据
     * @param responseCallback 记录回调
     * @param rxLifeCycle
     */
    public static void queryBindCollectionRecords(BindCollectionRecordRequest recordRequest,
                                                ResponseCallback responseCallback,
                                                LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Bind and unbind collection records share BindCollectionRecordResponse as their response
        // type.
        Type type = new TypeToken<HttpResult<BindCollectionRecordResponse>>() {
        }.getType();
        // Posts to the bindCollection list path. queryUnbindCollectionRecords differs only in
        // using the unBindCollection path.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/bindCollection/queryList", headers, params, recordRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 解绑集合绑定记录查询列表
     *
     * @param recordRequest    绑定记录请求数据
     * @param responseCallback 记录回调
     * @param rxLifeCycle
     */
    public static void queryUnbindCollectionRecords(BindCollectionRecordRequest recordRequest,
                                                  ResponseCallback responseCallback,
                                                  LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<BindCollectionRecordResponse>>() {
        }.getType();
        // Same request and response shape as queryBindCollectionRecords; this queries the unbind
        // records.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/unBindCollection/queryList", headers, params, recordRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 提交集合绑定请求
     *
     * @param requestModel     绑定请求数据类
     * @param responseCallback 绑定回调
     * @param rxLifeCycle
     */
    public static void submitCollectionBind(BindCollectionSubmitRequest requestModel, boolean isBind, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // Like the other submit methods, this sets the business language on requestModel first, so
        // a null requestModel throws before any request starts.
        requestModel.setBizLanguage(LocaleUtils.getBizLanguage());
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<RequestNoResponse>>() {
        }.getType();
        // isBind picks the path, and body and response type stay the same. For example, true posts
        // to /operatorapi/bindCollection/submit, and false posts the same requestModel to
        // /operatorapi/unBindCollection/submit.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + (isBind ? "/operatorapi/bindCollection/submit" : "/operatorapi/unBindCollection/submit"), headers, params, requestModel, type, responseCallback, rxLifeCycle);
    }

    /**
     * sku绑定 sku列表查询
     *
     * @param skuListRequest
     * @param skuListResponseApi
     * @param rxLifeCycle
     */
    public static void querySkuList(SkuListRequest skuListRequest,
                                  ResponseCallback skuListResponseApi,
                                  LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // SKU candidates come back as a single SkuListResponse object.
        Type type = new TypeToken<HttpResult<SkuListResponse>>() {
        }.getType();
        // The callback name skuListResponseApi is only a parameter name. It is forwarded like any
        // other ResponseCallback.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/commondata/sku", headers, params, skuListRequest, type, skuListResponseApi, rxLifeCycle);
    }

    /**
     * sku绑定 批次列表查询
     *
     * @param skuListRequest
     * @param responseCallback
     * @param rxLifeCycle
     */
    public static void queryBatchSkuList(SkuListRequest skuListRequest,
                                       ResponseCallback responseCallback,
                                       LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // queryBatchSkuList reuses SkuListRequest; only the path and the response type differ from
        // querySkuList.
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<SkuBatchListResponse>>() {
        }.getType();
        // Posts to the batch path and decodes into SkuBatchListResponse.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/commondata/batch", headers, params, skuListRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * dataQueryDetailRequest 采集查询详情
     *
     * @param dataQueryDetailRequest
     * @param dataQueryDetailResponseApi
     * @param rxLifeCycle
     */
    public static void queryDataPointDetail(DataQueryDetailRequest dataQueryDetailRequest,
                                            ResponseCallback dataQueryDetailResponseApi,
                                            LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // A null request returns silently without calling the callback, the same guard as
        // queryDataPointBindDetail.
        if (dataQueryDetailRequest == null) {
            return;
        }
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<DataQueryDetailResult>>() {
        }.getType();
        // Decodes into DataQueryDetailResult. The request body is sent unchanged, with no business
        // language set.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/query/detail", headers, params, dataQueryDetailRequest, type, dataQueryDetailResponseApi, rxLifeCycle);
    }

    /**
     * 获取采集记录列表
     *
     * @param commonRecordRequest    commonRecordRequest
     * @param commonRecordResponseApi commonRecordResponseApi
     * @param rxLifeCycle
     */
    public static void queryCommonRecords(CommonRecordRequest commonRecordRequest,
                                       ResponseCallback commonRecordResponseApi,
                                       LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Data point records come back wrapped in one CommonRecordResponse.
        Type type = new TypeToken<HttpResult<CommonRecordResponse>>() {
        }.getType();
        // Unlike submitDraft, which also uses the datapoint path prefix, this list query does not
        // set a business language on its request.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/datapoint/list", headers, params, commonRecordRequest, type, commonRecordResponseApi, rxLifeCycle);
    }

    /**
     * 操作与项目的权限关系
     *
     * @param projectId
     * @param vidList
     * @param responseCallback
     * @param rxLifeCycle
     */
    @Deprecated
    public static void setProjectAccess(String projectId,
                                        List<String> vidList,
                                        ResponseCallback responseCallback,
                                        LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The token is raw HttpResult with no type argument, so whatever payload the server
        // returns is not bound to a model class. Callers get only the wrapper.
        Type type = new TypeToken<HttpResult>() {
        }.getType();
        // The JSON body is built here from projectId and vidList. Neither argument is checked, so
        // null values go into the request unchanged.
        CheckVidProjectAccessRequest request = new CheckVidProjectAccessRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        // Same request class as filterVidsAccess. This endpoint's response is not typed beyond
        // HttpResult.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/setProjectAccess", headers, params, request, type, responseCallback, rxLifeCycle);
    }

    /**
     * 操作与项目的权限关系
     *
     * @param projectId
     * @param vidList
     * @param responseCallback
     * @param rxLifeCycle
     */
    @Deprecated
    public static void filterVidsAccess(String projectId,
                                        List<String> vidList,
                                        ResponseCallback responseCallback,
                                        LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // Same CheckVidProjectAccessRequest as setProjectAccess, but the result is decoded into
        // CheckVidProjectAccessResponse.
        Type type = new TypeToken<HttpResult<CheckVidProjectAccessResponse>>() {
        }.getType();
        CheckVidProjectAccessRequest request = new CheckVidProjectAccessRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        // Only the path and the response token separate this method from setProjectAccess.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/workspace/filterVidsAccess", headers, params, request, type, responseCallback, rxLifeCycle);
    }

    /**
     * "单品绑定 前置校验"
     *
     * @param projectId        projectId
     * @param vidList          vidList
     * @param responseCallback responseCallback
     * @param rxLifeCycle      rxLifeCycle
     */
    @Deprecated
    public static void bindSkuPreCheck(String projectId, List<String> vidList, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The token uses the List interface. Gson builds a concrete list for it, so the callback
        // receives a List of VidResult, one entry per returned vid result.
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();
        // The pre-check sends only projectId and vidList. The collection pre-checks below add
        // bigVid.
        BindSkuPreCheckRequest request = new BindSkuPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        // Posts to the SKU bind pre-check path under /operatorapi/vid.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/vid/bindSkuPreCheck", headers, params, request, type, responseCallback, rxLifeCycle);
    }

    /**
     * "集合绑定 前置校验"
     *
     * @param projectId        projectId
     * @param vidList          vidList
     * @param responseCallback responseCallback
     * @param rxLifeCycle      rxLifeCycle
     */
    @Deprecated
    public static void bindCollectionPreCheck(String projectId, String bigVid, List<String> vidList, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();
        // BindCollectionPreCheckRequest carries projectId, the child vidList and the single bigVid
        // the children are checked against.
        BindCollectionPreCheckRequest request = new BindCollectionPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        // bigVid is set unchecked, like the other two fields. A null is passed on as part of the
        // body.
        request.setBigVid(bigVid);
        // The response decodes into the same List of VidResult shape as bindSkuPreCheck.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/vid/collectionBindPreCheck", headers, params, request, type, responseCallback, rxLifeCycle);
    }

    /**
     * "集合解绑 前置校验"
     *
     * @param projectId        projectId
     * @param vidList          vidList
     * @param responseCallback responseCallback
     * @param rxLifeCycle      rxLifeCycle
     */
    @Deprecated
    public static void unbindCollectionPreCheck(String projectId, String bigVid, List<String> vidList, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<List<VidResult>>>() {
        }.getType();
        // Same request shape as bindCollectionPreCheck; only the path differs.
        BindCollectionPreCheckRequest request = new BindCollectionPreCheckRequest();
        request.setProjectId(projectId);
        request.setVidList(vidList);
        request.setBigVid(bigVid);
        // Posts to the unbind pre-check path. The request built just above is identical to the
        // bind case.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/vid/collectionUnBindPreCheck", headers, params, request, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取单品绑定价格试算
     *
     * @param skuPriceRequest
     * @param responseCallback
     * @param rxLifeCycle
     */
    @Deprecated
    public static void querySkuBindPrice(SkuPriceRequest skuPriceRequest,
                                         ResponseCallback responseCallback,
                                         LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // The three price methods all decode into PriceResult. They differ only in request class
        // and path.
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();
        // Sends the SKU bind price request as the JSON body to the skuBind price path.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/price/skuBind", headers, params, skuPriceRequest, type, responseCallback, rxLifeCycle);
    }


    /**
     * 获取采集追偿基准价格
     *
     * @param trackPriceRequest
     * @param responseCallback
     * @param rxLifeCycle
     */
    @Deprecated
    public static void queryDatapointPrice(TrackPriceRequest trackPriceRequest,
                                     ResponseCallback responseCallback,
                                     LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();
        // Uses TrackPriceRequest and the datapoint price path. Otherwise it is identical to
        // querySkuBindPrice.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/price/datapoint", headers, params, trackPriceRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取采集价格试算
     *
     * @param commonPriceRequest
     * @param responseCallback
     * @param rxLifeCycle
     */
    @Deprecated
    public static void queryCommonPrice(CommonPriceRequest commonPriceRequest,
                                               ResponseCallback responseCallback,
                                               LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<PriceResult>>() {
        }.getType();
        // Uses CommonPriceRequest and the common price path, with the same PriceResult response.
        RequestHelper.requestPostJson(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/price/common", headers, params, commonPriceRequest, type, responseCallback, rxLifeCycle);
    }

    /**
     * 获取vid信息
     *
     * @param vId              vId
     * @param responseCallback responseCallback
     * @param rxLifeCycle      rxLifeCycle
     */
    public static void queryVidInfo(String vId, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        HashMap<String, String> headers = HeaderFactory.buildHeaders();
        HashMap<String, String> params = new HashMap<>();
        // An empty or null vId leaves the "vid" key out entirely instead of sending an empty
        // value. The request is still sent, so for vId "" the params map is {} and the call goes
        // ahead with no vid.
        if (!TextUtils.isEmpty(vId)) {
            params.put("vid", vId);
        }
        Type type = new TypeToken<HttpResult<VidInfoResponse>>() {
        }.getType();
        // Unlike the projectId guards above, a missing vid does not stop this request. The
        // callback still runs with whatever the server returns.
        RequestHelper.requestPost(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/vid/vidInfo", headers, params, type, responseCallback, rxLifeCycle);
    }

    /**
     * 上传文件
     *
     * @param recordPath       path
     * @param responseCallback responseCallback
     * @param rxLifeCycle      rxLifeCycle
     */
    public static void uploadFile(String recordPath, ResponseCallback responseCallback, LifecycleProvider<ActivityEvent> rxLifeCycle) {
        // Headers are built by hand here instead of by HeaderFactory. Anything added to the shared
        // header set must also be added below for uploads to carry it.
        HashMap<String, String> headers = new HashMap<>();
        // The token is attached only when non-empty. Without one, the upload goes out with no
        // x-api-token header at all.
        String token = DeviceConfig.getUserToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("x-api-token", token);
        }
        // Device details come from android.os.Build. SDK_INT is converted to a string, so API
        // level 30 becomes "30".
        headers.put("language", LocaleUtils.getLanguage());
        headers.put("platform", "android");
        headers.put("mobileType", Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        // softwareVersion is a fixed literal, not read from the build, so it stays the same until
        // this line is edited.
        headers.put("softwareVersion", "1.7.4");
        // No form fields are sent with the upload. The file path is passed separately.
        HashMap<String, String> params = new HashMap<>();
        Type type = new TypeToken<HttpResult<UploadFileResponse>>() {
        }.getType();
        // requestUpload receives recordPath as the file to send. Neither null nor the file's
        // existence is checked here, and the result decodes into UploadFileResponse.
        RequestHelper.requestUpload(ServerConfig.getOperatorApiBaseUrl() + "/operatorapi/resource/upload", headers, params, recordPath, type, responseCallback, rxLifeCycle);
    }
}
