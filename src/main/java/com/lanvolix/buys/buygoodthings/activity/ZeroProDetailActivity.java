/*
 * Opens a screen that only shows the activity_zero_pro_detail layout, with no further setup or
 * data loading.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanvolix.buys.R;

public class ZeroProDetailActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_pro_detail);
    }

}
