/*
 * Base for the action interfaces: supplies an Android context and web view.
 */
package com.alvalin.vctb.business.javascript.action;

import android.content.Context;
import android.webkit.WebView;

public interface Action {

    Context getContext();

    WebView getWebView();
}
