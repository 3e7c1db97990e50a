/*
 * Keeps one process-wide record of the signed-in user: an in-memory login flag, session, UserBean
 * and RegisterBean, backed by the is_login, user_id and session_id keys in UserData.
 * requestUserInfo() sends the stored user id and session to the user-info endpoint. On an
 * error_code of 0 it marks the user logged in, stores the parsed UserBean, writes is_login as yes,
 * adds a push alias and posts a GET_INFO LoginEvent. Other codes call logOut(), which clears the
 * flag, session and stored keys and posts LOG_OUT.
 */
package com.lanvolix.buys.buygoodthings.bean;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.PushTagUtil;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserCenter {
    private String session;
    private UserBean userBean;
    private RegisterBean registerBean;
    /**
     * Starts false on every process start and turns true only through a successful info response
     * or setIsLogin(); unlike the stored is_login key, it is not persisted.
     */
    private boolean isLogin = false;
    private static UserCenter singletonInstance;

    /**
     * Creates the single instance on first use with double-checked locking: the outer test skips
     * the lock once the instance exists, and the inner test stops a thread that waited on the lock
     * from creating a second one.
     */
    public static UserCenter getInstance(){
        if(singletonInstance== null){
            synchronized(UserCenter.class){
                if(singletonInstance== null){
                    singletonInstance=new UserCenter();
                }
            }
        }
        return singletonInstance;
    }

    /**
     * 根据本地存储决定是否请求用户信息
     */
    public void requestUserInfo(){
        Utils.o("开始=====请求用户信息；" + isLogin());
        Utils.o("开始=====请求用户信息2；" + UserData.getInstance().getStringByKey("is_login","no"));
        // Proceeds only when the stored is_login reads exactly yes and the in-memory flag is still
        // false. A missing key defaults to no, so a fresh install sends nothing, and once a
        // response has set the flag, repeat calls in the same process return here.
        if(!UserData.getInstance().getStringByKey("is_login","no").equals("yes") || isLogin()){
            return;
        }
        //获取session
        Map<String,String> map = new HashMap<>();
        // Storage is read only when memory holds no session, so a value passed to setSession()
        // wins over the stored one.
        if(TextUtils.isEmpty(session)){
            session = UserData.getInstance().getStringByKey("session_id");
        }
        map.put("userid",UserData.getInstance().getStringByKey("user_id"));
        map.put("sessionid",session);
        Utils.o("提交参数；" + map.keySet());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/user3/getuserinfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is taken as Base64 text of a JSON object; a decode or parse failure
                    // goes to the catch below.
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    if (object.getInt("error_code") == 0) {
                        Utils.o("返回解密用户信息1：" + object.toString());
                        UserCenter.getInstance().setIsLogin(true);
                        Gson gson = new Gson();
                        UserBean output = gson.fromJson(object.getString("output"), UserBean.class);
                        UserCenter.getInstance().setUserBean(output);

                        // Persisting yes lets requestUserInfo() pass its check on the next launch
                        // and fetch the user again.
                        UserData.getInstance().writeString("is_login","yes");
                        PushTagUtil.getInstance().addAlias(output.getId());

                        //发送LoginEvent
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.SUCCESS,object.getString("error_msg")));
                        //友盟记录登录
                        MobclickAgent.onProfileSignIn("taobao", output.getId());
                    } else if (object.getInt("error_code")  == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        logOut();
                    } else {
                        // This branch logs out before reading error_msg, so if that key is missing
                        // the JSONException comes after the logout and no toast appears.
                        logOut();
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed response is only printed; the flag, stored keys and cached
                    // UserBean keep their values.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure changes no state, so the flag stays false and a later
                // requestUserInfo() call sends the request again.
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * 强刷用户信息
     */
    public void requestUserInfo(final boolean isForse){
        Utils.o("强制刷新用户信息；" + UserData.getInstance().getStringByKey("is_login","no"));
        // With false this overload returns at once. With true it skips both the stored is_login
        // check and the in-memory flag, sending whatever user_id is stored, which is empty after
        // logOut().
        if(!isForse){
            return;
        }
        //获取session
        Map<String,String> map = new HashMap<>();
        if(TextUtils.isEmpty(session)){
            session = UserData.getInstance().getStringByKey("session_id");
        }
        map.put("userid",UserData.getInstance().getStringByKey("user_id"));
        map.put("sessionid",session);
        Utils.o("提交参数；" + map.keySet());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        // The response is handled exactly as in requestUserInfo(); only the failure toast text
        // differs.
        AsyncHttpUtil.post("https://api.shop.example/user3/getuserinfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject object = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    if (object.getInt("error_code") == 0) {
                        Utils.o("返回解密用户信息1：" + object.toString());
                        UserCenter.getInstance().setIsLogin(true);
                        Gson gson = new Gson();
                        UserBean output = gson.fromJson(object.getString("output"), UserBean.class);
                        UserCenter.getInstance().setUserBean(output);

                        UserData.getInstance().writeString("is_login","yes");
                        PushTagUtil.getInstance().addAlias(output.getId());

                        //发送LoginEvent
                        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.GET_INFO, Constants.ErrorCodes.SUCCESS,object.getString("error_msg")));
                        //友盟记录登录
                        MobclickAgent.onProfileSignIn("taobao", output.getId());
                    } else if (object.getInt("error_code")  == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        logOut();
                    } else {
                        logOut();
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });


    }
    //退出登录
    public void logOut(){
        // Clears the in-memory flag and session and the stored keys, so neither requestUserInfo()
        // overload nor getSession() can reuse the old user id or session. The cached user object is
        // not cleared here.
        this.isLogin = false;
        this.session = null;
        UserData.getInstance().writeString("is_login","no");
        UserData.getInstance().writeString("user_id","");
        UserData.getInstance().writeString("session_id","");
        // Posted after the stored keys are cleared, so LOG_OUT subscribers that read UserData
        // already see is_login as no.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.EventCode.LOG_OUT, Constants.ErrorCodes.SUCCESS,"success"));
        //友盟统计记录登出操作。
        MobclickAgent.onProfileSignOff();
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Changes only the in-memory flag; the stored is_login key keeps its value for the next
     * launch.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getSession() {
        // Falls back to storage only when memory is empty and the stored session_id is not. For
        // example, after logOut() memory is null and storage is empty, so this returns null.
        if(TextUtils.isEmpty(session) && !TextUtils.isEmpty(UserData.getInstance().getStringByKey("session_id",""))){
            session = UserData.getInstance().getStringByKey("session_id");
        }
        return session;
    }

    /**
     * Nothing is written to UserData, so after a restart getSession() returns the stored
     * session_id instead.
     */
    public void setSession(String session) {
        this.session = session;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public RegisterBean getRegisterBean() {
        return registerBean;
    }

    public void setRegisterBean(RegisterBean registerBean) {
        this.registerBean = registerBean;
    }
}
