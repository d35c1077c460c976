/*
 * Hosts a WebView with JavaScript enabled that displays the HTML form passed in the htmldata
 * extra, as built by NSDLPan.onResponse. A FormWebViewClient of kind 1 is attached before loading.
 * Without the extra, the page stays blank.
 */
package com.fennotro.home.nsdl_pan;

import app.callbacks.FormWebViewClient;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

public class NSDLPanForm extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsdl_pan_form);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FormWebViewClient(this, 1));

        Intent intent = getIntent();
        if (intent.hasExtra("htmldata")) {
            String htmlString = intent.getStringExtra("htmldata");
            webView.loadData(htmlString, "text/html", "UTF-8");
        }
    }
}
