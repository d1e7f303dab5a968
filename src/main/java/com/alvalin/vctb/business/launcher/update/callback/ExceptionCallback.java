/*
 * Receives an exception. UpdateDialogFragment passes here any failure it hits while showing
 * itself.
 */
package com.alvalin.vctb.business.launcher.update.callback;

public interface ExceptionCallback {

  void onError(Exception e);

}
