/*
 * Loads the signed-in user's spread list from the server and shows it in a pull-down list.
 * initViews sets up the list, shows a loading dialog and makes the first request, and each
 * pull-down calls requestData again. The request packs user id, session and type into one encoded
 * param. The reply body is Base64-decoded before it is parsed as JSON, and a good reply replaces
 * dataList and installs a fresh SpreadListAdapter.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.MessageAdapter;
import com.lanvolix.buys.buygoodthings.adapter.SpreadListAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.SpreadListBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpreadListActivity extends BaseActivity {
   private ImageView iv_msg_back;
   private TextView tv_msg_person,tv_msg_sys;
   private View view_msg_person,view_msg_sys;
   private PullToRefreshListView lv_spread_main;
    private MessageAdapter messageAdapter;

    /**
     * Replaced as a whole on each successful reply, and null until the first one arrives.
     */
    private List<SpreadListBean> dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread_list);
       initViews();
    }
    @Override
    void updateUi(Message msg) {

    }




    /**
     * Also starts the first load. The loading dialog is shown only for this first request;
     * pull-downs call requestData without it.
     */
    private void initViews(){
        iv_msg_back = (ImageView) findViewById(R.id.iv_msg_back);
        tv_msg_person = (TextView) findViewById(R.id.tv_msg_person);
        tv_msg_sys = (TextView) findViewById(R.id.tv_msg_sys);
        view_msg_person = findViewById(R.id.view_msg_person);
        view_msg_sys = findViewById(R.id.view_msg_sys);
        lv_spread_main = (PullToRefreshListView) findViewById(R.id.lv_spread_main);
        lv_spread_main.setPullDownable(true);
        lv_spread_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        iv_msg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        showLoading("正在加载");
        requestData();
    }

    /**
     * Builds a new adapter over the current dataList each time instead of updating an existing
     * one, so it must run only after dataList has been assigned.
     */
    private void initDatas(){

       SpreadListAdapter spreadListAdapter = new SpreadListAdapter(SpreadListActivity.this,dataList);
        lv_spread_main.setAdapter(spreadListAdapter);

    }


    /**
     * Needs UserCenter to hold a user and a session. The three fields go into a single "param"
     * value produced by StringUtils.getBase64Code, which is sent together with the device value
     * under "_secdata".
     */
    private void requestData(){
        Map<String,String> param = new HashMap<>();
        param.put("userid", UserCenter.getInstance().getUserBean().getId());
        param.put("sessionid", UserCenter.getInstance().getSession());
        param.put("type","account");
        // only the parameter names are logged, the session id stays out of the log
        Utils.o("请求参数:" + param.keySet().toString());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(param));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shop.example/score/myspreadlist", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The loading dialog and the pull state are closed before parsing, so they
                    // close even when the body fails to decode.
                    dismissLoading();
                    lv_spread_main.onRefreshComplete();
                    Utils.o("fanhui2223:" + new String(responseBody));
                    // The body itself is Base64 text; it is decoded to bytes and then read as a
                    // JSON object.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui222:" + response.toString());

                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                       dataList = gson.fromJson(response.getString("output"),
                                new TypeToken<List<SpreadListBean>>() {
                                }.getType());
                       initDatas();
                    } else if(response.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    }else {
                        Toast.makeText(HomeApplication.getAppcontext(), response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure closes the same dialog and pull state as a success does, and
                // the list shown before stays in place.
                dismissLoading();
                lv_spread_main.onRefreshComplete();
                Toast.makeText(SpreadListActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }



}
