/*
 * Robolectric checks that WebActivity loads the URL and title it is started with, and that its
 * WebViewClient keeps http(s) links inside the page but passes a link of any other scheme to an
 * app registered for it, or shows a toast when no app is.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

public class WebActivityTest extends AppTestBase {
    /** K1: the page loads under its title; a link of another scheme goes to an app that takes it, else the toast. */
    @Test
    public void loadsPageAndHandsOtherSchemesOn() {
        WebActivity a = start(WebActivity.class, "url", "http://mall.example/coupon?id=1001", "name", "领券");
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://mall.example/coupon?id=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("领券", text(a, R.id.tv_webAct_top_title));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://mall.example/item?id=1001")); // stays in the page
        assertNull(toast());
        String link = "taobao://item.mall.example/1001";
        // No activity resolves this scheme yet, so the client returns false and only shows the
        // not-installed toast.
        assertFalse(client.shouldOverrideUrlLoading(web, link));
        assertEquals("未检测到淘宝APP,请安装最新版。", toast());

        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.Item");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taobao");
        // An activity with a VIEW filter for the scheme lets the package manager resolve the link,
        // so the same call now returns true and starts that activity.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(shop, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(link, i.getDataString());
    }
}
