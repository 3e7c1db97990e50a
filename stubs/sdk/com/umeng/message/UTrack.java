// Stand-in for UMeng push's UTrack: message statistics are not collected here; ICallBack answers alias calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {}

    public void trackMsgDismissed(UMessage msg) {}

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
