/*
 * Shows a logged-in user's treasure-bowl account, with balances and income figures, a promotional
 * ad with description lines, and a list of top incomes. onCreate sends users who are not logged in
 * to the sign-in screen and stops there; otherwise it binds the views and starts three independent
 * requests, and each callback fills its own part of the screen when its reply arrives. The two
 * POST requests send the user id and session id packed into a "param" field plus device data, and
 * they Base64-decode the reply before reading error_code and output; error code 4111 logs the user
 * out and closes the screen. The deposit and withdraw buttons open child screens for a result, and
 * any return from them reloads the account.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.TreasureBowlTopAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.BowlAccountBean;
import com.lanvolix.buys.buygoodthings.bean.BowlAdBean;
import com.lanvolix.buys.buygoodthings.bean.BowlIncomeBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.LVTools;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.ListViewForScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚宝盆 页面activity
 */

public class TreasureBowlActivity extends BaseActivity {

    private ImageView iv_treasure_bowl_back;
    private TextView iv_treasure_bowl_his;
    private TextView tv_treasure_bowl_top_title;
    private TextView tv_treasure_bowl_yesterday;
    private TextView tv_treasure_bowl_all;
    private TextView tv_treasure_bowl_effective;
    private TextView tv_treasure_bowl_total_eff;
    private TextView tv_treasure_bowl_each_w;
    private TextView tv_treasure_bowl_current_lv;
    private ImageView iv_treasure_bowl_ad;
    private ListViewForScrollView lvfsv_treasure_bowl_ads;
    private ListViewForScrollView lvfsv_treasure_bowl_details;
    private TextView tv_treasure_bowl_income_more;
    private TextView tv_treasure_bowl_get_in;
    private TextView tv_treasure_bowl_go_out;

    /**
     * Set only by getAccount's success callback; the deposit and withdraw click handlers read it
     * when clicked, so they always pass the latest loaded figures.
     */
    private BowlAccountBean bowlAccountBean;
    /**
     * Set by getAdBowl's success callback and read by the ad click handler at click time.
     */
    private BowlAdBean bowlAdBean;

    /**
     * Replaced by each successful top-incomes reply and handed straight to a new adapter.
     */
    private List<BowlIncomeBean> bowlIncomeBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.setStatusBarColor(this, Color.parseColor("#f3490a"));
        // The login check comes before setContentView, so a redirect never inflates the layout;
        // the return keeps initViews and the requests from running without a user.
        if (!UserCenter.getInstance().isLogin()) {
            Intent i = new Intent(TreasureBowlActivity.this, SignLoginActivity.class);
            startActivity(i);
            finish();
            return;
        }
        setContentView(R.layout.activity_treasure_bowl);
        // Must run before the requests, because their callbacks write into the views that
        // initViews looks up.
        initViews();

        //get account
        getAccount();
        //get ad
        getAdBowl();
        //get top incomes
        getTopIncome();

    }

    /**
     * Nothing on this screen goes through updateUi; all updates happen directly in the HTTP
     * callbacks.
     */
    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        iv_treasure_bowl_back = (ImageView) findViewById(R.id.iv_treasure_bowl_back);
        iv_treasure_bowl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_treasure_bowl_top_title = (TextView) findViewById(R.id.tv_treasure_bowl_top_title);
        // A missing or empty "title" extra falls back to the built-in default title.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "聚宝盆";
        }
        tv_treasure_bowl_top_title.setText(title);
        iv_treasure_bowl_his = (TextView) findViewById(R.id.iv_treasure_bowl_his);
        iv_treasure_bowl_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TreasureBowlActivity.this, TreasureIncomeActivity.class);
                // The history link and the "more" link below both open TreasureIncomeActivity and
                // differ only in the "types" extra, which tells that screen which record list to
                // show.
                i.putExtra("types", "存取明细");
                startActivity(i);
            }
        });
        tv_treasure_bowl_yesterday = (TextView) findViewById(R.id.tv_treasure_bowl_yesterday);
        tv_treasure_bowl_all = (TextView) findViewById(R.id.tv_treasure_bowl_all);
        tv_treasure_bowl_effective = (TextView) findViewById(R.id.tv_treasure_bowl_effective);
        tv_treasure_bowl_total_eff = (TextView) findViewById(R.id.tv_treasure_bowl_total_eff);
        tv_treasure_bowl_each_w = (TextView) findViewById(R.id.tv_treasure_bowl_each_w);
        tv_treasure_bowl_current_lv = (TextView) findViewById(R.id.tv_treasure_bowl_current_lv);
        iv_treasure_bowl_ad = (ImageView) findViewById(R.id.iv_treasure_bowl_ad);
        lvfsv_treasure_bowl_ads = (ListViewForScrollView) findViewById(R.id.lvfsv_treasure_bowl_ads);
        lvfsv_treasure_bowl_details = (ListViewForScrollView) findViewById(R.id.lvfsv_treasure_bowl_details);
        tv_treasure_bowl_income_more = (TextView) findViewById(R.id.tv_treasure_bowl_income_more);
        tv_treasure_bowl_income_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TreasureBowlActivity.this, TreasureIncomeActivity.class);
                i.putExtra("types", "收益明细");
                startActivity(i);
            }
        });
        // The deposit and withdraw buttons get no listeners here; initAccountData attaches them
        // once account data exists, so taps before the first account reply do nothing.
        tv_treasure_bowl_get_in = (TextView) findViewById(R.id.tv_treasure_bowl_get_in);
        tv_treasure_bowl_go_out = (TextView) findViewById(R.id.tv_treasure_bowl_go_out);
    }

    private void getAccount() {
        // The indicator shown here is dismissed by this request's callbacks and also by the ad
        // request's callbacks.
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        // Relies on the login check in onCreate having passed, since it reads the current user's
        // id and session.
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams params = new RequestParams();
        // The user map is encoded by StringUtils.getBase64Code into the single "param" field, and
        // "_secdata" carries the device value.
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.example/bowl/account", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Dismissing first removes the indicator even when the parsing below throws.
                    dismissLoading();
                    // The body is Base64 text that wraps JSON; a decode or JSON error, or a
                    // missing key, lands in the catch block and shows the generic data-error
                    // toast.
                    JSONObject jo = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    Utils.o("返回的数据1：" + jo.toString());
                    if (jo.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // "output" is read as a string and Gson maps it onto BowlAccountBean.
                        bowlAccountBean = gson.fromJson(jo.getString("output"), BowlAccountBean.class);
                        initAccountData();
                    } else if (jo.getInt("error_code") == 4111) {
                        //session 错误，重新登录
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        // Code 4111 means the server rejected the session, so the local login is
                        // cleared and this screen closes.
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Any other non-zero code shows the server's error_msg text as is.
                        Toast.makeText(HomeApplication.getAppcontext(), jo.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                Toast.makeText(TreasureBowlActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initAccountData() {
        tv_treasure_bowl_yesterday.setText(bowlAccountBean.getYst_income());
        tv_treasure_bowl_all.setText("全部：" + bowlAccountBean.getBowl_money());
        tv_treasure_bowl_effective.setText("生效：" + bowlAccountBean.getEffect_money());
        tv_treasure_bowl_total_eff.setText(bowlAccountBean.getAll_income());
        tv_treasure_bowl_each_w.setText(bowlAccountBean.getUnit_income());
        tv_treasure_bowl_current_lv.setText(bowlAccountBean.getRatio_num());

        // Runs on every account reload and replaces the previous listeners; each listener reads
        // the current bowlAccountBean when clicked.
        tv_treasure_bowl_get_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TreasureBowlActivity.this, TreasureGetInActivity.class);
                // Deposit gets the free money amount, while withdraw below gets the bowl money
                // amount.
                i.putExtra("money", bowlAccountBean.getFreemoney());
                // Request codes 273 and 274 tell deposit and withdraw apart, but onActivityResult
                // does not check them.
                startActivityForResult(i, 273);
            }
        });

        tv_treasure_bowl_go_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TreasureBowlActivity.this, TreasureGoOutActivity.class);
                i.putExtra("money",bowlAccountBean.getBowl_money());
                startActivityForResult(i, 274);
            }
        });
    }

    private void getAdBowl() {
        // A plain GET with no user parameters; the reply is parsed as JSON directly, without the
        // Base64 step the POST requests use.
        AsyncHttpUtil.get("http://app.api.example/index/bowlAD", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Also dismisses the indicator that getAccount showed, whichever reply arrives
                // first.
                dismissLoading();
                Utils.o("返回数据L" + response.toString());
                // error_code:  0  => 获取成功
                try {
                    // Only error code 0 loads the ad; any other code shows the server's error_msg.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        bowlAdBean = gson.fromJson(response.getString("output"), BowlAdBean.class);
                        initAdData();
                    } else {
                        Toast.makeText(TreasureBowlActivity.this, response.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TreasureBowlActivity.this, "请求失败3", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissLoading();
                Toast.makeText(TreasureBowlActivity.this, "网络连接错误:", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initAdData() {
        // XUtils' bitmap utility loads the image from the bean's image address into the view.
        XUtils.getBitmapUtils().display(iv_treasure_bowl_ad, bowlAdBean.getImage());
        iv_treasure_bowl_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty url makes the click do nothing. Type "1" opens DisMallActivity in the
                // app with the url, the name and an isLogin flag of "0"; any other type hands the
                // url to the system through ACTION_VIEW.
                if (!TextUtils.isEmpty(bowlAdBean.getUrl())) {
                    if ("1".equals(bowlAdBean.getType())) {
                        Intent i = new Intent(TreasureBowlActivity.this, DisMallActivity.class);
                        i.putExtra("url", bowlAdBean.getUrl());
                        i.putExtra("name",bowlAdBean.getName());
                        i.putExtra("isLogin","0");
                        startActivity(i);
                    } else {
                        Uri uri=Uri.parse(bowlAdBean.getUrl());
                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                }
            }
        });
        // Each description string becomes one row; an ArrayAdapter built with only a layout
        // resource needs that layout's root to be a TextView.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_treasure_bowl_ad, bowlAdBean.getDesc());
        lvfsv_treasure_bowl_ads.setAdapter(arrayAdapter);
        // Called after setAdapter so the height is worked out from the new rows.
        LVTools.setListViewHeightBasedOnChildren(lvfsv_treasure_bowl_ads);
    }

    private void getTopIncome() {

        // Builds the same body as getAccount but shows no loading indicator of its own.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.example/bowl/top_incomes", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // Uses the same Base64-then-JSON decoding as getAccount, and any failure goes
                    // to the catch block's data-error toast.
                    JSONObject jo = new JSONObject(new String(Base64.decode(bytes, Base64.DEFAULT)));
                    Utils.o("返回的数据getIncome1：" + jo.toString());
                    if (jo.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List<BowlIncomeBean> element
                        // type, which Gson needs to build typed beans instead of generic maps.
                        bowlIncomeBeanList = gson.fromJson(jo.getString("output"), new TypeToken<List<BowlIncomeBean>>() {
                        }.getType());
                        // A new adapter is created for each reply rather than updating an existing
                        // one.
                        TreasureBowlTopAdapter treasureBowlTopAdapter = new TreasureBowlTopAdapter(bowlIncomeBeanList, TreasureBowlActivity.this);
                        lvfsv_treasure_bowl_details.setAdapter(treasureBowlTopAdapter);
                    } else if (jo.getInt("error_code") == 4111) {
                        //session 错误，重新登录
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        // Same session-rejected handling as getAccount: log out and close.
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), jo.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dismissLoading();
                Toast.makeText(TreasureBowlActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from a child screen reloads the account, whatever the request code or
        // result code and including a cancel, so the balances always reflect any deposit or
        // withdrawal.
        getAccount();
    }
}
