/*
 * Loads the URL from the "url" intent extra into a WebView with JavaScript and DOM storage
 * enabled, under a title taken from the "name" extra. Every link navigation goes through openApp.
 * Links that do not start with http, https or ftp are handed to an external app via ACTION_VIEW
 * when one can handle them, and otherwise a toast is shown. Web links return false, so the WebView
 * loads them itself.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.tools.Utils;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ImageView iv_webAct_back;
    private RelativeLayout relative_web_loading;
    private String url=null;
    String name=null;
    private TextView tv_webAct_top_title;
    @Override
    void updateUi(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView= (WebView) findViewById(R.id.webView);
        iv_webAct_back= (ImageView) findViewById(R.id.iv_webAct_back);
        iv_webAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        relative_web_loading= (RelativeLayout) findViewById(R.id.relative_web_loading);
        tv_webAct_top_title= (TextView) findViewById(R.id.tv_webAct_top_title);
        name=getIntent().getStringExtra("name");
        tv_webAct_top_title.setText(name);
        url=getIntent().getStringExtra("url");
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient(){
            // API 21+ overload; the String overload below serves older devices, and both route to
            // openApp so the behaviour matches.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Utils.o("request:" + request.getUrl().toString());
                // Returning true tells the WebView the link was handled and must not be loaded in
                // the page.
                return openApp(request.getUrl().toString());
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openApp(url);
            }

        });
        Utils.o("Web加载url:"+url);
        webView.loadUrl(url);
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY, which is the set
     * startActivity can deliver an implicit intent to.
     */
    private boolean isInstall(Intent intent){
        return HomeApplication.getAppcontext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size()>0;
    }

    /**
     * 非网页链接交给外部应用打开
     */
    private boolean openApp(String url){
        boolean isOpen=false;
       if (!TextUtils.isEmpty(url)) {
            try {
                if  (!url.startsWith("http")&& !url.startsWith("https")&&!url.startsWith("ftp")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (isInstall(intent)) {
                        startActivity(intent);
                        isOpen=true;
                    } else {
                        // Shown when no installed app accepts the intent; isOpen stays false, so
                        // the WebView then tries the URL itself.
                        Toast.makeText(WebActivity.this, "未检测到淘宝APP,请安装最新版。", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
            }
        }
        // Any exception from Uri parsing or startActivity is swallowed, leaving false.
        return isOpen;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loading overlay is hidden on every resume, not when the page finishes loading.
        relative_web_loading.setVisibility(View.GONE);
    }
}
