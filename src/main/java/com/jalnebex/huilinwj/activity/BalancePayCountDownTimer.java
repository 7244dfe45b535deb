/*
 * Countdown for the balance-payment screen's code button. Each tick shows the whole seconds left.
 * When it finishes, it restores the retry label and re-enables the button.
 */
package com.jalnebex.huilinwj.activity;

import android.os.CountDownTimer;

class BalancePayCountDownTimer extends CountDownTimer {

	final OrderCheckBalancePayActivity activity;

	BalancePayCountDownTimer(OrderCheckBalancePayActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 59,500 ms left shows as 59 followed by the
		// seconds unit.
		activity.codeButton.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000L))
				.append("秒").toString());
	}

	@Override
	public void onFinish() {
		activity.codeButton.setText("重新获取");
		activity.codeButton.setEnabled(true);
	}

}
