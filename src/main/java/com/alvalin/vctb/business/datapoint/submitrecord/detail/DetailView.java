package com.alvalin.vctb.business.datapoint.submitrecord.detail;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;

public interface DetailView extends TokenExpiryListener {
    /**
     * Receives a DataQueryBindDetailResult from loadBindDetail or a DataQueryDetailResult from
     * loadDetail.
     */
    void showDetail(Object result);

    void showErrorMessage(String message);
}
