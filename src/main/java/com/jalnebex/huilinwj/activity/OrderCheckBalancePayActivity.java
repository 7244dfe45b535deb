/*
 * Runs the balance-payment step of checkout: it reads the order, a point-use flag, a cookie map
 * and a message from the launching intent, shows the amount and the phone number the SMS code goes
 * to, and locks the code button for 60 seconds right away. The code button asks for a new SMS code
 * for the order's phone using the app's session id. The pay button submits the order as a
 * "balance" payment with the typed code. Results come back to BalancePayQueryCallback and
 * BalancePaySubmitCallback.
 */
package com.jalnebex.huilinwj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.shop.CheckoutInfo;

import java.util.HashMap;

public class OrderCheckBalancePayActivity extends BaseActivity implements OnClickListener {
	View backButton;
	TextView titleText;
	TextView payMoneyText;
	TextView tipsText;
	EditText codeInput;
	Button codeButton;
	Button payButton;
	CountDownTimer codeTimer;
	CheckoutInfo orderInfo;
	boolean usePoint;
	HashMap<String, String> cookies;
	String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_check_balance_pay);
		Intent intent = getIntent();
		if (intent != null) {
			orderInfo = (CheckoutInfo) intent.getSerializableExtra("order_info");
			usePoint = intent.getBooleanExtra("is_use_point", false);
			cookies = (HashMap<String, String>) intent.getSerializableExtra("cookie");
			message = intent.getStringExtra("msg");
		}
		// initViews must run before bindData and startCountdown, because both use the views and
		// the timer it creates.
		initViews();
		bindData();
		
		// The lockout starts as soon as the screen opens, so the first resend can happen only
		// after the 60 seconds run out.
		startCountdown();
	}
	
	public void initViews() {
		backButton = findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.title_txt);
		payMoneyText = (TextView) findViewById(R.id.pay_money);
		tipsText = (TextView) findViewById(R.id.tips);
		codeInput = (EditText) findViewById(R.id.code_input);
		codeButton = (Button) findViewById(R.id.code_btn);
		payButton = (Button) findViewById(R.id.pay_btn);
		// The timer lasts 60000 ms and ticks every 1000 ms. Each tick shows the remaining seconds
		// on the button.
		codeTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 59500 ms left shows as 59.
				int second = (int) (millisUntilFinished / 1000);
				String text = "发送（" + second + "）";
				codeButton.setText(text);
			}
			
			@Override
			public void onFinish() {
				// Only onFinish re-enables the button, so the user cannot resend while the
				// countdown runs.
				codeButton.setText("点击发送");
				codeButton.setEnabled(true);
			}
		};
		
		backButton.setOnClickListener(this);
		codeButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}
	
	public void bindData() {
		titleText.setText("余额支付");
		backButton.setVisibility(View.VISIBLE);
		payMoneyText.setText("支付金额：" + orderInfo.amountFormated);
		tipsText.setText("请输入手机" + orderInfo.mobilePhone + "收到的短信验证码");
	}
	
	public void sendCode() {
		// The loading indicator is shown before the request is sent.
		showLoading("");
		CheckoutInfo.requestSmsCode(this, orderInfo.mobilePhone, 
				getHuiLinApp().settings.sid, new BalancePayQueryCallback(this));
	}
	
	public void startCountdown() {
		codeButton.setEnabled(false);
		codeTimer.start();
	}
	
	public void submitPay() {
		String code = codeInput.getText().toString();
		// Only an empty string is rejected, so a code made of spaces is still submitted.
		if (code.length() == 0) {
			showShortToast("请输入余额支付验证码");
		} else {
			showLoading("");
			// The literal "balance" picks balance payment. The point flag, cookies and message are
			// passed on exactly as received from the intent.
			orderInfo.submitOrder(this, "balance", code, usePoint, 
					cookies, message, new BalancePaySubmitCallback(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.code_btn:
			sendCode();
			break;
		case R.id.pay_btn:
			submitPay();
			break;
		}
	}

}
