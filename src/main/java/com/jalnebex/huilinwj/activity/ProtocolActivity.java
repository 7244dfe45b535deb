/*
 * Shows the user terms page, bundled in the app's assets, in a WebView under a title bar with a
 * back button. Like the other screens, the title bar is tinted with the first menu icon's
 * alternate image when there is one.
 */
package com.jalnebex.huilinwj.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout titleBar;
    View backBtn;
    TextView titleText;
    WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_protocol);
        initViews();
        initTitle();
        applyTheme();
        loadPage();
    }

    public void initViews()
    {
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backBtn = findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_txt);
        webView = (WebView) findViewById(R.id.webview);

        // JavaScript is turned on before the page loads, so scripts in the asset page can run.
        webView.getSettings().setJavaScriptEnabled(true);

        backBtn.setOnClickListener(this);
    }

    public void loadPage()
    {
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    public void initTitle()
    {
        titleText.setText("用户需知");
        backBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme()
    {
        // A null or empty menu icon array, or a null alternate image, leaves the layout's default
        // title bar.
        IndexPage.IndexIcon iconArray[] = getHuiLinApp().menuItems;
        if (iconArray == null || iconArray.length < 1) {
            return;
        }
        IndexPage.IndexIcon i = iconArray[0];
        if (i.alternateImage != null) {
            titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(i.alternateImage));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
