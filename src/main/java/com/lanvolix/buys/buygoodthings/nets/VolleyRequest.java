/*
 * Sends GET requests through one shared Volley queue and hands the results back to callers.
 * Callers get the singleton from getInstance, call initRequestQueue once, then call a load method
 * with a URL, a success code and a failure code. The string loader and the first JSON loader turn
 * each reply into a Handler Message whose what field is the matching code and whose obj is the
 * body or the error text. loadGetJson2 instead parses a product list, stores it in ProductCenter
 * under the request's "class" key and announces the outcome as a NewsEvent on the EventBus, while
 * its failures still go to the Handler.
 */
package com.lanvolix.buys.buygoodthings.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.ProductBean;
import com.lanvolix.buys.buygoodthings.bean.ProductCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.event.NewsEvent;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 使用Volley进行请求
 */
public class VolleyRequest {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static VolleyRequest instance;
    /**
     * Guards initRequestQueue so that repeated calls keep the first queue instead of building
     * another.
     */
    private boolean isInit=false;
    private Context context;
    /**
     * Built from the application context, so it is not tied to any one screen; it is null until
     * initRequestQueue runs, and every load method needs it.
     */
    private RequestQueue requestQueue;

    private String TYPE_UTF8_CHARSET = "charset=UTF-8";

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static VolleyRequest getInstance() {
        if (instance == null) {
            synchronized (VolleyRequest.class) {
                if (instance == null) {
                    instance = new VolleyRequest();
                }
            }
        }
        return instance;
    }


    /**
     * Must run before any load method, because startVolley adds requests straight to this queue.
     */
    public void initRequestQueue() {
        if (!isInit) {
            requestQueue = Volley.newRequestQueue(HomeApplication.getAppcontext());
            isInit=true;
        }
    }

    /**
     * 将请求放入请求队列
     *
     * @param code    请求码
     * @param handler handler
     * @param url     接口地址
     */
    public void loadGetStr(String url, int code, int codeFaild, Handler handler) {
        // On success the raw body String arrives with what = code; on failure the error message
        // arrives with what = codeFaild.
        StringRequest requestStr = new StringRequest(Request.Method.GET,
                url,
                new ResponseSuccessListener(code, handler),
                new ResponseFailListener(codeFaild, handler));
        // Lets Volley keep this response in its cache for later identical requests.
        requestStr.setShouldCache(true);
        startVolley(requestStr);
    }

    public void loadGetJson(String url, Map<String, String> map,  final int code, int codeFaild, Handler handler) {
        // A null map becomes an empty one, so the request still carries a JSON body of {}.
        if (map == null) {
            map = new HashMap<>();
        }
        JSONObject jsonObject = new JSONObject(map);
        Utils.o("volley请求："+url);
        // The parsed JSONObject reaches the Handler unchanged, and callers read its fields
        // themselves.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, jsonObject,
                new ResponseObjectListener(code, handler),
                new ResponseFailListener(codeFaild, handler));

        startVolley(jsonObjectRequest);
    }

    public void loadGetJson2(String url, Map<String, String> map, final int code, int codeFaild, Handler handler) {
        if (map == null) {
            map = new HashMap<>();
        }
        JSONObject jsonObject = new JSONObject(map);
        // The map is also handed to the listener, which uses its "class" entry as the
        // product-category key.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url, jsonObject,
                new ResponseObjectListener2(code, map,handler),
                new ResponseFailListener(codeFaild, handler));

        startVolley(jsonObjectRequest);
    }


    /**
     * Volley runs the request off the main thread and, with its default delivery, calls the
     * listeners back on the main thread, where they send the Handler messages.
     */
    private void startVolley(Request jsonObjectRequest) {
        requestQueue.add(jsonObjectRequest);
    }

    class ResponseSuccessListener implements Response.Listener<String> {
        private int success;
        private Handler handler;

        public ResponseSuccessListener(int success, Handler handler) {
            this.success = success;
            this.handler = handler;
        }

        @Override
        public void onResponse(String s) {
            Utils.o("volley 返回：" + s);
            // obtainMessage takes a pooled Message that is already targeted at this handler.
            Message msg = handler.obtainMessage();
            msg.obj = s;
            msg.what = success;
            handler.sendMessage(msg);
        }
    }

    class ResponseObjectListener implements Response.Listener<JSONObject> {
        private int success;
        private Handler handler;

        public ResponseObjectListener(int success, Handler handler) {
            this.success = success;
            this.handler = handler;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            Utils.o("volley 返回jsonObject：" + jsonObject.toString());
            Message msg = handler.obtainMessage();
            msg.obj = jsonObject;
            msg.what = success;
            handler.sendMessage(msg);


        }
    }

    class ResponseObjectListener2 implements Response.Listener<JSONObject> {
        private int success;
        private Map<String,String> map;
        private Handler handler;

        public ResponseObjectListener2(int success,Map<String,String> map, Handler handler) {
            this.success = success;
            this.handler = handler;
            this.map=map;
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            Utils.o("volley 返回jsonObject：" + jsonObject.toString());
            try {
                // Only error_code 0 stores data and posts success; any other code returns without
                // posting an event or sending a Handler message.
                if(jsonObject.getInt("error_code")==0){
                    Gson gson=new Gson();
                   // Gson reads the "output" field as a JSON string that holds an array of
                   // ProductBean objects.
                   ArrayList<ProductBean> list=
                            gson.fromJson(jsonObject.getString("output"),
                                    new TypeToken<List<ProductBean>>() {
                                    }.getType());
                    // Products are stored before the event is posted, so subscribers reacting to
                    // it find the new list in ProductCenter.
                    ProductCenter.getInstance().addProduct(map.get("class"),list);
                    // The category key travels as typeCode, so the map must hold "class": a
                    // missing entry throws from toString, which the JSONException catch does not
                    // handle.
                    EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.HOME, Constants.ErrorCodes.SUCCESS,jsonObject.getString("error_msg"),map.get("class").toString()));
                }

            } catch (JSONException e) {
                e.printStackTrace();

                // A missing error_code, output or error_msg field lands here and is reported as a
                // FAILED HOME event with no typeCode.
                EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.HOME, Constants.ErrorCodes.FAILED,"没有更多数据了~"));
            }
        }
    }

    class ResponseFailListener implements Response.ErrorListener {
        private int failCode;
        private Handler handler;

        public ResponseFailListener(int failCode, Handler handler) {
            this.failCode = failCode;
            this.handler = handler;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // networkResponse is null when no HTTP response arrived, for example on a timeout or
            // with no connection.
            Utils.o("volley 返回失败：" + failCode + "::" + error.networkResponse);
            Utils.o("volley 返回失败：" + failCode + "::" + error.getMessage());
            Utils.o("volley 返回失败：" + failCode + "::" + error.toString());
            Message msg = handler.obtainMessage();
            // getMessage may return null, so handlers must accept a null obj with failure codes.
            msg.obj = error.getMessage();
            msg.what = failCode;
            handler.sendMessage(msg);

        }
    }
}
