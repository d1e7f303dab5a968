/*
 * Builds the list of data models for a project, each tagged with its permission value. loadModels
 * fetches the project's data points, and flattenModels collects their models and stamps each with
 * its parent's instance uuid, version and process code. applyPermissions then fetches the
 * permission list and copies the matching permission onto each model before showing them. The two
 * requests run one after the other, both bound to the view's lifecycle, and a failure in either
 * goes through handleError.
 */
package com.alvalin.vctb.business.datapoint.modelpermission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.alvalin.vctb.network.model.project.DataPointPermissionResponse;

import java.util.ArrayList;
import java.util.List;

public class ModelPermissionPresenter extends BasePresenter<ModelPermissionView, ModelPermissionPresenter> {

    public void loadModels(String projectId){
        ModelPermissionView view = getView(ModelPermissionPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        Context context = view.getContext();
        OperatorApi.listDataPoints(projectId, new ResponseCallback<HttpResult<ArrayList<DataPointResponse>>>() {
            @Override
            public void onSuccess(HttpResult<ArrayList<DataPointResponse>> result) {
                ArrayList<DataPointResponse> dataPointResponses = result.getData();
                List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> models = flattenModels(dataPointResponses);
                // With no models there is nothing to tag, so the empty list is shown and the
                // permission request is skipped.
                if (models.isEmpty()){
                    view.showModels(models);
                    return;
                }
                applyPermissions(models, projectId, view, lifecycle, context);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, view, context);
            }
        }, lifecycle);
    }

    /**
     * Matches permissions to models by comparing dataModelId with modelUuid, and the first
     * matching permission wins. For example, models A and B with permissions [(A, p1), (A, p2)]
     * leave A with p1 and B with whatever permission it already had. The model objects are updated
     * in place and then shown.
     */
    private void applyPermissions(List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> models, String projectId, ModelPermissionView view, LifecycleProvider<ActivityEvent> lifecycle, Context context){
        OperatorApi.queryDataPointPermissions(projectId, new ResponseCallback<HttpResult<ArrayList<DataPointPermissionResponse>>>() {
            @Override
            public void onSuccess(HttpResult<ArrayList<DataPointPermissionResponse>> result) {
                ArrayList<DataPointPermissionResponse> permissions = result.getData();
                for (DataPointResponse.ProcessDetailBean.DataModelInfosBean model: models){
                    String modelUuid = model.getModelUuid();
                    for (DataPointPermissionResponse permission: permissions){
                        String dataModelId = permission.getDataModelId();
                        String permissionValue = permission.getPermission();
                        if (TextUtils.equals(dataModelId, modelUuid)){
                            model.setPermission(permissionValue);
                            break;
                        }
                    }
                }
                view.showModels(models);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, view, context);
            }
        }, lifecycle);
    }

    /**
     * @param dataPointResponses data points
     * @return all models from the data points.
     */
    @NonNull
    private List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> flattenModels(ArrayList<DataPointResponse> dataPointResponses) {
        // The returned list holds the same model objects as the response, mutated in place,
        // ordered by data point and then by model. The input list, each processDetail and each
        // dataModelInfos must be non-null, or the loops throw NullPointerException.
        List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> models = new ArrayList<>();
        for (DataPointResponse response: dataPointResponses){
            String instanceUuid = response.getInstanceUuid();
            // version used to query the data model detail,
            // so we must attach the version to the model of the data point
            String version = response.getVersion();
            DataPointResponse.ProcessDetailBean processDetailBean = response.getProcessDetail();
            processDetailBean.getProcessName();
            String processCode = processDetailBean.getProcessCode();
            List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> dataModelInfosBeans = processDetailBean.getDataModelInfos();
            // Every model under a data point gets that data point's instance uuid, version and
            // process code; DetailPresenter.loadDetail later refuses a model whose uuid, version
            // or process code is empty.
            for (DataPointResponse.ProcessDetailBean.DataModelInfosBean model: dataModelInfosBeans){
                model.setInstanceUuid(instanceUuid);
                model.setVersion(version);
                model.setProcessCode(processCode);
            }
            models.addAll(dataModelInfosBeans);
        }
        return models;
    }

    /**
     * Same routing as the other presenters: an invalid token ends at onTokenExpire, otherwise the
     * mapped server message or the network error string goes to showModelsError.
     */
    private void handleError(Throwable throwable, ModelPermissionView view, Context context){
        String errMsg = context.getString(R.string.network_err);
        if (throwable instanceof ApiException){
            String resultCode = ((ApiException)throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(resultCode)){
                view.onTokenExpire();
                return;
            }
            errMsg = ServerErrorMapper.getStandardAppErrorMessage(resultCode);
        }
        view.showModelsError(errMsg);
    }
}
