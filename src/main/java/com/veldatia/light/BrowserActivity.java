/*
 * Displays one web page in a WebView with a progress bar. start() puts the URL and title under
 * "key_url" and "key_title"; onCreate reads them back, sets the title and loads the URL with
 * JavaScript on. Links open inside the same WebView. The progress bar is shown at each page start
 * and hidden when the page finishes or progress reaches 100. The lifecycle hooks resume, pause,
 * stop and destroy the WebView along with the activity.
 */
package com.veldatia.light;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class BrowserActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ButterKnife.inject(this);
        readIntent();
        setTitle(title);
        initWebView();
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

        });
        webView.setWebChromeClient(new MyWebClient());

    }

    private void readIntent() {
        url = getIntent().getStringExtra("key_url");
        title = getIntent().getStringExtra("key_title");
    }

    public static void start(Context context, String url, String title) {
        // Without a context or a URL nothing is launched. A null title is passed on and set as it
        // is.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent starter = new Intent(context, BrowserActivity.class);
        starter.putExtra("key_url", url);
        starter.putExtra("key_title", title);
        context.startActivity(starter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before the base class cancels requests
        // and Croutons.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the main screen has not been started, back goes to MainActivity instead, clearing
        // any activities above it in the stack, and this page finishes.
        if (!LightApplication.isMainStarted()) {
            Intent intent = new Intent(BrowserActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public class MyWebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }
}
