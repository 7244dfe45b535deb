/*
 * Shows the remaining seconds on the activity's code button during a countdown, then sets its
 * retry text and re-enables the button when the countdown ends.
 */
package com.jalnebex.huilinwj.activity;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
  final RegisterDetailActivity activity;

  CodeCountDownTimer(RegisterDetailActivity registerDetailActivity, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = registerDetailActivity;
  }

  @Override
  public void onTick(long millUntilFinished) {
    // Integer division truncates, so 59999 ms shows 59.
    this.activity.codeBtn.setText(millUntilFinished / 1000 + "秒");
  }

  @Override
  public void onFinish() {
    this.activity.codeBtn.setText("重新获取");
    this.activity.codeBtn.setEnabled(true);
  }
}
