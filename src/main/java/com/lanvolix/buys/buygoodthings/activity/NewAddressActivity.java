/*
 * A form for creating or editing an address, with name, phone, address and a default toggle. The
 * addType intent extra picks the mode: 1, which is also the value when the extra is absent, posts
 * to addaddress. Any other value posts to editaddress, prefills the fields from the intent and
 * sends back the record id. The confirm button checks that all three fields are non-empty before
 * upLoadData sends them with isDefault, userid and sessionid, and a success response closes the
 * screen.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建地址
 */
public class NewAddressActivity extends BaseActivity {

    //设置默认
    private ImageView iv_new_address_default;
    /**
     * 1 when the address is marked default and 0 otherwise; the image toggles it, and it is sent
     * as the "isdefault" string.
     */
    private int isDefault = 0;
    //保存编辑
    private EditText et_new_address_name;
    private EditText et_new_address_phone;
    private EditText et_new_address_address;
    private Button btn_new_address_confirm;

    //编辑还是新建 1为新建，其他为编辑
    private int addType = 0;

    private ImageView iv_new_address_back;

    /**
     * These are set from the intent only in edit mode and are used just to prefill the inputs;
     * upLoadData reads the EditTexts instead.
     */
    String name;
    String phone;
    String address;
    /**
     * The "default" extra, compared against "1"; it stays null when creating, so the toggle starts
     * unset.
     */
    private String defaultAddress;
    /**
     * Chosen in onCreate from addType and used by upLoadData.
     */
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        RelativeLayout relative_new_address_back = (RelativeLayout) findViewById(R.id.relative_new_address_back);
        relative_new_address_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAddressActivity.this.onBackPressed();
            }
        });

        et_new_address_name = (EditText) findViewById(R.id.et_new_address_name);
        et_new_address_phone = (EditText) findViewById(R.id.et_new_address_phone);
        et_new_address_address = (EditText) findViewById(R.id.et_new_address_address);

        iv_new_address_default = (ImageView) findViewById(R.id.iv_new_address_default);
        // Each tap flips isDefault between 0 and 1 and swaps the icon to match; for example, a
        // default address (1) tapped once becomes 0 with the "no" icon.
        iv_new_address_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDefault == 1) {
                    iv_new_address_default.setImageResource(R.mipmap.ico_s_y_button_no_2x);
                    isDefault = 0;
                } else {
                    iv_new_address_default.setImageResource(R.mipmap.ico_s_button_yes_2x);
                    isDefault = 1;
                }
            }
        });

        btn_new_address_confirm = (Button) findViewById(R.id.btn_new_address_confirm);
        btn_new_address_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects zero-length text, so a field holding spaces
                // passes and is sent as typed.
                if ((!TextUtils.isEmpty(et_new_address_name.getText().toString())) && (!TextUtils.isEmpty(et_new_address_phone.getText().toString())) && (!TextUtils.isEmpty(et_new_address_address.getText().toString()))) {
                    //上传数据
                    upLoadData();
                } else {
                    //弹窗
                    Toast.makeText(NewAddressActivity.this, "信息不完整", Toast.LENGTH_LONG).show();
                }
            }
        });

        // With a default of 1, a launch without addType is treated as creating a new address.
        addType = getIntent().getIntExtra("addType", 1);
        if (addType == 1) {
            //新建
            requestUrl = "https://app.api.example/user3/addaddress";
        } else {
            //编辑
            requestUrl = "https://app.api.example/user3/editaddress";
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            address = getIntent().getStringExtra("address");
            defaultAddress = getIntent().getStringExtra("default");

            et_new_address_name.setText(name);
            et_new_address_phone.setText(phone);
            et_new_address_address.setText(address);

        }
        // This check sits outside the edit branch, but it can only pass in edit mode because
        // defaultAddress is set only there.
        if ("1".equals(defaultAddress)) {
            isDefault = 1;
            iv_new_address_default.setImageResource(R.mipmap.ico_s_button_yes_2x);
        }


    }

    /**
     * Sends the values currently in the fields, not the intent copies. The "id" extra is added
     * only in edit mode so that editaddress knows which record to change.
     */
    private void upLoadData() {
        showLoading("加载中");
        Map<String, String> map = new HashMap<String, String>();
        if (addType != 1) {
            map.put("id", getIntent().getStringExtra("id"));
        }
        map.put("phone", et_new_address_phone.getText().toString());
        map.put("name", et_new_address_name.getText().toString());
        map.put("address", et_new_address_address.getText().toString());
        map.put("isdefault", isDefault + "");
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("changePhoneNum参数：" + map.toString());
        RequestParams req = new RequestParams();
        // As in the other requests, the map is packed into "param" by StringUtils.getBase64Code,
        // with the device value added as "_secdata".
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(requestUrl, req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The indicator is dismissed before parsing, so it clears even if the body
                    // does not decode to valid JSON; such an exception is only printed and the
                    // form stays open.
                    dismissLoading();
                    Utils.o("接受返回1：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("接受返回：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Toast.makeText(NewAddressActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        // Besides the toast, closing the screen is the only outcome on success; no
                        // result intent is set for the caller.
                        finish();
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        //被迫下线
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(NewAddressActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null on failure, so it is checked before the log string is
                // built.
                Utils.o("请求失败1：" + (responseBody == null ? "" : new String(responseBody)));
                dismissLoading();
                Toast.makeText(NewAddressActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Left empty, because this screen reacts through its click listeners and HTTP callbacks
     * instead.
     */
    @Override
    void updateUi(Message msg) {

    }
}
