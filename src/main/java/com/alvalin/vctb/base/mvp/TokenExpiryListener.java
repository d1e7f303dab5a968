/*
 * View contract that adds a single callback, onTokenExpire, for an expired session token.
 */
package com.alvalin.vctb.base.mvp;

import com.alvalin.tools.base.mvp.BaseView;

public interface TokenExpiryListener extends BaseView {
    void onTokenExpire();
}
