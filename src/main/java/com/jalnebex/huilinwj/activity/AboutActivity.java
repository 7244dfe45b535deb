package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
	RelativeLayout titleBar;
	View backButton;
	ImageView backgroundImage;
	TextView protocolText;
	TextView titleText;
	TextView versionText;
	TextView copyrightText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		initViews();
		initText();
		applyTheme();
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		backButton = findViewById(R.id.back_btn);
		backgroundImage = (ImageView) findViewById(R.id.about_bg);
		protocolText = (TextView) findViewById(R.id.protocol);
		titleText = (TextView) findViewById(R.id.title_txt);
		versionText = (TextView) findViewById(R.id.content_title);
		copyrightText = (TextView) findViewById(R.id.copy_right);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnTouchListener(new TouchBlocker(this));
		
		// Reads the protocol text the layout already set, wraps it in underline tags and renders
		// it through Html.fromHtml so that it looks like a link.
		protocolText.setText(Html.fromHtml("<u>" + protocolText.getText().toString() + "</u>"));
		
		Display  display = getWindowManager().getDefaultDisplay();
		backgroundImage.setMaxWidth(display.getWidth());
		// The background image may be as wide as the screen and up to five times that width in
		// height; for example, a 1080 px wide display allows up to 5400 px.
		backgroundImage.setMaxHeight(display.getWidth() * 5);
		
		backButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
	}

	public void initText()
	{
		titleText.setText(R.string.about);
		backButton.setVisibility(View.VISIBLE);
		
		// The version comes from the installed package's versionName, which AppUtils reads at
		// runtime.
		versionText.setText("版本号 : "
				+ AppUtils.getPackageInfo(this).versionName);
		
		copyrightText.setText("示例商城 版权所有");
	}
	
	public void openProtocol()
	{
		startActivity(new Intent(AboutActivity.this, ProtocolActivity.class));
	}
	
	public void openQqChat()
	{
		AppUtils.openQqChat(this);
	}
	
	@Override
	public void applyTheme()
	{
		final IndexPage.IndexIcon[] indexIcons = getHuiLinApp().menuItems;
		// The title bar is themed only when the menu array is non-null, has at least one entry and
		// that first entry has an alternate image; otherwise the layout's default background
		// stays.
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
			
		case R.id.protocol:
			openProtocol();
			break;
		}
	}
}
