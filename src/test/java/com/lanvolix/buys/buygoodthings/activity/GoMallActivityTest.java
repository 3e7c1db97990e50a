/*
 * Checks the mall web screen using the posting WebView shadow and the helpers imported from
 * DisMallActivityTest. posted() reports what the shadow last received by POST for the given user,
 * or null when the last load was a plain GET. The single test walks one activity through its first
 * load, paging, pay links, the sign-in bridge and leaving.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static com.lanvolix.buys.buygoodthings.activity.DisMallActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(shadows = DisMallActivityTest.PostingWebView.class)
public class GoMallActivityTest extends AppTestBase {

    /** AD1-AD3: the first load POSTs _secdata (and the session once logged in), later pages GET; pay links go on; shop_login signs in. */
    @Test
    public void firstLoadPostsThenPagesPayAndSignIn() {
        GoMallActivity a = start(GoMallActivity.class, "url", SHOP, "name", "商城");
        assertEquals("商城", text(a, R.id.tv_disMall_top_title));
        assertEquals(SHOP, posted(a, null));
        navigate(a, "http://app.api.mall.example/info/index.html?id=3");
        // Navigating within the mall is a plain GET, so nothing is reported as posted.
        assertNull(posted(a, null));
        assertEquals("http://app.api.mall.example/info/index.html?id=3", web(a).getLastLoadedUrl());

        payLinksGoOn(a);

        ((GoMallActivity) web(a).getJavascriptInterface("android")).shop_login();
        Intent sign = next(a);
        assertEquals(SignLoginActivity.class.getName(), sign.getComponent().getClassName());
        shadowOf(a).receiveResult(sign, Activity.RESULT_CANCELED, null); // back without logging in
        // Returning without a login reloads the mall page unchanged.
        assertEquals(SHOP, web(a).getLastLoadedUrl());
        JsonObject u = login();
        // After the login the screen posts again, this time carrying the session. The wait is on
        // the shadow's post URL being set.
        waitFor(() -> web(a).postUrl != null);
        assertEquals(SHOP, posted(a, u));

        a.onBackPressed(); // at the mall's page: leaves
        assertTrue(a.isFinishing());
    }
}
