/*
 * Uploads one local file through OperatorApi and reports the outcome to UploadFileView. On success
 * the HttpResult payload is passed on with the original path, so the view can tell which file
 * finished. Failures start from a generic network message. Server codes are checked for token
 * expiry first, which calls onTokenExpire instead of the failure callback, and any other code is
 * mapped to a readable message. The lifecycle provider is passed in so that rxlifecycle can tie
 * the request to the activity.
 */
package com.alvalin.vctb.business.datapoint.upload;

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
import com.alvalin.vctb.network.model.file.UploadFileResponse;

public class UploadFilePresenter extends BasePresenter<UploadFileView, UploadFilePresenter> {

    public void uploadFile(final String filePath) {
        // The view and context are read once and captured for use in the asynchronous callbacks.
        final UploadFileView view = getView(UploadFilePresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        final Context context=view.getContext();

        OperatorApi.uploadFile(filePath, new ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                // The callback delivers an untyped result, which is cast to the upload response
                // wrapper.
                HttpResult<UploadFileResponse> httpResult = (HttpResult<UploadFileResponse>) res;
                UploadFileResponse data = httpResult.getData();
                view.onUploadFileSuccess(data, filePath);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String message = context.getString(R.string.network_err);
                if (e instanceof ApiException) {
                    String code = ((ApiException) e).getStringCode();

                    if (ServerErrorMapper.isTokenInvalid(code)) {
                        view.onTokenExpire();
                        return;
                    }
                    message = ServerErrorMapper.getStandardAppErrorMessage(code);
                }
                view.onUploadFileFailed(message);
            }
        }, lifecycle);
    }
}
