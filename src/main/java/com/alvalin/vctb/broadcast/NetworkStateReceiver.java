package com.alvalin.vctb.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvalin.tools.base.toast.ToastUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.utils.LocaleUtils;

/**
 * Registered for connectivity changes; tells the user when the network is gone.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LocaleUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.no_network_hint);
        }
    }
}
