/*
 * Opens a single page: it titles the screen from the "title" extra and loads the "url" extra into
 * the layout's X5WebView.
 */
package com.velsavia.kdproject.component.my.view;

import android.os.Bundle;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.utils.X5WebView;

/**
 * Shows the web page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setCustomTitle(getIntent().getStringExtra("title"));
        // The cast requires the view with id webView in activity_web to be an X5WebView.
        X5WebView webView = (X5WebView) findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
