package com.alvalin.vctb.business.datapoint.submitrecord.detail;

import android.content.Context;

import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.api.ServerErrorMapper;
import com.alvalin.vctb.network.model.datapoint.DataQueryBindDetailRequest;
import com.alvalin.vctb.network.model.datapoint.DataQueryDetailRequest;

/**
 * Loads the stored data of one submitted record, so that the record can be opened again.
 */
public class DetailPresenter extends BasePresenter<DetailView, DetailPresenter> {

    /**
     * Detail of a bind record; the view gets a DataQueryBindDetailResult.
     */
    public void loadBindDetail(DataQueryBindDetailRequest request) {
        DetailView view = getView(DetailPresenter.class);
        OperatorApi.queryDataPointBindDetail(request, detailCallback(view), view.getLifecycleProvider());
    }

    /**
     * Detail of any other record; the view gets a DataQueryDetailResult.
     */
    public void loadDetail(DataQueryDetailRequest request) {
        DetailView view = getView(DetailPresenter.class);
        OperatorApi.queryDataPointDetail(request, detailCallback(view), view.getLifecycleProvider());
    }

    /** Hands the record's detail, whichever kind it is, to the view. */
    private ResponseCallback<HttpResult<?>> detailCallback(final DetailView view) {
        final Context context = view.getContext();
        return new ResponseCallback<HttpResult<?>>() {
            @Override
            public void onSuccess(HttpResult<?> result) {
                view.showDetail(result.getData());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                handleError(throwable, view, context);
            }
        };
    }

    /**
     * Token expiry goes to onTokenExpire only. API codes map to a standard message, and any other
     * error shows the network error.
     */
    private void handleError(Throwable throwable, DetailView view, Context context) {
        String errMsg = context.getString(R.string.network_err);
        if (throwable instanceof ApiException) {
            String resultCode = ((ApiException) throwable).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(resultCode)) {
                view.onTokenExpire();
                return;
            }
            errMsg = ServerErrorMapper.getStandardAppErrorMessage(resultCode);
        }
        view.showErrorMessage(errMsg);
    }
}
