/*
 * Registers the NFC reading SDK with the view's context. Debug mode is switched on first, and
 * signing requests go to a token-based sign action.
 */
package com.alvalin.vctb.business.login.nfc;

import android.content.Context;

import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.tools.base.mvp.BasePresenter;
import com.alvalin.tools.base.mvp.BaseView;

/**
 * NFC 的初始化逻辑
 */
public class NfcLoginPresenter extends BasePresenter<BaseView, NfcLoginPresenter> {

    public void registerNfcSdk(String signKey, String appId) {
        Context context = getView(NfcLoginPresenter.class).getContext();
        AlvaLinNFCSDK.setDebugMode(true);
        AlvaLinNFCSDK.registerSDK(context, signKey, appId, new TokenSignAction());
    }
}
