/*
 * First step of binding a phone number. The user enters a number, which is checked locally and, if
 * it passes, sent in a request for a bind SMS code; the reply goes to a callback given this
 * activity and the number. The user name and password from the starting Intent are kept in fields.
 * When a screen started with codeRequest returns RESULT_OK, its data is passed up and this screen
 * finishes.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage.IndexIcon;
import com.jalnebex.huilinwj.shop.UserAccount;

public class BindPhoneActivity extends BaseActivity implements OnClickListener {

	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	TextView askText;
	EditText phoneInput;
	Button nextButton;

	String userName;
	String password;

	/**
	 * Request code that onActivityResult matches on.
	 */
	final int codeRequest = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);

		Intent intent = getIntent();
		userName = intent.getStringExtra("user_name");
		password = intent.getStringExtra("password");

		findViews();
		setupTitle();
		initViews();
	}

	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		askText = (TextView) findViewById(R.id.ask_btn);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		nextButton = (Button) findViewById(R.id.next_btn);
		// Wraps the link's existing layout text in <u> tags so it is shown underlined.
		askText.setText(Html.fromHtml("<u>"
				+ askText.getText().toString() + "</u>"));
		backButton.setOnClickListener(this);
		askText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	public void setupTitle() {
		titleText.setText(R.string.phone_bind);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty number and a number that AppUtils.isPhoneNumber rejects each only show a toast. The
	 * loading indicator and the request happen only when both checks pass.
	 */
	public void submitPhone() {
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请输入手机号码!");
		} else if (!AppUtils.isPhoneNumber(phone)) {
			showShortToast("请输入正确的手机号码!");
		} else {
			showLoading("");
			UserAccount.sendBindSmsCode(this, phone,
					new BindPhoneCallback(this, phone));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == codeRequest) {
				// Passes the returned data on unchanged to this screen's own caller.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void initViews() {
		// 标题栏背景使用首个图标的替换图片
		IndexIcon[] list = getHuiLinApp().menuItems;
		if (list != null && list.length >= 1) {
			if (list[0].alternateImage != null) {
				titleBar.setBackgroundDrawable(DrawableCache.getInstance()
						.getDrawable(list[0].alternateImage));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			submitPhone();
			break;
		case R.id.ask_btn:
			// Hands the help request to AppUtils.
			AppUtils.openQqChat(this);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
