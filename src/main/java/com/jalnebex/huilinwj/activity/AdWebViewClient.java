/*
 * WebView client that hides the owning activity's loading indicator once a page finishes loading,
 * after the base class has handled the event.
 */
package com.jalnebex.huilinwj.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final AdWebViewActivity activity;

    AdWebViewClient(AdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        activity.dismissLoading();
    }
}
