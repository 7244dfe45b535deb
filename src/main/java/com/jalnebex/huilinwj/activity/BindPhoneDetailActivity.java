/*
 * Second step of phone binding. It shows the phone number, takes the SMS code, and submits it
 * together with the user name, password and cookie map carried in the Intent. onCreate disables
 * the code button and starts a 60-second countdown on a timer that is given this activity.
 * Resending the code and binding both show a loading indicator and pass the reply to callbacks
 * that are given this activity.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.util.HashMap;

public class BindPhoneDetailActivity extends BaseActivity implements
		OnClickListener {

	RelativeLayout titleBar;
	View backButton;
	TextView titleText;
	TextView askText;
	TextView phoneText;
	EditText codeInput;
	Button codeButton;
	Button bindButton;

	/**
	 * Created in findViews, so startCountdown must run after findViews.
	 */
	CountDownTimer countDownTimer;

	String phone;
	String userName;
	String password;
	/**
	 * Read from the "cookie_map" extra and sent along with the bind request.
	 */
	HashMap<String, String> cookieMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_detail);

		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			userName = intent.getStringExtra("user_name");
			password = intent.getStringExtra("password");
			cookieMap = (HashMap<String, String>) intent
					.getSerializableExtra("cookie_map");
		}
		// A missing or empty phone number finishes the screen.
		if (TextUtils.isEmpty(phone)) {
			finish();
		}
		findViews();
		setupTitle();
		initViews();
		startCountdown();
	}

	public void findViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		askText = (TextView) findViewById(R.id.ask_btn);
		phoneText = (TextView) findViewById(R.id.phone_txt);
		codeInput = (EditText) findViewById(R.id.code_input);
		codeButton = (Button) findViewById(R.id.code_btn);
		bindButton = (Button) findViewById(R.id.bind_btn);
		askText.setText(Html.fromHtml("<u>"
				+ askText.getText().toString() + "</u>"));
		// Appends the number to the label's text from the layout.
		phoneText.setText(phoneText.getText() + phone);
		// 60000 ms in total, with a tick every 1000 ms, which gives 60 one-second ticks.
		countDownTimer = new CodeCountdownTimer(this, 60000L, 1000L);
		backButton.setOnClickListener(this);
		askText.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	public void setupTitle() {
		titleText.setText(R.string.phone_bind);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests a new code for the same number and sends the reply to a callback given this
	 * activity.
	 */
	public void sendCode() {
		showLoading("");
		UserAccount.sendBindSmsCode(this, phone, new CookieResultCallback(this));
	}

	/**
	 * The code button is disabled before the timer starts, so it cannot be pressed while the
	 * countdown runs.
	 */
	public void startCountdown() {
		codeButton.setEnabled(false);
		countDownTimer.start();
	}

	/**
	 * Only an empty code is rejected before sending. The bind request carries the name, password,
	 * phone, code and cookie map together.
	 */
	public void bindPhone() {
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showShortToast("请输入验证码!");
		} else {
			showLoading("");
			UserAccount.bindMobile(this, userName, password, phone, code,
					cookieMap, new BindPhoneResultCallback(this));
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
		case R.id.ask_btn:
			AppUtils.openQqChat(this);
			break;
		case R.id.code_btn:
			sendCode();
			break;
		case R.id.bind_btn:
			bindPhone();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
