/*
 * Lets the user move an amount out of the treasure bowl back to their balance; it mirrors the
 * deposit screen. onCreate checks the typed amount and opens a confirm dialog, which calls
 * treasureOut. treasureOut posts the user id, session and amount and then branches on error_code
 * the same way the deposit screen does. Unlike the deposit screen, the finish button gets its
 * click action only after a withdrawal succeeds.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚宝盆转出
 */
public class TreasureGoOutActivity extends BaseActivity {

    private ImageView iv_treasure_out_back;//返回
    private TextView tv_treasure_out_money;//余额
    private EditText et_treasure_out_num;//转出金额
    private TextView tv_treasure_out_submit;//转出按钮

    private LinearLayout linear_treasure_get_out_success;//成功布局显示
    private TextView tv_treasure_out_success_finish;
    private TextView tv_treasure_go_out_details;

    String chargeInfo = "确认转出";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        setContentView(R.layout.activity_treasure_go_out);


        iv_treasure_out_back = (ImageView) findViewById(R.id.iv_treasure_out_back);
        iv_treasure_out_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreasureGoOutActivity.this.onBackPressed();
            }
        });


        et_treasure_out_num = (EditText) findViewById(R.id.et_treasure_out_num);
        tv_treasure_out_submit = (TextView) findViewById(R.id.tv_treasure_out_submit);
        tv_treasure_go_out_details = (TextView) findViewById(R.id.tv_treasure_go_out_details);

        tv_treasure_out_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only empty text gets this short prompt; non-numeric text goes on to the parse
                // and is refused by the 1000-multiple check.
                if (TextUtils.isEmpty(et_treasure_out_num.getText().toString())) {
                    Toast.makeText(TreasureGoOutActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                } else {

                    // -1 so that unparseable input fails the multiple-of-1000 check
                    int temp = -1;
                    try {
                        temp = Integer.parseInt(et_treasure_out_num.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The rule matches the deposit screen: 5000 passes, 1500, 0 and -1000 are
                    // refused, and non-numeric or out-of-range text stays -1 and is refused.
                    if (temp > 0 && temp % 1000 == 0) {
                        final MyAlertDialog alertDialog = new MyAlertDialog(TreasureGoOutActivity.this).builder();
                        alertDialog.setTitle("确认转出到余额吗？")
                                .setMsg("点击确定转出XX元到余额".replace("XX", et_treasure_out_num.getText().toString()))
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The raw field text is sent, not temp, so "05000" passes
                                        // the check and is posted as "05000".
                                        treasureOut(et_treasure_out_num.getText().toString());

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                            }
                        })
                                .show();
                    } else {
                        Toast.makeText(TreasureGoOutActivity.this, "转出金额必须为1000的整数倍", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        linear_treasure_get_out_success = (LinearLayout) findViewById(R.id.linear_treasure_get_out_success);
        // The empty listener makes the success panel consume taps, so they don't reach views under
        // it while it is shown.
        linear_treasure_get_out_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // No click listener is attached to the finish button here. treasureOut adds it when a
        // withdrawal succeeds, so until then this class gives the button no action.
        tv_treasure_out_success_finish = (TextView) findViewById(R.id.tv_treasure_out_success_finish);
        tv_treasure_out_money = (TextView) findViewById(R.id.tv_treasure_out_money);
        // A missing "money" extra gives null, which concatenation prints as the word null after
        // the label.
        tv_treasure_out_money.setText("聚宝盆余额：" + getIntent().getStringExtra("money"));

    }


    @Override
    void updateUi(Message msg) {

    }

    /**
     * Posts one withdrawal request without blocking. The loading indicator stays up until one of
     * the callbacks below dismisses it.
     */
    private void treasureOut(String money) {
        showLoading("加载中");

        Map<String, String> params = new HashMap<>();
        // A user must be loaded in UserCenter, since getId() is called on getUserBean()'s result
        // directly.
        params.put("userid", UserCenter.getInstance().getUserBean().getId());
        params.put("sessionid", UserCenter.getInstance().getSession());
        params.put("money", money);

        RequestParams dataParams = new RequestParams();
        // The three fields reach the server only inside the encoded "param" value, with "_secdata"
        // sent beside it.
        dataParams.put("param", StringUtils.getBase64Code(params));
        dataParams.put("_secdata", HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://app.api.shop.example/bowl/draw", dataParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    // The indicator is cleared before decoding, so a bad response still leaves the
                    // screen usable.
                    dismissLoading();
                    // The body is decoded as Base64 and then parsed as JSON; a failure in either
                    // step falls into the catch and shows the generic toast.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    Utils.o("返回的数据1：" + jsonObject.toString());

                    // A missing error_code makes getInt throw, which leads to the catch as well.
                    if (jsonObject.getInt("error_code") == 0) {
                        Toast.makeText(HomeApplication.getAppcontext(), "转出成功", Toast.LENGTH_LONG).show();
                        linear_treasure_get_out_success.setVisibility(View.VISIBLE);
                        // The field is read again when the response arrives, so a withdrawal of
                        // 5000 reads "成功转出5000元到余额".
                        tv_treasure_go_out_details.setText("成功转出XX元到余额".replace("XX", et_treasure_out_num.getText().toString()));
                        // The finish listener is set again on each successful response; each call
                        // replaces the previous one, so this does no harm.
                        tv_treasure_out_success_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TreasureGoOutActivity.this.finish();
                            }
                        });
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        // Code 4111 logs the user out through UserCenter and closes the screen
                        // without showing the success panel.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        TreasureGoOutActivity.this.finish();
                    } else {
                        // If error_msg is absent, getString throws and the catch shows the generic
                        // toast instead.
                        Toast.makeText(HomeApplication.getAppcontext(), jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // loopj calls this for connection errors and non-success HTTP statuses. The amount
                // stays in the field, so the user can try again.
                dismissLoading();
                Toast.makeText(TreasureGoOutActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });

    }
}
