/* Stand-in for the maker's UHF reader SDK (not served): one round of an inventory (code 1: read). */
package com.alvalin.prosdk.rfid.callback;

import com.alvalin.prosdk.network.bean.VerifyResult;

import java.util.ArrayList;

public interface UHFBatchCallBack {

    void onSuccess(int code, ArrayList<VerifyResult> results);
}
