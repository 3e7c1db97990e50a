/*
 * Lets the user freeze part of the wallet balance for one of four terms in exchange for points.
 * onCreate shows a loading indicator and posts for the rate list. On success the list is sorted
 * and fills the four term tiles, and only then are the points preview, the fill-all link and the
 * submit button wired up. Tapping a tile stores its index in currentSelect, which indexes both the
 * tile list and the sorted rate list. Submitting checks the amount, term, balance, minimum and
 * phone, then sends a Base64-encoded request; on success it posts a wallet change event and
 * closes.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.JifenRateBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.WalletCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.PhoneUtils;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 冻结获取积分界面
 */
public class JifenFreezeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_jifenAct_back;

    private TextView tv_item_charge_pay1, tv_item_charge_pay2, tv_item_charge_pay3, tv_item_charge_pay4;
    private TextView tv_item_charge_jifen1, tv_item_charge_jifen2, tv_item_charge_jifen3, tv_item_charge_jifen4;
    private RelativeLayout relative_jifen_freeze_1, relative_jifen_freeze_2, relative_jifen_freeze_3, relative_jifen_freeze_4;
    /**
     * Tiles in slot order, tile n at index n-1, matching the sorted rate list so that
     * currentSelect can address either list.
     */
    private List<RelativeLayout> relativeLayoutList;
    private TextView tv_jifen_my_money, tv_jifen_all;
    private EditText et_jifen_num;
    private Button btn_jifenFreeze_submit;

    /**
     * -1 means no term chosen; otherwise it is 0 to 3, an index into both relativeLayoutList and
     * jifenRateList.
     */
    private int currentSelect = -1;//记录当前选中的冻结期限

    /**
     * Null until the rate request succeeds, then sorted in place by initDatas; each slot reads a
     * fixed index from 0 to 3.
     */
    private List<JifenRateBean> jifenRateList;//积分集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifen_freeze);
        initViews();
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // The loading indicator is closed when the rate list arrives or its request fails.
        showLoading("正在加载");
        getJifenData();
    }

    void updateUi(Message msg) {

    }

    /**
     * Binds the views and makes this activity the click listener of the four tiles; the text
     * watcher, the fill-all link and the submit button get their listeners later in initDatas,
     * once rates exist.
     */
    private void initViews() {
        iv_jifenAct_back = (ImageView) findViewById(R.id.iv_jifenAct_back);
        iv_jifenAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_item_charge_pay1 = (TextView) findViewById(R.id.tv_item_charge_pay1);
        tv_item_charge_pay2 = (TextView) findViewById(R.id.tv_item_charge_pay2);
        tv_item_charge_pay3 = (TextView) findViewById(R.id.tv_item_charge_pay3);
        tv_item_charge_pay4 = (TextView) findViewById(R.id.tv_item_charge_pay4);

        tv_item_charge_jifen1 = (TextView) findViewById(R.id.tv_item_charge_jifen1);
        tv_item_charge_jifen2 = (TextView) findViewById(R.id.tv_item_charge_jifen2);
        tv_item_charge_jifen3 = (TextView) findViewById(R.id.tv_item_charge_jifen3);
        tv_item_charge_jifen4 = (TextView) findViewById(R.id.tv_item_charge_jifen4);

        relativeLayoutList = new ArrayList<>();

        relative_jifen_freeze_1 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_1);
        relative_jifen_freeze_2 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_2);
        relative_jifen_freeze_3 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_3);
        relative_jifen_freeze_4 = (RelativeLayout) findViewById(R.id.relative_jifen_freeze_4);
        relativeLayoutList.add(relative_jifen_freeze_1);
        relativeLayoutList.add(relative_jifen_freeze_2);
        relativeLayoutList.add(relative_jifen_freeze_3);
        relativeLayoutList.add(relative_jifen_freeze_4);
        relative_jifen_freeze_1.setOnClickListener(this);
        relative_jifen_freeze_2.setOnClickListener(this);
        relative_jifen_freeze_3.setOnClickListener(this);
        relative_jifen_freeze_4.setOnClickListener(this);

        tv_jifen_my_money = (TextView) findViewById(R.id.tv_jifen_my_money);
        et_jifen_num = (EditText) findViewById(R.id.et_jifen_num);
        tv_jifen_all = (TextView) findViewById(R.id.tv_jifen_all);
        btn_jifenFreeze_submit = (Button) findViewById(R.id.btn_jifenFreeze_submit);
    }

    /**
     * 获取积分利率列表
     */
    private void getJifenData() {
        RequestParams requestParams = new RequestParams();
        // The device value goes out as _secdata on both this request and the exchange request.
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/index/rateconfig", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                try {
                    Utils.o("返回的积分数据：" + response.toString());
                    // Only error_code 0 fills the list; with any other code the loading indicator
                    // is already dismissed and no tile text is set.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // output holds a JSON array string parsed into JifenRateBean objects;
                        // initDatas runs inside this try, so an exception there, such as an index
                        // error when fewer than four entries arrive, is caught and printed.
                        jifenRateList = gson.fromJson(response.getString("output"),new TypeToken<List<JifenRateBean>>(){}.getType());
                        initDatas();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                Toast.makeText(JifenFreezeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body is routed to the JSONObject variant, so both kinds of
                // failure dismiss the indicator and show the same toast.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    private void initDatas(){
        // Sorting uses JifenRateBean's natural order and decides which rate lands in each slot;
        // this order must match the tiles because currentSelect indexes this list when the request
        // is built.
        Collections.sort(jifenRateList);//排序
        Utils.o("排序后的积分：" + jifenRateList);
        tv_item_charge_pay1.setText(jifenRateList.get(0).getIntro());
        tv_item_charge_pay2.setText(jifenRateList.get(1).getIntro());
        tv_item_charge_pay3.setText(jifenRateList.get(2).getIntro());
        tv_item_charge_pay4.setText(jifenRateList.get(3).getIntro());
        // The free balance is a string from WalletCenter; the same value is read again for the
        // fill-all link and for the balance check on submit.
        tv_jifen_my_money.setText("我的余额:" + WalletCenter.getInstance().getMoney().getFree());

        et_jifen_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Utils.o("文字改版后：" + editable.toString());
                // Runs on every edit, including the setText calls in the fill-all handler, so the
                // points preview always follows the field.
                updateJifenTexts(editable);
            }
        });

        //填入全部余额
        tv_jifen_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Double.valueOf(WalletCenter.getInstance().getMoney().getFree()).intValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each setText passes through the watcher, so the preview first shows 0 points for
                // the empty text and is then recomputed for the full balance.
                et_jifen_num.setText("");
                et_jifen_num.setText(WalletCenter.getInstance().getMoney().getFree());
            }
        });

        btn_jifenFreeze_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is not a number, such as "." alone, counts as 0, as in the points preview.
                double money = 0;
                try {
                    money = Double.valueOf(et_jifen_num.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Checks run in this order and only the first one that fails shows its message:
                // empty field, no term, amount over the free balance, amount under 1000, phone not
                // accepted. For example, 500 with a term chosen and enough balance stops at the
                // 1000 minimum.
                if (TextUtils.isEmpty(et_jifen_num.getText().toString())){
                    Toast.makeText(JifenFreezeActivity.this, "请输入金额~", Toast.LENGTH_SHORT).show();
                }else if (currentSelect == -1){
                    Toast.makeText(JifenFreezeActivity.this, "请选择时间~", Toast.LENGTH_SHORT).show();
                }else if (money > Double.valueOf(WalletCenter.getInstance().getMoney().getFree())){
                    Toast.makeText(JifenFreezeActivity.this, "余额不够", Toast.LENGTH_SHORT).show();
                }else if (money < 1000){
                    Toast.makeText(JifenFreezeActivity.this, "至少选择1000元~", Toast.LENGTH_SHORT).show();
                } else if (!PhoneUtils.isPhoneNum(UserCenter.getInstance().getUserBean().getPhone())) {
                    MyAlertDialog alertDialog = new MyAlertDialog(JifenFreezeActivity.this).builder();
                    alertDialog.setTitle("还未绑定手机号")
                            .setMsg("点击确定绑定手机号")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    alertDialog.cancle();
                                    Intent intent = new Intent(JifenFreezeActivity.this, PersonCenterActivity.class);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancle();
                        }
                    }).show();
                }else {
                    // The indicator shown here is dismissed in both callbacks of jifenExchange.
                    showLoading("正在执行");
                    jifenExchange();
                }
            }
        });
    }


    /**
     * Truncates the typed amount to a whole number (empty or non-numeric text gives 0) and shows
     * rate times amount divided by 100 for each term; for example, rate 5 with 2000.9 typed gives
     * 5*2000/100 = 100 points.
     */
    private void updateJifenTexts(Editable editable){
        int num = 0;
        try {
            num = Double.valueOf(editable.toString()).intValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        tv_item_charge_jifen1.setText("返" + (jifenRateList.get(0).getRate() * num / 100) + "积分");
        tv_item_charge_jifen2.setText("返" + (jifenRateList.get(1).getRate() * num / 100) + "积分");
        tv_item_charge_jifen3.setText("返" + (jifenRateList.get(2).getRate() * num / 100) + "积分");
        tv_item_charge_jifen4.setText("返" + (jifenRateList.get(3).getRate() * num / 100) + "积分");
    }


    @Override
    public void onClick(View view) {
        if (currentSelect != -1) {
            relativeLayoutList.get(currentSelect).setBackgroundResource(R.drawable.jifen_normal_bg);
        }
        switch (view.getId()){
            case R.id.relative_jifen_freeze_1:
                currentSelect = 0;
                relative_jifen_freeze_1.setBackgroundResource(R.drawable.jifen_choose_bg);
                break;
            case R.id.relative_jifen_freeze_2:
                currentSelect = 1;
                relative_jifen_freeze_2.setBackgroundResource(R.drawable.jifen_choose_bg);
                break;
            case R.id.relative_jifen_freeze_3:
                relative_jifen_freeze_3.setBackgroundResource(R.drawable.jifen_choose_bg);
                currentSelect = 2;
                break;
            case R.id.relative_jifen_freeze_4:
                relative_jifen_freeze_4.setBackgroundResource(R.drawable.jifen_choose_bg);
                currentSelect = 3;
                break;
        }
    }

    /**
     * money is the raw field text, the same text that passed the checks, and month_id is the id of
     * the rate at currentSelect.
     */
    private void jifenExchange(){
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", et_jifen_num.getText().toString());
        map.put("month_id", jifenRateList.get(currentSelect).getId());
        Utils.o("兑换请求参数；money=" + map.get("money") + ", month_id=" + map.get("month_id"));
        RequestParams req = new RequestParams();
        // User, session, amount and term travel together as one Base64-encoded param built by
        // StringUtils, with _secdata sent beside it.
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/order/ex_score_pay", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    // The response body is Base64 text and is decoded before JSON parsing; a
                    // failure to decode or parse is caught below and leaves the screen open.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回积分：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Toast.makeText(JifenFreezeActivity.this, "冻结获取积分成功", Toast.LENGTH_SHORT).show();
                        // The event with the JIFEN code goes to EventBus subscribers before this
                        // screen finishes.
                        EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.JIFEN, Constants.ErrorCodes.SUCCESS, "成功"));
                        finish();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Any other code shows the server's error_msg and keeps the form open for
                        // another try.
                        Toast.makeText(JifenFreezeActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(JifenFreezeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                // 无网络时 responseBody 为 null
                Utils.o("请求失败1.1：" + (responseBody == null ? "" : new String(responseBody)));
            }
        });
    }
}
