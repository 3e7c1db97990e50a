package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

public class TBSWebctivityTest extends AppTestBase {
    /** AE: started directly, the X5 page (the served tbssdk, on the system WebView here) opens the mall. */
    @Test
    public void opensTheMall() {
        // Started with no extras, the page loads the mall url with JavaScript turned on.
        TBSWebctivity a = start(TBSWebctivity.class);
        WebView w = a.findViewById(R.id.web_main);
        assertEquals("http://mall.example", w.getUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
    }
}
