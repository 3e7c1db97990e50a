/*
 * Receives push messages from the Umeng SDK and uses them to start or stop NotificationServices.
 * onMessage parses the message body, reads a topic from its custom JSON, records a click for the
 * message with UTrack, then compares the topic against two fixed strings. isServiceRunning
 * searches the system's list of running services for a matching class in this app's package. A
 * start request is therefore skipped when the service already runs, and a stop request is skipped
 * when it does not. Any parsing or service error is caught and only printed.
 */
package com.lanvolix.buys.buygoodthings.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * Push推送处理service
 *
 */
public class PushIntentService extends UmengMessageService {
    /**
     * Runs for each delivered push; all the work sits in one try, so a malformed body or a custom
     * field without "topic" ends the call quietly.
     */
    @Override
    public void onMessage(Context context, Intent intent) {


        try {
            //通过"body"取得消息体(是：string 字符串)
            String message = intent.getStringExtra("body");
            // The "body" extra holds the full message JSON; a missing or malformed body throws
            // here and is caught below.
            UMessage msg = new UMessage(new JSONObject(message));
            Utils.o("message:" + message);
            Utils.o("uMessage:" + msg);

            String custom = new JSONObject(msg.custom).getString("topic");
            Utils.o("接受消息：" + custom);

            // The flag is fixed at true, so each message is recorded as clicked and the dismissed
            // branch does not run.
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                //友盟统计点击事件
                UTrack.getInstance(HomeApplication.getAppcontext()).trackMsgClick(msg);
                Utils.o("点击了消息：：：" + isClickOrDismissed);
            } else {
                //友盟统计未被点击事件
                UTrack.getInstance(HomeApplication.getAppcontext()).trackMsgDismissed(msg);
                Utils.o("未点击了消息：：：" + isClickOrDismissed);
            }


            //设置启动后台服务
            if (custom != null && custom.equals("appName:startService")) {
                if (!isServiceRunning(context, NotificationServices.class.getName())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(context, NotificationServices.class);
                    context.startService(intent1);
                }
            } else if (custom != null && custom.equals("appName:stopService")) {
                if (isServiceRunning(context, NotificationServices.class.getName())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(context, NotificationServices.class);
                    context.stopService(intent1);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 判断应用的后台服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || !(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true
                    && TextUtils.equals(serviceList.get(i).service.getPackageName(), context.getPackageName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }


}
