/*
 * Runs the withdrawal screen: it shows the bound bank card, checks an entered amount against the
 * free wallet balance and posts a withdrawal request. onCreate binds the views and then starts two
 * independent loads: initDatas, which takes the card from the WalletCenter cache or fetches it
 * with getBankInfo, and getDesInfo, which fetches the notice text. Both signed requests send a
 * Base64-encoded parameter map plus a device value, and get back a Base64-encoded JSON body. In
 * that body, error_code 0 means success and 4111 logs the user out. The getMoneyDesc field links
 * the notice load to the success dialog shown by getMoney.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lanvolix.buys.buygoodthings.bean.BankBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.WalletCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GetMoneyActivity extends BaseActivity {
    ImageView iv_geyMoneyAct_back;
    private TextView tv_getMoney_submit,tv_temp1,tv_temp2;
    private EditText et_getMoney_money;
    private TextView tv_getMoney_all,tv_getMoney_bank,iv_getMoneyAct_his;
    /**
     * Filled either from the WalletCenter cache in initDatas or from the getBankInfo response.
     * Only its name and the last four card digits are shown.
     */
    private BankBean bankBean;

    /**
     * Set by getDesInfo and shown as the success dialog message. It holds whatever that request
     * has stored by the time the withdrawal response arrives.
     */
    private String getMoneyDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        iv_geyMoneyAct_back= (ImageView) findViewById(R.id.iv_geyMoneyAct_back);
        iv_geyMoneyAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_getMoney_submit= (TextView) findViewById(R.id.tv_getMoney_submit);
        et_getMoney_money= (EditText) findViewById(R.id.et_getMoney_money);
        tv_getMoney_all= (TextView) findViewById(R.id.tv_getMoney_all);
        tv_getMoney_bank= (TextView) findViewById(R.id.tv_getMoney_bank);
        iv_getMoneyAct_his= (TextView) findViewById(R.id.iv_getMoneyAct_his);
        tv_temp1= (TextView) findViewById(R.id.tv_temp1);
        tv_temp2= (TextView) findViewById(R.id.tv_temp2);
        // initDatas may call showLoading and start the bank request. getDesInfo runs alongside it
        // and does not touch the loading indicator.
        initDatas();
        getDesInfo();
    }

    private void initDatas(){
        // A cached bank entry with a non-empty name skips the network call, so once getBankInfo
        // has stored a card, later visits reuse it.
        if (WalletCenter.getInstance().getBankBean()!=null&& !TextUtils.isEmpty(WalletCenter.getInstance().getBankBean().getName())){
            bankBean= WalletCenter.getInstance().getBankBean();
            // Keeps the last four characters of the card, so a card "123456789" shows as
            // "Name(6789)". This needs a card string of at least four characters.
            tv_getMoney_bank.setText(bankBean.getName()+"("+bankBean.getCard().substring(bankBean.getCard().length()-4)+")");
        }else {
            showLoading("正在获取银行卡信息");
            getBankInfo();
        }
        // The hint and the "all" button both read the same free-balance string from WalletCenter,
        // so they show the same value.
        et_getMoney_money.setHint("可提现"+WalletCenter.getInstance().getMoney().getFree());
        tv_getMoney_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_getMoney_money.setText(WalletCenter.getInstance().getMoney().getFree());
            }
        });
        tv_getMoney_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled here so a second tap cannot send a duplicate request. It is re-enabled
                // on a refused amount and in both getMoney callbacks.
                tv_getMoney_submit.setClickable(false);
                // temp stays 0 if either string fails to parse. So only a parsed amount above the
                // free balance is refused here.
                double temp=0;
                Utils.o("et_getMoney_money.getText().toString()"+et_getMoney_money.getText().toString());
                Utils.o("WalletCenter.getInstance().getMoney().getFree()"+WalletCenter.getInstance().getMoney().getFree());
                try{
                    double free=Double.valueOf(WalletCenter.getInstance().getMoney().getFree());
                    double money=Double.valueOf(et_getMoney_money.getText().toString());
                    // Example: free "100.50" and entered "120" give -19.5, which shows the balance
                    // toast. Entered "80" gives 20.5, which shows the loading indicator and calls
                    // getMoney.
                    temp=free-money;
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (temp<0){
                    tv_getMoney_submit.setClickable(true);
                    Toast.makeText(GetMoneyActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                }else {
                    showLoading("请稍等");
                    getMoney();
                }
            }
        });
        iv_getMoneyAct_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GetMoneyActivity.this,HistoryActivity.class);
                // Type 3 is passed to HistoryActivity as the "type" extra to choose which history
                // it lists.
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
    }

    private void getDesInfo(){
        // Plain GET with no parameters, and the response is read as JSON directly, not
        // Base64-decoded like the other two requests.
        AsyncHttpUtil.get("http://app.api.shopserver.example/index/takemsg", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("error_code") == 0) {
                        getMoneyDesc=response.getJSONObject("output").getString("content");
                        // The dialog falls back to "申请成功" when content is empty, while tv_temp2
                        // below still shows the raw content.
                        if (TextUtils.isEmpty(getMoneyDesc)){
                            getMoneyDesc="申请成功";
                        }
                        tv_temp1.setText(response.getJSONObject("output").getString("name"));
                        tv_temp2.setText(response.getJSONObject("output").getString("content"));
                    }else {
                        tv_temp1.setText("");
                        tv_temp2.setText("");
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    private void getBankInfo(){
        Map<String,String> map=new HashMap<>();
        // The map carries user id, session and type "card". getBase64Code packs it into the single
        // "param" field, and "_secdata" carries the device value.
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("type","card");
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams requestParams=new RequestParams();
        requestParams.put("param",StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopserver.example/user3/getaccount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Dismissed before parsing, so the loading indicator goes away even when
                    // decoding or a JSON lookup throws below.
                    dismissLoading();
                    // The body is Base64 text; it is decoded first and only then parsed as JSON.
                    JSONObject response=new JSONObject(new String(Base64.decode(responseBody,Base64.DEFAULT)));
                    Utils.o("获取的银行信息："+response.getInt("error_code"));
                    if (response.getInt("error_code")==0){
                        Gson gson=new Gson();
                        bankBean=gson.fromJson(response.getString("output"),BankBean.class);
                        Utils.o("获取："+bankBean);
                        // Cached even when the name is empty, but initDatas only reuses a cached
                        // entry whose name is non-empty. With no card bound, the next visit
                        // fetches again.
                        WalletCenter.getInstance().setBankBean(bankBean);
                        if (bankBean!=null&&!TextUtils.isEmpty(bankBean.getName())){
                            tv_getMoney_bank.setText(bankBean.getName()+"("+bankBean.getCard().substring(bankBean.getCard().length()-4)+")");
                        }else {
                            // No bound card. Both buttons post the same BANK_ADD wallet event and
                            // close this screen, so the choice only closes the dialog.
                            MyAlertDialog alertDialog=new MyAlertDialog(GetMoneyActivity.this).builder();
                            alertDialog.setTitle("没有绑定银行卡").setMsg("请先绑定银行卡，再申请提现。").setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancle();
                                    EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.BANK_ADD, Constants.ErrorCodes.SUCCESS,"成功"));
                                    GetMoneyActivity.this.finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancle();
                                    EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.BANK_ADD, Constants.ErrorCodes.SUCCESS,"成功"));
                                    GetMoneyActivity.this.finish();
                                }
                            }).show();
                        }
                    }else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        GetMoneyActivity.this.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                // Only the loading indicator and a toast. The bank label keeps its layout default,
                // and the submit button stays usable.
                Toast.makeText(HomeApplication.getAppcontext(),"网络错误",Toast.LENGTH_SHORT).show();
                Utils.o("请求银行信息失败："+(responseBody == null ? "" : new String(responseBody)));
            }
        });
    }

    /**
     * 提现
     */
    private void getMoney(){
        Map<String,String> map=new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        // The raw field text is sent under the key "moneny" as the server receives it, after the
        // balance check in the submit handler.
        map.put("moneny",et_getMoney_money.getText().toString());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams requestParams=new RequestParams();
        requestParams.put("param",StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopserver.example/user3/takefor", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                   dismissLoading();
                    // Re-enabled before the body is parsed, so the button works again whatever the
                    // outcome below.
                    tv_getMoney_submit.setClickable(true);
                    JSONObject response=new JSONObject(new String(Base64.decode(responseBody,Base64.DEFAULT)));
                    Utils.o("返回说明："+response.toString());
                    if (response.getInt("error_code")==0){
                        // The success dialog uses the text loaded by getDesInfo. Confirming posts
                        // a MONEY wallet event so listeners can refresh balances, then closes the
                        // screen.
                        new AlertDialog.Builder(GetMoneyActivity.this).setTitle("提现申请成功").setMessage(getMoneyDesc).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY, Constants.ErrorCodes.SUCCESS,"成功"));
                                GetMoneyActivity.this.finish();
                            }
                        }).show();
                    }else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        GetMoneyActivity.this.finish();
                    }else {
                        // Other error codes show the server's error_msg. If that key is missing,
                        // the exception is caught and no toast appears.
                        Toast.makeText(GetMoneyActivity.this,response.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(HomeApplication.getAppcontext(),"网络错误",Toast.LENGTH_SHORT).show();
                // Re-enabled here too, so a failed request lets the user try again.
                tv_getMoney_submit.setClickable(true);
                Utils.o("请求银行信息失败："+"");
            }
        });
    }

    /**
     * Messages passed to this BaseActivity hook are ignored on this screen.
     */
    @Override
    void updateUi(Message msg) {

    }
}
