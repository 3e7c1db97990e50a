/*
 * Shows the signed-in user's profile screen, where the phone number can be bound with an SMS code,
 * the nickname changed, the user logged out, and saved delivery addresses listed, edited, added,
 * picked or deleted. Each server call puts its fields plus the user id and session id from
 * UserCenter into a map and sends it through AsyncHttpUtil with a device value. Each call then
 * Base64-decodes the reply and branches on its error_code. One activity hosts two pages, the
 * profile panel and the address list; they are switched by visibility and tracked in currentPage,
 * which onBackPressed and onActivityResult read. After a phone or nickname change the user info is
 * requested again, and the LoginEvent received over EventBus refreshes the displayed values.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.PersonAddressAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.AddressBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.PhoneUtils;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.CountDownButton2;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseActivity {

//    主页面布局
    private LinearLayout linear_person_center_main;
//    头部标题
    private TextView tv_person_center_top_title;
//    返回按钮
    private ImageView iv_peronCenter_back;
//    手机号栏布局
    private RelativeLayout relative_person_phone;
//    显示手机号文本框
    private TextView tv_personCenter_phone;
//    绑定手机号栏布局
    private LinearLayout linear_person_bind_phone;
//    手机号输入框
    private EditText et_personCenter_phone;
//    验证码输入框
    private EditText et_personCenter_verify;
//    获取验证码按钮
    Button btn_personCenter_get_verify;
//    获取验证码的计时按钮工具类
    CountDownButton2 countDownButton2;
//    提交手机号按钮
    private Button btn_personCernter_submit;
//    退出登录按钮
    private RelativeLayout relative_person_frag_logout;
//    修改昵称栏布局
    private LinearLayout linear_person_change_name;
//    显示昵称栏按钮
    private RelativeLayout relative_person_nickname;
//    显示昵称文本框
    private TextView tv_personCenter_nickname;
//    输入昵称输入框
    private EditText et_personCenter_name;
//    提交昵称按钮
    private Button btn_personCernter_name_submit;
//    地址管理布局
    private RelativeLayout relative_person_address;
//    地址列表布局
    private LinearLayout linear_person_center_address;
//    地址列表
    private ListView lv_person_center_address;
//    添加新地址文本框
    private TextView tv_person_center_new_address;

//    当前显示页面标识符
    private int currentPage = 1;
//    地址列表
    private List<AddressBean> addressBeanList;

    /**
     * Registers with EventBus before building the views so LoginEvent posts reach onRegisterEvent;
     * onDestroy removes the registration. initViews must run before initDatas, because initDatas
     * sets text and listeners on the views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        EventBus.getDefault().register(this);

        initViews();
        initDatas();
    }

    /**
     * Reacts to handler messages; this handler is also given to PersonAddressAdapter in
     * updateAddressData. For what 53249, arg1 is read as a position in addressBeanList, and that
     * address is copied into extras and opened in NewAddressActivity. Example: arg1 of 0 sends the
     * first entry's name, phone, address, id and default flag.
     */
    @Override
    void updateUi(Message msg) {
        switch (msg.what){
            case 53249:
                Intent intent = new Intent(this,NewAddressActivity.class);
                AddressBean addressBean = addressBeanList.get(msg.arg1);
                intent.putExtra("name",addressBean.getName());
                intent.putExtra("phone",addressBean.getPhone());
                intent.putExtra("address",addressBean.getAddress());
                // addType 2 is sent here and 1 by the new-address button; both start with request
                // code 2820, and on return onActivityResult reloads the list while the address
                // page is shown.
                intent.putExtra("addType",2);
                intent.putExtra("id",addressBean.getId());
                intent.putExtra("default",addressBean.getIsdefault());
                startActivityForResult(intent,2820);
                break;
        }
    }

    /**
     * Looks up the views and wires the clicks that open the edit panels and the address page; the
     * phone and nickname forms are kept apart, since opening one hides the other.
     */
    private void initViews(){
        linear_person_center_main = (LinearLayout) findViewById(R.id.linear_person_center_main);
        tv_person_center_top_title = (TextView) findViewById(R.id.tv_person_center_top_title);
        iv_peronCenter_back = (ImageView) findViewById(R.id.iv_peronCenter_back);
        iv_peronCenter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        relative_person_phone = (RelativeLayout)findViewById(R.id.relative_person_phone);
        // This listener reads linear_person_change_name and linear_person_bind_phone, which are
        // looked up further down; that works because clicks only arrive after initViews has
        // returned.
        relative_person_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the nickname form first so that only one edit form is open at a time.
                if (linear_person_change_name.getVisibility() == View.VISIBLE){
                    linear_person_change_name.setVisibility(View.GONE);
                }
                linear_person_bind_phone.setVisibility(View.VISIBLE);
            }
        });
        tv_personCenter_phone = (TextView) findViewById(R.id.tv_personCenter_phone);
        linear_person_bind_phone = (LinearLayout) findViewById(R.id.linear_person_bind_phone);
        et_personCenter_phone = (EditText) findViewById(R.id.et_personCenter_phone);
        et_personCenter_verify = (EditText) findViewById(R.id.et_personCenter_verify);
        btn_personCenter_get_verify = (Button) findViewById(R.id.btn_personCenter_get_verify);
        // The countdown helper is bound to the get-code button here, and getVerifyCode starts it
        // only after the server reports the SMS as sent.
        countDownButton2  = new CountDownButton2();
        countDownButton2.init(this,btn_personCenter_get_verify);
        btn_personCernter_submit = (Button) findViewById(R.id.btn_personCernter_submit);

        relative_person_frag_logout = (RelativeLayout) findViewById(R.id.relative_person_frag_logout);
        linear_person_change_name = (LinearLayout) findViewById(R.id.linear_person_change_name);
        relative_person_nickname = (RelativeLayout) findViewById(R.id.relative_person_nickname);
        tv_personCenter_nickname = (TextView) findViewById(R.id.tv_personCenter_nickname);
        et_personCenter_name = (EditText) findViewById(R.id.et_personCenter_name);
        btn_personCernter_name_submit = (Button) findViewById(R.id.btn_personCernter_name_submit);
        // Mirror of the phone row: closes the bind-phone form before showing the nickname form.
        relative_person_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linear_person_bind_phone.getVisibility() == View.VISIBLE){
                    linear_person_bind_phone.setVisibility(View.GONE);
                }
                linear_person_change_name.setVisibility(View.VISIBLE);
            }
        });

        lv_person_center_address = (ListView) findViewById(R.id.lv_person_center_address);
        tv_person_center_new_address = (TextView) findViewById(R.id.tv_person_center_new_address);
        linear_person_center_address = (LinearLayout) findViewById(R.id.linear_person_center_address);

        relative_person_address = (RelativeLayout) findViewById(R.id.relative_person_address);
        // Tapping the address row only starts the fetch; the switch to the address page happens in
        // updateAddressData once the reply is a success.
        relative_person_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPersonAddress();
            }
        });

    }

    /**
     * Fills the phone and nickname from the cached user bean, wires the code, submit, logout and
     * nickname buttons, and picks the starting page from the address extra.
     */
    private void initDatas(){
        // An empty or null phone in the cached user bean is shown as blank text rather than passed
        // to setText.
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserBean().getPhone())){
            tv_personCenter_phone.setText("");
        }else {
            tv_personCenter_phone.setText(UserCenter.getInstance().getUserBean().getPhone());
        }
        btn_personCenter_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number must pass PhoneUtils.isPhoneNum before any request; an invalid
                // entry only shows a toast and no loading indicator is opened.
                if (PhoneUtils.isPhoneNum(et_personCenter_phone.getText().toString())){
                    showLoading("正在获取");
                    getVerifyCode();
                }else {
                    Toast.makeText(PersonCenterActivity.this,"手机号有误，请重新输入",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_personCernter_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding uses the same phone check, while the code field is sent as typed without
                // any check here.
                if (PhoneUtils.isPhoneNum(et_personCenter_phone.getText().toString())){
                    showLoading("正在获取");
                    changePhoneNum();
                }else {
                    Toast.makeText(PersonCenterActivity.this,"手机号有误，请重新输入",Toast.LENGTH_SHORT).show();
                }
            }
        });
        relative_person_frag_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the row opens SignLoginActivity instead of the
                // confirm dialog.
                if (UserCenter.getInstance().isLogin()) {
                    final MyAlertDialog alertDialog = new MyAlertDialog(PersonCenterActivity.this).builder();
                    alertDialog.setTitle("确认退出吗")
                            .setMsg("点击确定退出登录")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The AlibcLogin logout reports back through its callback:
                                    // only onSuccess finishes the activity, while onFailure shows
                                    // the code and message. UserCenter.logOut and closing the
                                    // dialog run straight after the call is made, without waiting
                                    // for that callback.
                                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                                    alibcLogin.logout(PersonCenterActivity.this, new LogoutCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(PersonCenterActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            Toast.makeText(PersonCenterActivity.this, "退出失败" + i + s, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    UserCenter.getInstance().logOut();
                                    alertDialog.cancle();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancle();
                                }
                            })
                            .show();
                }else {
                    Intent intent = new Intent(PersonCenterActivity.this,SignLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same empty check as the phone: a missing nickname shows as blank text.
        if (TextUtils.isEmpty(UserCenter.getInstance().getUserBean().getNickname())){
            tv_personCenter_nickname.setText("");
        }else {
            tv_personCenter_nickname.setText(UserCenter.getInstance().getUserBean().getNickname());
        }

        btn_personCernter_name_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PhoneUtils.isUsername validates the nickname; on failure a long toast is shown
                // and no request is sent.
                if (PhoneUtils.isUsername(et_personCenter_name.getText().toString())){
                    changeNickName();
                }else {
                    Toast.makeText(PersonCenterActivity.this,"昵称格式不正确",Toast.LENGTH_LONG).show();
                }
            }
        });

        // An address extra of 1 opens the screen straight on the address list, so the profile
        // panel is not made visible here; any other value, or no extra, shows the profile panel
        // with its title.
        if (1 == getIntent().getIntExtra("address",0)){
            getPersonAddress();
        }else {
            linear_person_center_main.setVisibility(View.VISIBLE);
            tv_person_center_top_title.setText("个人中心");
        }
    }

//    修改昵称
    private void changeNickName(){
        // Sends the typed nickname together with the user id and session id of the current user.
        Map<String,String> map = new HashMap<>();
        map.put("nickname",et_personCenter_name.getText().toString());
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams req = new RequestParams();
        // StringUtils.getBase64Code packs the whole field map into the single param value, and
        // _secdata carries HomeApplication.getDeviceValue; every request in this class is built
        // this way.
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata",HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://api.shop.example/user3/setnickname", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    // The body is Base64 text and is decoded before being parsed as JSON; a body
                    // that fails to decode or parse, or lacks error_code, ends in the catch with
                    // only a stack trace.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes,Base64.DEFAULT)));
                    Utils.o("接受返回：" + jsonObject.toString());
                    // error_code 0 is success, 4111 clears the login and closes the screen, and
                    // any other code shows the server's error_msg.
                    if (jsonObject.getInt("error_code") == 0) {
                        Toast.makeText(PersonCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // Marks the user as not logged in, then requestUserInfo reloads the
                        // profile; onRegisterEvent dismisses the loading on each LoginEvent it
                        // receives.
                        UserCenter.getInstance().setIsLogin(false);
                        showLoading("正在加载");
                        // The new nickname is shown at once from the input field, before the
                        // refreshed user data arrives, and the form is closed.
                        tv_personCenter_nickname.setText(et_personCenter_name.getText().toString());
                        linear_person_change_name.setVisibility(View.GONE);
                        UserCenter.getInstance().requestUserInfo();
                    }else if (jsonObject.getInt("error_code") == 4111){
                        // The toast uses the application context, so it is not tied to this
                        // activity, which finishes on the next lines.
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.o("请求失败1：" + (bytes != null ? new String(bytes) : ""));
                Toast.makeText(PersonCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks the server to send an SMS code to the typed phone, with type fixed at "3" and the
     * current user id and session id.
     */
    private void getVerifyCode(){
        Map<String,String> map = new HashMap<>();
        map.put("phone",et_personCenter_phone.getText().toString());
        map.put("type","3");
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata",HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://api.shop.example/user3/sendSMS", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes,Base64.DEFAULT)));
                    Utils.o("获取验证码："+jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0){
                        // The countdown starts only on a success reply, so other codes and network
                        // failures leave the button as it was.
                        countDownButton2.start();
                        Toast.makeText(PersonCenterActivity.this,"验证码已发送，请查收",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.o("请求失败2："+(bytes != null ? new String(bytes) : ""));
                // Closes the loading opened by the click handler before showing the network error.
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

//    绑定或修改手机号
    private void changePhoneNum(){
        // Sends the typed phone and SMS code to bind that number to the current user.
        Map<String,String> map = new HashMap<>();
        map.put("phone",et_personCenter_phone.getText().toString());
        map.put("code",et_personCenter_verify.getText().toString());
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        // Only the phone is logged here; the code and session id are left out of the log line.
        Utils.o("changePhoneNum参数：phone=" + map.get("phone"));
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata",HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://api.shop.example/user3/bindphone", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes,Base64.DEFAULT)));
                    Utils.o("接受返回："+jsonObject.toString());
                     if (jsonObject.getInt("error_code") == 0){
                         Toast.makeText(PersonCenterActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                         // As with the nickname, the displayed phone is set from the input and the
                         // full user info is requested again; the bind form itself is hidden later
                         // in onRegisterEvent on a successful GET_INFO event.
                         UserCenter.getInstance().setIsLogin(false);
                         showLoading("正在重新获取用户数据");
                         tv_personCenter_phone.setText(et_personCenter_phone.getText().toString());
                         UserCenter.getInstance().requestUserInfo();
                     }else if (jsonObject.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                         Toast.makeText(PersonCenterActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();

                     }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.o("请求失败1：" + (bytes != null ? new String(bytes) : ""));
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

//    获取地址信息
    private void getPersonAddress(){
        // Opens the loading indicator itself, so each caller (the address row, the address extra,
        // onActivityResult and a successful delete) can call this directly.
        showLoading("加载中");
        Map<String,String> map = new HashMap<>();
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata",HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://api.shop.example/user3/getaddress", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes,Base64.DEFAULT)));
                    Utils.o("接受返回：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The output field holds a JSON array as a string, which Gson turns into
                        // AddressBean objects that replace addressBeanList. Item positions from
                        // the adapter, the long-press delete and the edit message all index into
                        // this list.
                        addressBeanList = gson.fromJson(jsonObject.getString("output"),new TypeToken<List<AddressBean>>(){}.getType());
                        updateAddressData();
                    }else if (jsonObject.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.o("请求失败1：" + (bytes != null ? new String(bytes) : ""));
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

//    更新地址的数据
    private void updateAddressData(){
        // Switches to the address page and sets currentPage to 2, which makes onBackPressed return
        // to the profile and onActivityResult reload the list.
        linear_person_center_main.setVisibility(View.GONE);
        linear_person_center_address.setVisibility(View.VISIBLE);
        tv_person_center_new_address.setVisibility(View.VISIBLE);
        currentPage = 2;
        // A getAddress extra of 2 marks pick mode: the title changes, and tapping a row returns
        // its position to the caller.
        if (getIntent().getIntExtra("getAddress",0) == 2){
            tv_person_center_top_title.setText("选择地址");
        }else {
            tv_person_center_top_title.setText("地址管理");
        }

        // The listeners and a new adapter are set on every successful load, replacing the ones
        // from the previous load, so the adapter always wraps the current addressBeanList.
        tv_person_center_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this,NewAddressActivity.class);
                intent.putExtra("addType",1);
                startActivityForResult(intent,2820);
            }
        });

        final PersonAddressAdapter personAddressAdapter = new PersonAddressAdapter(addressBeanList,this,handler);
        lv_person_center_address.setAdapter(personAddressAdapter);
        lv_person_center_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In pick mode the tapped position is returned with result code 2969 and the
                // screen closes; in other modes a tap does nothing here.
                if (getIntent().getIntExtra("getAddress",0) == 2){
                    Intent intent = new Intent();
                    intent.putExtra("position",position);
                    setResult(2969,intent);
                    finish();
                }
            }
        });

        lv_person_center_address.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept in deleteAddress because the confirm button runs later;
                // returning true consumes the long press so no item click follows it.
                deleteAddress = position;
                final MyAlertDialog alertDialog = new MyAlertDialog(PersonCenterActivity.this).builder();
                alertDialog.setTitle("删除地址")
                        .setMsg("确定删除当前地址吗？")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddressPost(deleteAddress);
                        alertDialog.cancle();
                    }
                });
                alertDialog.show();
                return true;
            }
        });

    }

//    删除地址
    private int deleteAddress = 0;
    /**
     * Reads the id at this position from addressBeanList, so the list must still be the one shown
     * when the row was long-pressed.
     */
    private void deleteAddressPost(int position){
        showLoading("加载中");
        Map<String,String> map = new HashMap<>();
        map.put("userid",UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid",UserCenter.getInstance().getSession());
        map.put("id",addressBeanList.get(position).getId());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata",HomeApplication.getDeviceValue());

        AsyncHttpUtil.post("https://api.shop.example/user3/deladdress", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(bytes,Base64.DEFAULT)));
                    Utils.o("接受返回：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Toast.makeText(PersonCenterActivity.this,"删除成功",Toast.LENGTH_LONG).show();
                        // After a successful delete the list is fetched again, which rebuilds the
                        // adapter from the new reply.
                        getPersonAddress();
                    }else if (jsonObject.getInt("error_code") == 4111){
                        Toast.makeText(HomeApplication.getAppcontext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(PersonCenterActivity.this,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Utils.o("请求失败1：" + (bytes != null ? new String(bytes) : ""));
                dismissLoading();
                Toast.makeText(PersonCenterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened straight on the address list (address extra 1), back closes
        // it. Otherwise back from the address page returns to the profile panel and resets
        // currentPage, and back from the profile uses the default behaviour.
        if (1 == getIntent().getIntExtra("address",0)){
            finish();
        }else {
            if (currentPage == 2) {
                currentPage = 1;
                tv_person_center_top_title.setText("个人中心");
                linear_person_center_main.setVisibility(View.VISIBLE);
                linear_person_center_address.setVisibility(View.GONE);
                tv_person_center_new_address.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including a cancelled one, reloads the address list while the
        // address page is shown; neither the request code nor the result code is checked.
        if (currentPage==2)getPersonAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the EventBus registration made in onCreate, so no further LoginEvent reaches
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录广播处理
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event){
        // Dismisses loading for every LoginEvent. Only a successful GET_INFO event then hides the
        // bind form and refreshes phone and nickname from UserCenter; any other event or error
        // code changes nothing else.
        Utils.o("接受到的广播：："+event.getTypeCode());
        dismissLoading();
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS){
            if (event.getEventCode() == LoginEvent.EventCode.GET_INFO){
                Toast.makeText(this,"获取用户信息成功",Toast.LENGTH_SHORT).show();
                linear_person_bind_phone.setVisibility(View.GONE);
                if (TextUtils.isEmpty(UserCenter.getInstance().getUserBean().getPhone())){
                    tv_personCenter_phone.setText("");
                }else {
                    tv_personCenter_phone.setText(UserCenter.getInstance().getUserBean().getPhone());
                }
                // Unlike the phone, the nickname is passed to setText without an empty check.
                tv_personCenter_nickname.setText(UserCenter.getInstance().getUserBean().getNickname());
            }
        }
    }

}
