/*
 * A WebView subclass that adds only the XML-inflation constructor and no behaviour of its own.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 商城页面用的WebView。
 */
public class SpecilWebView extends WebView {

    public SpecilWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
