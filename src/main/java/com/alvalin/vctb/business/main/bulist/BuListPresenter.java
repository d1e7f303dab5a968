/*
 * Loads the Bu list for a BuListView and sends the result back to that view. loadBuList takes the
 * view, its lifecycle provider and its context before the request starts, so the callback works
 * with those same instances. It then passes a ResponseCallback and the lifecycle provider to
 * OperatorApi.listBus. On success the response data goes to showBuList. On failure the error
 * becomes either a token-expiry signal or a message for showError.
 */
package com.alvalin.vctb.business.main.bulist;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ApiException;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.R;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.bu.BuResponse;
import com.alvalin.vctb.network.api.ServerErrorMapper;

import java.util.ArrayList;

public class BuListPresenter extends BasePresenter<BuListView, BuListPresenter> {
    public void loadBuList() {
        final BuListView view = getView(BuListPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycleProvider = view.getLifecycleProvider();
        final Context context = view.getContext();

        OperatorApi.listBus(new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object httpResult) {
                // The unchecked cast expects the success payload to be an HttpResult whose data is
                // an ArrayList of BuResponse; any other payload type throws ClassCastException
                // here, before the view is touched.
                ArrayList<BuResponse> list = ((HttpResult<ArrayList<BuResponse>>) httpResult).getData();
                view.showBuList(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only an ApiException replaces the generic network text. For any other Throwable
                // the message stays network_err.
                String content = context.getString(R.string.network_err);
                if (e instanceof ApiException) {
                    String errorCode = ((ApiException) e).getStringCode();
                    // An invalid token stops here through onTokenExpire, so showError is never
                    // called for it. Every other API code goes through the standard mapper, which
                    // replaces the default text.
                    if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                        view.onTokenExpire();
                        return;
                    }
                    content = ServerErrorMapper.getStandardAppErrorMessage(errorCode);
                }
                view.showError(content);
            }
        },lifecycleProvider);
    }
}
