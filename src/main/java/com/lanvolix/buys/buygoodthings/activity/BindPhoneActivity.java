/*
 * Shows the bind-phone layout and nothing more; its updateUi ignores every message sent to the
 * inherited handler.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.os.Bundle;
import android.os.Message;

import com.lanvolix.buys.R;

public class BindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    void updateUi(Message msg) {

    }
}
