/*
 * Shows the back button and closes the loading indicator each time the web view reports a finished
 * page, so repeated page loads simply repeat both calls.
 */
package com.jalnebex.huilinwj.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CustomerServiceWebViewClient extends WebViewClient {
    final CustomerServiceActivity activity;

    CustomerServiceWebViewClient(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        activity.backBtn.setVisibility(View.VISIBLE);
        activity.dismissLoading();
    }
}
