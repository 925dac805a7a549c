/*
 * Opens the given URL in an embedded WebView under the given title; invoke builds the explicit
 * intent with both extras.
 */
package com.bratalix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratalix.app.base.BaseActivity;
import com.bratalix.app.home.R;

/**
 * 网页: 以 title 为标题打开 url
 */
public class WebSubUrlActivity extends BaseActivity {

    public static void invoke(Context context, String url, String title) {
        Intent intent = new Intent(context, WebSubUrlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.web_sub_url_layout);
        setLeftBack("", true, false);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.web_sub_url_webview);
        // Pages that rely on script run only with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
