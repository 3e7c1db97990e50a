/*
 * Shows a fixed mall web page in the SDK's embedded WebView: onCreate inflates the layout, finds
 * the view and starts loading the page, then turns on JavaScript and sets the initial zoom to 100
 * percent.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanvolix.buys.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class TBSWebctivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tbswebctivity);

        webView= (WebView) findViewById(R.id.web_main);
        webView.loadUrl("http://mall.example");
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setInitialScale(100);

    }
}
