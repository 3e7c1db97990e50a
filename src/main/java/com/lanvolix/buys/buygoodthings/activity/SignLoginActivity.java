/*
 * Runs the sign-in screen. It has a main panel with five entry rows: SDK login through AlibcLogin,
 * registration, phone login, legacy-account binding and password reset. It also has one secondary
 * container into which the registration, phone login, binding and reset flows inflate their forms.
 * Each form checks its input with PhoneUtils, then posts a map packed by StringUtils.getBase64Code
 * together with HomeApplication.getDeviceValue(); every reply is Base64 text wrapping JSON, where
 * error_code 0 means success. Phone login, registration, binding and the SDK login store the
 * returned RegisterBean in UserData and UserCenter and call requestUserInfo, and they leave
 * closing the screen to onRegisterEvent, which acts on a successful GET_INFO LoginEvent delivered
 * through EventBus. currentView records which panel is showing, so back navigation can leave a
 * form before it leaves the activity.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.RegisterBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.PhoneUtils;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.CountDownButton2;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.lanvolix.buys.buygoodthings.view.RoundImageView;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class SignLoginActivity extends BaseActivity {

    /**
     * Entry rows of the main panel, looked up inside view_login by initLoginViews; each row gets
     * one click listener that starts its flow.
     */
    private LinearLayout linear_view_login_taobao, linear_view_login_register, linear_view_login_login, linear_view_login_bind, linear_view_login_lost;
    /**
     * Panel roots. view_login is inflated once, while the other four are inflated again on every
     * visit, so the EditText and button fields below always point at the most recently built form.
     */
    private View view_login, view_register, view_login_login, view_bind, view_lost;
    /**
     * main holds view_login and second holds whichever form is open; the init methods and
     * onBackPressed toggle them so that one is VISIBLE and the other GONE.
     */
    private LinearLayout linear_sign_login_main, linear_sign_login_second;
    /**
     * 1 while the main panel shows, 2 while a form in the secondary container shows; onBackPressed
     * reads it to choose between returning to the main panel and leaving the activity.
     */
    private int currentView;
    private TextView tv_view_login_app_name;
    private TextView tv_view_login_login_login;
    private ImageView iv_signAct_back;
    /**
     * Form inputs are read with getText at click or request time and never cached, so each request
     * carries whatever is on screen at that moment.
     */
    private EditText et_view_login_login_phone, et_view_login_login_password;
    private EditText et_view_register_phone, et_view_register_verify, et_view_register_password, et_view_register_nickname;
    private EditText et_view_bind_phone, et_view_bind_verify, et_view_bind_password, et_view_bind_nickname;
    private TextView tv_view_bind_register, tv_signAct_top_title;
    private TextView tv_bind_account_name;
    /**
     * Send-code buttons for the register and bind forms; each is wrapped by a CountDownButton2
     * that getVerifyCode starts only after the server accepts the request.
     */
    private Button btn_view_register_count, btn_view_bind_count;
    private RoundImageView riv_bind_account_avatar;
    /**
     * Countdown for the register send-code button; initRegisterView replaces it on each visit and
     * getVerifyCode(2) starts it.
     */
    CountDownButton2 countDownButton2;
    private EditText et_view_lost_password;
    private EditText et_view_lost_verify;
    private EditText et_view_lost_phone;
    /**
     * Send-code button of the reset form, wrapped by countDownButtonLost.
     */
    Button btn_view_lost_get_verify;
    /**
     * Countdown for the reset form, created in initLostView and started by getVerifyCode(1).
     */
    CountDownButton2 countDownButtonLost;
    /**
     * Countdown for the bind form, created in initBindView and started by getVerifyCode(4).
     */
    private CountDownButton2 countDownButtonBind;

    /**
     * This screen handles no messages; the override body is empty.
     */
    @Override
    void updateUi(Message msg) {

    }

    /**
     * Receives LoginEvent posts while the activity is registered, between onCreate and onDestroy.
     * Only a SUCCESS event whose event code is GET_INFO acts: it shows a toast, hides the loading
     * dialog left open by the login flows and finishes the activity. Any other error code or event
     * code is ignored here.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent loginEvent) {
        if (loginEvent.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (loginEvent.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                Toast.makeText(SignLoginActivity.this, "获取用户信息成功", Toast.LENGTH_LONG).show();
                dismissLoading();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_login);
        // Starts on the main panel, so the first back press leaves the activity.
        currentView = 1;
        initViews();
        // Paired with unregister in onDestroy; without this registration onRegisterEvent is never
        // called and the login flows never close the screen.
        EventBus.getDefault().register(this);
    }


    /**
     * Wires the top bar and puts the main panel into its container; the secondary container
     * receives nothing until a form is opened.
     */
    private void initViews() {
        iv_signAct_back = (ImageView) findViewById(R.id.iv_signAct_back);
        iv_signAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the top-bar back arrow through the same panel logic as the hardware back
                // key.
                onBackPressed();
            }
        });
        tv_signAct_top_title = (TextView) findViewById(R.id.tv_signAct_top_title);
        linear_sign_login_main = (LinearLayout) findViewById(R.id.linear_sign_login_main);
        linear_sign_login_second = (LinearLayout) findViewById(R.id.linear_sign_login_second);
        // Inflated without a parent and then added to the main container; this is the only panel
        // that is built once and kept.
        view_login = LayoutInflater.from(this).inflate(R.layout.view_login, null);
        linear_sign_login_main.addView(view_login);
        initLoginViews();
    }

    /**
     * Finds the five entry rows inside view_login and gives each its action. The register and bind
     * rows ask for confirmation in a MyAlertDialog first, while the SDK, phone login and reset
     * rows start their flow directly.
     */
    private void initLoginViews() {
        linear_view_login_taobao = (LinearLayout) view_login.findViewById(R.id.linear_view_login_taobao);
        linear_view_login_register = (LinearLayout) view_login.findViewById(R.id.linear_view_login_register);
        linear_view_login_login = (LinearLayout) view_login.findViewById(R.id.linear_view_login_login);
        linear_view_login_bind = (LinearLayout) view_login.findViewById(R.id.linear_view_login_bind);
        linear_view_login_lost = (LinearLayout) view_login.findViewById(R.id.linear_view_login_lost);
        linear_view_login_taobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the SDK login starts; login's failure path or
                // the response handlers in postThirdLogin dismiss it.
                showLoading("正在加载");
                login(v);
            }
        });
        tv_view_login_app_name = (TextView) view_login.findViewById(R.id.tv_view_login_app_name);
        tv_view_login_app_name.setText(R.string.app_name);

        linear_view_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The register form opens only from the positive button; the negative button
                // closes the dialog and leaves the main panel as it is.
                final MyAlertDialog alertDialog = new MyAlertDialog(SignLoginActivity.this).builder();
                alertDialog.setTitle("新用户注册")
                        .setMsg("本功能适用于新用户注册，gogo券老用户请点击下面的老用户绑定进行操作！")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                                initRegisterView();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancle();
                    }
                }).show();

            }
        });

        linear_view_login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoginLoginView();
            }
        });

        linear_view_login_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind flow also waits for confirmation; only the positive button goes on to
                // the SDK login.
                final MyAlertDialog alertDialog = new MyAlertDialog(SignLoginActivity.this).builder();
                alertDialog.setTitle("老用户账号绑定")
                        .setMsg("本功能仅适用于gogo券淘宝登录的老账户，如果您是新用户，请前往注册。")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                                // Binding needs an SDK session, so the bind form is opened from
                                // taobaoBindLogin only after the SDK login succeeds.
                                taobaoBindLogin();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancle();
                            }
                        }).show();

            }
        });

        linear_view_login_lost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reset form with no confirmation dialog.
                initLostView();
            }
        });
    }

    /**
     * 新用户注册
     */
    private void initRegisterView() {
        Utils.o("注册初始化");
        // A fresh view is inflated on every visit, so earlier input is discarded. All register
        // fields and countDownButton2 are then rebound to the new form.
        view_register = LayoutInflater.from(this).inflate(R.layout.view_register, null);
        linear_sign_login_second.setVisibility(View.VISIBLE);
        linear_sign_login_main.setVisibility(View.GONE);
        // Clearing first keeps exactly one form in the secondary container; without it, forms from
        // earlier visits would stack under the new one.
        linear_sign_login_second.removeAllViews();
        linear_sign_login_second.addView(view_register);
        tv_signAct_top_title.setText("注册");
        // Marks the secondary panel as showing, so back returns to the main panel.
        currentView = 2;

        et_view_register_phone = (EditText) view_register.findViewById(R.id.et_view_register_phone);
        et_view_register_verify = (EditText) view_register.findViewById(R.id.et_view_register_verify);
        et_view_register_password = (EditText) view_register.findViewById(R.id.et_view_register_password);
        et_view_register_nickname = (EditText) view_register.findViewById(R.id.et_view_register_nickname);
        btn_view_register_count = (Button) view_register.findViewById(R.id.btn_view_register_count);
        // A new countdown is bound to this form's button, replacing any countdown from an earlier
        // visit.
        countDownButton2 = new CountDownButton2();
        countDownButton2.init(this, btn_view_register_count);
        btn_view_register_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is checked before a code is requested; the other fields are
                // checked when the register button is pressed.
                if (PhoneUtils.isPhoneNum(et_view_register_phone.getText().toString())) {
                    getVerifyCode(2);
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号不正确", Toast.LENGTH_LONG).show();
                }

            }
        });


        TextView tv_view_register_register = (TextView) view_register.findViewById(R.id.tv_view_register_register);
        tv_view_register_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks must pass. For example, a valid phone and password with a
                // nickname that isUsername rejects still shows the error toast and sends nothing.
                if (PhoneUtils.isPhoneNum(et_view_register_phone.getText().toString())
                        && PhoneUtils.isPassword(et_view_register_password.getText().toString())
                        && PhoneUtils.isUsername(et_view_register_nickname.getText().toString())) {
                    showLoading("正在注册");
                    registerServer();
                } else {
                    Toast.makeText(SignLoginActivity.this, "昵称,手机号或者密码有问题", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param type 2 注册，4 绑定老账户，1 找回密码
     */
    private void getVerifyCode(final int type) {
        // The phone comes from the form that matches type: 2 reads the register field, 4 the bind
        // field and 1 the reset field. Any other type sends only the type value, with no phone.
        Map<String, String> requestParams = new HashMap<>();
        if (type == 2) {
            requestParams.put("phone", et_view_register_phone.getText().toString());
        } else if (type == 4) {
            requestParams.put("phone", et_view_bind_phone.getText().toString());
        } else if (type == 1) {
            requestParams.put("phone", et_view_lost_phone.getText().toString());
        }
        // type is sent as decimal text; for example, 4 becomes "4".
        requestParams.put("type", type + "");
        RequestParams params = new RequestParams();
        // Every request on this screen uses the same two fields: the packed map under param and
        // the device value under _secdata.
        params.put("param", StringUtils.getBase64Code(requestParams));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopapp.example/user3/sendSMS", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decode errors and JSON errors both fall into the catch below, which shows a
                    // generic toast and starts no countdown.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (jsonObject.getInt("error_code") == 0) {
                        Utils.o("返回解密1：" + jsonObject.toString());
                        if (type == 2) {//如果是注册
                            // A countdown starts only on error_code 0, so a rejected request
                            // leaves the button usable. For example, type 4 with error_code 0
                            // starts countDownButtonBind and shows the sent toast, while type 4
                            // with a non-zero code shows error_msg instead.
                            countDownButton2.start();
                        } else if (type == 4) {//如果是绑定老账户
                            countDownButtonBind.start();
                        } else if (type == 1) {//如果是找回密码
                            countDownButtonLost.start();
                        }
                        Toast.makeText(HomeApplication.getAppcontext(), "发送成功，10分钟验证码有效", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply ends here, including a missing
                    // error_code or error_msg key.
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 注册网络请求
     */
    private void registerServer() {
        // The register request carries phone, nickname, passwd and code inside param.
        Map<String, String> register = new HashMap<String, String>();
        register.put("phone", et_view_register_phone.getText().toString());
        register.put("nickname", et_view_register_nickname.getText().toString());
        register.put("passwd", et_view_register_password.getText().toString());
        register.put("code", et_view_register_verify.getText().toString());
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<String, String>(register);
        logParams.remove("passwd");
        Utils.o("请求参数：" + logParams);
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(register));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopapp.example/user3/register", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Loading is hidden before parsing. On success it is shown again with a new
                // message and stays up until onRegisterEvent dismisses it.
                dismissLoading();
                try {
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("注册返回解密1：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        showLoading("获取相关数据");
                        Gson gson = new Gson();
                        // output holds the account data as JSON text, which Gson maps onto
                        // RegisterBean.
                        RegisterBean registerBean = gson.fromJson(response.getString("output"), RegisterBean.class);
                        // The login flag, user id and session id are written to UserData and
                        // mirrored in UserCenter before requestUserInfo is called. The same
                        // sequence appears in loginServer, bindAccount and postThirdLogin.
                        UserData.getInstance().writeString("is_login", "yes");
                        UserData.getInstance().writeString("user_id", registerBean.getUserid());
                        UserData.getInstance().writeString("session_id", registerBean.getSessionid());
                        UserCenter.getInstance().setRegisterBean(registerBean);
                        UserCenter.getInstance().setSession(registerBean.getSessionid());
                        UserCenter.getInstance().requestUserInfo();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + response.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A failed decode, a missing key or a Gson failure all end in this generic
                    // toast, and nothing is stored.
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures only hide the loading dialog and show a toast; the form stays
                // open for another try.
                dismissLoading();
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 老用户登录
     */
    private void initLoginLoginView() {
        // Same panel switch as the register form: a fresh view, a cleared container, the title set
        // to the login text, and currentView set to 2.
        view_login_login = LayoutInflater.from(this).inflate(R.layout.view_login_login, null);
        linear_sign_login_second.setVisibility(View.VISIBLE);
        linear_sign_login_main.setVisibility(View.GONE);
        linear_sign_login_second.removeAllViews();
        linear_sign_login_second.addView(view_login_login);
        tv_signAct_top_title.setText("登录");
        currentView = 2;
        et_view_login_login_phone = (EditText) view_login_login.findViewById(R.id.et_view_login_login_phone);
        et_view_login_login_password = (EditText) view_login_login.findViewById(R.id.et_view_login_login_password);
        tv_view_login_login_login = (TextView) view_login_login.findViewById(R.id.tv_view_login_login_login);
        tv_view_login_login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password here is only checked for being non-empty, while the register, bind
                // and reset forms use isPassword.
                if (PhoneUtils.isPhoneNum(et_view_login_login_phone.getText().toString())
                        && !TextUtils.isEmpty(et_view_login_login_password.getText().toString())) {
                    showLoading("正在登录");
                    loginServer();
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号或者密码有误", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 老用户登录网络请求
     */
    private void loginServer() {
        // The phone number is sent under loginname; the reset request uses the same key.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("loginname", et_view_login_login_phone.getText().toString());
        requestParams.put("passwd", et_view_login_login_password.getText().toString());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(requestParams));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopapp.example/user3/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Same success handling as registerServer, except that the loading dialog is not
                // shown again while user info is requested.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (jsonObject.getInt("error_code") == 0) {
                        Utils.o("注册返回解密1：" + jsonObject.toString());
                        Gson gson = new Gson();
                        RegisterBean registerBean = gson.fromJson(jsonObject.getString("output"), RegisterBean.class);
                        UserData.getInstance().writeString("is_login", "yes");
                        UserData.getInstance().writeString("user_id", registerBean.getUserid());
                        UserData.getInstance().writeString("session_id", registerBean.getSessionid());
                        UserCenter.getInstance().setRegisterBean(registerBean);
                        UserCenter.getInstance().setSession(registerBean.getSessionid());
                        UserCenter.getInstance().requestUserInfo();
                    } else {
                        // A non-zero error_code leaves the form and its input in place and shows
                        // the server's error_msg.
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * 初始化绑定界面
     */
    private void initBindView() {
        // Hides the loading dialog started in taobaoBindLogin, now that the SDK login has
        // succeeded.
        dismissLoading();
        view_bind = LayoutInflater.from(this).inflate(R.layout.view_bind_account, null);
        // currentView is set as for the other forms, but the top title is not changed here.
        currentView = 2;
        linear_sign_login_second.setVisibility(View.VISIBLE);
        linear_sign_login_main.setVisibility(View.GONE);
        linear_sign_login_second.removeAllViews();
        linear_sign_login_second.addView(view_bind);
        // The session is captured once, in a final local, so the bind button sends the openId that
        // was current when this form was built.
        final Session session = AlibcLogin.getInstance().getSession();

        riv_bind_account_avatar = (RoundImageView) view_bind.findViewById(R.id.riv_bind_account_avatar);
        // The SDK session supplies the avatar URL and nick shown at the top of the bind form.
        XUtils.getBitmapUtils().display(riv_bind_account_avatar, session.avatarUrl);
        tv_bind_account_name = (TextView) view_bind.findViewById(R.id.tv_bind_account_name);
        tv_bind_account_name.setText(session.nick);
        tv_view_bind_register = (TextView) view_bind.findViewById(R.id.tv_view_bind_register);

        et_view_bind_phone = (EditText) view_bind.findViewById(R.id.et_view_bind_phone);
        et_view_bind_nickname = (EditText) view_bind.findViewById(R.id.et_view_bind_nickname);
        et_view_bind_verify = (EditText) view_bind.findViewById(R.id.et_view_bind_verify);
        et_view_bind_password = (EditText) view_bind.findViewById(R.id.et_view_bind_password);
        // The nickname field is prefilled with the session nick, and the user can edit it before
        // binding.
        et_view_bind_nickname.setText(session.nick);
        btn_view_bind_count = (Button) view_bind.findViewById(R.id.btn_view_bind_count);
        // A new countdown is created for each bind form, and getVerifyCode(4) starts it.
        countDownButtonBind = new CountDownButton2();
        countDownButtonBind.init(this, btn_view_bind_count);
        btn_view_bind_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhoneUtils.isPhoneNum(et_view_bind_phone.getText().toString())) {
                    getVerifyCode(4);
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号不正确", Toast.LENGTH_LONG).show();
                }

            }
        });
        tv_view_bind_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone and password are checked; the verify code and nickname are sent
                // as entered.
                if (PhoneUtils.isPhoneNum(et_view_bind_phone.getText().toString())
                        && PhoneUtils.isPassword(et_view_bind_password.getText().toString())) {
                    showLoading("绑定中");
                    // The openId comes from the captured session, not from a fresh getSession
                    // call.
                    bindAccount(session.openId);
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号或密码不正确，密码为6-12位数字字母", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 老用户淘宝绑定登录
     */
    private void taobaoBindLogin() {
        // Loading stays up through the SDK login. On success, initBindView dismisses it; on
        // failure, the callback below does.
        showLoading("加载中");
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        // init is called before every showLogin, as login also does.
        alibcLogin.init();
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(SignLoginActivity.this, "淘宝授权成功", Toast.LENGTH_LONG).show();
                initBindView();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                Toast.makeText(SignLoginActivity.this, "登录失败 " + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 绑定账户网络请求
     */
    private void bindAccount(String openID) {
        // openid from the SDK session links the legacy account, and password, phone, code and
        // nickname come from the bind form.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("openid", openID);
        requestParams.put("passwd", et_view_bind_password.getText().toString());
        requestParams.put("phone", et_view_bind_phone.getText().toString());
        requestParams.put("code", et_view_bind_verify.getText().toString());
        requestParams.put("nickname", et_view_bind_nickname.getText().toString());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(requestParams));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopapp.example/user3/bindtb3login", params, new AsyncHttpResponseHandler() {//绑定账户
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Loading is hidden before parsing; on success the stored session and
                // requestUserInfo follow the same sequence as registerServer.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (jsonObject.getInt("error_code") == 0) {
                        Utils.o("绑定2：" + jsonObject.toString());
                        Gson gson = new Gson();
                        RegisterBean registerBean = gson.fromJson(jsonObject.getString("output"), RegisterBean.class);
                        UserData.getInstance().writeString("is_login", "yes");
                        UserData.getInstance().writeString("user_id", registerBean.getUserid());
                        UserData.getInstance().writeString("session_id", registerBean.getSessionid());
                        UserCenter.getInstance().setRegisterBean(registerBean);
                        UserCenter.getInstance().setSession(registerBean.getSessionid());
                        UserCenter.getInstance().requestUserInfo();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 初始化找回密码界面
     */
    private void initLostView() {
        Utils.o("找回密码初始化");
        // Same panel switch as the other forms, with the title set to the reset text; a fresh view
        // discards earlier input.
        view_lost = LayoutInflater.from(this).inflate(R.layout.view_lost, null);
        linear_sign_login_second.setVisibility(View.VISIBLE);
        linear_sign_login_main.setVisibility(View.GONE);
        linear_sign_login_second.removeAllViews();
        linear_sign_login_second.addView(view_lost);
        tv_signAct_top_title.setText("找回密码");
        currentView = 2;
        et_view_lost_phone = (EditText) view_lost.findViewById(R.id.et_view_lost_phone);
        et_view_lost_verify = (EditText) view_lost.findViewById(R.id.et_view_lost_verify);
        et_view_lost_password = (EditText) view_lost.findViewById(R.id.et_view_lost_password);
        btn_view_lost_get_verify = (Button) view_lost.findViewById(R.id.btn_view_lost_get_verify);
        // The reset countdown is rebuilt with the form and started by getVerifyCode(1).
        countDownButtonLost = new CountDownButton2();
        countDownButtonLost.init(this, btn_view_lost_get_verify);
        btn_view_lost_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is checked before a code is requested.
                if (PhoneUtils.isPhoneNum(et_view_lost_phone.getText().toString())) {
                    getVerifyCode(1);
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号不正确", Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView tv_view_lost_register = (TextView) view_lost.findViewById(R.id.tv_view_lost_register);
        tv_view_lost_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verify code is not checked on the client; it is sent as entered.
                if (PhoneUtils.isPhoneNum(et_view_lost_phone.getText().toString())
                        && PhoneUtils.isPassword(et_view_lost_password.getText().toString())) {
                    showLoading("正在重置密码");
                    resetLostPassword();
                } else {
                    Toast.makeText(SignLoginActivity.this, "手机号或者密码有问题", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetLostPassword() {
        // The phone goes under loginname, the new password under passwd and the SMS code under
        // code.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("loginname", et_view_lost_phone.getText().toString());
        requestParams.put("passwd", et_view_lost_password.getText().toString());
        requestParams.put("code", et_view_lost_verify.getText().toString());
        // 日志中不输出密码
        Map<String, String> logParams = new HashMap<String, String>(requestParams);
        logParams.remove("passwd");
        Utils.o("重置密码请求参数:" + logParams);
        RequestParams params1 = new RequestParams();
        params1.put("param", StringUtils.getBase64Code(requestParams));
        params1.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shopapp.example/user3/setpasswd", params1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    dismissLoading();
                    Utils.o("重置密码：" + jsonObject.toString());
                    // Unlike the login flows, a successful reset stores no session and calls no
                    // requestUserInfo.
                    if (jsonObject.getInt("error_code") == 0) {
                        Utils.o("注册返回解密1：" + jsonObject.toString());
                        Toast.makeText(SignLoginActivity.this, "密码已重置成功，请重新登录", Toast.LENGTH_LONG).show();
                        // currentView is 2 here, so this returns to the main panel instead of
                        // leaving the activity, ready for the user to log in with the new
                        // password.
                        onBackPressed();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), "错误:" + jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(HomeApplication.getAppcontext(), "获取错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, on the reset form currentView is 2, so back hides the secondary container,
        // shows the main panel, resets the title and sets currentView to 1; a second press reaches
        // super. The hidden form stays in the container until the next init call clears it.
        if (currentView == 2) {
            linear_sign_login_second.setVisibility(View.GONE);
            linear_sign_login_main.setVisibility(View.VISIBLE);
            tv_signAct_top_title.setText("登录");
            currentView = 1;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus delivery to this instance, so onRegisterEvent no longer
        // runs after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the SDK login. On success postThirdLogin exchanges the SDK session for an app
     * session; on failure the loading dialog shown by the row click is dismissed and the SDK
     * message is shown.
     */
    public void login(View view) {

        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.init();

        Utils.o("点击了淘宝登录：；");
        alibcLogin.showLogin(SignLoginActivity.this, new AlibcLoginCallback() {


            @Override
            public void onSuccess() {
                Toast.makeText(SignLoginActivity.this, "登录成功 ", Toast.LENGTH_LONG).show();
                // The loading dialog is still up here, and postThirdLogin's handlers dismiss it.
                postThirdLogin();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                Toast.makeText(SignLoginActivity.this, "登录失败 " + msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * super.onActivityResult is not called and no requestCode is filtered, so every result
     * delivered to this activity goes to CallbackContext.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // 交给淘宝登录处理授权结果
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录的第二步，直接登录一部分信息已经在第一步完成了
     */
    private void postThirdLogin() {
        // The outer try covers building the request, including reading the session and
        // URL-encoding the avatar. If either throws, no request is sent; the loading dialog is
        // dismissed and a generic toast is shown.
        try {
            Session session = AlibcLogin.getInstance().getSession();
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("openid", session.openId);
            requestParams.put("logintype", "5");
            requestParams.put("nickname", session.nick);
            // The avatar URL is percent-encoded before packing; for example, "a b/c.png" becomes
            // "a+b%2Fc.png".
            requestParams.put("image", URLEncoder.encode(session.avatarUrl, "UTF-8"));
            RequestParams params = new RequestParams();
            params.put("param", StringUtils.getBase64Code(requestParams));
            params.put("_secdata", HomeApplication.getDeviceValue());

            Utils.o("param:" + StringUtils.getBase64Code(requestParams));
            AsyncHttpUtil.post("https://app.api.shopapp.example/user3/rd3login", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Loading is hidden before parsing; on success the same storing sequence as
                    // registerServer follows, and the screen waits for onRegisterEvent.
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                        Utils.o("jsonObject:" + jsonObject.toString());
                        if (jsonObject.getInt("error_code") == 0) {
                            Gson gson = new Gson();
                            RegisterBean registerBean = gson.fromJson(jsonObject.getString("output"), RegisterBean.class);
                            UserData.getInstance().writeString("is_login", "yes");
                            UserData.getInstance().writeString("user_id", registerBean.getUserid());
                            UserData.getInstance().writeString("session_id", registerBean.getSessionid());
                            UserCenter.getInstance().setRegisterBean(registerBean);
                            UserCenter.getInstance().setSession(registerBean.getSessionid());
                            UserCenter.getInstance().requestUserInfo();
                        } else {
                            Toast.makeText(HomeApplication.getAppcontext(), "错误:" + jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dismissLoading();
                    // Transport failures here use error 4, while parse errors on this screen use
                    // error 3.
                    Toast.makeText(HomeApplication.getAppcontext(), "网络错误4 ", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
            Toast.makeText(HomeApplication.getAppcontext(), "网络错误3 ", Toast.LENGTH_LONG).show();
        }
    }
}
