/*
 * Loads the privacy policy page into a WebView, showing a progress dialog until the page reports
 * that it has finished loading.
 */
package com.talledor.learning.LoginModule.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talledor.learning.Base.BaseActivity;
import com.talledor.learning.BuildConfig;
import com.talledor.learning.R;

/**
 * Shows the privacy policy page.
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.webView);
        // The dialog is closed only in onPageFinished, so it stays up until the page finishes.
        showProgressDialog("Please Wait..");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                cancelProgressDialog();
            }
        });
        // The address is SERVER_URL with "privacy_policy/" appended directly, so SERVER_URL must
        // end with a slash.
        webView.loadUrl(BuildConfig.SERVER_URL + "privacy_policy/");
    }
}
