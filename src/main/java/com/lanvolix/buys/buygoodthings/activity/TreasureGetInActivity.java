/*
 * Lets the user move an amount from their balance into the treasure bowl, then shows a success
 * panel. onCreate wires up the views: the balance label comes from the intent's "money" extra, and
 * the submit button checks the typed amount before opening a confirm dialog. Confirming calls
 * treasureIn, which posts the user id, session and amount. An error_code of 0 reveals the success
 * layout, 4111 logs the user out and closes the screen, and any other code shows the server's
 * error_msg. The amount is read from the edit field again each time it is needed, not kept in a
 * field.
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
import com.lanvolix.buys.buygoodthings.tools.TimeUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚宝盆转入界面
 */
public class TreasureGetInActivity extends BaseActivity {

    private ImageView iv_treasure_in_back;//返回
    private TextView tv_treasure_in_money;//余额
    private EditText et_treasure_in_num;//输入金额
    private TextView tv_treasure_get_in_submit;//确定转入

    /**
     * This panel is shown only by treasureIn after a deposit succeeds; its starting visibility
     * comes from the layout.
     */
    private LinearLayout linear_treasure_get_in_success;//显示成功布局
    private TextView tv_treasure_in_success_money;//成功存入金额
    private TextView tv_treasure_in_success_today;//今天
    private TextView tv_treasure_in_success_tomorrow;//明天
    private TextView tv_treasure_in_success_after_to;
    private TextView tv_treasure_in_success_finish;//完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        setContentView(R.layout.activity_treasure_get_in);

        iv_treasure_in_back=(ImageView)findViewById(R.id.iv_treasure_in_back);
        iv_treasure_in_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreasureGetInActivity.this.onBackPressed();
            }
        });

        tv_treasure_in_money=(TextView)findViewById(R.id.tv_treasure_in_money);
        // If the launching intent has no "money" extra, getStringExtra returns null and string
        // concatenation prints the word null after the label.
        tv_treasure_in_money.setText("余额："+getIntent().getStringExtra("money"));

        et_treasure_in_num=(EditText)findViewById(R.id.et_treasure_in_num);

        tv_treasure_get_in_submit=(TextView)findViewById(R.id.tv_treasure_get_in_submit);
        tv_treasure_get_in_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text gets this prompt; letters or spaces pass on to the parse below
                // and are refused there.
                if (TextUtils.isEmpty(et_treasure_in_num.getText().toString())){
                    Toast.makeText(TreasureGetInActivity.this,"请输入金额",Toast.LENGTH_LONG).show();
                }else{
                    // -1 so that unparseable input fails the multiple-of-1000 check
                    int temp=-1;
                    try {
                        temp=Integer.parseInt(et_treasure_in_num.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Only positive whole multiples of 1000 reach the confirm dialog: 3000 passes,
                    // 2500 leaves 500 and is refused, and so are 0 and -1000. Text that is not an
                    // integer keeps -1 and is refused, and so is a value past the int range, such
                    // as 5000000000.
                    if(temp>0&&temp%1000==0){
                        final MyAlertDialog alertDialog = new MyAlertDialog(TreasureGetInActivity.this).builder();
                        alertDialog.setTitle("确认转入聚宝盆吗？")
                                .setMsg("点击确定转入XX元到聚宝盆".replace("XX",et_treasure_in_num.getText().toString()))
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the field text, not the parsed temp, so the server
                                        // gets exactly what was typed: "03000" parses to 3000,
                                        // passes the check, and is still sent as "03000".
                                        treasureIn(et_treasure_in_num.getText().toString());
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                            }
                        })
                                .show();
                    }else{
                        Toast.makeText(TreasureGetInActivity.this,"存入金额必须为1000的整数倍",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        linear_treasure_get_in_success=(LinearLayout)findViewById(R.id.linear_treasure_get_in_success);
        // The empty listener makes the success panel clickable, so taps on it are consumed there
        // instead of reaching views under it.
        linear_treasure_get_in_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This listener is attached up front, so the finish button closes the screen whenever the
        // success panel is showing.
        tv_treasure_in_success_finish=(TextView)findViewById(R.id.tv_treasure_in_success_finish);
        tv_treasure_in_success_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TreasureGetInActivity.this.finish();
            }
        });
        tv_treasure_in_success_money=(TextView)findViewById(R.id.tv_treasure_in_success_money);
        tv_treasure_in_success_today=(TextView)findViewById(R.id.tv_treasure_in_success_today);
        tv_treasure_in_success_tomorrow=(TextView)findViewById(R.id.tv_treasure_in_success_tomorrow);
        tv_treasure_in_success_after_to=(TextView)findViewById(R.id.tv_treasure_in_success_after_to);

    }

    String chargeInfo="确认转入";

    @Override
    void updateUi(Message message) {

    }

    /**
     * Sends one deposit request without blocking. The loading indicator shown here stays up until
     * onSuccess or onFailure dismisses it, so each exit path of the handler must clear it.
     */
    private void treasureIn(String money){
        showLoading("加载中");

        Map<String, String> params = new HashMap<>();
        // getUserBean() must return a user here, because getId() is called on it directly and a
        // null would throw before any request is made.
        params.put("userid", UserCenter.getInstance().getUserBean().getId());
        params.put("sessionid", UserCenter.getInstance().getSession());
        params.put("money", money);
        Utils.o("传递参数：：" + params);

        RequestParams dataParams = new RequestParams();
        // The user id, session and amount travel only inside the encoded "param" value; "_secdata"
        // is sent beside it as HomeApplication supplies it.
        dataParams.put("param", StringUtils.getBase64Code(params));
        dataParams.put("_secdata", HomeApplication.getDeviceValue());

        // The handler is created on the main thread, so loopj delivers its callbacks there, which
        // lets them update views.
        AsyncHttpUtil.post("https://app.api.shop.example/bowl/deposit", dataParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    // The indicator is dismissed first, so it is cleared even if decoding or
                    // parsing below throws.
                    dismissLoading();
                    // The body must be Base64 text wrapping a JSON object. Bad Base64 or non-JSON
                    // text throws and ends in the generic error toast in the catch.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    Utils.o("返回的数据1："+jsonObject.toString());

                    // getInt throws if error_code is missing, which also leads to the catch toast.
                    if (jsonObject.getInt("error_code")==0){
                        Toast.makeText(HomeApplication.getAppcontext(),"存入成功",Toast.LENGTH_LONG).show();
                        linear_treasure_get_in_success.setVisibility(View.VISIBLE);
                        // The field is read again when the response arrives, so an entry of 3000
                        // shows as "成功转入：3000".
                        tv_treasure_in_success_money.setText("成功转入："+et_treasure_in_num.getText().toString());
                        tv_treasure_in_success_today.setText(TimeUtils.getDate3()+"  今天");
                        tv_treasure_in_success_tomorrow.setText(TimeUtils.getDate4());
                        tv_treasure_in_success_after_to.setText(TimeUtils.getDate5());
                    }else if (jsonObject.getInt("error_code")==4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        TreasureGetInActivity.this.finish();
                    }
                    else{
                        // getString throws if error_msg is absent, so that case also ends in the
                        // generic toast.
                        Toast.makeText(HomeApplication.getAppcontext(),jsonObject.getString("error_msg"),Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(),"数据错误3,",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // loopj calls this for connection errors and for non-success HTTP statuses. The
                // entered amount stays in the field, so the user can confirm again.
                dismissLoading();
                Toast.makeText(TreasureGetInActivity.this,"网络连接错误",Toast.LENGTH_LONG).show();
            }
        });

    }
}
