package com.alvalin.vctb.business.action.query.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alvalin.vctb.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

/**
 * Shows one web page (a tag's page, the terms of service, the privacy policy) under the app bar,
 * whose title follows the page's. It opens no device, so the screen below keeps its reader.
 */
public class WebActivity extends NfcNotHandledActivity {

    private WebView webView;

    /**
     * The third argument is not used: the page is found by its url alone.
     */
    public static void start(Context context, String url, String extra) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web);
        final AlvaLinBarLayout appBar = findViewById(R.id.appBar);
        appBar.setRightButtonVisible(this, false);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                appBar.setTitleText(WebActivity.this, title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Back (key or bar button) steps back through the pages opened here before leaving.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
