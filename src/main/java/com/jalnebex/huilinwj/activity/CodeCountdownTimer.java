/*
 * Counts down on BindPhoneDetailActivity's code button, showing the seconds left on each tick and
 * enabling the button with a retry label when time runs out.
 */
package com.jalnebex.huilinwj.activity;

import android.os.CountDownTimer;

class CodeCountdownTimer extends CountDownTimer {

	final BindPhoneDetailActivity activity;

	CodeCountdownTimer(BindPhoneDetailActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,800 ms left shows as 59.
		activity.codeButton.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒").toString());
	}

	@Override
	public void onFinish() {
		activity.codeButton.setText("重新获取");
		activity.codeButton.setEnabled(true);
	}
}
