/*
 * Counts down on a button: each tick disables it and shows the seconds left, and the finish
 * re-enables it and restores the text captured at construction.
 */
package com.pellemex.moduler.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时：倒计时中按钮不可点，结束后恢复原来的文字
 */
public class Countdown extends CountDownTimer {

    private Button button;
    private CharSequence text;//按钮原来的文字

    public Countdown(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // E.g. 59,990 ms left gives (59990+999)/1000 = 60.
        button.setText((millisUntilFinished + 999) / 1000 + "秒");//向上取整，从"60秒"开始
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
