/*
 * Treats a URL as an ad when it contains any entry of AD_HOSTS, using a plain substring match.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;

/**
 * @功能：判断url是否为广告
 */
public class AdTool {

    /**
     * An entry can match anywhere in the URL, including the path or query, not only the host. A
     * null url throws.
     */
    private static final String[] AD_HOSTS = {"doubleclick.net", "googlesyndication.com", "googleads", "cpro.baidu.com", "pos.baidu.com"};

    public static boolean hasAd(Context context, String url) {
        for (String host : AD_HOSTS) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
