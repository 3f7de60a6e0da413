/*
 * Builds a title-less, full-screen window, then sets up a web view with JavaScript on, a Chrome
 * client and a plain web client before loading the extra.
 */
package com.velrato.rtekampus.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrato.rtekampus.R;

/**
 * Plays the page or video of the "url" extra over the whole screen.
 */
public class FullScreenWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is built with this theme.
        setTheme(R.style.FullscreenTheme);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; called afterwards, it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_web_view);

        WebView wv = (WebView) findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        // This setting exists from API 17 on, so older devices skip it. With it off, media may
        // start playing without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links load inside this view instead of being handed to another
        // app.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(getIntent().getStringExtra("url"));
    }
}
