/*
 * Opens a web page inside the app. onCreate binds the views, sets a fixed title, themes the title
 * bar, then shows a loading dialog and loads the "url" extra. JavaScript is enabled, file access
 * is disabled, and page events go to AdWebViewClient.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;

public class AdWebViewActivity extends BaseActivity implements View.OnClickListener
{
	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ad_webview);
		
		initViews();
		initTitle();
		applyTheme();
		loadUrlFromIntent(getIntent());
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		webView = (WebView) findViewById(R.id.webview);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		// Nothing in this class closes the loading dialog opened in loadUrlFromIntent; page events
		// are handled by this client.
		webView.setWebViewClient(new AdWebViewClient(this));
		
		backButton.setOnClickListener(this);
	}
	
	public void loadUrlFromIntent(Intent intent)
	{
		// The URL is read only from the "url" extra and loaded as given.
		final String url = intent.getStringExtra("url");
		showLoading("数据加载中");
		webView.loadUrl(url);
	}
	
	public void initTitle()
	{
		titleText.setText("活动页面");
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void applyTheme()
	{
		final IndexPage.IndexIcon[] indexIcons = getHuiLinApp().menuItems;
		if (indexIcons != null && indexIcons.length >= 1 && indexIcons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(
					DrawableCache.getInstance().getDrawable(indexIcons[0].alternateImage));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
