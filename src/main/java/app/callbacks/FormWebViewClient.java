package app.callbacks;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView client of the in-app web pages. Links open inside the same WebView. For the NSDL PAN
 * form (kind 1) the page built from the hidden form is submitted once it has loaded, which posts
 * the encrypted data to the PAN service.
 */
public final class FormWebViewClient extends WebViewClient {
    public final Activity activity;
    public final int kind;
    public boolean submitted;

    public FormWebViewClient(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.kind == 1 && !this.submitted) {
            this.submitted = true;
            view.loadUrl("javascript:document.getElementById('submit_button').click();");
        }
    }
}
