/*
 * First registration step: takes a phone number, checks it, and asks UserAccount to send a
 * registration SMS code through a RegisterCallback that keeps the number. When a screen started
 * with request code initialValue returns RESULT_OK, its data is passed back as this activity's
 * result and the activity closes. The consult link opens a QQ chat.
 */
package com.jalnebex.huilinwj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView askBtn;
	EditText phoneInput;
	Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		setupTitle();
		applyTheme();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		askBtn = (TextView) findViewById(R.id.ask_btn);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		nextBtn = (Button) findViewById(R.id.next_btn);

		// Wraps the layout's label in <u> tags so it is shown underlined.
		askBtn.setText(Html.fromHtml("<u>" + askBtn.getText().toString() + "</u>"));

		backBtn.setOnClickListener(this);
		askBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	public void setupTitle() {
		titleTxt.setText(R.string.register);
		backBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty input and input that fails AppUtils.isPhoneNumber each show their own toast; only a
	 * number that passes shows the loading indicator and sends the request.
	 */
	public void submitPhone() {
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请输入手机号码!");
		} else if (!AppUtils.isPhoneNumber(phone)) {
			showShortToast("请输入正确的手机号码!");
		} else {
			showLoading("");
			UserAccount.sendRegisterSmsCode(this, phone, new RegisterCallback(this, phone));
		}
	}

	/**
	 * Request code compared in onActivityResult; its value is 0.
	 */
	final int initialValue = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both conditions must hold; a cancelled result or another request code leaves this screen
		// open.
		if (resultCode == Activity.RESULT_OK && requestCode == initialValue) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	// 设置标题栏背景图
	@Override
	public void applyTheme() {
		IndexPage.IndexIcon[] styles = getHuiLinApp().menuItems;
		if (styles != null && styles.length >= 1 && styles[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(styles[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			submitPhone();
			break;

		case R.id.ask_btn:
			// 咨询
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
