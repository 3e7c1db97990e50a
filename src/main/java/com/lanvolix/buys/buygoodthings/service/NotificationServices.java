/*
 * Service that cannot be bound: onBind returns null, so it can only be started and stopped.
 */
package com.lanvolix.buys.buygoodthings.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台通知服务：由 PushIntentService 按推送指令启动 / 停止
 */
public class NotificationServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
