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
 * Shows one web page (a tag's information page, the user agreement, the privacy policy) under the
 * app bar, whose title follows the page's title.
 */
public class WebActivity extends NfcNotHandledActivity {

    private WebView webView;

    /**
     * extra is "" at every call site and is not used; the page is found by url alone.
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
        setContentView(R.layout.activity_query_web);
        final AlvaLinBarLayout appBarLayout = findViewById(R.id.appBar_layout);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                appBarLayout.setTitleText(WebActivity.this, title);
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
