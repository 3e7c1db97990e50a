/*
 * Formats the current time, or a time one or two days ahead, with fixed patterns in the CHINA
 * locale and the device time zone.
 */
package com.lanvolix.buys.buygoodthings.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * Description:日期工具
 */
public class TimeUtils {

    /**
     * Milliseconds in 24 hours, which is 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat per call, because one instance is not safe to share between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 今天，签到日期用
     */
    public static String getDate() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /**
     * 当前时间，用作文件名
     */
    public static String getDate2() {
        return format("yyyyMMddHHmmss", System.currentTimeMillis());
    }

    /**
     * 今天
     */
    public static String getDate3() {
        return format("MM-dd", System.currentTimeMillis());
    }

    /**
     * 明天
     */
    public static String getDate4() {
        // Adds exactly 24 hours, so across a daylight-saving change the result can differ from the
        // next calendar day.
        return format("MM-dd", System.currentTimeMillis() + DAY);
    }

    /**
     * 后天
     */
    public static String getDate5() {
        return format("MM-dd", System.currentTimeMillis() + 2 * DAY);
    }
}
