/*
 * Looks up the price of the current page action and asks the user to confirm it. execute chooses a
 * price query from the data point's biz and calls the matching OperatorApi endpoint. Every
 * successful query leads to dialogPrice, which shows the returned total. Choosing yes passes the
 * original request JSON to agreePrice. agreePrice is empty here and public, so a subclass can
 * override it. Query failures answer the page with responseError(0, "", ...). A declined dialog
 * sends no answer.
 */
package com.alvalin.vctb.business.javascript.plugin.server.price;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.javascript.Plugin;
import com.alvalin.vctb.business.javascript.Request;
import com.alvalin.vctb.business.javascript.Response;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.request.BindSkuDataRequest;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.price.CommonPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.PriceResult;
import com.alvalin.vctb.network.model.datapoint.price.SkuPriceRequest;
import com.alvalin.vctb.network.model.datapoint.price.TrackPriceRequest;
import com.alvalin.vctb.view.dialog.dialogfragment.ConfirmDialogFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 按业务类型查询价格,并弹窗确认
 **/
public class PricePlugin extends Plugin {

    /**
     * Process types sent in the common price query: plain data point, bind to a collection, and
     * unbind from a collection.
     */
    private static final String DATAPOINT = "DATAPOINT";
    private static final String BINDCOLLECTION = "BINDCOLLECTION";
    private static final String UNBINDCOLLECTION = "UNBINDCOLLECTION";

    /**
     * Always returns null, because the answer arrives later from a network callback or the dialog.
     * The method is final, so subclasses cannot change how the query is chosen.
     */
    @Override
    public final Response execute(final String requestJson) {

        // Parsed as a generic map for the track and common queries. The bind query parses the same
        // JSON again into its own type.
        Type type = new TypeToken<Request<Map<String, Object>>>() {
        }.getType();
        final Request<Map<String, Object>> request = JsonUtils.fromJson(requestJson, type);
        final DataPoint dataPoint = ((DataPointAction) getAction()).getDataPoint();
        // "bind" uses the SKU price query, "track" the data point price query, and the two
        // collection bizes the common query with their process type. "custom" and any other biz
        // fall back to DATAPOINT.
        switch (dataPoint.getBiz()) {
            case "bind":
                checkSkuBindPrice(requestJson, dataPoint);
                break;
            case "track":
                checkTrackPrice(requestJson, request, dataPoint);
                break;
            case "collectionBind":
                checkCommonPrice(requestJson, request, dataPoint, BINDCOLLECTION);
                break;
            case "collectionUnBind":
                checkCommonPrice(requestJson, request, dataPoint, UNBINDCOLLECTION);
                break;
            case "custom":
            default:
                checkCommonPrice(requestJson, request, dataPoint, DATAPOINT);
                break;
        }

        return null;
    }

    private void checkSkuBindPrice(final String requestJson, DataPoint dataPoint) {
        Type type = new TypeToken<Request<BindSkuDataRequest>>() {
        }.getType();
        // The typed parse is needed to reach base.vidlist.vidlist, the VIDs to be priced.
        final Request<BindSkuDataRequest> bindRequest = JsonUtils.fromJson(requestJson, type);
        BindSkuDataRequest bindSkuDataRequest = bindRequest.getData();
        if (bindSkuDataRequest == null) {
            // Missing data is answered with code 0 and an empty message, and no query is sent.
            responseError(0, "", bindRequest);
            return;
        }
        List<String> vidList = bindSkuDataRequest.getBase().getVidlist().getVidlist();

        SkuPriceRequest skuPriceRequest = new SkuPriceRequest();
        skuPriceRequest.setVidList(vidList);
        // Only the VID list and the project id are sent for a bind.
        skuPriceRequest.setProjectId(dataPoint.getProjectId());

        OperatorApi.querySkuBindPrice(skuPriceRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                PriceResult priceResult = ((HttpResult<PriceResult>) data).getData();
                dialogPrice(requestJson, priceResult.getTotal());
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                responseError(0, "", bindRequest);
            }
        }, null);
    }

    private void checkTrackPrice(final String requestJson, final Request<Map<String, Object>> request, DataPoint dataPoint) {
        TrackPriceRequest trackPriceRequest = new TrackPriceRequest();
        trackPriceRequest.setDatamodelUuid(dataPoint.getDatamodelUuid());
        trackPriceRequest.setInstanceUuid(dataPoint.getInstanceUuid());
        trackPriceRequest.setProjectId(dataPoint.getProjectId());
        // The page's whole data map is sent, so the server prices the actual values entered.
        trackPriceRequest.setDataValue(request.getData());
        OperatorApi.queryDatapointPrice(trackPriceRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                PriceResult priceResult = ((HttpResult<PriceResult>) data).getData();
                dialogPrice(requestJson, priceResult.getTotal());
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                responseError(0, "", request);
            }
        }, null);
    }


    private void checkCommonPrice(final String requestJson, final Request<Map<String, Object>> request, DataPoint dataPoint, String processType) {
        // Only the process type is sent; neither the data point nor the page data goes with it.
        CommonPriceRequest commonPriceRequest = new CommonPriceRequest();
        commonPriceRequest.setProcessType(processType);
        OperatorApi.queryCommonPrice(commonPriceRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                PriceResult priceResult = ((HttpResult<PriceResult>) data).getData();
                dialogPrice(requestJson, priceResult.getTotal());
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                responseError(0, "", request);
            }
        }, null);
    }

    /**
     * The action's context must be a FragmentActivity. The total is put into the message as text,
     * so a total of 12 fills the message's placeholder with "12".
     */
    private void dialogPrice(final String requestJson, int total) {
        Context context = getAction().getContext();
        FragmentActivity activity = (FragmentActivity) context;
        String content = context.getString(R.string.data_tcc_dialog_message, String.valueOf(total));
        ConfirmDialogFragment.showNormalTextDialog(activity.getSupportFragmentManager(),
                R.string.dialog_tip_title,
                content, R.string.dialog_yes, R.string.dialog_no, new ConfirmDialogFragment.ConfirmCallback() {

                    @Override
                    public void yes() {
                        // The original JSON, not the parsed request, is passed on to agreePrice.
                        agreePrice(requestJson);
                    }

                    @Override
                    public void no() {

                    }
                });
    }

    public void agreePrice(String requestJson) {
    }
}
