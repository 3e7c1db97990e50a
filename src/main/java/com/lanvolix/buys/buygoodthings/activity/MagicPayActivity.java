/*
 * Shows an item bought with magic value (MP) and lets the user pick how many portions to pay for.
 * initDatas fills the avatar, name and MP from UserCenter, and the item's price, image, title, id
 * and remaining portions from the launching Intent. The portion count lives in buyTimes, kept in
 * step with the edit field by a TextWatcher and the minus and plus buttons. confirmPay posts that
 * count together with the total buyTimes * mp. A GET_INFO or LOG_OUT LoginEvent received through
 * EventBus makes initDatas run again.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MagicPayActivity extends BaseActivity {

    private RoundImageView riv_magic_pay_avatar;
    private TextView tv_magic_pay_nickname;
    private TextView tv_magic_pay_magic;
    private TextView tv_magic_pay_exchange;
    private TextView tv_magic_pay_title;
    private ImageView iv_magic_pay_main;
    private ImageView iv_magic_pay_minus;
    private ImageView iv_magic_pay_plus;
    private EditText et_magic_pay_nums;
    private TextView tv_magic_pay_confirm;
    /**
     * Price of one portion in MP, read from the "mp" extra, with 1 as the default when the extra
     * is absent.
     */
    private int mp;
    private String image;
    private String title;
    private String sid;
    private TextView tv_magic_pay_money;
    private TextView tv_magic_pay_mp;
    private TextView tv_magic_pay_times;
    private TextView tv_magic_pay_nums;
    /**
     * Number of portions to buy. The total shown and sent is buyTimes * mp; for example, 3
     * portions at 20 MP give 60.
     */
    private int buyTimes;
    private ImageView iv_magic_pay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_pay);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // Paired with the unregister in onDestroy; between the two calls, onRegisterEvent receives
        // LoginEvent posts.
        EventBus.getDefault().register(this);
        iv_magic_pay_back = (ImageView) findViewById(R.id.iv_magic_pay_back);
        iv_magic_pay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        riv_magic_pay_avatar = (RoundImageView) findViewById(R.id.riv_magic_pay_avatar);
        tv_magic_pay_nickname = (TextView) findViewById(R.id.tv_magic_pay_nickname);
        tv_magic_pay_magic = (TextView) findViewById(R.id.tv_magic_pay_magic);
        tv_magic_pay_exchange = (TextView) findViewById(R.id.tv_magic_pay_exchange);

        tv_magic_pay_title = (TextView) findViewById(R.id.tv_magic_pay_title);
        iv_magic_pay_main = (ImageView) findViewById(R.id.iv_magic_pay_main);
        iv_magic_pay_minus = (ImageView) findViewById(R.id.iv_magic_pay_minus);
        iv_magic_pay_plus = (ImageView) findViewById(R.id.iv_magic_pay_plus);
        et_magic_pay_nums = (EditText) findViewById(R.id.et_magic_pay_nums);
        tv_magic_pay_confirm = (TextView) findViewById(R.id.tv_magic_pay_confirm);
        tv_magic_pay_money = (TextView) findViewById(R.id.tv_magic_pay_money);
        tv_magic_pay_mp = (TextView) findViewById(R.id.tv_magic_pay_mp);
        tv_magic_pay_times = (TextView) findViewById(R.id.tv_magic_pay_times);
        tv_magic_pay_nums = (TextView) findViewById(R.id.tv_magic_pay_nums);
        initDatas();
    }

    @Override
    void updateUi(Message msg) {

    }

    /**
     * Reads user data from UserCenter and item data from the Intent, then installs the listeners.
     * It is also re-run from onRegisterEvent, so each pass re-reads the same extras and re-sets
     * the views and listeners. getUserBean must return non-null here, since its fields are read
     * directly.
     */
    private void initDatas() {
        XUtils.getBitmapUtils().display(riv_magic_pay_avatar, UserCenter.getInstance().getUserBean().getImage());
        String nickname = UserCenter.getInstance().getUserBean().getNickname();
        // The nickname is cut at the first "[", so "abc[2]" shows as "abc"; a name without "[" is
        // shown whole.
        tv_magic_pay_nickname.setText(nickname.contains("[") ? nickname.substring(0, nickname.indexOf("[")) : nickname);
        tv_magic_pay_magic.setText("MP：" + UserCenter.getInstance().getUserBean().getMoli());
        tv_magic_pay_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MagicPayActivity.this, MagicExchangeActivity.class);
                // Request code 2825 is not checked on return, because onActivityResult refreshes
                // user info for any result.
                startActivityForResult(intent, 2825);
            }
        });
        mp = getIntent().getIntExtra("mp", 1);
        image = getIntent().getStringExtra("image");
        title = getIntent().getStringExtra("title");
        sid = getIntent().getStringExtra("sid");
        // numsLeft is read as a String extra and concatenated as-is, so a missing extra shows as
        // "null" after the label.
        tv_magic_pay_nums.setText("份数：" + getIntent().getStringExtra("numsLeft"));
        XUtils.getBitmapUtils().display(iv_magic_pay_main, image);
        tv_magic_pay_mp.setText("MP：" + mp);
        tv_magic_pay_title.setText(title);
        et_magic_pay_nums.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty field counts as 1 portion, while text that fails to parse keeps the
            // previous buyTimes. Both labels are then redrawn from it; for example, "4" with mp 25
            // shows "x 4" and "MP 100".
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        buyTimes = 1;
                    } else {
                        buyTimes = Integer.parseInt(s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_magic_pay_times.setText("x " + buyTimes);
                tv_magic_pay_money.setText("MP " + buyTimes * mp);
            }

        });
        // Seeds buyTimes from the field's current text before any edit fires the watcher; empty or
        // non-numeric text gives 1.
        try {
            buyTimes = Integer.parseInt(et_magic_pay_nums.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            buyTimes = 1;
        }
        iv_magic_pay_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus never takes the count below 1. It only sets the text, and the watcher then
                // updates buyTimes and the labels.
                if (buyTimes > 1) {
                    et_magic_pay_nums.setText((buyTimes - 1) + "");
                }
            }
        });
        iv_magic_pay_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper bound here, and like minus it changes buyTimes only through
                // the TextWatcher.
                et_magic_pay_nums.setText((buyTimes + 1) + "");
            }
        });
        tv_magic_pay_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPay();
            }
        });
    }

    /**
     * 确认支付
     */
    private void confirmPay() {
        // Sends sid, portions and the MP total (buyTimes * mp) in the Base64-coded param map along
        // with the device value. The reply is Base64 text, decoded to JSON before error_code is
        // read.
        showLoading("正在加载");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("sid", sid);
        map.put("portions", buyTimes + "");
        map.put("moli", (buyTimes * mp) + "");
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.buyshop.example/moli/partin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("兑换返回1:" + new String(responseBody));
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("兑换返回:" + response.toString());
                    // On success the user info is re-requested so the MP held by UserCenter
                    // reflects the payment, and then the screen closes.
                    if (response.getInt("error_code") == 0) {
                        Toast.makeText(MagicPayActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().requestUserInfo(true);
                        finish();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Other codes show the server's error_msg and keep the screen open so the
                        // user can retry.
                        Toast.makeText(MagicPayActivity.this, "错误：" + response.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MagicPayActivity.this, "数据错误，稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only closes the loading dialog; no message is shown and the
                // screen stays open.
                dismissLoading();
            }
        });
    }

    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        Utils.o("获取的eventbusmagic_pay---------");
        switch (event.getErrorCode()) {
            case Constants.ErrorCodes.SUCCESS:
                if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                    Utils.o("魔力值：：" + UserCenter.getInstance().getUserBean().getMoli());
                    initDatas();
                } else if (event.getEventCode() == LoginEvent.EventCode.LOG_OUT) {
                    initDatas();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning request, including after MagicExchangeActivity, so the MP
        // balance is fetched again whether or not an exchange happened.
        UserCenter.getInstance().requestUserInfo(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
