/*
 * Exposes a static ExceptionCallback that UpdateDialogFragment sends show failures to. It may be
 * null.
 */
package com.alvalin.vctb.business.launcher.update.callback;

public class ErrorCallbackHolder {

  private static ExceptionCallback errorCallback;

  public static ExceptionCallback getErrorCallback() {
    return errorCallback;
  }

}
