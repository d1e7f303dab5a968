/*
 * Screen contract for the data model detail: it receives either the queried detail with its source
 * model or an error message, plus token-expiry notices.
 */
package com.alvalin.vctb.business.datapoint.detail;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;
import com.alvalin.vctb.network.model.datapoint.detail.DCPDetailResponse;

public interface DetailView extends TokenExpiryListener {
    void showDetail(DCPDetailResponse detail, DataPointResponse.ProcessDetailBean.DataModelInfosBean model);
    void showError(String errMsg);
}
