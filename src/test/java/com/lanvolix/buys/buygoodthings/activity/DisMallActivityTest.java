package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registered for the whole class, so every WebView in these tests records its POSTs.
 */
@Config(shadows = DisMallActivityTest.PostingWebView.class)
public class DisMallActivityTest extends AppTestBase {
    /**
     * Pages on this host get the session. Any other host is loaded by GET.
     */
    static final String SHOP = "https://app.api.mall.example/shop/";

    /** Robolectric's WebView ignores postUrl: this one keeps the last POST and loads its URL. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postUrl;
        Map<String, String> form;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postUrl = url;
            form = new HashMap<>();
            // Splits the body on '&' and each pair at its first '=', without URL-decoding. Every
            // pair must contain '=', or substring throws.
            for (String kv : new String(data).split("&")) form.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            // Loading the URL keeps getLastLoadedUrl in step with the posts.
            loadUrl(url);
        }
    }

    static PostingWebView web(android.app.Activity a) {
        return Shadow.extract(a.findViewById(R.id.wv_disMall_main));
    }

    /** The URL the page last POSTed to, with its session from param (checked against _secdata); then forgets it. */
    static String posted(android.app.Activity a, JsonObject s) {
        PostingWebView w = web(a);
        if (w.postUrl == null) return null;
        // Every POST must carry the device value as _secdata, logged in or not.
        assertEquals(HomeApplication.getDeviceValue(), w.form.get("_secdata"));
        if (s != null) {
            // param is Base64 of a JSON object holding userid and sessionid.
            JsonObject p = JsonParser.parseString(new String(Base64.decode(w.form.get("param"), Base64.DEFAULT))).getAsJsonObject();
            assertEquals(s.get("id").getAsString(), p.get("userid").getAsString());
            assertNotNull(p.get("sessionid"));
        } else assertNull(w.form.get("param"));
        String u = w.postUrl;
        // Cleared, so the next call sees only newer POSTs and null when there are none.
        w.postUrl = null;
        return u;
    }

    /** WeChat pay links go to the WeChat app, tenpay pages load with the mall as Referer, Alipay pages load. */
    static void payLinksGoOn(android.app.Activity a) {
        navigate(a, "weixin://wap/pay?prepayid=wx1");
        Intent wx = next(a);
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", wx.getDataString());
        navigate(a, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1");
        // tenpay pages must load with the mall's page as Referer.
        assertEquals(SHOP, web(a).getLastAdditionalHttpHeaders().get("Referer"));
        navigate(a, "https://mclient.alipay.com/h5Continue.htm?id=1");
        assertEquals("https://mclient.alipay.com/h5Continue.htm?id=1", web(a).getLastLoadedUrl());
    }

    /** A page's navigation, as the WebView hands it to its client (the request form, API 24 on). */
    static void navigate(android.app.Activity a, String url) {
        WebView v = a.findViewById(R.id.wv_disMall_main);
        // Calls the client directly through its WebResourceRequest overload, as a main-frame GET
        // with a gesture.
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /** AD1: logged in, pages on the mall's host get the session by POST, others a GET; back returns to the mall, then leaves. */
    @Test
    public void postsTheSessionToTheMallHost() {
        DisMallActivity guest = start(DisMallActivity.class, "url", SHOP, "name", "积分商城", "isLogin", "1");
        // Not logged in, the mall is loaded by GET and nothing is posted.
        assertNull(posted(guest, null));
        assertEquals(SHOP, web(guest).getLastLoadedUrl());

        JsonObject u = login();
        DisMallActivity a = start(DisMallActivity.class, "url", SHOP, "name", "积分商城", "isLogin", "1");
        assertEquals("积分商城", text(a, R.id.tv_disMall_top_title));
        assertEquals(SHOP, posted(a, u));
        navigate(a, "https://app.api.mall.example/info/index.html?id=3");
        assertEquals("https://app.api.mall.example/info/index.html?id=3", posted(a, u));
        navigate(a, "http://mall.example/item?id=1");
        // A page on another host is loaded without posting the session.
        assertNull(posted(a, u));
        assertEquals("http://mall.example/item?id=1", web(a).getLastLoadedUrl());
        // The first back returns to the mall, which posts again; the second back finishes the
        // screen.
        a.onBackPressed();
        assertEquals(SHOP, posted(a, u));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // isLogin other than "1": no session
        assertNull(posted(start(DisMallActivity.class, "url", SHOP, "name", "商城", "isLogin", "0"), u));
        // from a push: the id names a page of the mall
        DisMallActivity p = start(DisMallActivity.class, "url", "7", "name", "积分商城", "source", "push");
        // With source "push", the url extra is a page id, so id 7 opens info/index.html?id=7.
        assertEquals("https://app.api.mall.example/info/index.html?id=7", posted(p, u));
    }

    /** AD2: WeChat pay links go to the WeChat app, tenpay pages load with the mall as Referer, Alipay pages load. */
    @Test
    public void payLinksGoOn() {
        DisMallActivity a = start(DisMallActivity.class, "url", SHOP, "name", "积分商城", "isLogin", "1");
        payLinksGoOn(a);
    }

    /** AD3: the page's shop_login opens sign-in; a login reloads the mall with the session. */
    @Test
    public void shopLoginSignsIn() {
        DisMallActivity a = start(DisMallActivity.class, "url", SHOP, "name", "积分商城", "isLogin", "1");
        ((DisMallActivity) web(a).getJavascriptInterface("android")).shop_login();
        assertEquals(SignLoginActivity.class.getName(), next(a).getComponent().getClassName());
        JsonObject u = login();
        // The login reloads the mall, so the test waits for that POST.
        waitFor(() -> web(a).postUrl != null);
        assertEquals(SHOP, posted(a, u));
        a.shop_login(); // logged in: nothing to do
        assertNull(next(a));
        ActivityController<DisMallActivity> c = Robolectric.buildActivity(DisMallActivity.class, a.getIntent()).setup();
        // Once destroyed, the screen must have unregistered from the EventBus.
        c.pause().stop().destroy(); // closed, it is off the EventBus
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }
}
