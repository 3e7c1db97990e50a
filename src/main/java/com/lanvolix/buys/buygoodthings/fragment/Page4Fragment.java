/*
 * Builds the "mine" page, whose header and buttons depend on the login state held by `UserCenter`.
 * `onSuccessView` finds the views and calls `initDatas`, which shows the nickname and avatar or a
 * blank "click to log in" state and installs the click handlers. Each handler checks
 * `UserCenter.isLogin()` at click time and sends logged-out users to `SignLoginActivity`.
 * `onRegisterEvent` receives `LoginEvent`s through EventBus and redraws the header on a successful
 * info fetch or logout. `onRequestData` asks the `isaccount` endpoint whether to show the wallet
 * row.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.PersonCenterActivity;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.activity.WalletActivity;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.lanvolix.buys.buygoodthings.view.RoundImageView;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */
public class Page4Fragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View fragmentView;
    /**
     * 头像
     */
    private RoundImageView riv_frag4_avatar;
    /**
     * 用户名
     */
    private TextView tv_frag4_name;
    /**
     * 点击登录
     */
    private TextView tv_frag4_logout;
    /**
     * 登陆按钮
     */
    private RelativeLayout relative_frag_logout;
    /**
     * 我的钱包
     */
    private LinearLayout linear_frag4_wallet;
    /**
     * 设置
     */
    private LinearLayout linear_frag4_setting;
    /**
     * Last `status` string from the `isaccount` response; only the value "1" makes the wallet row
     * visible.
     */
    private String status;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // Inflated without a parent; every view lookup below depends on this layout holding the
        // listed ids.
        fragmentView = inflater.inflate(R.layout.fragment_page4, null);
        riv_frag4_avatar = (RoundImageView) fragmentView.findViewById(R.id.riv_frag4_avatar);
        tv_frag4_name = (TextView) fragmentView.findViewById(R.id.tv_frag4_name);
        relative_frag_logout = (RelativeLayout) fragmentView.findViewById(R.id.relative_frag_logout);
        tv_frag4_logout = (TextView) fragmentView.findViewById(R.id.tv_frag4_logout);
        linear_frag4_wallet = (LinearLayout) fragmentView.findViewById(R.id.linear_frag4_wallet);
        linear_frag4_setting = (LinearLayout) fragmentView.findViewById(R.id.linear_frag4_setting);
        // Runs after all views are found, since `initDatas` writes to them and attaches listeners.
        initDatas();
        return fragmentView;
    }

    /**
     * EventBus calls this by parameter type for each posted `LoginEvent`; events whose error code
     * is not `SUCCESS` leave the header untouched.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent loginEvent) {
        if (loginEvent.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            // On a successful info fetch the header is redrawn from the current `UserCenter` user,
            // the same way `initDatas` does for a logged-in user.
            if (loginEvent.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                tv_frag4_name.setText(UserCenter.getInstance().getUserBean().getNickname());
                tv_frag4_logout.setText("退出账号");
                XUtils.getBitmapUtils().display(riv_frag4_avatar, UserCenter.getInstance().getUserBean().getImage());
            }
            // Mirrors the logged-out branch of `initDatas`: empty name, login prompt text and the
            // default `user` image.
            if (loginEvent.getEventCode() == LoginEvent.EventCode.LOG_OUT) {
                tv_frag4_name.setText("");
                tv_frag4_logout.setText("点击登录");
                riv_frag4_avatar.setImageResource(R.mipmap.user);
            }
        }
    }


    @Override
    protected void onRequestData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("_secdata",HomeApplication.getDeviceValue());
        // Logs the parameters before sending, for debugging through `Utils.o`.
        Utils.o("请求数据："+requestParams);
        AsyncHttpUtil.post("http://app.api.shop.example/index/isaccount", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("isAccount返回的数据：" + response.toString());
                    // A non-zero `error_code` leaves the wallet row as it was, whether visible or
                    // gone.
                    if (response.getInt("error_code") == 0) {
                       status = response.getJSONObject("output").getString("status");
                        // `isEmpty` covers null and "" before the comparison; for example, "1"
                        // shows the row, while "0" or "" hides it with `GONE`, so it takes no
                        // space.
                        if (!TextUtils.isEmpty(status) && status.equals("1")) {
                            linear_frag4_wallet.setVisibility(View.VISIBLE);
                        } else {
                            linear_frag4_wallet.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * The framework can recreate fragments through this no-argument constructor, which is why
     * `newInstance` stores its values in the arguments `Bundle` instead of fields.
     */
    public Page4Fragment() {
    }

    /**
     * Puts both strings into the arguments `Bundle` under `param1` and `param2` before returning
     * the new fragment.
     */
    public static Page4Fragment newInstance(String param1, String param2) {
        Page4Fragment fragment = new Page4Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The header is set once from the login state at creation; later changes reach it only through
     * `onRegisterEvent`.
     */
    private void initDatas() {
        if (UserCenter.getInstance().isLogin()) {
            tv_frag4_name.setText(UserCenter.getInstance().getUserBean().getNickname());
            tv_frag4_logout.setText("退出账号");
            XUtils.getBitmapUtils().display(riv_frag4_avatar, UserCenter.getInstance().getUserBean().getImage());
        } else {
            tv_frag4_name.setText("");
            tv_frag4_logout.setText("点击登录");
            riv_frag4_avatar.setImageResource(R.mipmap.user);
        }
        // A logged-in tap on the avatar opens `PersonCenterActivity`; otherwise it opens the login
        // screen.
        riv_frag4_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // The same row logs out or logs in: when logged in it asks for confirmation first,
        // otherwise it goes straight to `SignLoginActivity`.
        relative_frag_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserCenter.getInstance().isLogin()) {
                    final MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).builder();
                    alertDialog.setTitle("确认退出吗")
                            .setMsg("点击确定退出登录")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The `AlibcLogin` logout runs asynchronously and only shows a
                                    // toast with its result; the failure toast appends the code
                                    // and message.
                                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                                    alibcLogin.logout(getActivity(), new LogoutCallback() {

                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            Toast.makeText(getActivity(), "退出失败" + i + s, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Local logout runs right after starting the `AlibcLogin`
                                    // logout, without waiting for its callback, so `UserCenter` is
                                    // cleared whatever that callback later reports.
                                    UserCenter.getInstance().logOut();
                                    // Closes the dialog after both logout calls; the negative
                                    // button only closes it.
                                    alertDialog.cancle();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancle();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Clicks are handled even when the row is hidden, and are re-checked against the login
        // state at tap time.
        linear_frag4_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Settings opens the same `PersonCenterActivity` as the avatar when logged in.
        linear_frag4_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }
}
