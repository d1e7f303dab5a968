/* Stand-in for the maker's UHF reader SDK (not served): the answer to a single-tag read. */
package com.alvalin.prosdk.rfid.callback;

import com.alvalin.prosdk.network.bean.VerifyResult;

public interface UHFSingleCallBack {

    void onSuccess(VerifyResult result);
}
