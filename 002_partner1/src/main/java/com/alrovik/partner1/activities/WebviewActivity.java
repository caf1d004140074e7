/*
 * Loads the URL from the "pdfUrl" extra into a WebView with JavaScript enabled. The progress bar
 * shows from each page start until that page finishes, and the back icon closes the screen.
 */
package com.alrovik.partner1.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alrovik.partner1.R;
import com.alrovik.partner1.base.BaseActivity;

/**
 * Shows the page (a statement's PDF) at the "pdfUrl" extra, with a progress bar while it loads.
 */
public class WebviewActivity extends BaseActivity {

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        WebView webView = findViewById(R.id.webView);
        ProgressBar progressWebView = findViewById(R.id.progressWebView);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient also keeps link navigation inside this WebView rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fires for every navigation, including redirects, so the bar reappears until the
                // last page finishes.
                progressWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressWebView.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("pdfUrl"));
    }
}
