/*
 * Hosts a WebView for the shop page whose address comes from the "url" argument, and sends every
 * navigation through updateUrl. updateUrl posts the signed-in user's id and session to pages on
 * the same host as that address, and loads any other page with a plain GET. Page script can call
 * shop_login through the "android" interface to start sign-in. A successful LoginEvent or
 * WebRefreshEvent reloads the starting address so the page sees the current session. initDatas
 * reads the arguments, so instances must come from newInstance.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.DiscoverysBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.nets.event.WebRefreshEvent;
import com.lanvolix.buys.buygoodthings.tools.Base64Util;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.UpdateUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class Page2Fragment extends BaseFragment {
    private View fragmentView;
    private DiscoverysBean discoverysBean;
    private WebView wv_frag2_main;
    /**
     * Replaced in initDatas by the "url" argument. From then on it is the starting page, the
     * target of the back icon, and the base host for isShopHost.
     */
    private String url = "https://app.api.mallsite.example/shop/";
    private ImageView iv_frag2Act_back;
    private String currentURL;
    private List<String> historyList;
    private String suffix;

    public static Page2Fragment newInstance(String url) {
        Page2Fragment fragment = new Page2Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        Utils.o("DetailFragment，newInstance" + url);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void onRequestData() {

    }

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_page2, null);
        initViews();
        initDatas();
        return fragmentView;
    }

    private void initViews() {
        wv_frag2_main = (WebView) fragmentView.findViewById(R.id.wv_frag2_main);
        iv_frag2Act_back = (ImageView) fragmentView.findViewById(R.id.iv_frag2Act_back);
    }
    private void initDatas() {
        url = getArguments().getString("url");
        if (!UserCenter.getInstance().isLogin()) {
            suffix = "?cid=u9_android&version="
                    + UpdateUtil.getInstance().getCurrentVersion()
                    + "&sessionId=guest&userid=0";
        } else {
            String sessionId = UserCenter.getInstance().getSession();
            String userId=UserCenter.getInstance().getUserBean().getId();
            suffix = "?sessionId=" + sessionId + "&cid=u9_android&userid="+userId+"&version="
                    + UpdateUtil.getInstance().getCurrentVersion();
        }
        suffix = Base64Util.encode(suffix.getBytes());

        //设置
        wv_frag2_main.getSettings().setJavaScriptEnabled(true);
        wv_frag2_main.getSettings().setDomStorageEnabled(true);
        wv_frag2_main.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        // Page script reaches shop_login as android.shop_login(); only methods marked
        // @JavascriptInterface are callable this way.
        wv_frag2_main.addJavascriptInterface(this, "android");

        // Both overloads pass the link to updateUrl and return true, so the WebView never loads a
        // link by itself. The request-based overload serves API 21 and later, the string one older
        // versions.
        wv_frag2_main.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                updateUrl(view, request.getUrl().toString());
                return true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                updateUrl(view, url);
                return true;
            }
        });


        wv_frag2_main.setWebChromeClient(new WebChromeClient() {

            /**
             * 进度
             *
             * @param view
             * @param newProgress
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //第一次进入
        updateUrl(wv_frag2_main, url);

        iv_frag2Act_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon does not walk the WebView history; it reloads the starting
                // address.
                updateUrl(wv_frag2_main, url);
            }
        });
    }

    /**
     * Compares hosts case-insensitively against the field url, not the parameter. A null on either
     * side, or a base with no host, gives false, and a target with no host fails equalsIgnoreCase.
     */
    private boolean isShopHost(String target) {
        if (this.url == null || target == null) {
            return false;
        }
        String baseHost = Uri.parse(this.url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * The parameter shadows the field url, so isShopHost compares this target with the starting
     * address rather than with itself.
     */
    private void updateUrl(WebView webView, String url) {

        // Only a signed-in user on the shop host gets a POST; guests and other hosts get a plain
        // GET with no extra data.
        if (UserCenter.getInstance().isLogin() && isShopHost(url)) {
            Map<String, String> mapParam = new HashMap<String, String>();
            mapParam.put("userid", UserCenter.getInstance().getUserBean().getId());
            mapParam.put("sessionid", UserCenter.getInstance().getSession());
            Utils.o("请求参数:" + mapParam.keySet().toString());
            RequestParams parm = new RequestParams();
            // The user id and session go into the "param" field through StringUtils.getBase64Code,
            // alongside the device value in "_secdata". The POST body is the text form of these
            // RequestParams.
            parm.put("param", StringUtils.getBase64Code(mapParam));
            parm.put("_secdata", HomeApplication.getDeviceValue());
            webView.postUrl(url, EncodingUtils.getBytes(parm.toString(), "BASE64"));
            Utils.o("后缀：" + EncodingUtils.getBytes("param=" + parm, "BASE64"));
        } else {
            webView.loadUrl(url);
        }
    }

    @JavascriptInterface
    public void shop_login() {
        Utils.o("点击了登录");
        // Called from page script, which WebView runs on its own bridge thread rather than the
        // main thread. Nothing happens when a user is already signed in.
        if (!UserCenter.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), SignLoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }
    /**
     * 刷新商城界面
     * @param event
     */
    @Subscribe
    public void onRegisterEvent(WebRefreshEvent event) {
        // The starting address is loaded again through updateUrl, so the sign-in state at that
        // moment decides between POST and GET.
        if(event.getErrorCode()== Constants.ErrorCodes.SUCCESS){
            updateUrl(wv_frag2_main, url);
        }
    }
    /**
     * 登录成功后刷新商城界面
     * @param event
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        // After a successful sign-in, isShopHost holds for the starting address itself, so this
        // reload posts the new user id and session.
        if(event.getErrorCode()== Constants.ErrorCodes.SUCCESS){
            updateUrl(wv_frag2_main, url);
        }
    }

}
