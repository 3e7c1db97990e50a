/*
 * Image loader for the banner indicator that treats each resource as a URL string and passes it to
 * XUtils' bitmap utility for display. A res that is not a String throws ClassCastException.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

/***
 * Description:首页轮播图的图片加载，用xUtils
 */
public class HotImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView targetView, Object res) {
        XUtils.getBitmapUtils().display(targetView, (String) res);
    }
}
