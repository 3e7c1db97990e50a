/*
 * Hosts a shop web page in a SpecilWebView, using the Intent's title ("name"), start URL ("url")
 * and optional "source". initDatas sets up the WebView and installs a client that routes weixin
 * pay, tenpay, Alipay and other http(s) links. It then loads the start page through updateUrl,
 * which posts the user id, session and device value only on the first load of mainUrl and does a
 * plain GET otherwise. mainUrl is the home page that the back arrow and back key return to before
 * the screen closes. EventBus login and refresh events, the page's shop_login script call and the
 * login screen's result all reload mainUrl through updateUrl.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.nets.event.WebRefreshEvent;
import com.lanvolix.buys.buygoodthings.tools.Base64Util;
import com.lanvolix.buys.buygoodthings.tools.NoAdWebViewClient;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.UpdateUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.SpecilWebView;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.EncodingUtils;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoMallActivity extends BaseActivity {
    LinearLayout linear_dis_mall_mains;
    private ImageView iv_disMall_back;
    private TextView tv_disMall_top_title;
    RelativeLayout relative_dis_mall_titles;
    private ImageView iv_disMall_quit;
    LinearLayout linear_dis_mall_temp;
    private LinearLayout linear_disMall_main;
    private ProgressBar pb_go_mall_main;
    /**
     * Set once a weixin pay link has been handed off, or on Android 4.4.3/4.4.4 once the tenpay
     * redirect page has been loaded, so repeats are not dispatched again; onResume clears it.
     */
    boolean isWXAdd=false;

    @Override
    void updateUi(Message message) {
    }

    private SpecilWebView wv_disMall_main;

    /**
     * Start URL from the Intent; on push launches it is replaced with the shop home after the
     * first load, so back navigation returns there.
     */
    private String mainUrl;
    private boolean isWebSet=false;
    private String suffix;
    /**
     * Set to "1" in initDatas and on push launches; updateUrl posts credentials only when it
     * equals "1".
     */
    private String isLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_mall);
        // Registered here and unregistered in onDestroy; the two @Subscribe handlers below reload
        // the page.
        EventBus.getDefault().register(this);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // initViews must run before initDatas, which sets the title and configures the WebView
        // found there.
        initViews();
        initDatas();
    }


    private void initViews() {
        iv_disMall_back = (ImageView) findViewById(R.id.iv_disMall_back);
        pb_go_mall_main = (ProgressBar) findViewById(R.id.pb_go_mall_main);
        iv_disMall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the WebView is already on mainUrl, or has no URL yet, the screen closes; on
                // any other page it goes back to mainUrl with a GET, so credentials are not posted
                // again.
                if (wv_disMall_main.getUrl() == null || wv_disMall_main.getUrl().equals(mainUrl)) {
                    finish();
                } else {
                    updateUrl(wv_disMall_main, mainUrl,false);
                }
            }
        });
        tv_disMall_top_title = (TextView) findViewById(R.id.tv_disMall_top_title);
        wv_disMall_main = (SpecilWebView) findViewById(R.id.wv_disMall_main);
        linear_dis_mall_mains = (LinearLayout) findViewById(R.id.linear_dis_mall_mains);
        relative_dis_mall_titles = (RelativeLayout) findViewById(R.id.relative_dis_mall_titles);
        iv_disMall_quit = (ImageView) findViewById(R.id.iv_disMall_quit);
        iv_disMall_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quit icon closes the screen whatever page is showing.
                finish();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initDatas() {
        tv_disMall_top_title.setText(getIntent().getStringExtra("name"));
        mainUrl = getIntent().getStringExtra("url");
        isLogin="1";
        if (!UserCenter.getInstance().isLogin()) {
            suffix = "?cid=u9_android&version=" + UpdateUtil.getInstance().getCurrentVersion() + "&sessionId=guest&userid=0";
        } else {
            String session = UserCenter.getInstance().getSession();
            String id = UserCenter.getInstance().getUserBean().getId();
            suffix = "?sessionId=" + session + "&cid=u9_android&userid=" + id + "&version=" + UpdateUtil.getInstance().getCurrentVersion();
        }
        suffix = Base64Util.encode(suffix.getBytes());
        // JavaScript must be on for the page to reach the interface added below.
        wv_disMall_main.getSettings().setJavaScriptEnabled(true);
        //设置可以支持缩放
        wv_disMall_main.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        wv_disMall_main.getSettings().setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        wv_disMall_main.getSettings().setDisplayZoomControls(false);

        wv_disMall_main.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_disMall_main.getSettings().setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        wv_disMall_main.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        wv_disMall_main.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缓存
        wv_disMall_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "android", so a page can call android.shop_login().
        wv_disMall_main.addJavascriptInterface(this, "android");//添加js监听
        // setAcceptThirdPartyCookies exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wv_disMall_main, true);
        }
        // The request-based and String-based hooks below handle the same kinds of link; which one
        // WebView calls depends on the Android version.
        wv_disMall_main.setWebViewClient(new NoAdWebViewClient(this, mainUrl) {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Utils.o("访问地址2："+request.getUrl().toString());
                if (request.getUrl().toString().startsWith("weixin://wap/pay")&&!isWXAdd) {
                    isWXAdd=true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(request.getUrl());
                    startActivity(intent);
                    return true;
                }else{
                    // startsWith("http") already covers https. Each http(s) link is loaded by this
                    // code and true is returned, so WebView never navigates on its own; other
                    // schemes are dropped.
                    if (request.getUrl().toString().startsWith("http") || request.getUrl().toString().startsWith("https")) {
                        if (request.getUrl().toString().contains("wx.tenpay.com")) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            // tenpay pages are loaded with mainUrl as the Referer header.
                            extraHeaders.put("Referer",mainUrl);
                            view.loadUrl(request.getUrl().toString(), extraHeaders);

                        } else if (request.getUrl().toString().contains("alipay.com")) {

                            final PayTask task = new PayTask(GoMallActivity.this);
                            // payInterceptorWithUrl reports whether the Alipay SDK takes over this
                            // URL; the payment result arrives later through the callback.
                            boolean isIntercepted = task.payInterceptorWithUrl(request.getUrl().toString(), true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    final String returnUrl = result.getReturnUrl();
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        // The callback hops to the UI thread because WebView
                                        // methods must be called there; an empty return URL leaves
                                        // the page as it is.
                                        GoMallActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.loadUrl(returnUrl);
                                            }
                                        });
                                    }
                                }
                            });

                            //未被支付宝拦截时照常加载
                            if (!isIntercepted) {
                                view.loadUrl(request.getUrl().toString());
                            }
                        } else {
                            // Every other http(s) link goes through updateUrl with isFirst false,
                            // which is a plain GET.
                            updateUrl(view,request.getUrl().toString(),false);
                        }
                    }
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.o("访问地址3："+url);
                boolean result=true;
                // In this overload the weixin link is opened every time, without checking isWXAdd,
                // and true is returned.
                if (url.startsWith("weixin://wap/pay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else{
                    if (url.startsWith("http") || url.startsWith("https")) {
                        if (url.contains("wx.tenpay.com")) {
                            // On Android 4.4.3 and 4.4.4 the tenpay URL is reached through a
                            // script redirect inside a page whose base URL is mainUrl, loaded once
                            // until isWXAdd is cleared, and false lets WebView load the URL too;
                            // other versions load it with a Referer header instead.
                            if ("4.4.3".equals(Build.VERSION.RELEASE)||"4.4.4".equals(Build.VERSION.RELEASE)) {
                                if (!isWXAdd) {
                                    isWXAdd=true;
                                    view.loadDataWithBaseURL(mainUrl, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                                }
                                result=false;
                            }else {
                                Map<String, String> extraHeaders = new HashMap<String, String>();
                                extraHeaders.put("Referer",mainUrl);
                                view.loadUrl(url, extraHeaders);
                                result=true;
                                Utils.o("加载和爱的人都："+"========="+mainUrl);
                            }
                        } else if (url.contains("alipay.com")) {

                            final PayTask task = new PayTask(GoMallActivity.this);
                            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                                @Override
                                public void onPayResult(final H5PayResultModel result) {
                                    final String returnUrl = result.getReturnUrl();
                                    if (!TextUtils.isEmpty(returnUrl)) {
                                        GoMallActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.loadUrl(returnUrl);
                                            }
                                        });
                                    }
                                }
                            });

                            //未被支付宝拦截时照常加载
                            if (!isIntercepted) {
                                view.loadUrl(url);
                            }
                            result=true;
                        } else {
                            updateUrl(view,url,false);
                            result=true;
                        }
                    }
                }
                // result stays true for non-http schemes, so they are consumed without loading
                // anything.
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wv_disMall_main.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                Utils.o("progresssba--------"+newProgress);
                // At 100 the bar is hidden; any lower value shows it with that progress, so each
                // new load brings it back.
                if (newProgress==100) {
                    pb_go_mall_main.setVisibility(View.GONE);
                }else{
                    pb_go_mall_main.setVisibility(View.VISIBLE);
                    pb_go_mall_main.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        // On push launches "url" holds an item id, and "0" opens the shop home; for example "42"
        // opens info/index.html?id=42. Both are GETs, and mainUrl then becomes the shop home so
        // back returns there.
        if ("push".equals(getIntent().getStringExtra("source"))) {
            isLogin="1";
            if (mainUrl.equals("0")) {
                updateUrl(wv_disMall_main,"https://app.api.shop-host.example/shop/",false);
            } else {
                updateUrl(wv_disMall_main, "https://app.api.shop-host.example/info/index.html?id=" + mainUrl,false);
            }
            mainUrl="https://app.api.shop-host.example/shop/";
        }else{
            // Normal launches load mainUrl with isFirst true, which makes updateUrl post
            // credentials.
            updateUrl(wv_disMall_main,mainUrl,true);
        }
    }

    /**
     * Posts to url only when isFirst is true, isLogin is "1" and url equals mainUrl; every other
     * call is a plain GET. The posted form always carries _secdata, and carries a param field with
     * the encoded userid and sessionid only for a logged-in user, so a guest post sends _secdata
     * alone.
     */
    private void updateUrl(WebView webView, String url,boolean isFirst) {
        Utils.o("访问地址："+url);
        if (isFirst&&!TextUtils.isEmpty(isLogin)&&isLogin.equals("1")&&url.equals(mainUrl)) {
            Utils.o("访问地址："+"------post");
            Map<String, String> map = new HashMap<>();
            RequestParams params = new RequestParams();
            if (UserCenter.getInstance().isLogin()) {
                map.put("userid", UserCenter.getInstance().getUserBean().getId());
                map.put("sessionid", UserCenter.getInstance().getSession());
                Utils.o("请求参数:" + map.keySet());
                params.put("param", StringUtils.getBase64Code(map));
            }
            params.put("_secdata", HomeApplication.getDeviceValue());
            webView.postUrl(url, EncodingUtils.getBytes(params.toString(),"BASE64"));
            Utils.o("后缀：" + EncodingUtils.getBytes("param=" + params.toString(), "BASE64"));
        }else{
            Utils.o("访问地址："+"------get");
            webView.loadUrl(url);
        }
    }

    //JS触发
    @JavascriptInterface
    public void shop_login() {
        Utils.o("点击了登录");
        // Does nothing for a logged-in user; otherwise it opens the login screen with request code
        // 3265, which onActivityResult checks.
        if (!UserCenter.getInstance().isLogin()) {
            Intent intent = new Intent(this, SignLoginActivity.class);
            startActivityForResult(intent, 3265);
        }
    }

    @Subscribe
    public void onRegisterEvent(WebRefreshEvent webRefreshEvent) { //注册事件
        if (webRefreshEvent.getErrorCode()== Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main, mainUrl,false);
        }
    }
    @Subscribe
    public void onRegisterEvent(LoginEvent loginEvent) { //注册事件
        if (loginEvent.getErrorCode()== Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main,mainUrl,true);
        }
    }

    @Override
    public void onBackPressed() {
        Utils.o("现在网页1："+wv_disMall_main.getUrl());
        Utils.o("现在网页2："+mainUrl);
        // The system back key follows the same rule as the back arrow.
        if (wv_disMall_main.getUrl() == null || wv_disMall_main.getUrl().equals(mainUrl)) {
            finish();
        } else {
            updateUrl(wv_disMall_main,mainUrl,false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the login screen returns and the user is still logged out, mainUrl is reloaded by
        // GET; the logged-in reload is done by the LoginEvent handler when that event arrives.
        if (requestCode == 3265) {
            if (!UserCenter.getInstance().isLogin()) {
                updateUrl(wv_disMall_main, mainUrl,false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each return to this screen, for example after the payment app closes, so the
        // next weixin pay link or tenpay redirect is dispatched again.
        isWXAdd=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the activity is unregistered from EventBus, matching
        // onCreate, so no event reaches a closed screen.
        wv_disMall_main.destroy();
        EventBus.getDefault().unregister(this);
    }

    //显示宽度占屏幕宽度的百分比
    private int getScale(){
        Point p = new Point();
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(p);

        double webviewWidth = p.x;
        Double aDouble = webviewWidth / ScreenTools.getInstance().getScreenWidth();
        return Double.valueOf(aDouble * 100.0).intValue();
    }

}
