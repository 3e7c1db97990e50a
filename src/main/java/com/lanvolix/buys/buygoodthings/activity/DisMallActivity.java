/*
 * Shows a mall web page in a WebView and decides how each link it opens is loaded. Payment links
 * go to an external app, to the Alipay SDK, or are reloaded with a Referer header. Other http(s)
 * links go through updateUrl, which POSTs the user's id and session when the user is logged in,
 * the isLogin extra is "1" and the host matches mainUrl. onCreate registers with EventBus and
 * binds the views in initViews before initDatas configures and loads the WebView. The back
 * controls, the link overrides and the login and refresh events all return to mainUrl.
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

public class DisMallActivity extends BaseActivity {

    private ImageView iv_disMall_back;
    private TextView tv_disMall_top_title;
    private SpecilWebView wv_disMall_main;
    private ImageView iv_disMall_quit;
    LinearLayout linear_dis_mall_temp, linear_dis_mall_mains;
    private LinearLayout linear_disMall_main;
    /**
     * Page that back navigation and the events return to. Its host also decides which URLs get the
     * credentials POST. It comes from the "url" extra, but push launches replace it with the shop
     * home address.
     */
    private String mainUrl;
    /**
     * Raw "isLogin" extra. updateUrl sends credentials only when it equals "1", and push launches
     * force it to "1".
     */
    private String isLogin;
    private boolean isWebSet = false;
    RelativeLayout relative_dis_mall_titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_mall);
        // Paired with unregister in onDestroy; without registration neither @Subscribe handler
        // runs.
        EventBus.getDefault().register(this);

        ScreenTools.setStatusBarColor(this, Color.BLACK);
        initViews();
        initDatas();
    }

    @Override
    void updateUi(Message msg) {
    }

    private void initViews() {
        iv_disMall_back = ((ImageView) findViewById(R.id.iv_disMall_back));
        iv_disMall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to mainUrl rather than through WebView history, and finishes only when
                // nothing is loaded or mainUrl is already shown. The check is an exact string
                // comparison, so a redirected or re-queried form of mainUrl counts as another page
                // and triggers a reload instead of finish.
                if (wv_disMall_main.getUrl() == null || wv_disMall_main.getUrl().equals(mainUrl)) {
                    DisMallActivity.this.finish();
                } else {
                    updateUrl(wv_disMall_main, mainUrl);
                }
            }
        });
        tv_disMall_top_title = ((TextView) findViewById(R.id.tv_disMall_top_title));
        wv_disMall_main = ((SpecilWebView) findViewById(R.id.wv_disMall_main));
        linear_dis_mall_mains = ((LinearLayout) findViewById(R.id.linear_dis_mall_mains));
        relative_dis_mall_titles = ((RelativeLayout) findViewById(R.id.relative_dis_mall_titles));

        iv_disMall_quit = ((ImageView) findViewById(R.id.iv_disMall_quit));
        iv_disMall_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Base64 form of the query string built in initDatas.
     */
    private String suffix;

    @SuppressLint("WrongConstant")
    private void initDatas() {
        tv_disMall_top_title.setText(getIntent().getStringExtra("name"));
        mainUrl = getIntent().getStringExtra("url");

        isLogin = getIntent().getStringExtra("isLogin");
        // A guest gets "?cid=u9_android&version=<current>&sessionId=guest&userid=0". A logged-in
        // user gets the real session and user id in the same fields, in a different order.
        if (!UserCenter.getInstance().isLogin()) {
            suffix = "?cid=u9_android&version=" + UpdateUtil.getInstance().getCurrentVersion() + "&sessionId=guest&userid=0";
        } else {
            String session = UserCenter.getInstance().getSession();
            String id = UserCenter.getInstance().getUserBean().getId();
            suffix = "?sessionId=" + session + "&cid=u9_android&userid=" + id + "&version=" + UpdateUtil.getInstance().getCurrentVersion();
        }
        // getBytes() uses the platform default charset before encoding.
        suffix = Base64Util.encode(suffix.getBytes());
        wv_disMall_main.getSettings().setJavaScriptEnabled(true);
        wv_disMall_main.getSettings().setSupportZoom(true);
        wv_disMall_main.getSettings().setBuiltInZoomControls(true);
        wv_disMall_main.getSettings().setDisplayZoomControls(false);
        wv_disMall_main.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_disMall_main.getSettings().setDomStorageEnabled(true);
        wv_disMall_main.getSettings().setUseWideViewPort(true);
        wv_disMall_main.getSettings().setLoadWithOverviewMode(true);
        wv_disMall_main.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets page scripts call methods of this activity through the name "android". shop_login
        // is the only @JavascriptInterface method here.
        wv_disMall_main.addJavascriptInterface(this, "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from Lollipop on, so older devices keep the
            // default cookie policy.
            CookieManager.getInstance().setAcceptThirdPartyCookies(wv_disMall_main, true);
        }
        wv_disMall_main.setWebViewClient(new NoAdWebViewClient(this,mainUrl) {

            // Request-based overload used by newer WebViews in place of the String one below. It
            // always returns true, so the WebView never navigates on its own; every load is issued
            // from here. URLs that are neither weixin pay nor http(s) are simply dropped.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                //微信支付url
                Utils.o("访问地址2：" + request.getUrl().toString());
                // The external app is launched at most once per resume, because isWXAdd is set
                // here and cleared in onResume.
                if (request.getUrl().toString().startsWith("weixin://wap/pay")) {
                    if (!isWXAdd) {
                        isWXAdd = true;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(request.getUrl());
                        startActivity(intent);
                    }
                } else if (request.getUrl().toString().startsWith("http") || request.getUrl().toString().startsWith("https")) {
                    //h5支付url
                    if (request.getUrl().toString().contains("wx.tenpay.com")) {
                        // tenpay pages are reloaded with mainUrl as the Referer header instead of
                        // going through updateUrl.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", mainUrl);
                        view.loadUrl(request.getUrl().toString(), extraHeaders);

                    } else if (request.getUrl().toString().contains("alipay.com")) {
                        //如果包含alipay.com，使支付宝提供的方法获取url并支付
                        PayTask task = new PayTask(DisMallActivity.this);
                        // payInterceptorWithUrl reports whether the SDK takes over the URL. Its
                        // callback reloads the returned page through runOnUiThread, since WebView
                        // calls belong on the UI thread. An empty return URL leaves the page as it
                        // is.
                        boolean isIntercepted = task.payInterceptorWithUrl(request.getUrl().toString(), true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    DisMallActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 商户可以根据自己的需求来实现web页面的跳转
                                            view.loadUrl(url);
                                        }
                                    });
                                }
                            }
                        });
                        // The SDK declined the URL, so it loads as a normal page.
                        if (!isIntercepted) {
                            view.loadUrl(request.getUrl().toString());
                        }
                    } else {
                        // Ordinary links go through updateUrl, so pages on mainUrl's host get the
                        // credentials POST.
                        updateUrl(view, request.getUrl().toString());
                    }
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                //微信支付url
                Utils.o("访问地址3：" + url);
                // Stays true, meaning handled here, except in the 4.4.3/4.4.4 tenpay branch.
                boolean result = true;
                // Unlike the request overload, this launch is not gated by isWXAdd.
                if (url.startsWith("weixin://wap/pay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    //h5支付url
                    if (url.contains("wx.tenpay.com")) {
                        // On these release strings, a tenpay link loads a one-line HTML page whose
                        // base URL is mainUrl and whose script sets window.location. Returning
                        // false also lets the WebView load the URL itself.
                        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                            if (!isWXAdd) {
                                isWXAdd = true;
                                // isWXAdd limits the script page to one load per resume.
                                view.loadDataWithBaseURL(mainUrl, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                            }
                            result = false;
                        } else {
                            // Other Android releases load the tenpay URL directly, with mainUrl as
                            // Referer.
                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", mainUrl);
                            view.loadUrl(url, extraHeaders);
                            Utils.o("加载和爱的人都：=========" + mainUrl);

                        }

                    } else if (url.contains("alipay.com")) {
                        //如果包含alipay.com，使支付宝提供的方法获取url并支付
                        PayTask task = new PayTask(DisMallActivity.this);
                        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    DisMallActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 商户可以根据自己的需求来实现web页面的跳转
                                            view.loadUrl(url);
                                        }
                                    });
                                }
                            }
                        });
                        if (!isIntercepted) {
                            view.loadUrl(url);
                        }
                    } else {
                        updateUrl(view, url);
                    }
                }

                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only logs layout and screen measurements after each page; no state changes.
                super.onPageFinished(view, url);
                Utils.o("屏幕宽度：" + ScreenTools.getInstance().getScreenWidth());
                Utils.o("weviw宽度：" + wv_disMall_main.getWidth());
                Utils.o("weviw宽度scale：" + wv_disMall_main.getScale());
                Utils.o("weviw宽度scalex：" + wv_disMall_main.getScaleX());
                Utils.o("weviw宽度scaley：" + wv_disMall_main.getScaleY());
                Utils.o("weviw宽度Contentg：" + wv_disMall_main.getContentHeight());
                Utils.o("weviw宽度sCROLL：" + wv_disMall_main.getScrollY());
                Utils.o("高度11;" + relative_dis_mall_titles.getHeight());
                Utils.o("高度11：" + ScreenTools.getInstance().getScreenHeight());
                Utils.o("高度11：" + ScreenTools.getDaoHangHeight(DisMallActivity.this));
                Utils.o("高度11--" + ScreenTools.getNavigationBarHeight(DisMallActivity.this));
                Utils.o("高度12--" + Build.MODEL);
            }


        });
        // Progress updates just fall through to the default handling.
        wv_disMall_main.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // When source is "push", the "url" extra carries a page id, not an address. For example,
        // "0" opens the shop home, while "42" opens ".../info/index.html?id=42". In both cases
        // mainUrl becomes the shop home, so back navigation lands there.
        if ("push".equals(getIntent().getStringExtra("source"))) {
            isLogin = "1";//断定是已经登录的
            String pushId = mainUrl;
            mainUrl = "https://app.api.mall.example/shop/";
            if (pushId.equals("0")) {
                updateUrl(wv_disMall_main, "https://app.api.mall.example/shop/");
            } else {
                updateUrl(wv_disMall_main, "https://app.api.mall.example/info/index.html?id=" + pushId);
            }
        } else {
            updateUrl(wv_disMall_main, mainUrl);
        }

    }


    /**
     * 已登录且地址与商城主页同一域名时把用户参数post过去，否则直接加载
     */
    private void updateUrl(WebView webView, String url) {
        Utils.o("访问地址：" + url);
        // All four conditions must hold for a POST. For example, an isLogin of "0", a guest user,
        // or another host falls back to a plain loadUrl.
        if (UserCenter.getInstance().isLogin() && !TextUtils.isEmpty(isLogin) && isLogin.equals("1") && isMainHost(url)) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            map.put("sessionid", UserCenter.getInstance().getSession());
            Utils.o("请求参数:" + map.keySet());
            RequestParams requestParams = new RequestParams();
            // "param" holds the user id and session map as produced by StringUtils.getBase64Code,
            // and "_secdata" holds the value from HomeApplication.getDeviceValue.
            requestParams.put("param", StringUtils.getBase64Code(map));
            requestParams.put("_secdata", HomeApplication.getDeviceValue());
            // postUrl sends the encoded form string as the body of a POST to url, so credentials
            // travel in the request body rather than the query string.
            webView.postUrl(url, EncodingUtils.getBytes(requestParams.toString(), "BASE64"));
            Utils.o("后缀：" + EncodingUtils.getBytes("param=" + requestParams, "BASE64"));

        } else {
            webView.loadUrl(url);
        }
        // Logging only; it does not affect the load.
        Utils.o("屏幕宽度：" + ScreenTools.getInstance().getScreenWidth());
        Utils.o("weviw宽度：" + wv_disMall_main.getWidth());
    }

    private boolean isMainHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mainUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String mainHost = Uri.parse(mainUrl).getHost();
        return host != null && host.equalsIgnoreCase(mainHost);
    }


    /**
     * Called by page scripts through the "android" name, on a WebView background thread rather
     * than the UI thread. It opens the login screen only for guests. Once login succeeds, the
     * LoginEvent handler reloads mainUrl.
     */
    @JavascriptInterface
    public void shop_login() {
        Utils.o("点击了登录");
        if (!UserCenter.getInstance().isLogin()) {
            Intent intent = new Intent(DisMallActivity.this, SignLoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Subscribe
    public void onRegisterEvent(WebRefreshEvent event) {
        // A successful refresh reloads mainUrl through updateUrl, so the current session is sent
        // again.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        // After a successful login, mainUrl is reloaded through updateUrl, which can now POST the
        // new user's id and session.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    /**
     * Hardware back follows the same rule as the back icon: return to mainUrl, and finish only
     * when already there or nothing is loaded.
     */
    @Override
    public void onBackPressed() {
        Utils.o("现在网页1：" + wv_disMall_main.getUrl());
        Utils.o("现在网页2：" + mainUrl);
        if (wv_disMall_main.getUrl() == null || wv_disMall_main.getUrl().equals(mainUrl)) {
            DisMallActivity.this.finish();
        } else {
            updateUrl(wv_disMall_main, mainUrl);
        }
    }

    /**
     * Shared with the WebView client's overrides to allow only one payment redirect per resume.
     */
    boolean isWXAdd = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so after coming back from the payment app the next payment link
        // can launch again.
        isWXAdd = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the display width from WindowManager as a truncated percentage of the ScreenTools
     * width. For example, 720 over 1080 gives 66.66, which returns 66, and equal widths return
     * 100.
     */
    private int getScale() {
        Point p = new Point();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(p);
        int width = p.x;
        Double val = Double.valueOf(new Double(width) / new Double(ScreenTools.getInstance().getScreenWidth()));
        val = val * 100d;
        return val.intValue();
    }
}
