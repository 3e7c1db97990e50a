/*
 * Blocks WebView requests that lie outside the home URL and that AdTool.hasAd flags, and lets
 * every other request load normally.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @功能：去除广告的webview的WebViewClient
 */

public class NoAdWebViewClient extends WebViewClient {
    private Context context;
    private String homeurl;
    public NoAdWebViewClient(Context mcontext,String homeurl){
        this.context=mcontext;
        this.homeurl=homeurl;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        String curl = url.toLowerCase();//将url转成小写
        // homeurl is matched as a substring of the lowercased URL, so only a lowercase homeurl
        // ever matches.
        if(!curl.contains(homeurl)){
            boolean isad = AdTool.hasAd(context, curl);
            // Serves an empty response with null MIME type, encoding and data, so the flagged URL
            // is never fetched.
            if (isad) {// 是广告url
                //返回一个空实现，从而阻止此url的请求
                return new WebResourceResponse(null, null, null);
            }else{
                return super.shouldInterceptRequest(view, curl);
            }
        }else{
            return super.shouldInterceptRequest(view, curl);
        }

    }
}
