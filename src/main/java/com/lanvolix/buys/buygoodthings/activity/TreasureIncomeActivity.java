/*
 * Shows a pull-to-refresh list of BowlIncomeBean records fetched from one of two server endpoints,
 * chosen by the "types" intent extra, which also becomes the screen title. On create and on every
 * pull-down refresh, the extra is compared with 存取明细 to call getAllDetails, and any other value
 * calls getAllIncomes. Both methods post the current user's id and session packed into one "param"
 * field plus a device value, then Base64-decode the JSON reply. On error_code 0 they parse
 * "output" with Gson into bowlIncomeBeanList and install a fresh TreasureBowlTopAdapter. On
 * error_code 4111 they log the user out and close the screen.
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
import com.lanvolix.buys.buygoodthings.adapter.TreasureBowlTopAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.BowlIncomeBean;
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

public class TreasureIncomeActivity extends BaseActivity{
    private PullToRefreshListView lv_treasure_income_main;
    /**类型*/
    private TextView tv_treasure_incomes_title;
    private ImageView iv_treasure_bowl_income_back;
    /**
     * Replaced wholesale by each successful load, and the adapter is built on it, so it holds
     * whichever endpoint answered last.
     */
    private List<BowlIncomeBean> bowlIncomeBeanList;
    /**
     * Left empty: this screen updates its list from the HTTP callbacks, not through messages.
     */
    @Override
    void updateUi(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_incomes);

        ScreenTools.setStatusBarColor(this, Color.parseColor("#f3490a"));//设置状态栏

        iv_treasure_bowl_income_back = (ImageView) findViewById(R.id.iv_treasure_bowl_income_back);
        iv_treasure_bowl_income_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lv_treasure_income_main = (PullToRefreshListView) findViewById(R.id.lv_treasure_income_main);
        lv_treasure_income_main.setPullDownable(true);
        lv_treasure_income_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-reads the extra on each refresh so a pull repeats the endpoint the screen
                // opened with; a 存取明细 screen keeps calling getAllDetails.
                String temp=getIntent().getStringExtra("types");
                if ("存取明细".equals(temp)){
                    getAllDetails();
                }else {
                    getAllIncomes();
                }
            }
        });

        tv_treasure_incomes_title = (TextView) findViewById(R.id.tv_treasure_incomes_title);
        // The same extra doubles as the visible title. A missing extra gives a null title and
        // falls through to getAllIncomes, because "存取明细".equals(null) is false.
        String temp=getIntent().getStringExtra("types");
        tv_treasure_incomes_title.setText(temp);


        if ("存取明细".equals(temp)){
            getAllDetails();
        }else {
            getAllIncomes();
        }


    }

    /**
     *获取收益明细
     * */
    private void getAllIncomes() {
        // Shows the loading indicator, which is dismissed at the start of both onSuccess and
        // onFailure.
        showLoading("加载中");
        Map<String ,String >map=new HashMap<String ,String >();
        // Requires a logged-in user, since getId() is called directly on the result of
        // getUserBean().
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams params=new RequestParams();
        // The id/session map is packed by StringUtils.getBase64Code into the single "param" field
        // rather than sent as separate form fields.
        params.put("param",StringUtils.getBase64Code(map));
        params.put("_secdata",HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shop.example/bowl/incomes", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    // The loading dialog and the pull-to-refresh header are closed before any
                    // parsing, so they reset even if decoding throws.
                    dismissLoading();
                    lv_treasure_income_main.onRefreshComplete();
                    // The body is Base64 text wrapping the JSON; bad Base64 or bad JSON lands in
                    // the catch below.
                    JSONObject responstr=new JSONObject(new String(Base64.decode(responseBody,Base64.DEFAULT)));
                    Utils.o("返回的数据getIncomeAll："+responstr.toString());
                    // Only 0 and 4111 are handled; any other error_code leaves the previous list
                    // on screen with no message.
                    if (responstr.getInt("error_code") == 0) {
                        Gson gson =new Gson();
                        // TypeToken keeps the generic List<BowlIncomeBean> type for Gson; "output"
                        // must hold a JSON array for this to parse.
                        bowlIncomeBeanList=gson.fromJson(responstr.getString("output"),new TypeToken<List<BowlIncomeBean>>(){}.getType());
                        TreasureBowlTopAdapter treasureBowlTopAdapter=new TreasureBowlTopAdapter(bowlIncomeBeanList,TreasureIncomeActivity.this);
                        // A new adapter is set on every load instead of updating the old one.
                        lv_treasure_income_main.setAdapter(treasureBowlTopAdapter,false);

                    } else if (responstr.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        // Clears the session through logOut and closes this screen so the rejected
                        // session is not used again.
                        UserCenter.getInstance().logOut();
                        finish();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // Shown for any exception in this block, including Base64, JSON and Gson
                    // failures.
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                lv_treasure_income_main.onRefreshComplete();
                // Network or HTTP failure; the body may be null, hence the guard before logging.
                Toast.makeText(TreasureIncomeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                Utils.o("错误:"+(responseBody == null ? "" : new String(responseBody)));
            }
        });
    }

    /**
     *获取存取明细
     * */
    private void getAllDetails() {
        // Same request, parsing and error handling as getAllIncomes, with only the endpoint
        // different. Both write the same list and adapter, so a change to the parsing in one needs
        // the same change here.
        showLoading("加载中");
        Map<String ,String >map=new HashMap<String ,String >();
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams params=new RequestParams();
        params.put("param",StringUtils.getBase64Code(map));
        params.put("_secdata",HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shop.example/bowl/details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try{
                    dismissLoading();
                    lv_treasure_income_main.onRefreshComplete();
                    JSONObject responstr=new JSONObject(new String(Base64.decode(responseBody,Base64.DEFAULT)));
                    Utils.o("返回的数据getIncomeAll："+responstr.toString());
                    if (responstr.getInt("error_code") == 0) {
                        Gson gson =new Gson();
                        bowlIncomeBeanList=gson.fromJson(responstr.getString("output"),new TypeToken<List<BowlIncomeBean>>(){}.getType());
                        TreasureBowlTopAdapter treasureBowlTopAdapter=new TreasureBowlTopAdapter(bowlIncomeBeanList,TreasureIncomeActivity.this);
                        lv_treasure_income_main.setAdapter(treasureBowlTopAdapter,false);

                    } else if (responstr.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                lv_treasure_income_main.onRefreshComplete();
                Toast.makeText(TreasureIncomeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                Utils.o("错误:"+(responseBody == null ? "" : new String(responseBody)));
            }
        });
    }
}
