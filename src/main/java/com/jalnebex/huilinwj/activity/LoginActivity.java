/*
 * Login screen. It takes a username or phone number and a password and checks only that both are
 * non-empty. It then shows a "登录中" loading indicator and calls UserAccount.login with a
 * LoginCallback that holds both values. Register and forgot-password are opened for a result with
 * request codes 0 and 1. When either returns RESULT_OK, the "phone" and "password" extras in its
 * data prefill the two fields.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.common.DrawableCache;
import com.jalnebex.huilinwj.shop.IndexPage;
import com.jalnebex.huilinwj.shop.UserAccount;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	EditText userInput, passwordInput;
	TextView loginBtn, forgetPasswordTxt, registerBtn;
	/**
	 * Despite the names, these are used as request codes in startActivityForResult and
	 * onActivityResult.
	 */
	final int resultCodeNone = 0;
	final int resultCodeOne = 1;
	final int resultCodeTwo = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initTexts();
		applyTheme();
	}

	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		userInput = (EditText) findViewById(R.id.user_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		loginBtn = (TextView) findViewById(R.id.login_btn);
		forgetPasswordTxt = (TextView) findViewById(R.id.forget_password);
		registerBtn = (TextView) findViewById(R.id.register_btn);

		// Both links take their text from the layout and are underlined by wrapping it in <u>
		// tags.
		forgetPasswordTxt.setText(Html.fromHtml("<u>" + forgetPasswordTxt.getText().toString() + "</u>"));
		registerBtn.setText(Html.fromHtml("<u>" + registerBtn.getText().toString() + "</u>"));

		backBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		forgetPasswordTxt.setOnClickListener(this);
	}

	public void initTexts() {
		titleTxt.setText(R.string.login);
		backBtn.setVisibility(View.VISIBLE);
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
		case R.id.back_btn:
			finish();
			break;
		case R.id.forget_password:
			// ForgetPasswordActivity passes its reset screen's result Intent back here under
			// request code 1.
			startActivityForResult(new Intent(this, ForgetPasswordActivity.class), resultCodeOne);
			break;
		case R.id.login_btn:
			submitLogin();
			break;
		case R.id.register_btn:
			startActivityForResult(new Intent(this, RegisterActivity.class), resultCodeNone);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交登录请求。
	 */
	public void submitLogin() {
		String phone = userInput.getText().toString();
		String password = passwordInput.getText().toString();

		// Unlike the password-recovery screen there is no phone-format check, so a plain username
		// is accepted.
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请输入用户名/手机!");
		} else if (TextUtils.isEmpty(password)) {
			showShortToast("请输入登录密码!");
		} else {
			showLoading("登录中");
			UserAccount.login(this, phone, password, new LoginCallback(this, phone, password));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case resultCodeNone:
			case resultCodeOne:
			case resultCodeTwo:
				// A missing extra yields null, which setText shows as an empty field.
				String phone = data.getStringExtra("phone");
				String password = data.getStringExtra("password");
				userInput.setText(phone);
				passwordInput.setText(password);
				break;
			}
		}
	}
}
