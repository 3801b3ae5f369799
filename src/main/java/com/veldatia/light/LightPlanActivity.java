/*
 * Shows the survey report as HTML in a WebView. onCreate wires the views, then requestReport
 * fetches the report. A non-empty "content" field is rendered, marked as loaded and sets the
 * program stage to 4, while an empty one hides the WebView. Links tapped in the page load in the
 * same WebView, and back first returns to the report before leaving. The button opens MainActivity
 * and clears the activities above it.
 */
package com.veldatia.light;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.veldatia.light.util.PrefUtils;
import com.veldatia.light.util.SurveyUtils;
import com.veldatia.light.util.UmengEvent;
import com.veldatia.light.volley.JsonCallback;
import com.veldatia.light.volley.LightRequest;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LightPlanActivity extends BaseActivity {
    final static String TAG       = LightPlanActivity.class.getSimpleName();
    private Button     loseButton;
    String             reportHtml;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey_report);
        setContentView(R.layout.activity_light_plan);
        initViews();
        requestReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the one onOptionsItemSelected matches to offer restarting the plan.
        menu.add(Menu.NONE, 1, 1, getString(R.string.evaluation_restart)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                UmengEvent.logEvent(this, "plan_clickRestart");
                SurveyUtils.showRestartPlanDialog(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    WebView webView;
    boolean htmlLoaded = false;

    void initViews() {
        loseButton = (Button) findViewById(R.id.btn_lose_plan);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-empty link without "tel:" loads in place behind a loading indicator.
                // Returning true for every URL means the WebView never handles a link itself, so
                // tel: links and empty URLs do nothing.
                if (url.indexOf("tel:") < 0 && !TextUtils.isEmpty(url)) {
                    showLoading();
                    view.loadUrl(url);
                    // Marks that the view has moved away from the report; onBackPressed uses this
                    // to re-render it.
                    htmlLoaded = true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        loseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEvent.logEvent(context, "plan_clickGetSchedules");
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity in the task instead of stacking a
                // new copy, and finish then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void requestReport() {
        showLoading();
        LightRequest.get("/api/v1/detection/report", new JsonCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // A response without "content" leaves the WebView as it is; the loading indicator
                // is still hidden in onFinish.
                if (response.has("content")) {
                    reportHtml = response.optString("content");
                    if (!TextUtils.isEmpty(reportHtml)) {
                        // reportHtml is kept in a field so onBackPressed can render the same
                        // report again without another request.
                        webView.loadDataWithBaseURL(null, reportHtml, "text/html", "utf-8", null);
                        htmlLoaded = true;
                        // The stage advances to 4 only when a non-empty report was actually shown.
                        PrefUtils.setProgramStage(4);
                    } else {
                        webView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        }, context);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any page still loading and drops the loading indicator while the screen is not
        // visible.
        webView.stopLoading();
        hideLoading();
    }

    @Override
    public void onBackPressed() {
        // When the WebView has history and the flag is set, back re-renders the report and clears
        // the flag. So after following a link, the first press shows the report again and the
        // second, with the flag now false, closes the activity. Without history, back closes at
        // once.
        if (webView != null && webView.canGoBack()) {
            if (htmlLoaded) {
                webView.loadDataWithBaseURL(null, reportHtml, "text/html", "utf-8", null);
                htmlLoaded = false;
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
