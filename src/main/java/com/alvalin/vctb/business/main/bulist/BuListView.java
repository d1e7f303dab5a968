/*
 * Callbacks a Bu list screen implements: it receives the loaded list or an error message, and it
 * inherits token-expiry handling from TokenExpiryListener.
 */
package com.alvalin.vctb.business.main.bulist;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.bu.BuResponse;

import java.util.ArrayList;

public interface BuListView extends TokenExpiryListener {
    public void showBuList(ArrayList<BuResponse> buList);

    public void showError(String message);
}
