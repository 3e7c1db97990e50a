/*
 * Regex checks for a phone number, a password and a nickname; each check returns false for null.
 */
package com.lanvolix.buys.buygoodthings.tools;

/***
 * Description:手机号、密码、昵称格式检查
 */
public class PhoneUtils {

    /**
     * 11位手机号
     */
    public static boolean isPhoneNum(String phone) {
        // matches must cover the whole string: a 1 followed by exactly ten digits.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码为6-12位数字字母
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[0-9A-Za-z]{6,12}");
    }

    /**
     * 昵称：1-16位中文、字母、数字或下划线
     */
    public static boolean isUsername(String name) {
        // The Unicode range is the basic CJK ideograph block.
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}");
    }
}
