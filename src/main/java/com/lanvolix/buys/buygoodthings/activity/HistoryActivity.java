/*
 * Shows an account log list chosen by the Intent's int "type", where 0, 1 and 3 each map to their
 * own log URL and title. getData posts the user id and session, encoded into "param", together
 * with the device value. It then decodes the Base64 response body as JSON and fills the
 * pull-to-refresh list with a new adapter. Pulling down repeats the same request for the same
 * type.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.HistoryDetailsAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.HistoryDetailBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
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

public class HistoryActivity extends BaseActivity {
    private PullToRefreshListView lv_history_detail_main;
    private HistoryDetailsAdapter adapter;
    private List<HistoryDetailBean> historyDetailBeanList;
    private TextView tv_historyAct_top_title;
    @Override
    void updateUi(Message message) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        initViews();
        // type defaults to 0 when the extra is absent.
        int type = getIntent().getIntExtra("type", 0);
        getData(type);
        showLoading("正在加载");
    }


    private void initViews() {
        ImageView iv_historyAct_back = (ImageView) findViewById(R.id.iv_historyAct_back);
        iv_historyAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lv_history_detail_main = (PullToRefreshListView) findViewById(R.id.lv_history_detail_main);
        tv_historyAct_top_title = (TextView) findViewById(R.id.tv_historyAct_top_title);

        lv_history_detail_main.setPullDownable(true);
        lv_history_detail_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The type is read again from the Intent, so a refresh always repeats the list the
                // screen opened with.
                int type = getIntent().getIntExtra("type", 0);
                getData(type);
            }
        });
    }
    private void getData(int type) {
        String url;
        // Any type other than 0, 1 or 3, including 2, only sets a generic title and sends no
        // request.
        if (type==0) {
            url = "https://app.api.shop-host.example/user3/accountlog";
            tv_historyAct_top_title.setText("现金明细");
        } else if (type==1) {
            tv_historyAct_top_title.setText("积分明细");
            url = "https://app.api.shop-host.example/user3/scorelog";
        } else if (type==3) {
            tv_historyAct_top_title.setText("提现明细");
            url = "https://app.api.shop-host.example/user3/takelog";
        }else{
            tv_historyAct_top_title.setText("明细");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.keySet());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                try {
                    // Loading and the refresh header are reset before parsing, so they end even if
                    // the body fails to decode or parse; such exceptions are only printed.
                    dismissLoading();
                    lv_history_detail_main.onRefreshComplete();
                    // The body is Base64 text wrapping a JSON object with error_code and either
                    // output or error_msg.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    Utils.o("获取的明细：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // On error_code 0 the output array becomes a new list and a new adapter,
                        // which replaces the old rows rather than appending to them.
                        historyDetailBeanList = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<HistoryDetailBean>>() {
                        }.getType());
                        adapter = new HistoryDetailsAdapter(historyDetailBeanList, HistoryActivity.this);
                        lv_history_detail_main.setAdapter(adapter,false);
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        // Error code 4111 logs the user out and closes the screen; the toast uses
                        // the application context because the activity is finishing.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(HistoryActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure resets the loading and refresh state just as success does,
                // then shows a toast.
                dismissLoading();
                lv_history_detail_main.onRefreshComplete();
                Toast.makeText(HistoryActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
