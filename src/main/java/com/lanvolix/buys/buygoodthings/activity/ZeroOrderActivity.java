/*
 * Shows an order-confirmation screen for a product picked earlier, loads the product and the
 * user's delivery address, and pays for the order by one of four options. onCreate picks one of
 * two endpoint sets from the "proType" extra. initViews then reads the intent extras and starts
 * the detail and address requests, while initDatass asks a version endpoint whether to hide the
 * WeChat option. Whichever of the two data requests finishes second calls initDatas, which fills
 * the views and wires the option and confirm listeners. Alipay, WeChat and local-pay success each
 * open ZeroHistoryActivity with proType and close this screen, arriving through updateUi, an
 * EventBus WalletChangeEvent and payLocal's response respectively.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.PayResult;
import com.lanvolix.buys.buygoodthings.bean.PersonInfoBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.VersionBean;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.SignUtils;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class ZeroOrderActivity extends BaseActivity {

    /**
     * Views looked up in initViews; initDatas fills them and attaches the listeners.
     */
    private TextView tv_zero_order_name, tv_zero_order_phone, tv_zero_order_address, tv_zero_order_title, tv_zero_order_delete, tv_zero_order_instalment, tv_zero_order_money, tv_zero_order_confirm, tv_zero_order_attrs;
    private ImageView iv_zero_order_logo, iv_zero_order_wechat, iv_zero_order_alipay, iv_zero_order_jdpay, iv_zero_order_localpay, iv_zeroOrder_back;
    /**
     * Taken from the intent extras; pid keys the detail request, and month and attr are shown on
     * screen and sent with every order request.
     */
    private String pid, month, attr;
    private LinearLayout linear_zero_order_wechat, linear_zero_order_alipay, linear_zero_order_jdpay, linear_zero_order_localpay;
    /**
     * Set by requestAddress on error_code 0; initDatas reads its name, phone and address.
     */
    private PersonInfoBean personInfoBean;
    /**
     * Set by requestDetails on error_code 0; its id becomes "pid" in every order request. Those
     * requests can only start from the confirm listener, which initDatas attaches after this is
     * set.
     */
    private ZeroProductBean zeroProductDetail;
    //true本界面获取到了收货地址；false本界面还未获取收货地址
    private boolean isGetAddress = false;
    //true本界面获取到了产品详情；false本界面还未获取产品详情
    private boolean isGetProduct = false;
    //当前支付的方式  1 微信，2 支付宝，3 京东，4 银豆
    private int currentPayWay = 2;
    /**
     * orderString is written by getAliPayAccountOrder's callback and read by payAli's worker
     * thread. order_sn comes from the intent and is sent with each order request.
     */
    private String orderString, order_sn;
    /**
     * Filled in initDatass's callback; only its wxpay flag is read.
     */
    private VersionBean versionBean;
    private String proType;//套餐的类型1：分期购  4：零元预存

    /**
     * Endpoint set chosen in onCreate by proType; moneyPaid comes from the intent, is shown twice
     * and is sent as "money".
     */
    private String url_pro_detail,url_address,url_wechat_pay,url_ali_pay,url_local_pay,url_locat_pay_post,moneyPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so onWalletChangeEvent can receive the WeChat pay result; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_zero_order);
        proType = getIntent().getStringExtra("proType");
        Utils.o("protype::"+proType);
        // Only the exact string "4" picks the prestore endpoints. Any other value, including a
        // missing extra (null), picks the product2 set, and "4".equals does not throw on null.
        if ("4".equals(proType)) {
            url_pro_detail = "https://app.api.shop.example/prestore/details";
            url_address = "https://app.api.shop.example/prestore/get_address";
            url_wechat_pay = "https://app.api.shop.example/prestore/wxpay";
            url_ali_pay = "https://app.api.shop.example/prestore/alipay";
            url_local_pay = "https://app.api.shop.example/prestore/get_gogo_pay";
            url_locat_pay_post = "https://app.api.shop.example/prestore/gogopay";
        } else {
            url_pro_detail = "https://app.api.shop.example/product2/details";
            url_address = "https://app.api.shop.example/product2/get_address";
            url_wechat_pay = "https://app.api.shop.example/product2/wxpay";
            url_ali_pay = "https://app.api.shop.example/product2/alipay";
            url_local_pay = "https://app.api.shop.example/product2/get_gogo_pay";
            url_locat_pay_post = "https://app.api.shop.example/product2/gogopay";
        }
        // Must follow the URL assignment, because initViews starts requestDetails and
        // requestAddress, which read url_pro_detail and url_address.
        initViews();
        initDatass();
    }

    /**
     * GETs the version info with the device value; on error_code 0 the output becomes versionBean,
     * used only to decide whether the WeChat row stays visible.
     */
    private void initDatass() {
        RequestParams params = new RequestParams();
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.get("http://app.api.shop.example/index/newversion", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("返回的数据01:" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        versionBean = gson.fromJson(response.getString("output"), VersionBean.class);
                        // The row is hidden when wxpay is null, empty or "0". For example, "1"
                        // leaves it shown and "0" hides it. Non-zero error codes leave it
                        // untouched.
                        if (TextUtils.isEmpty(versionBean.getWxpay()) || "0".equals(versionBean.getWxpay())) {
                            linear_zero_order_wechat.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                Toast.makeText(ZeroOrderActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        // This loading dialog is closed by initDatas or by a failure callback.
        showLoading("正在加载");
        pid = getIntent().getStringExtra("pid");
        month = getIntent().getStringExtra("month");
        attr = getIntent().getStringExtra("attr");
        order_sn = getIntent().getStringExtra("order_sn");
        moneyPaid = getIntent().getStringExtra("moneyPaid");
        // Both requests start before the views below are found. Their results come back through
        // callbacks, and the fields are filled only once both have succeeded.
        requestDetails(pid);
        requestAddress();
        tv_zero_order_name = findViewById(R.id.tv_zero_order_name);
        tv_zero_order_phone = findViewById(R.id.tv_zero_order_phone);
        tv_zero_order_address = findViewById(R.id.tv_zero_order_address);
        iv_zero_order_logo = findViewById(R.id.iv_zero_order_logo);
        tv_zero_order_title = findViewById(R.id.tv_zero_order_title);
        tv_zero_order_delete = findViewById(R.id.tv_zero_order_delete);
        tv_zero_order_instalment = findViewById(R.id.tv_zero_order_instalment);
        linear_zero_order_wechat = findViewById(R.id.linear_zero_order_wechat);
        linear_zero_order_alipay = findViewById(R.id.linear_zero_order_alipay);
        linear_zero_order_jdpay = findViewById(R.id.linear_zero_order_jdpay);
        linear_zero_order_localpay = findViewById(R.id.linear_zero_order_localpay);
        iv_zero_order_wechat = findViewById(R.id.iv_zero_order_wechat);
        iv_zero_order_alipay = findViewById(R.id.iv_zero_order_alipay);
        iv_zero_order_jdpay = findViewById(R.id.iv_zero_order_jdpay);
        iv_zero_order_localpay = findViewById(R.id.iv_zero_order_localpay);
        tv_zero_order_money = findViewById(R.id.tv_zero_order_money);
        tv_zero_order_confirm = findViewById(R.id.tv_zero_order_confirm);
        tv_zero_order_attrs = findViewById(R.id.tv_zero_order_attrs);
        // Restyles the confirm button for prestore orders ("4"); every other type gets the default
        // red background.
        if ("4".equals(proType)) {
            Utils.o("这是008==========");
            tv_zero_order_confirm.setBackgroundResource(R.drawable.shape_008_red_bg);
            tv_zero_order_confirm.setTextColor(Color.parseColor("#fff194"));
        } else {
            Utils.o("这不是008==========");
            tv_zero_order_confirm.setBackgroundResource(R.drawable.next_red_bg);
        }
        iv_zeroOrder_back = (ImageView) findViewById(R.id.iv_zeroOrder_back);
        iv_zeroOrder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    //用界面参数和网络请求得到的数据填充界面
    private void initDatas() {
        // Runs from whichever of the requestDetails or requestAddress callbacks succeeds second,
        // so personInfoBean and zeroProductDetail are both set here.
        dismissLoading();
        tv_zero_order_name.setText("收货人:" + personInfoBean.getName());
        tv_zero_order_phone.setText("电话:" + personInfoBean.getPhone());
        tv_zero_order_address.setText("收货地址:" + personInfoBean.getAddress());

        XUtils.getBitmapUtils().display(iv_zero_order_logo, zeroProductDetail.getImage());
        tv_zero_order_title.setText(zeroProductDetail.getTitle());
        // The same moneyPaid is shown struck through here and as the plain amount further down.
        tv_zero_order_delete.setText("￥ " + moneyPaid);
        tv_zero_order_delete.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if ("4".equals(proType)) {
            tv_zero_order_instalment.setText("预存：" + month + "个月");
        } else {
            tv_zero_order_instalment.setText("分期：" + month + "个月");
        }
        // The attribute row is hidden when attr is null or empty. The text is still set, so a null
        // attr gives "属性：null" in a hidden view.
        if (TextUtils.isEmpty(attr)) {
            tv_zero_order_attrs.setVisibility(View.GONE);
        } else {
            tv_zero_order_attrs.setVisibility(View.VISIBLE);
        }
        tv_zero_order_attrs.setText("属性：" + attr);
        // The four rows act as one radio group. Each listener marks its own icon selected and the
        // other three unselected, then records its code 1 to 4 in currentPayWay for the confirm
        // switch.
        linear_zero_order_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_zero_order_wechat.setImageResource(R.mipmap.ico_radio_2x);
                iv_zero_order_alipay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_jdpay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_localpay.setImageResource(R.mipmap.ico_unradio_2x);
                currentPayWay = 1;
            }
        });
        linear_zero_order_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_zero_order_wechat.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_alipay.setImageResource(R.mipmap.ico_radio_2x);
                iv_zero_order_jdpay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_localpay.setImageResource(R.mipmap.ico_unradio_2x);
                currentPayWay = 2;
            }
        });
        linear_zero_order_jdpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_zero_order_wechat.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_alipay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_jdpay.setImageResource(R.mipmap.ico_radio_2x);
                iv_zero_order_localpay.setImageResource(R.mipmap.ico_unradio_2x);
                currentPayWay = 3;
            }
        });
        linear_zero_order_localpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_zero_order_wechat.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_alipay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_jdpay.setImageResource(R.mipmap.ico_unradio_2x);
                iv_zero_order_localpay.setImageResource(R.mipmap.ico_radio_2x);
                currentPayWay = 4;
            }
        });
        tv_zero_order_money.setText(moneyPaid);
        // The confirm listener is attached only here, so paying is possible only after product and
        // address have both loaded.
        tv_zero_order_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("正在加载");
                // currentPayWay only ever holds 1 to 4: its starting value 2 or a value set by a
                // row listener. Each case starts the order request for that option.
                switch (currentPayWay) {
                    case 1:
                        getAccountOrderWeixin();
                        break;
                    case 2:
                        getAliPayAccountOrder();
                        break;
                    case 3:
                        getJDPayOrder();
                        break;
                    case 4:
                        getLocalPayOrder();
                        break;
                }
            }
        });


    }


    /**
     * GETs the product detail by id. The response is plain JSON, unlike the POST endpoints, whose
     * bodies are Base64-decoded first. On error_code 0 it stores the bean, sets isGetProduct and
     * calls initDatas if the address has already arrived.
     */
    private void requestDetails(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpUtil.get(url_pro_detail, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                Utils.o("返回数据L" + response.toString());
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        zeroProductDetail = gson.fromJson(response.getString("output"), ZeroProductBean.class);
                        Utils.o("数据详情：" + zeroProductDetail.toString());
                        isGetProduct = true;
                        // The two flags give a join of the two requests: whichever callback sets
                        // its flag while the other is already true triggers initDatas.
                        if (isGetAddress) {
                            initDatas();
                        }
                    } else {
                        Toast.makeText(ZeroOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZeroOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissLoading();
                Toast.makeText(ZeroOrderActivity.this, "网络连接错误:2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * POSTs the user id and session, packed by StringUtils.getBase64Code into "param", along with
     * the device value. The reply body is Base64-decoded before JSON parsing.
     */
    private void requestAddress() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());

        AsyncHttpUtil.post(url_address, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        personInfoBean = gson.fromJson(jsonObject.getString("output"), PersonInfoBean.class);
                        isGetAddress = true;
                        // Mirror of the check in requestDetails, so initDatas runs once both beans
                        // are present, in whichever order they arrive.
                        if (isGetProduct) {
                            initDatas();
                        }
                    } else if (jsonObject.getInt("error_code") == 4111) {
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
                Toast.makeText(ZeroOrderActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the Alipay result posted by payAli. 2564 is the what value payAli sets on its
     * message.
     */
    @Override
    void updateUi(Message msg) {
        if (msg.what == 2564) {
            // msg.obj holds the Map<String, String> returned by PayTask.payV2 in payAli, so the
            // unchecked cast matches what was sent.
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            Utils.o("payResult：" + payResult.toString());
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(ZeroOrderActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ZeroOrderActivity.this, ZeroHistoryActivity.class);
                intent.putExtra("proType", proType);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(ZeroOrderActivity.this, "支付失败.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //获取微信订单
    private void getAccountOrderWeixin() {
        // The same seven fields go to each order endpoint, and only the URL differs. The map is
        // Base64-packed into "param" with the device value alongside.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", moneyPaid);
        map.put("pid", zeroProductDetail.getId());
        map.put("month", month);
        map.put("order_sn", order_sn);
        map.put("attr", attr);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());

        Utils.o("请求参数requestParams1：" + params.toString());
        Utils.o("请求参数map：" + map.toString());
        AsyncHttpUtil.post(url_wechat_pay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的支付1：" + new String(responseBody));
                    // The raw body is logged first, then Base64-decoded and parsed as JSON.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的支付：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        JSONObject output = jsonObject.getJSONObject("output");
                        // Fills a PayReq from the server's output fields, registers the returned
                        // appid and hands the request to the WeChat app. The outcome is not
                        // returned here but arrives later as a WalletChangeEvent.
                        IWXAPI api = WXAPIFactory
                                .createWXAPI(ZeroOrderActivity.this, "YOUR_WECHAT_APP_ID");
                        api.registerApp(output.getString("appid"));
                        PayReq req = new PayReq();
                        req.appId = output.getString("appid");
                        req.partnerId = output.getString("partnerid");
                        req.prepayId = output.getString("prepayid");
                        // Fixed package value the WeChat pay request expects, not taken from the
                        // server.
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = output.getString("noncestr");
                        req.timeStamp = output.getString("timestamp");
                        req.sign = output.getString("sign");
                        Utils.o("请求canshu :" + req.toString());
                        api.sendReq(req);
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Any other code shows the server's error_msg as is.
                        Toast.makeText(ZeroOrderActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroOrderActivity.this, "网络连接错误:2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取支付宝订单
    private void getAliPayAccountOrder() {
        // Same request body as the WeChat order, sent to url_ali_pay.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", moneyPaid);
        map.put("pid", zeroProductDetail.getId());
        map.put("month", month);
        map.put("order_sn", order_sn);
        map.put("attr", attr);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());

        Utils.o("请求参数requestParams1：" + params.toString());
        Utils.o("请求参数map：" + map.toString());
        AsyncHttpUtil.post(url_ali_pay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的支付1：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的支付：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        JSONObject output = jsonObject.getJSONObject("output");
                        //如果是支付宝支付
                        orderString = output.getString("orderString");
                        payAli();
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ZeroOrderActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroOrderActivity.this, "网络请求超时，请检查网络连接，稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void getJDPayOrder() {

    }

    //获取本地订单
    private void getLocalPayOrder() {
        // First of two local-pay steps. The server's reply carries the order data that payLocal
        // signs and posts to url_locat_pay_post.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("money", moneyPaid);
        map.put("pid", zeroProductDetail.getId());
        map.put("month", month);
        map.put("order_sn", order_sn);
        map.put("attr", attr);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());

        Utils.o("请求参数requestParams1：" + params.toString());
        Utils.o("请求参数map：" + map.toString());
        AsyncHttpUtil.post(url_local_pay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的支付3：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的支付3：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        JSONObject output = jsonObject.getJSONObject("output");
                        // Here "orderString" is a JSON object holding order_sn, total_amount,
                        // instalment and token, whereas the Alipay endpoint returns it as a plain
                        // string.
                        JSONObject order = output.getJSONObject("orderString");
                        payLocal(order.getString("order_sn"), order.getString("total_amount"), order.getString("instalment"), order.getString("token"));
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Shows both the numeric code and the message, e.g. "1002：message".
                        Toast.makeText(ZeroOrderActivity.this, jsonObject.getInt("error_code") + "：" + jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                // The raw failure body is appended when one was received, and left out when it is
                // null.
                Toast.makeText(ZeroOrderActivity.this, "网络请求超时，请检查网络连接，稍后重试" + (responseBody == null ? "" : new String(responseBody)), Toast.LENGTH_LONG).show();
            }
        });
    }

    //用于最终确定银豆支付
    private void payLocal(String order_sn, String total_amount, String instalment, String token) {
        // Second local-pay step. The order_sn parameter shadows the field, so the server-issued
        // number from the first step is sent, not the intent's.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("order_sn", order_sn);
        //MD5(user_id+total_amount+instalment+order_sn+token)
        map.put("key", SignUtils.md5(UserCenter.getInstance().getUserBean().getId() + total_amount + instalment + order_sn + token));
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());

        Utils.o("请求参数requestParams1：" + params.toString());
        Utils.o("请求参数map：" + map.toString());
        AsyncHttpUtil.post(url_locat_pay_post, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的支付4：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的支付4：" + jsonObject.toString());
                    // Success is judged from this response alone. It opens the history screen with
                    // proType and finishes, as the Alipay and WeChat paths do.
                    if (jsonObject.getInt("error_code") == 0) {
                        //银豆支付成功
                        Toast.makeText(ZeroOrderActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ZeroOrderActivity.this, ZeroHistoryActivity.class);
                        intent.putExtra("proType", proType);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ZeroOrderActivity.this, jsonObject.getInt("error_code") + "：" + jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroOrderActivity.this, "网络请求超时，请检查网络连接，稍后重试" + (responseBody == null ? "" : new String(responseBody)), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * goes to the handler with what 2564, the value updateUi checks, so the UI updates off this
     * thread.
     */
    private void payAli() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ZeroOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderString, true);
                Utils.o("payRunnable1：" + result.toString());
                Message msg = new Message();
                msg.what = 2564;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread reThread = new Thread(payRunnable);
        reThread.start();
    }

    /**
     * Receives the WeChat pay outcome. Only an event with a SUCCESS error code and the WEIXIN_PAY
     * event code acts; every other event is ignored without a toast.
     */
    @Subscribe
    public void onWalletChangeEvent(WalletChangeEvent event) {
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS && event.getEventCode() == WalletChangeEvent.EventCode.WEIXIN_PAY) {
            Toast.makeText(ZeroOrderActivity.this, "支付成功", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(ZeroOrderActivity.this, ZeroHistoryActivity.class);
            intent.putExtra("proType", proType);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
