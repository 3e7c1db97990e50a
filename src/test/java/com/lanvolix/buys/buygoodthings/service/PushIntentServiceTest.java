/*
 * Checks that PushIntentService starts or stops NotificationServices according to the topic in a
 * push payload and to whether ActivityManager lists that service as running. Each receive call
 * runs one create and startCommand on a new service instance.
 */
package com.lanvolix.buys.buygoodthings.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanvolix.buys.AppTestBase;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushIntentServiceTest extends AppTestBase {

    static void receive(String topic) throws Exception {
        // The topic sits in a JSON string, not an object, which goes under body.custom, and the
        // whole body is passed as the "body" string extra.
        String custom = new JSONObject().put("topic", topic).toString();
        JSONObject body = new JSONObject().put("body", new JSONObject().put("custom", custom));
        Intent intent = new Intent().putExtra("body", body.toString());
        // Flags 0 and start id 1 make a single plain start request.
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    /** B1: the start topic starts NotificationServices unless it runs; the stop topic stops it when it runs. */
    @Test
    public void topicsStartAndStopTheNotificationService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        receive("appName:stopService"); // not running: nothing to stop
        // No stopService call was recorded, because the service was not listed as running.
        assertNull(shadowOf(app).getNextStoppedService());
        receive("appName:startService");
        assertEquals(NotificationServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotificationServices.class);
        // The shadow ActivityManager now lists NotificationServices as running, which is what the
        // service checks before acting.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        receive("appName:startService"); // running: not started twice
        assertNull(shadowOf(app).getNextStartedService());
        receive("appName:stopService");
        assertEquals(NotificationServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
