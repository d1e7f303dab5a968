package com.alvalin.vctb.business.action.query.nfc;

import com.alvalin.tools.base.mvp.BaseView;

/**
 * NFC 查询 View 接口
 */
public interface QueryByNfcView extends BaseView {
    
    /**
     * 显示 WEB 页面
     * @param url WEB page URL
     * @param version 附加参数
     */
    void showWebPage(String url, String version);
    
    /**
     * 显示错误信息
     * @param message 错误信息
     */
    void showError(String message);

    /**
     * Called instead of showError when the server reports an invalid token.
     */
    void onQueryFailed();
}
