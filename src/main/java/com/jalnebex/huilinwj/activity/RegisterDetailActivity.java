/*
 * Second registration step: checks the SMS code, the password entered twice and an optional invite
 * code, then registers. The phone number and a cookie map come from the intent; an empty phone
 * closes the screen. The resend countdown starts at once, and the code button sends a new code
 * through RegisterVerifyCallback. submitRegister passes the cookie map and the password, both as
 * received, to UserAccount.register with a RegisterSubmitCallback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.AppUtils;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

import java.util.HashMap;

public class RegisterDetailActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView askBtn;
	TextView phoneTxt;
	EditText codeInput;
	EditText passwordInput;
	EditText passwordEnsureInput;
	EditText inviteCodeInput;
	Button codeBtn;
	Button registerBtn;

	String phone;
	HashMap<String, String> cookieMap;

	CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_detail);
		Intent intent = getIntent();
		if (intent != null) {
			phone = intent.getStringExtra("phone");
			// Unchecked cast of the serialized extra; it is null when the extra is absent and is
			// passed to register as it is.
			cookieMap = (HashMap<String, String>) intent.getSerializableExtra("cookie_map");
		}
		if (TextUtils.isEmpty(phone)) {
			// 手机号为空，关闭界面
			finish();
		}
		initViews();
		setupTitle();
		applyTheme();
		startCountdown();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		askBtn = (TextView) findViewById(R.id.ask_btn);
		phoneTxt = (TextView) findViewById(R.id.phone_txt);
		codeInput = (EditText) findViewById(R.id.code_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		passwordEnsureInput = (EditText) findViewById(R.id.password_ensure_input);
		inviteCodeInput = (EditText) findViewById(R.id.invite_code_input);
		codeBtn = (Button) findViewById(R.id.code_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);

		askBtn.setText(Html.fromHtml("<u>" + askBtn.getText().toString() + "</u>"));
		// Appends the number to the label text already set in the layout.
		phoneTxt.setText(phoneTxt.getText() + phone);

		// 60 seconds with a tick each second; the timer gets the activity so it can update the
		// screen.
		countDownTimer = new CodeCountDownTimer(this, 60 * 1000L, 1000L);

		backBtn.setOnClickListener(this);
		askBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}

	public void setupTitle() {
		titleTxt.setText(R.string.register);
		backBtn.setVisibility(View.VISIBLE);
	}

	public void sendCode() {
		showLoading("");
		// Requests a new code but does not call startCountdown itself.
		UserAccount.sendRegisterSmsCode(this, phone, new RegisterVerifyCallback(this));
	}

	public void startCountdown() {
		// Disables the code button for the run of the timer.
		codeBtn.setEnabled(false);
		countDownTimer.start();
	}

	public void submitRegister() {
		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		String passwordEnsure = passwordEnsureInput.getText().toString();
		String inviteCode = inviteCodeInput.getText().toString();

		// Checks run in order and only the first failure is shown. The length limit is inclusive:
		// 8 and 16 characters pass, 7 and 17 fail. The invite code may be empty.
		if (TextUtils.isEmpty(code)) {
			showShortToast("请输入验证码!");
		} else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordEnsure)) {
			showShortToast("请输入密码!");
		} else if (!password.equals(passwordEnsure)) {
			showShortToast("请确认密码相同!");
		} else if (password.length() < 8 || password.length() > 16) {
			showShortToast("请确保密码长度在8-16位之间!");
		} else {
			// 发送注册请求
			showLoading("");
			// The password is also given to the callback.
			UserAccount.register(this, phone, password, code, inviteCode, cookieMap, new RegisterSubmitCallback(this,
					password));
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
		case R.id.register_btn:
			submitRegister();
			break;

		case R.id.code_btn:
			sendCode();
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
