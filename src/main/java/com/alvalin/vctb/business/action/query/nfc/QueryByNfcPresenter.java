/*
 * Sends a VID read over NFC to OperatorApi and reports the outcome to QueryByNfcView. A non-empty
 * URL goes to showWebPage. An empty URL or a failed request goes to showError. A server-reported
 * invalid token goes to onQueryFailed, with no message. The view's activity lifecycle provider is
 * passed along with the request.
 */
package com.alvalin.vctb.business.action.query.nfc;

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
import com.alvalin.vctb.network.model.datapoint.query.VidInfoResponse;
import com.alvalin.vctb.utils.StringUtils;

/**
 * NFC 查询 Presenter
 * 
 * 使用 VID 向服务器查询网页 URL，成功后交给 View 打开
 */
public class QueryByNfcPresenter extends BasePresenter<QueryByNfcView, QueryByNfcPresenter> {

    /**
     * 使用 NFC 读取的 VID 查询信息
     * 
     * @param vid VID 码
     */
    public void queryVidInfo(String vid) {
        final QueryByNfcView view = getView(QueryByNfcPresenter.class);
        LifecycleProvider<ActivityEvent> lifecycle = view.getLifecycleProvider();
        final Context context = view.getContext();

        // The VID is converted with StringUtils.toPaddedHex before it is sent.
        OperatorApi.queryVidInfo(StringUtils.toPaddedHex(vid), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                VidInfoResponse vidInfo = (VidInfoResponse) ((HttpResult) o).getData();
                vidInfo.getVersion();
                String url = vidInfo.getUrl();

                // A response without a URL is reported as a server error instead of opening an
                // empty page.
                if (TextUtils.isEmpty(url)) {
                    view.showError(context.getString(R.string.server_error));
                    return;
                }
                
                view.showWebPage(url, "");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                handleQueryError(e, view, context);
            }
        }, lifecycle);
    }

    /**
     * Starts from the generic network error text. Only an ApiException carries a server code. That
     * code either marks an invalid token, which goes to onQueryFailed with no message, or is
     * mapped to a standard message. Any other exception keeps the network error text.
     */
    private void handleQueryError(Throwable e, QueryByNfcView view, Context context) {
        String errorMessage = context.getString(R.string.network_err);
        if (e instanceof ApiException) {
            String errorCode = ((ApiException) e).getStringCode();
            if (ServerErrorMapper.isTokenInvalid(errorCode)) {
                view.onQueryFailed();
                return;
            }
            errorMessage = ServerErrorMapper.getStandardAppErrorMessage(errorCode);
        }
        view.showError(errorMessage);
    }
}
