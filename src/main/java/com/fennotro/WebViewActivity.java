/*
 * Shows a page in a JavaScript-enabled WebView, with the title and address taken from the "Title"
 * and "Url" extras; if either extra is missing, nothing is loaded. The back key steps back through
 * the page history before it leaves the screen.
 */
package com.fennotro;

import app.callbacks.FormWebViewClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FormWebViewClient(this, 0));

        Intent fa_intent = getIntent();
        if (fa_intent.hasExtra("Title") && fa_intent.hasExtra("Url")) {
            String title = fa_intent.getStringExtra("Title");
            String url = fa_intent.getStringExtra("Url");
            getSupportActionBar().setTitle(title);

            webView.loadUrl(url);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key here keeps the activity open while the page still has history. On the
        // first page the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onSupportNavigateUp(){
        // The up arrow calls onBackPressed directly, which does not pass through onKeyDown, so it
        // leaves the screen even when the page has history.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
