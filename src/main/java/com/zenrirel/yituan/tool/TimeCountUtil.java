/*
 * Countdown that disables the button and shows the whole seconds left on each tick, then
 * re-enables it with a retry label when it finishes; the caller must call start().
 */
package com.zenrirel.yituan.tool;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {
    private Button button;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division rounds down: 59500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        button.setEnabled(true);
    }
}
