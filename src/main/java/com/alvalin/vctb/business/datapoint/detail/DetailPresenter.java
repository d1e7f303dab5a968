/*
 * Loads the detail of one data model for the detail screen. loadDetail checks that the model
 * carries a uuid, version and process code, the fields that flattenModels in
 * ModelPermissionPresenter attaches. It then queries the server, bound to the view's activity
 * lifecycle, and hands the response together with the original model to the view. Failures pass
 * through handleError, which either reports token expiry or shows a message.
 */
package com.alvalin.vctb.business.datapoint.detail;

import android.content.Context;
import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;

public class DetailPresenter extends BasePresenter<DetailView, DetailPresenter> {
    public void loadDetail(DataPointResponse.ProcessDetailBean.DataModelInfosBean model){
        DetailView view = getView(DetailPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        Context context = view.getContext();
        String modelUuid = model.getModelUuid();
        String version = model.getVersion();
        String processCode = model.getProcessCode();
        // If any of the three keys is null or empty, no request is sent and the view gets the
        // generic server error string instead.
        if (TextUtils.isEmpty(modelUuid)|| TextUtils.isEmpty(version)||TextUtils.isEmpty(processCode)){
            view.showError(context.getString(R.string.server_error));
            return;
        }
        OperatorApi.queryDcpDetail(modelUuid, processCode, version, new ResponseCallback<HttpResult<DCPDetailResponse>>() {
            @Override
            public void onSuccess(HttpResult<DCPDetailResponse> result) {
                DCPDetailResponse detail = result.getData();
                // The original model goes back alongside the response, so the view keeps the
                // identifiers that were used for the query.
                view.showDetail(detail, model);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, view, context);
            }
        }, lifecycle);
    }
    /**
     * An invalid-token ApiException goes to onTokenExpire and shows no message. Any other
     * ApiException shows the message mapped from its code, and every other throwable shows the
     * network error string.
     */
    private void handleError(Throwable throwable, DetailView view, Context context){
        String errMsg = context.getString(R.string.network_err);
        if (throwable instanceof ApiException){
            String resultCode = ((ApiException)throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(resultCode)){
                view.onTokenExpire();
                return;
            }
            errMsg = ServerErrorMapper.getStandardAppErrorMessage(resultCode);
        }
        view.showError(errMsg);
    }
}
