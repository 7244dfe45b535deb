/*
 * Second step of password recovery. It reads "has_consignee", "phone" and "cookie_map" from the
 * launching Intent. On create it disables the code button and starts a 60-second
 * SmsCountDownTimer. The user enters the SMS code, a new password and, when has_consignee is set,
 * the receiver's name. These go to UserAccount.resetPassword together with the cookie map and a
 * ChangePasswordCallback that holds the new password. The code button asks for a fresh SMS through
 * sendResetSmsCode.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.HashMap;

public class ForgetPasswordDetailActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView askBtn;
	TextView phoneTxt;
	EditText codeInput, passwordInput, receiverInput;
	Button codeBtn, ensureBtn;
	
	LinearLayout receiverLayout;
	
	boolean hasConsignee;
	
	String phone;
	
	HashMap<String, String> cookieMap;
	
	CountDownTimer codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_detail);
		Intent intent = getIntent();
		if (intent != null) {
			hasConsignee = intent.getBooleanExtra("has_consignee", false);
			phone = intent.getStringExtra("phone");
			// Unchecked cast; the map is only passed on to resetPassword and is null when the
			// extra is absent.
			cookieMap = (HashMap<String, String>) intent.getSerializableExtra("cookie_map");
		}
		// finish() does not end onCreate; the setup below still runs once before the screen
		// closes.
		if (TextUtils.isEmpty(phone)) {
			finish();
		}
		initViews();
		initTexts();
		applyTheme();
		
		// Must follow initViews, which creates codeTimer and looks up codeBtn.
		startCountDown();
	}
	
	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		askBtn = (TextView) findViewById(R.id.ask_btn);
		phoneTxt = (TextView) findViewById(R.id.phone_txt);
		codeInput = (EditText) findViewById(R.id.code_input);
		receiverInput = (EditText) findViewById(R.id.receiver_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		codeBtn = (Button) findViewById(R.id.code_btn);
		ensureBtn = (Button) findViewById(R.id.ensure_btn);
		receiverLayout = (LinearLayout) findViewById(R.id.receiver_layout);
		
		askBtn.setText(Html.fromHtml("<u>" + askBtn.getText().toString() + "</u>"));
		// Appends the number to the label text from the layout.
		phoneTxt.setText(phoneTxt.getText() + phone);
		// 60 000 ms total with 1 000 ms ticks, so about 60 ticks before it finishes.
		codeTimer = new SmsCountDownTimer(this, 60 * 1000L, 1000L);
		
		backBtn.setOnClickListener(this);
		askBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
	}

	public void initTexts() {
		titleTxt.setText(R.string.forget_password);
		backBtn.setVisibility(View.VISIBLE);
		
		// Hides the receiver row. submitReset then skips the receiver check and sends an empty
		// string.
		if (!hasConsignee) {
			receiverLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void applyTheme() {
		IndexPage.IndexIcon[] icons = getHuiLinApp().menuItems;
		if (icons != null && icons.length >= 1 && icons[0].alternateImage != null) {
			titleBar.setBackgroundDrawable(DrawableCache.getInstance().getDrawable(icons[0].alternateImage));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			requestCode();
			break;
		case R.id.ensure_btn:
			submitReset();
			break;
		case R.id.ask_btn:
			AppUtils.openQqChat(this);
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 请求短信验证码。
	 */
	public void requestCode() {
		showLoading("");
		// Sends a new code but does not start the countdown itself.
		UserAccount.sendResetSmsCode(this, phone, new ForgetPasswordStepCallback(this));
	}
	
	/**
	 * 开始短信倒计时。
	 */
	public void startCountDown() {
		codeBtn.setEnabled(false);
		codeTimer.start();
	}
	
	/**
	 * 提交密码重置请求。
	 */
	public void submitReset() {
		String code = codeInput.getText().toString();
		String receiver = receiverInput.getText().toString();
		String password = passwordInput.getText().toString();
		
		// Checks run in order: code, password, receiver, then length. With a 7-char password the
		// user sees the length message; 8 to 16 chars pass, and 17 fails.
		if (TextUtils.isEmpty(code)) {
			showShortToast("请输入验证码!");
		} else if (TextUtils.isEmpty(password)) {
			showShortToast("请输入密码!");
		} else if (hasConsignee && TextUtils.isEmpty(receiver)) {
			showShortToast("请输入收货人姓名");
		} else if (password.length() < 8 || password.length() > 16) {
			showShortToast("请确保密码长度在8-16位之间!");
		} else {
			showLoading("");
			UserAccount.resetPassword(this, phone, password, receiver, code, cookieMap, new ChangePasswordCallback(this, password));
		}
	}
}
