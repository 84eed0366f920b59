/*
 * Displays the page named in the extras in an in-app WebView. Here findViewById must run before
 * initView, because initView configures webView and loads the URL. JavaScript is enabled, and
 * setting a plain WebViewClient keeps followed links inside this WebView instead of handing them
 * to another app.
 */
package com.jalsadex.bounty.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.R;

/**
 * Shows a web page: extras ACTIVITY_TITLE, WEBVIEW_URL_TYPE (the URL) and ACTIVITY_TITLE_ICON.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initView() {
        super.initView();
        // Without extras, getExtras returns null and the first read throws, so callers must pass
        // all three keys.
        Bundle bundle = getIntent().getExtras();
        initLandscapeUI(this, bundle.getString("ACTIVITY_TITLE"));
        setMoreOptionDismiss();
        setHomeVisible();
        setTitleIcon(bundle.getInt("ACTIVITY_TITLE_ICON"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("WEBVIEW_URL_TYPE"));
    }

    @Override
    protected void refresh() {
    }
}
