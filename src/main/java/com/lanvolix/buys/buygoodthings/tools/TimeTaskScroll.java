/*
 * Scrolls a ListView by 10 pixels each time a Timer fires this task.
 */
package com.lanvolix.buys.buygoodthings.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.TimerTask;

/**
 *Description:滑动
 */
public class TimeTaskScroll extends TimerTask {
    private ListView listView;
    /**
     * The handler binds to the Looper of the thread that builds this task, so the task must be
     * built on the UI thread for the scroll to run there; run() only posts a message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(10, 0);
        }
    };

    public TimeTaskScroll(Context context, ListView listView){
        this.listView=listView;
    }
    @Override
    public void run() {
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }
}
