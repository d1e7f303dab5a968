/* Stand-in for the maker's helper library (not served): how a device SDK asks the app to sign. */
package com.alvalin.common.register;

import android.content.Context;

public interface SignAction {

    /** Signs the SDK's challenge (payload) and answers through the notifier. */
    void sign(Context context, String payload, SignNotifier notifier);
}
