/*
 * Binds BrowserActivity's WebView and progress bar from the layout by id. reset nulls both fields
 * so the activity drops its view references.
 */
package com.veldatia.light;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

public class BrowserActivity$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, BrowserActivity target, Object source)
    {
        target.webView = (WebView)finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.progressBar = (ProgressBar)finder.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
    }

    public static void reset(BrowserActivity target)
    {
        target.webView = null;
        target.progressBar = null;
    }
}
