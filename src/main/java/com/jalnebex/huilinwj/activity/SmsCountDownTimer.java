/*
 * Each tick shows the remaining whole seconds on codeBtn, so 59,999 ms shows 59秒; on finish the
 * button text changes to 重新获取 and the button is enabled.
 */
package com.jalnebex.huilinwj.activity;

import android.os.CountDownTimer;

/**
 * CountDownTimer用于验证码按钮的倒计时
 */
class SmsCountDownTimer extends CountDownTimer {
    final ForgetPasswordDetailActivity activity;

    SmsCountDownTimer(ForgetPasswordDetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.codeBtn.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        activity.codeBtn.setText("重新获取");
        activity.codeBtn.setEnabled(true);
    }
}
