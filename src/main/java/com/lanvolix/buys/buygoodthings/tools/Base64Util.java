/*
 * Encodes bytes as Base64 with NO_WRAP, so the result contains no line breaks.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.util.Base64;

/***
 * Description:Base64编码
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
