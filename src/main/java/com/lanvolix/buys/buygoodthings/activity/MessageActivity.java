/*
 * Shows the user's messages in a pull-to-refresh list with two tabs, personal and system. On start
 * it posts to the notice endpoint, which returns both lists in one response, and to the
 * noticecount endpoint, whose count is stored under "notice_count" in UserData. A successful
 * notice response replaces personList and sysList and calls initDatas. initDatas copies the list
 * chosen by currentList into dataList, binds a new adapter and wires the refresh and tab
 * listeners; the tabs later swap dataList's contents without another request. Both requests decode
 * a Base64 JSON body and treat error_code 0 as success and 4111 as a forced logout.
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
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.MessageBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

    private ImageView iv_msg_back;
    private PullToRefreshListView lv_message_main;

    /**
     * Tab labels and their underline views; each tab handler shows its own underline and hides the
     * other.
     */
    private TextView tv_msg_person;
    private View view_msg_person;
    private TextView tv_msg_sys;
    private View view_msg_sys;

    /**
     * 1为个人消息，2为系统消息
     */
    private int currentList = 1;

    /**
     * messageAdapter holds dataList itself, so tab switches refill that list in place, while
     * personList and sysList keep the last server copy of each tab.
     */
    private MessageAdapter messageAdapter;
    private List<MessageBean> dataList;
    private List<MessageBean> personList;
    private List<MessageBean> sysList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();

    }

    private void initViews(){
        iv_msg_back = (ImageView) findViewById(R.id.iv_msg_back);
        tv_msg_person = (TextView) findViewById(R.id.tv_msg_person);
        tv_msg_sys = (TextView) findViewById(R.id.tv_msg_sys);
        view_msg_person = findViewById(R.id.view_msg_person);
        view_msg_sys = findViewById(R.id.view_msg_sys);
        lv_message_main = (PullToRefreshListView) findViewById(R.id.lv_message_main);

        iv_msg_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The loading indicator shown here is dismissed only by requestData's success and failure
        // callbacks, not by setCount's.
        showLoading("正在加载");
        requestData();//进来先请求消息
        // setCount runs alongside requestData, and its response never touches the list on this
        // screen.
        setCount();//消息数量纠正
    }

    /**
     * Runs after every successful notice response, including pull-to-refresh. Either list is null
     * before the first success or if Gson yields null, and replacing it with an empty list keeps
     * the addAll calls here and in the tab handlers from throwing.
     */
    private void initDatas(){
        Utils.o("personList："+personList);
        Utils.o("sysList："+sysList);
        if (personList==null){
            personList = new ArrayList<>();
        }
        if (sysList==null){
            sysList = new ArrayList<>();
        }
        // A new dataList and adapter are built on each call, and the listeners below are set
        // again, so a refresh rebinds the view from scratch. The tab shown follows currentList:
        // after the user picks the system tab (2), a refresh still shows sysList.
        dataList = new ArrayList<>();
        if (currentList ==1) {
            dataList.addAll(personList);
        }else {
            dataList.addAll(sysList);
        }
        messageAdapter = new MessageAdapter(MessageActivity.this,dataList);
        if (dataList == null || dataList.size() == 0) {
            Toast.makeText(MessageActivity.this, "暂时没有个人消息~", Toast.LENGTH_SHORT).show();
        }
        lv_message_main.setAdapter(messageAdapter,false);
        lv_message_main.setPullDownable(true);
        // Pulling down calls requestData again, which comes back into this method on success.
        lv_message_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });


        // Switching tabs makes no request; it shows whatever the last successful fetch stored for
        // that tab.
        tv_msg_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentList =1;
                view_msg_person.setVisibility(View.VISIBLE);
                view_msg_sys.setVisibility(View.INVISIBLE);
                // The list is cleared and refilled rather than replaced because messageAdapter
                // keeps a reference to this same instance, and notifyDataSetChanged only redraws
                // that instance.
                dataList.clear();
                dataList.addAll(personList);
                Utils.o("personList："+String.valueOf(personList));
                Utils.o("sysList："+String.valueOf(sysList));
                messageAdapter.notifyDataSetChanged();
                if (dataList == null || dataList.size() == 0) {
                    Toast.makeText(MessageActivity.this, "暂时没有个人消息~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_msg_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentList = 2;
                view_msg_person.setVisibility(View.INVISIBLE);
                view_msg_sys.setVisibility(View.VISIBLE);
                dataList.clear();
                dataList.addAll(sysList);
                Utils.o("personList："+String.valueOf(personList));
                Utils.o("sysList："+String.valueOf(sysList));
                messageAdapter.notifyDataSetChanged();
                if (dataList == null || dataList.size() == 0) {
                    Toast.makeText(MessageActivity.this, "暂时没有系统消息~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends userid, sessionid and type=account, with the map packed into the single "param" field
     * by StringUtils.getBase64Code and the device value added as "_secdata". The body that comes
     * back is Base64 text that decodes to JSON carrying error_code, and on success an "output"
     * object holding the "user" and "system" arrays.
     */
    private void requestData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", "account");
        Utils.o("请求参数:" + map.toString());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.example/user3/notice", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Loading and refresh state end before parsing, so they end even if the lines
                    // below throw; any such exception is only printed and the lists shown stay as
                    // they were.
                    dismissLoading();
                    lv_message_main.onRefreshComplete();
                    Utils.o("fanhui2223:" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui222:" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        //为0拿到数据填充adapter
                        Gson gson = new Gson();
                        // "user" and "system" are read as JSON strings and parsed by Gson into
                        // MessageBean lists; both fields are replaced before initDatas rebinds the
                        // view.
                        personList = gson.fromJson(jsonObject.getJSONObject("output").getString("user"), new TypeToken<List<MessageBean>>() {
                        }.getType());

                        sysList = gson.fromJson(jsonObject.getJSONObject("output").getString("system"), new TypeToken<List<MessageBean>>() {
                        }.getType());

                        //开始数据处理
                        initDatas();
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        //被迫下线
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        // On 4111 this handler logs out but leaves the activity open.
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                lv_message_main.onRefreshComplete();
                Toast.makeText(MessageActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same userid and sessionid as requestData, without type, to noticecount. On success
     * it stores output.num as a string under "notice_count" in UserData, and a network failure is
     * ignored.
     */
    private void setCount(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.toString());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.example/user3/noticecount", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o(":" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        //为0拿到数据，保存消息数量
                        String count = jsonObject.getJSONObject("output").getString("num");
                        UserData.getInstance().writeString("notice_count", count);
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        //被迫下线
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        // On forced logout this screen closes after logging out.
                        finish();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Left empty, because this screen updates its views directly from the HTTP callbacks.
     */
    @Override
    void updateUi(Message msg) {

    }
}
