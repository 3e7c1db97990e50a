/*
 * Lets the signed-in user exchange a typed amount of magic value after a confirmation dialog,
 * while showing the wallet's free balance. initViews ends by calling getMoney, which posts the
 * user id and session as a Base64-coded map. It decodes the Base64 reply into JSON and, on
 * error_code 0, stores it in moneyAll and shows the balance. Submitting checks the input, and once
 * the dialog is confirmed, magicExchange posts the amount the same way.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.MoneyBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MagicExchangeActivity extends BaseActivity {
    /**
     * Wallet data parsed from the account reply. It stays null until getMoney succeeds, and
     * updataWallet reads it only after it has been set.
     */
    private MoneyBean moneyAll;
    private TextView tv_magic_exchange_in_money;
    private EditText et_magic_exchange_in_num;
    private TextView tv_magic_exchange_get_in_submit;
    private ImageView iv_magic_exchange_in_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_exchange);
        ScreenTools.setStatusBarColor(this,Color.BLACK);
        initViews();
    }

    @Override
    void updateUi(Message msg) {

    }

    /**
     * Wires the back and submit buttons, then starts the balance request. It must run after
     * setContentView, because every findViewById here reads the inflated layout.
     */
    private void initViews() {
        iv_magic_exchange_in_back = (ImageView) findViewById(R.id.iv_magic_exchange_in_back);
        iv_magic_exchange_in_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_magic_exchange_in_money = (TextView)findViewById(R.id.tv_magic_exchange_in_money);
        et_magic_exchange_in_num = (EditText)findViewById(R.id.et_magic_exchange_in_num);
        tv_magic_exchange_get_in_submit = (TextView)findViewById(R.id.tv_magic_exchange_get_in_submit);
        tv_magic_exchange_get_in_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a prompt; no request is made.
                if(TextUtils.isEmpty(et_magic_exchange_in_num.getText().toString())){
                    Toast.makeText(MagicExchangeActivity.this,"请输入魔力值",Toast.LENGTH_LONG).show();
                }else{
                    // temp stays 0 when the text is not a valid int, such as "abc" or a value
                    // beyond int range, so that input falls into the minimum-amount message below.
                    int temp = 0;
                    try{
                        temp = Integer.parseInt(et_magic_exchange_in_num.getText().toString());
                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                    // Only amounts of 10 or more reach the dialog: "15" opens it, and "9" shows
                    // the minimum-amount toast.
                    if(temp >9){
                        final MyAlertDialog alertDialog = new MyAlertDialog(MagicExchangeActivity.this).builder();
                        alertDialog.setTitle("确认兑换吗？").setMsg("点击确定兑换XX魔力值".replace("XX",et_magic_exchange_in_num.getText().toString()))
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The raw field text is sent, not the parsed temp, so
                                        // "010" passes the check as 10 but is posted as "010".
                                        magicExchange(et_magic_exchange_in_num.getText().toString());
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancle();
                                    }
                                }).show();
                    }else{
                        Toast.makeText(MagicExchangeActivity.this,"最少兑换10魔力值",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        getMoney();
    }

    /**
     * Posts the exchange request. The user id, session and amount go in param as a map coded by
     * StringUtils.getBase64Code, and the device value goes in _secdata. The loading dialog opened
     * here is closed in both callbacks.
     */
    private void magicExchange(String num) {
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("moli", num);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.buyshop.example/moli/exchange", params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的数0："+new String(responseBody));
                    // The reply body is Base64 text that is decoded and then parsed as JSON, so a
                    // body of any other form throws and ends in the catch below.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的数据1：" + response.toString());
                    // error_code 0 means the exchange went through, so the screen closes.
                    if(response.getInt("error_code") == 0){
                        Toast.makeText(HomeApplication.getAppcontext(),"兑换成功",Toast.LENGTH_LONG).show();
                        finish();
                    }else if(response.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }else{
                        // Any other code shows the server's error_msg. If that key is missing,
                        // getString throws and the generic data-error toast appears instead.
                        Toast.makeText(HomeApplication.getAppcontext(),response.getString("error_msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(),"数据错误3,", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(MagicExchangeActivity.this,"网络连接错误",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the account with type "moneny", using the same request shape as magicExchange.
     */
    private void getMoney() {
        showLoading("正在加载");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", "moneny");
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.buyshop.example/user3/getaccount", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    // Only code 0 updates the balance, and 4111 logs out and closes. Any other
                    // code, or a parse failure, leaves the balance text unchanged with no message.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        moneyAll = gson.fromJson(response.getString("output"), MoneyBean.class);
                        Utils.o("返回的钱包信息：：" + response);
                        updataWallet();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
            }
        });
    }

    private void updataWallet() {
        tv_magic_exchange_in_money.setText("余额："+moneyAll.getFree());
    }
}
