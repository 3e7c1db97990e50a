/*
 * Disables a button for 60 seconds while showing the seconds left, then restores its text; init
 * must run before start.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的60秒倒计时：倒计时中按钮不可点，显示剩余秒数，结束后恢复原文字。
 */
public class CountDownButton2 {
    private Button button;

    public void init(Context context, Button button) {
        this.button = button;
    }

    public void start() {
        // Saved before the countdown overwrites it, so onFinish restores the text as it was at
        // start.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59,400 ms left shows 59 followed by the seconds
                // suffix.
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
