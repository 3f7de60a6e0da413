/*
 * Shows the page named by the get_credit_url string in a WebView with JavaScript, zoom controls
 * and scroll bars enabled, after logging the screen view through Answer. A progress bar stays up
 * until a page finishes loading; the WebViewClient then scrolls, hides the bar and reveals the
 * WebView. The up button behaves like back.
 */
package com.velrato.rtekampus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;

public class GetMoneyWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_web);
        Answer.logContentView(getClass().getSimpleName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar);
        final WebView wv = (WebView)findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        // Sends a fixed desktop Firefox user agent instead of the default WebView one.
        wv.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; rv:15.0) Gecko/20120716 Firefox/15.0a2");
        WebSettings webSettings = wv.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        wv.setVerticalScrollBarEnabled(true);
        wv.setHorizontalScrollBarEnabled(true);

        wv.loadUrl(getString(R.string.get_credit_url));

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on each finished page load, not only the first.
                wv.scrollTo(1000, wv.getBottom() + 100);
                progress.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns true to report the up action handled.
        onBackPressed();
        return true;
    }
}
