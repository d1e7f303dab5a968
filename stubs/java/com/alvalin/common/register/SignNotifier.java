/* Stand-in for the maker's helper library (not served): the app's answer to a signing request. */
package com.alvalin.common.register;

public interface SignNotifier {

    /** The signature of the challenge ("" when signing failed) and the id of the app that signed. */
    void onSignResult(String signResult, String appId);
}
