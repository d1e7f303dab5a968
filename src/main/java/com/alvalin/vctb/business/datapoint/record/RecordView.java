/*
 * Screen contract for the record list: merged records, an error message, or a token-expiry notice.
 */
package com.alvalin.vctb.business.datapoint.record;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.datapoint.record.RecordBean;

import java.util.List;

public interface RecordView extends TokenExpiryListener {
    void showRecords(List<RecordBean> list);
    void showError(String errMsg);
}
