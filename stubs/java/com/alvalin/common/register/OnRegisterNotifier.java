/* Stand-in for the maker's helper library (not served): the outcome of a device SDK's registration. */
package com.alvalin.common.register;

public interface OnRegisterNotifier {

    /** result 1: registered; any other code: not registered, msg says why. */
    void onRegisterResult(int result, String msg);
}
