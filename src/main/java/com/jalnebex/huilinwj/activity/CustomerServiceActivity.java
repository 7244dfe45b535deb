/*
 * Opens a customer-service chat page in a WebView with JavaScript enabled, sending a Referer
 * header that identifies the user. The header uses the user name when set, else the uid, else a
 * fixed not-logged-in value when there is no account. CustomerServiceWebViewClient is attached in
 * findViews, before the page load starts.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.HashMap;
import java.util.Map;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    View backBtn;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_customer_service );
        findViews();
        // The back button is hidden on this screen, although its click listener is registered.
        backBtn.setVisibility( View.GONE );
        showLoading( "数据加载中" );

        Map<String, String> param = new HashMap<String, String>();

        UserAccount user = getHuiLinApp().settings;

        // The Referer value is chosen in this order: user name, then uid when the name is null,
        // then a fixed value when there is no account at all.
        if ( user != null ) {
            if ( user.userName != null ) {
                param.put( "Referer", "http://m." + user.userName );
            } else {
                param.put( "Referer", "http://m." + user.uid );
            }
        } else {
            param.put( "Referer", "http://m.unlogin" );
        }

        webView.loadUrl( "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID", param );
    }

    public void findViews() {
        webView = (WebView) findViewById( R.id.webview );
        backBtn = findViewById( R.id.back_btn );

        webView.getSettings().setJavaScriptEnabled( true );
        webView.setWebViewClient( new CustomerServiceWebViewClient( this ) );

        backBtn.setOnClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the WebView reference after finishing. The null check makes a second finish call
        // skip this block.
        if ( webView != null ) {
            webView.loadUrl( "" );
            webView = null;
        }
    }
}
