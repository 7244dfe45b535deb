/*
 * First step of password recovery. The user enters a phone number, which must be non-empty and
 * pass AppUtils.isPhoneNumber. It is then sent with UserAccount.sendResetSmsCode and a
 * ForgetPasswordCallback that holds the number. The underlined ask link opens a QQ chat. When an
 * activity started with request code 0 returns RESULT_OK, its data is passed back to this screen's
 * caller and the screen closes.
 */
package com.jalnebex.huilinwj.activity;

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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout titleBar;
	View backBtn;
	TextView titleTxt;
	TextView askBtn;
	EditText phoneInput;
	Button nextBtn;
	/**
	 * Request code that onActivityResult matches before it passes a result on.
	 */
	final int defaultCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
		initTexts();
		applyTheme();
	}
	
	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		backBtn = findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		askBtn = (TextView) findViewById(R.id.ask_btn);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		nextBtn = (Button) findViewById(R.id.next_btn);
		// Wraps the label text from the layout in <u> tags so the link shows underlined.
		askBtn.setText(Html.fromHtml("<u>" + askBtn.getText().toString() + "</u>"));
		
		backBtn.setOnClickListener(this);
		askBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	public void initTexts() {
		titleTxt.setText(R.string.forget_password);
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
		case R.id.next_btn:
			submitPhone();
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
	 * 提交手机号。
	 */
	public void submitPhone() {
		String phone = phoneInput.getText().toString();
		// The empty check comes first so a blank field gets its own message, not the format error.
		if (TextUtils.isEmpty(phone)) {
			showShortToast("请输入手机号码!");
		} else if (!AppUtils.isPhoneNumber(phone)) {
			showShortToast("请输入正确的手机号码!");
		} else {
			showLoading("");
			UserAccount.sendResetSmsCode(this, phone, new ForgetPasswordCallback(this, phone));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the same Intent back unchanged. LoginActivity reads "phone" and "password" extras
		// from it to prefill its fields.
		if (resultCode == RESULT_OK && requestCode == defaultCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
