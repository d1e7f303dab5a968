/*
 * Loads the projects of one business unit for display. loadProjects builds a request for the given
 * buId, sends it bound to the view's activity lifecycle, and passes the returned project list
 * straight to the view; failures go through handleError.
 */
package com.alvalin.vctb.business.datapoint.project;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.project.ProjectRequest;
import com.alvalin.vctb.network.model.project.ProjectResponse;

import java.util.List;

public class ProjectPresenter extends BasePresenter<ProjectView, ProjectPresenter> {
    public void loadProjects(String buId){
        ProjectView view = getView(ProjectPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        Context context = view.getContext();
        ProjectRequest projectRequest = new ProjectRequest();
        projectRequest.setBuId(buId);
        projectRequest.setNeedPage(false);

        OperatorApi.listProjects(projectRequest, new ResponseCallback<HttpResult<ProjectResponse>>() {
            @Override
            public void onSuccess(HttpResult<ProjectResponse> result) {
                ProjectResponse projectResponse = result.getData();
                // The list reaches showProjects exactly as returned, whether it is empty or null.
                List<ProjectResponse.ListBean> list = projectResponse.getList();
                view.showProjects(list);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, context, view);
            }
        }, lifecycle);
    }

    /**
     * Token-invalid ApiException codes call onTokenExpire and stop. Any other ApiException shows
     * the mapped server message, and every other throwable shows the network error string.
     */
    private void handleError(Throwable throwable, Context context, ProjectView view){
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
