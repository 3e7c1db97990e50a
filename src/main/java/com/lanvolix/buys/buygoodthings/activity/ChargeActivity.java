/*
 * Runs the balance top-up screen: the user types an amount, picks a payment channel, and confirms.
 * On confirm, requestOrder asks the server for an order at the channel's endpoint. It then hands
 * the result to the Alipay SDK on a worker thread or to the WeChat SDK. The Alipay outcome comes
 * back as a message in updateUi, and the WeChat outcome as a WEIXIN_PAY event in
 * onWalletChangeEvent. Both success paths meet in paySuccess. Calling onCreate also asks the
 * server whether WeChat Pay is offered, and hides that option when it is not.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.PayResult;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.VersionBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 余额充值：输入金额，支付宝或微信支付
 */
public class ChargeActivity extends BaseActivity {

    private EditText et_charge_money;
    private ImageView iv_charge_alipay, iv_charge_wechat;
    private LinearLayout linear_charge_wechat;
    //当前支付的方式  1 微信，2 支付宝
    private int currentPayWay = 2;
    /**
     * Trimmed amount text, captured when confirm is tapped. requestOrder sends it and paySuccess
     * puts it in the MONEY event, so it must be set before any order is requested.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy; without it onWalletChangeEvent
        // is never called.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_charge);
        et_charge_money = findViewById(R.id.et_charge_money);
        iv_charge_alipay = findViewById(R.id.iv_charge_alipay);
        iv_charge_wechat = findViewById(R.id.iv_charge_wechat);
        linear_charge_wechat = findViewById(R.id.linear_charge_wechat);
        // Syncs the radio icons with the field's initial value of 2, so Alipay shows as selected
        // from the start.
        choosePayWay(2);
        findViewById(R.id.iv_charge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.linear_charge_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayWay(2);
            }
        });
        linear_charge_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayWay(1);
            }
        });
        findViewById(R.id.tv_charge_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                money = et_charge_money.getText().toString().trim();
                // Only emptiness is checked: any non-empty trimmed text, such as "0" or "abc",
                // goes on as the amount.
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(ChargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both requestOrder callbacks call dismissLoading, so the spinner closes on
                // success, error code and network failure alike.
                showLoading("正在加载");
                // The chosen URL does double duty: requestOrder later compares it with
                // Constants.ALI_PAY to decide which SDK receives the server output.
                requestOrder(currentPayWay == 1 ? Constants.WEIXIN_PAY : Constants.ALI_PAY);
            }
        });
        //微信支付开关
        RequestParams params = new RequestParams();
        params.put("_secdata", HomeApplication.getDeviceValue());
        // The WeChat row starts visible and is hidden only when this answer has error_code 0 and
        // an empty or "0" wxpay. On failure or any other code it stays.
        AsyncHttpUtil.get(Constants.NEW_VERSION, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("error_code") == 0) {
                        VersionBean versionBean = new Gson().fromJson(response.getString("output"), VersionBean.class);
                        if (TextUtils.isEmpty(versionBean.getWxpay()) || "0".equals(versionBean.getWxpay())) {
                            linear_charge_wechat.setVisibility(View.GONE);
                            // Resetting to 2 matters if the user had already picked WeChat before
                            // this answer arrived.
                            choosePayWay(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * way 1 selects WeChat and 2 selects Alipay. Any other value is still stored, but leaves both
     * icons unselected.
     */
    private void choosePayWay(int way) {
        currentPayWay = way;
        iv_charge_wechat.setImageResource(way == 1 ? R.mipmap.ico_radio_2x : R.mipmap.ico_unradio_2x);
        iv_charge_alipay.setImageResource(way == 2 ? R.mipmap.ico_radio_2x : R.mipmap.ico_unradio_2x);
    }

    //获取充值订单：支付宝返回 orderString，微信返回预支付参数
    private void requestOrder(final String url) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", money);
        RequestParams params = new RequestParams();
        // The user id, session and amount travel together inside the single param field, as
        // encoded by StringUtils.getBase64Code.
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissLoading();
                try {
                    // The response body is Base64 text that is decoded and then parsed as JSON. A
                    // body that fails either step throws, and the exception is only printed, with
                    // loading already dismissed and no message shown.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (jsonObject.getInt("error_code") == 0) {
                        JSONObject output = jsonObject.getJSONObject("output");
                        if (Constants.ALI_PAY.equals(url)) {
                            payAli(output.getString("orderString"));
                        } else {
                            payWeixin(output);
                        }
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        // Uses the application context because this activity is finished right
                        // after, while the toast should still be shown.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        // On error code 4111 the stored login is cleared before the screen closes.
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ChargeActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ChargeActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * payV2 blocks until the Alipay cashier closes, so it runs off the main thread. The result map
     * is passed back in a message whose what is 2564, the same code updateUi checks.
     */
    private void payAli(final String orderString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(ChargeActivity.this).payV2(orderString, true);
                Message msg = new Message();
                msg.what = 2564;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void payWeixin(JSONObject output) throws Exception {
        IWXAPI api = WXAPIFactory.createWXAPI(ChargeActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp(output.getString("appid"));
        PayReq req = new PayReq();
        req.appId = output.getString("appid");
        req.partnerId = output.getString("partnerid");
        req.prepayId = output.getString("prepayid");
        // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments; the
        // other fields come from the server's output.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = output.getString("noncestr");
        req.timeStamp = output.getString("timestamp");
        req.sign = output.getString("sign");
        // sendReq returning false means the request was not handed to WeChat. When it succeeds
        // nothing is shown here, and the outcome is handled in onWalletChangeEvent.
        if (!api.sendReq(req)) {
            Toast.makeText(ChargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by both channels. It shows the success toast, tells other listeners the balance
     * changed by money, and closes the screen.
     */
    private void paySuccess() {
        Toast.makeText(ChargeActivity.this, "充值成功", Toast.LENGTH_LONG).show();
        // The MONEY code keeps this screen's own subscriber from reacting, since
        // onWalletChangeEvent acts only on WEIXIN_PAY.
        EventBus.getDefault().post(new WalletChangeEvent(WalletChangeEvent.EventCode.MONEY, Constants.ErrorCodes.SUCCESS, money));
        finish();
    }

    @Override
    void updateUi(Message msg) {
        if (msg.what == 2564) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                paySuccess();
            } else {
                Toast.makeText(ChargeActivity.this, "支付失败或已取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //微信支付结果
    @Subscribe
    public void onWalletChangeEvent(WalletChangeEvent event) {
        // Events with other codes, including the MONEY event this screen posts, are ignored.
        if (event.getEventCode() == WalletChangeEvent.EventCode.WEIXIN_PAY) {
            if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
                paySuccess();
            } else {
                Toast.makeText(ChargeActivity.this, "支付失败或已取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
