/*
 * Loads every clicked link in the same WebView and returns true to mark it handled, so no other
 * app is asked to open it.
 */
package com.jalnebex.huilinwj.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProductWebViewClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    ProductWebViewClient(ProductActivity activity)
    {
        this.activity = activity;
    }


    final ProductActivity activity;
}
