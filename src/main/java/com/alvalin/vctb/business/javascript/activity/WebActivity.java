/*
 * Shows a web page for one data point in a WebView and connects it to native code. The url and the
 * data point (carried as JSON) come from the launching intent or, after recreation, from saved
 * state. onNewIntent replaces both and reloads in the same WebView. Before the first load the user
 * token is written as a cookie, and a NativeJavaScript object is exposed to page scripts with this
 * activity as its action, so scripts can read the WebView and data point, close the page, open
 * submit records or report an expired token. Load errors swap the web area for a retry layout, and
 * the back key walks the WebView history first.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.tools.base.network.json.JsonUtils;
import com.alvalin.vctb.R;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.NativeJavaScript;
import com.alvalin.vctb.business.javascript.action.ActivityAction;
import com.alvalin.vctb.business.javascript.action.DataPointAction;
import com.alvalin.vctb.business.javascript.plugin.WebSetVidSourcePlugin;
import com.alvalin.vctb.network.api.ServerConfig;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.utils.auth.DeviceConfig;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.progress.WebProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WebActivity extends QRActivity implements ActivityAction, DataPointAction {

    /**
     * Extra and saved-state key; the data point travels under it as a JSON string produced by
     * JsonUtils, not as a parcel.
     */
    public static final String KEY_POINT = "dataPoint";
    private static final String KEY_URL = "url";


    /**
     * Does nothing for a null or empty url, so the page is never started without an address.
     */
    public static void open(Context ctx, String url, DataPoint dataPoint) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_POINT, JsonUtils.toJson(dataPoint));
        ctx.startActivity(intent);
    }

    /**
     * Opens the mobile web base url taken from ServerConfig.
     */
    public static void open(Context ctx, DataPoint dataPoint) {
        open(ctx, ServerConfig.getMobileWebBaseUrl(), dataPoint);
    }

    /**
     * Address to load or restore; besides the launch value it is overwritten with the WebView's
     * url whenever a load reaches 100 percent, so saved state holds the last fully loaded page.
     */
    private String curUrl;
    private DataPoint dataPoint;

    private FrameLayout webLayout;
    private NativeJavaScript nativeJavaScript;
    private View exceptionLayout;
    private AlvaLinBarLayout barLayout;
    private WebProgressBar progressBar;
    private WebView webView;
    /**
     * Set on back key-down and checked on key-up, so only a back press whose down event reached
     * this activity triggers history navigation.
     */
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);

        // Order matters: initView reads the data point's name for the title and initWebView loads
        // curUrl, so both need initParams to run first.
        initParams(savedInstanceState);
        initView();
        initWebView();
    }

    private void initParams(Bundle savedInstanceState) {
        String json = null;
        // Saved state takes precedence over the intent; a value missing from the bundle stays null
        // rather than falling back to the intent.
        if (savedInstanceState != null) {
            curUrl = savedInstanceState.getString(KEY_URL);
            json = savedInstanceState.getString(KEY_POINT);
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra(KEY_URL)) {
                curUrl = intent.getStringExtra(KEY_URL);
            }

            if (intent != null && intent.hasExtra(KEY_POINT)) {
                json = intent.getStringExtra(KEY_POINT);
            }
        }

        // Empty or missing JSON leaves dataPoint unchanged, which is null on first creation.
        if (!TextUtils.isEmpty(json)) {
            dataPoint = JsonUtils.fromJson(json, DataPoint.class);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent without a url keeps the current one, so the current page is simply loaded
        // again.
        if (intent != null && intent.hasExtra(KEY_URL)) {
            curUrl = intent.getStringExtra(KEY_URL);
        }

        String json = null;

        if (intent != null && intent.hasExtra(KEY_POINT)) {
            json = intent.getStringExtra(KEY_POINT);
        }

        if (!TextUtils.isEmpty(json)) {
            dataPoint = JsonUtils.fromJson(json, DataPoint.class);
        }

        // Hides the error layout before loading, in case the previous load had failed.
        showNetworkEnableView(true);
        webView.loadUrl(curUrl, getWebViewHeader());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty or null values are skipped, so recreation then reads null from the bundle.
        if (!TextUtils.isEmpty(curUrl)) {
            outState.putString(KEY_URL, curUrl);
        }

        if (dataPoint != null) {
            outState.putString(KEY_POINT, JsonUtils.toJson(dataPoint));
        }
    }

    private void initView() {
        barLayout = findViewById(R.id.appBar);
        final View rightView = barLayout.findViewById(R.id.right_btn);
        barLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                showPopupMenu(rightView);
            }
        });

        // The data point's name is the bar title; onReceivedTitle uses the page title only when
        // this name is empty.
        String title = dataPoint.getDataPointName();
        barLayout.setTitleText(this, title);

        webView = findViewById(R.id.webView);
        webLayout = findViewById(R.id.webLayout);
        exceptionLayout = findViewById(R.id.network_exception);

        // The progress bar is laid over the WebView inside webLayout, full width and pinned to the
        // top edge.
        progressBar = new WebProgressBar(this, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP);
        webLayout.addView(progressBar, layoutParams);

        TextView errorMessageView = exceptionLayout.findViewById(R.id.errorMessage);
        TextView reload = exceptionLayout.findViewById(R.id.reload);

        errorMessageView.setText(R.string.web_network_error);

        // underline
        reload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reload.getPaint().setAntiAlias(true);
        reload.setText(R.string.web_network_reload);
        // throttleFirst keeps the first tap and drops further taps within the next second, so
        // rapid taps cause a single reload.
        RxView.clicks(reload)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> reload());
    }


    @SuppressLint("RestrictedApi")
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_web_view, popup.getMenu());

        popup.setGravity(Gravity.CENTER);

        // force the popup to show menu icons
        try {
            // Looks up the declared field named mPopup and calls setForceShowIcon(true) on its
            // value by reflection; if the field or method is absent the exception is printed and
            // the menu shows without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                // Three item ids are handled; any other item returns false so the click is not
                // consumed.
                if (id == R.id.action_refresh) {
                    reload();
                    return true;
                } else if (id == R.id.action_records) {
                    SubmitRecordActivity.start(WebActivity.this, dataPoint);
                    return true;
                } else if (id == R.id.action_setting) {
                    // Sends the WebSetVidSourcePlugin request to the page through the bridge
                    // instead of opening a native screen.
                    nativeJavaScript.request(WebSetVidSourcePlugin.getRequest());
                    return true;
                }

                return false;
            }
        });
        popup.show();
    }

    private void showNetworkEnableView(boolean status) {
        if (status) {
            exceptionLayout.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
        } else {
            exceptionLayout.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The cookie is written before the loadUrl below, so the first request already carries the
        // token.
        syncCookie();

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // File urls may load, but a file page cannot read other file urls or content from other
        // origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, HTTP subresources inside an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WorkWebViewClient());
        webView.setWebChromeClient(new WorkWebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        nativeJavaScript = new NativeJavaScript();
        nativeJavaScript.setAction(this);

        // Page scripts reach nativeJavaScript under this global name; its callbacks arrive in the
        // ActivityAction and DataPointAction methods at the end of this class.
        webView.addJavascriptInterface(nativeJavaScript, "alvalin_nativeBridge");

        Map<String, String> headers = getWebViewHeader();
        webView.loadUrl(curUrl, headers);
    }

    @NonNull
    private Map<String, String> getWebViewHeader() {
        Map<String, String> headers = new HashMap<>();
        // Only the language code is sent, for example "en" on an en_US device, without the region.
        String locale = Locale.getDefault().getLanguage();
        headers.put("Accept-Language", locale);
        return headers;
    }

    /**
     * sync cookie
     */
    public void syncCookie() {
        String lastToken = DeviceConfig.getUserToken();

        CookieManager cookieManager = CookieManager.getInstance();

        // Third-party cookies are allowed for this WebView, and the token is stored as x-api-token
        // for the operator API base url, which is set separately from the page url.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(ServerConfig.getOperatorApiBaseUrl(), "x-api-token=" + lastToken);
    }

    private void reload() {
        // WebView.reload re-requests the page currently shown, not curUrl.
        showNetworkEnableView(true);
        webView.reload();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isBack && keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = false;
            // The key is consumed only when the WebView has history; otherwise it falls through to
            // the default back handling.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            // Loads a blank page and clears history before detaching and destroying; the field is
            // then nulled, so later getWebView calls return null.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private class WorkWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Following curUrl here includes links opened inside this WebView, so recreation
            // restores the page the user had reached.
            if (newProgress == 100) {
                curUrl = view.getUrl();
            }
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the bar title only when the data point has no name.
            String name = dataPoint.getDataPointName();
            if (TextUtils.isEmpty(name)) {
                barLayout.setTitleText(WebActivity.this, title);
            }
        }
    }

    private class WorkWebViewClient extends WebViewClient {

        /**
         * Only the app's own pages open here, where the native bridge is; an outside link opens in
         * the plain web page, which has none.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri link = Uri.parse(url);
            Uri app = Uri.parse(ServerConfig.getMobileWebBaseUrl());
            if (TextUtils.equals(link.getScheme(), app.getScheme()) && TextUtils.equals(link.getHost(), app.getHost())
                    && link.getPort() == app.getPort()) {
                view.loadUrl(url);
            } else {
                com.alvalin.vctb.business.action.query.web.WebActivity.start(WebActivity.this, url, null);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves the decision to the default WebViewClient, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.startLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                // A finished page and an error both drive the bar to 100 and call finishLoading,
                // so it never stays in the loading state.
                progressBar.setProgress(100);
                progressBar.finishLoading();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (progressBar != null) {
                progressBar.setProgress(100);
                progressBar.finishLoading();
            }
            // Hides the web area and shows the retry layout, whose reload link calls reload().
            showNetworkEnableView(false);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public DataPoint getDataPoint() {
        return dataPoint;
    }

    @Override
    public void onCloseAction() {
        finish();
    }

    @Override
    public void showSubmitList() {
        SubmitRecordActivity.start(this, dataPoint);
        // Opens the records screen and closes this page, so leaving the records does not return
        // here.
        finish();
    }

    @Override
    public void onTokenInvalid() {
        // Delegates to onTokenExpire inherited from the superclass chain.
        onTokenExpire();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
