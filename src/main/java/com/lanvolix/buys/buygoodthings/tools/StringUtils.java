/*
 * Turns a string map into a JSON object and Base64-encodes the UTF-8 bytes of its text.
 */
package com.lanvolix.buys.buygoodthings.tools;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/***
 * Description:字符串工具
 */
public class StringUtils {

    /**
     * 请求参数打包：整个map转成JSON对象，再Base64(NO_WRAP)，放进"param"字段
     */
    public static String getBase64Code(Map<String, String> params) {
        return Base64Util.encode(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
    }
}
