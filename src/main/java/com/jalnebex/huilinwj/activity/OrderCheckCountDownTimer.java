/*
 * Countdown for the checkout screen's code button. Each tick shows the remaining whole seconds;
 * when it ends, it restores the retry label and re-enables the button.
 */
package com.jalnebex.huilinwj.activity;

import android.os.CountDownTimer;

class OrderCheckCountDownTimer extends CountDownTimer {

	final OrderCheckActivity activity;

	OrderCheckCountDownTimer(OrderCheckActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Division by 1000 truncates, so 4,999 ms left shows as 4.
		activity.getCodeBtn
				.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000L))
						.append("秒").toString());
	}

	@Override
	public void onFinish() {
		activity.getCodeBtn.setText("重新获取");
		activity.getCodeBtn.setEnabled(true);
	}

}
