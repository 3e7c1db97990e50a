/*
 * Runs once per process, before any screen opens, to set up shared services. It stores the
 * application context in a static field, initialises the Volley request queue, starts the trade
 * SDK asynchronously, configures Umeng sharing, analytics and push, and caches an encoded device
 * string. Other code reaches the context and the device string through the static getters, which
 * return null until onCreate has run. Push registration and the custom notification-click routing
 * are set up last, in initUmeng.
 */
package com.lanvolix.buys.buygoodthings.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.nets.VolleyRequest;
import com.lanvolix.buys.buygoodthings.tools.Base64Util;
import com.lanvolix.buys.buygoodthings.tools.DeviceUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeApplication extends Application {

  /**
   * Static so that any class can reach a Context without holding the Application. It is null
   * before onCreate, and setAppcontext can replace it.
   */
  private static Context appcontext;
  private static String deviceValue;



  @Override
  public void onCreate() {
    super.onCreate();


    // This must come first, because UMConfigure.init, MobclickAgent and the device-string encoding
    // below all read this field and would get null if it were set later.
    appcontext = getApplicationContext();
    VolleyRequest.getInstance().initRequestQueue();

    /*-------------百川SDK初始化------------*/
    AlibcTradeSDK.asyncInit(this, //current app context
        new AlibcTradeInitCallback() {
      @Override
      public void onSuccess() {
        Utils.o("淘宝初始化设置成功：");
      }

      @Override
      public void onFailure(int code, String msg) {
        Utils.o("淘宝初始化设置失败："+code+":::"+msg);
      }
    });

/*-------------友盟的分享功能------------*/
    // 日志输出
    Config.DEBUG = false;
    UMShareAPI.get(this);
    {
      //参数：上下文、设备类型（手机）、应用的Appkey
      UMConfigure.init(appcontext, UMConfigure.DEVICE_TYPE_PHONE, "UMENG_APPKEY_PLACEHOLDER");
    }
    //关闭友盟日志
    UMConfigure.setLogEnabled(false);
    MobclickAgent.setScenarioType(appcontext, MobclickAgent.EScenarioType.E_DUM_NORMAL);

/*-------------友盟的分享功能的各个平台的参数设置------------*/
    PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");
    PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
    PlatformConfig.setSinaWeibo("SINA_APP_KEY_PLACEHOLDER", "SINA_APP_SECRET_PLACEHOLDER","http://sns.whalecloud.com");


    /*-------------设备信息经Base64编码后保存------------*/
    deviceValue=Base64Util.encode(DeviceUtil.getGetValue(appcontext).getBytes());


/*-------------友盟的推送功能------------*/
    initUmeng();

  }

  /**
   * umeng推送sdk集成
   */
  private void initUmeng() {
    // Registration is asynchronous, so the device token only reaches onSuccess below, and no field
    // of this class keeps it.
    PushAgent mPushAgent = PushAgent.getInstance(this);
    //关闭调试模式
    mPushAgent.setDebugMode(false);

    //注册推送服务
    mPushAgent.register(new IUmengRegisterCallback() {

      @Override
      public void onSuccess(String deviceToken) {
        //注册成功会返回device token
        Utils.o("友盟注册成功返回的Token::" + deviceToken);
      }

      @Override
      public void onFailure(String s, String s1) {
        Utils.o("友盟注册失败返回的Token::" + s + "：：" + s1);
      }
    });

    //自定义通知点击的处理方法
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
      @Override
      public void dealWithCustomAction(Context context, UMessage msg) {
        Utils.o("uMessage11::"+msg.extra);
        Utils.o("uMessage2::"+msg.custom);

        //type为空时走默认处理，否则携带type和id打开MainActivity
        JSONObject jsonObject;
        try {
          // The extras map must hold a key msg whose value is JSON object text. Text that does not
          // parse throws JSONException; the catch below only prints it, so the click then opens
          // nothing.
          jsonObject = new JSONObject(msg.extra.get("msg"));
          // getString throws when type is absent, so only a type that is present but empty reaches
          // the default handling. A missing key ends in the catch instead.
          if(TextUtils.isEmpty(jsonObject.getString("type"))){
            super.dealWithCustomAction(context,msg);
          }else{
            Intent intent=new Intent(context, MainActivity.class);
            intent.putExtra("type",jsonObject.getString("type"));
            // id is also read with getString, so a payload with a type but no id throws here
            // before startActivity, and nothing is opened.
            intent.putExtra("id",jsonObject.getString("id"));
            intent.putExtra("source","push");
            // NEW_TASK is required because the context given to the handler need not be an
            // Activity. Together with CLEAR_TASK it discards the existing task, so MainActivity
            // becomes its root and carries type, id and source as extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            context.startActivity(intent);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };
    mPushAgent.setNotificationClickHandler(notificationClickHandler);

  }


  public static Context getAppcontext() {
    return appcontext;
  }

  public static void setAppcontext(Context appcontext) {
    HomeApplication.appcontext = appcontext;
  }

  /**
   * Returns the string cached in onCreate, not a fresh encoding. The raw device string is rebuilt
   * on each call only to pass it to Utils.o.
   */
  public static String getDeviceValue() {
    Utils.o("secdata;"+DeviceUtil.getGetValue(appcontext));
    return deviceValue;
  }

  public static void setDeviceValue(String deviceValue) {
    HomeApplication.deviceValue = deviceValue;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();

    System.exit(0);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed here because attachBaseContext runs before onCreate, so classes from secondary dex
    // files can be loaded by the time onCreate runs.
    MultiDex.install(base);
  }
}
