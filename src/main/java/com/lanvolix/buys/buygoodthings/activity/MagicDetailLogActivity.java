/*
 * Shows a paged list of join-detail records for the id passed in the launching Intent, with
 * pull-down refresh and pull-up loading. onCreate and both gestures go through initDetailsLogList,
 * which sends a GET with the id and a page number. requestType tells the shared success handler
 * whether to replace or append, and page holds the next page to request. The backing list and the
 * adapter are created on the first non-empty result and reused after that.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.MagicJoinDetailAdapter;
import com.lanvolix.buys.buygoodthings.bean.MagicJoinDetailBean;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MagicDetailLogActivity extends BaseActivity {

    private PullToRefreshListView lv_detail_log_main;

    private String detailsId;

    private List<MagicJoinDetailBean> magicJoinDetailBeanList;
    MagicJoinDetailAdapter magicJoinDetailAdapter;


    private int requestType;//请求类型。1：下拉刷新，2：上拉加载更多

    /**
     * The next page to request on pull-up; it is reset to 2 after a first load or a refresh,
     * because page 1 is then on screen.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_detail_log);
        ImageView iv_detail_log_back = (ImageView) findViewById(R.id.iv_detail_log_back);
        iv_detail_log_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lv_detail_log_main = (PullToRefreshListView) findViewById(R.id.lv_detail_log_main);
        detailsId = getIntent().getStringExtra("id");

        lv_detail_log_main.setPullUpable(true);
        lv_detail_log_main.setPullDownable(true);
        lv_detail_log_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1 and, if the reply is not empty, replaces the
                // whole list.
                requestType = 1;
                initDetailsLogList(1);
            }
        });
        lv_detail_log_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestType = 2;
                // After the first load page is 2, so a pull-up asks for p=2, and a non-empty reply
                // appends it and moves page to 3.
                initDetailsLogList(page);
            }
        });

        // The first load leaves requestType at 0, but the null adapter sends its result down the
        // create branch anyway.
        initDetailsLogList(1);
    }

    void updateUi(Message msg) {

    }

    private void initDetailsLogList(int p) {
        showLoading("加载中");
        RequestParams requestParams = new RequestParams();
        requestParams.put("id",detailsId);
        requestParams.put("p",""+p);
        AsyncHttpUtil.get("https://api.shop.example/moli/get_user_stages", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                Utils.o("获取记录----：" +response.toString());
                // The pull indicator is stopped on every successful reply, before the body is
                // examined.
                lv_detail_log_main.onRefreshComplete();
                try{
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        Utils.o("获取记录2----：" + response.getString("output"));
                        List<MagicJoinDetailBean> temp = gson.fromJson(response.getString("output"),new TypeToken<List<MagicJoinDetailBean>>(){}.getType());
                        // An empty page only shows a toast and leaves both the list and page
                        // unchanged, so the next pull-up asks for the same page again.
                        if (temp == null || temp.size() == 0){
                            Toast.makeText(MagicDetailLogActivity.this, "没有更多数据啦~", Toast.LENGTH_LONG).show();
                        }else{
                            if (magicJoinDetailAdapter == null){
                                magicJoinDetailBeanList = new ArrayList<>();
                                magicJoinDetailBeanList.addAll(temp);
                                magicJoinDetailAdapter = new MagicJoinDetailAdapter(magicJoinDetailBeanList,MagicDetailLogActivity.this);
                                lv_detail_log_main.setAdapter(magicJoinDetailAdapter);
                                // The first page is now shown, so the next pull-up asks for page
                                // 2.
                                page = 2;
                            }else {
                                if (requestType == 1){
                                    magicJoinDetailBeanList.clear();
                                    magicJoinDetailBeanList.addAll(temp);
                                    magicJoinDetailAdapter.notifyDataSetChanged();
                                    page = 2;
                                }else{
                                    magicJoinDetailBeanList.addAll(temp);
                                    magicJoinDetailAdapter.notifyDataSetChanged();
                                    page = page +1;
                                }
                            }
                        }
                   }else{
                       Toast.makeText(MagicDetailLogActivity.this, "请求失败1", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MagicDetailLogActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                // As on success, both the loading indicator and the pull indicator are stopped.
                lv_detail_log_main.onRefreshComplete();
                Toast.makeText(MagicDetailLogActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
