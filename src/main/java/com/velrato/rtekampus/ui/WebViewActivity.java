/*
 * Takes its title and page from the intent and sets up a web view with JavaScript on. A progress
 * bar shows until the first page finishes, and the up arrow acts as back.
 */
package com.velrato.rtekampus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrato.rtekampus.R;

/**
 * Shows the page of the "url" extra under the "title" extra; "scroll" turns the scroll bars on.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("title"));

        // final so the anonymous web client below can hide it.
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar);
        WebView wv = (WebView) findViewById(R.id.webview);
        // Defaults to false, so without the extra both scroll bars are hidden, though the page
        // still scrolls.
        boolean scroll = getIntent().getBooleanExtra("scroll", false);
        wv.setVerticalScrollBarEnabled(scroll);
        wv.setHorizontalScrollBarEnabled(scroll);
        wv.getSettings().setJavaScriptEnabled(true);
        // Setting a client also keeps link taps inside this view instead of handing them to a
        // browser.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is never made visible again, so pages opened later from links load
                // without it.
                progress.setVisibility(View.GONE);
            }
        });
        wv.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen like the back button does.
        onBackPressed();
        return true;
    }
}
