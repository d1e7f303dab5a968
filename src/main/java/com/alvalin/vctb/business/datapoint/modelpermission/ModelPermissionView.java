/*
 * Screen contract for the project's model list: the models with permissions applied, an error
 * message, or a token-expiry notice.
 */
package com.alvalin.vctb.business.datapoint.modelpermission;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.datapoint.DataPointResponse;

import java.util.List;

public interface ModelPermissionView extends TokenExpiryListener {

    void showModelsError(String errMsg);
    void showModels(List<DataPointResponse.ProcessDetailBean.DataModelInfosBean> models);
}
