/*
 * Adds activity-level hooks for an invalid token, closing, and the submit list.
 */
package com.alvalin.vctb.business.javascript.action;

public interface ActivityAction extends Action {

    void onTokenInvalid();

    void onCloseAction();

    void showSubmitList();

}
