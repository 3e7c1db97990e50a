/*
 * Builds the user account screen: a header with avatar, name, level and experience, wallet and
 * points rows, a referral code entry, daily sign-in, and two lists ranking points earned.
 * onSuccessView inflates the layout. initViews then finds the views and starts loading the
 * rankings, and initDatas wires the click handlers and fills the header from UserCenter. The
 * per-user requests run only while logged in and share one pattern: a userid and sessionid map
 * encoded by StringUtils.getBase64Code is sent with the device value, and the reply is
 * Base64-encoded JSON. In that reply, error_code 0 updates views, 4111 logs the user out and any
 * other code shows error_msg. The two @Subscribe methods rerun initDatas on login and logout
 * events and refresh the balance on wallet changes, and the ranking scroll Timer is cancelled in
 * onDestroyView.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ListViewAutoScrollHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.MessageActivity;
import com.lanvolix.buys.buygoodthings.activity.PersonCenterActivity;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.activity.SpreadListActivity;
import com.lanvolix.buys.buygoodthings.activity.WalletActivity;
import com.lanvolix.buys.buygoodthings.adapter.JifenProfitAdapter;
import com.lanvolix.buys.buygoodthings.adapter.JifenProfitTopAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.JifenBenefitBean;
import com.lanvolix.buys.buygoodthings.bean.MoneyBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.TimeTaskScroll;
import com.lanvolix.buys.buygoodthings.tools.TimeUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Overrides onSuccessView from BaseFragment to supply its content view; the network callbacks
 * below write to views directly, so they rely on the fields set in initViews.
 */
public class NewUserFragment extends BaseFragment {

    /**
     * Root of the inflated layout; every findViewById in initViews goes through it, so it must be
     * set before initViews runs.
     */
    private View fragmentView;

    /**
     * Wallet section container; initDatas shows it only for a logged-in user and hides it
     * otherwise.
     */
    private LinearLayout linear_frag_new_user_wallet;

    private ImageView iv_new_user_setting;//设置
    private RelativeLayout relative_new_user_message;
    /**
     * getMsgNum makes it visible when the server count differs from the stored one, and it is
     * hidden again when the message row is tapped.
     */
    private TextView tv_frag_new_user_message;//消息提示

    private RoundImageView riv_new_user_avatar;//头像

    private TextView tv_news_user_name;//姓名
    /**
     * Tapping it opens the referral code input dialog; it is hidden when the user bean reports
     * isspread "1" or after a successful upload.
     */
    private TextView tv_new_user_spread_code;//推广吗

    private TextView tv_new_user_experience;//经验值
    /**
     * 钱包
     */
    private TextView tv_news_user_yue;//余额和积分
    /**
     * Tapping it opens WalletActivity with type "2".
     */
    private RelativeLayout relative_new_user_yue;//余额和积分条目
    /**
     * Tapping it opens WalletActivity with type "1".
     */
    private RelativeLayout relative_new_user_jifen;//余额和积分条目

    private RelativeLayout relative_new_user_bankcard;
    /**
     * Opens WalletActivity with no type extra.
     */
    private RelativeLayout relative_new_user_wallet;
    private RelativeLayout relative_new_user_spread;
    private RelativeLayout relative_new_user_teach;
    private RelativeLayout relative_new_user_desc;

    private RelativeLayout relative_new_user_sign;//签到
    private ImageView iv_news_user_level;//等级

    /**
     * Shows the signed or unsigned icon, chosen in initDatas from the locally stored sign_date and
     * switched to signed after a successful sign request.
     */
    private ImageView iv_new_user_sign_day;//签到状态

    private TextView tv_new_user_spread_content;//推广内容

    /**
     * 我的订单
     */
    private RelativeLayout relative_new_user_my_orders;
    private TextView tv_new_user_order_num;
    private TextView tv_new_user_order_jifen;
    /**
     * 我的推广
     */
    private RelativeLayout relative_new_user_my_spread;
    /**
     * Filled with the count and score fields returned by getSpreadNum.
     */
    private TextView tv_new_user_spread_num;
    private TextView tv_new_user_spread_jifen;

    /**
     * 收益排行榜
     */
    private TextView tv_news_user_jifen;
    /**
     * List of recent earnings, filled by the getnewlist request and auto-scrolled by a Timer when
     * it has 10 or more rows.
     */
    private ListView lv_new_user_time_profit;
    /**
     * Both the adapter and the list are replaced on each successful getnewlist reply that has
     * rows.
     */
    private JifenProfitAdapter adapter;
    private List<JifenBenefitBean> jifenBenefitBeanList;
    /**
     * Its height, rather than the list's, is set from the row count so the list fits inside the
     * outer ScrollView.
     */
    private FrameLayout fragment_new_user_list;//收益排行listview的外层FrameLayout
    /**
     * Outer scroll container, reset to the top after the list height changes and on every resume.
     */
    private ScrollView sv_new_user_main;

    /**
     * Tab labels that switch between the recent list and the top list; the selected one is drawn
     * in #f32a0a and the other in #333333.
     */
    private TextView tv_new_user_now_btn,tv_new_user_top_btn;
    /**
     * The divider background and the top list start hidden and are shown only while the top tab is
     * selected.
     */
    private View view_news_user_divide_bg;
    private ListView lv_new_user_time_top;
    private List<JifenBenefitBean> jifenTopBenefitList;

    /**
     * Kept as fields because the handler and the upload callback dismiss them after the method
     * that showed them has returned.
     */
    Dialog dialogSpread,dialogInsert;
    /**
     * Path returned by ScreenTools.screenShot2 for the latest capture, read later by the handler
     * when sharing.
     */
    private String curImageUrl;
    /**
     * Root of the spread dialog content and the view passed to the screenshot calls.
     */
    LinearLayout linear_view_spread_main;
    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params from the XML root are not applied against a
        // container.
        fragmentView = inflater.inflate(R.layout.fragment_new_user, null);

        // initViews must run first, because initDatas sets listeners and text on the views it
        // finds.
        initViews();

        initDatas();

        return fragmentView;
    }

    /**
     * Left empty; requests start from initViews and initDatas when the view is built, and from the
     * event handlers.
     */
    @Override
    protected void onRequestData() {

    }

    /**
     * Looks up every view from fragmentView and ends by calling updateProfitList, so the ranking
     * requests start as soon as the views exist.
     */
    private void initViews() {

        linear_frag_new_user_wallet = (LinearLayout) fragmentView.findViewById(R.id.linear_frag_new_user_wallet);
        iv_new_user_setting = (ImageView) fragmentView.findViewById(R.id.iv_new_user_setting);
        relative_new_user_message = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_message);
        tv_frag_new_user_message = (TextView) fragmentView.findViewById(R.id.tv_frag_new_user_message);

        riv_new_user_avatar = (RoundImageView) fragmentView.findViewById(R.id.riv_new_user_avatar);
        tv_news_user_name = (TextView) fragmentView.findViewById(R.id.tv_news_user_name);
        tv_new_user_spread_code = (TextView) fragmentView.findViewById(R.id.tv_new_user_spread_code);
        tv_new_user_experience = (TextView) fragmentView.findViewById(R.id.tv_new_user_experience);
        tv_news_user_yue = (TextView) fragmentView.findViewById(R.id.tv_news_user_yue);

        //钱包
        relative_new_user_bankcard = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_bankcard);
        relative_new_user_wallet = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_wallet);
        relative_new_user_spread = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_spread);
        relative_new_user_teach = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_teach);
        relative_new_user_desc = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_desc);

        relative_new_user_sign = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_sign);
        iv_new_user_sign_day = (ImageView) fragmentView.findViewById(R.id.iv_new_user_sign_day);

        tv_new_user_spread_content = (TextView) fragmentView.findViewById(R.id.tv_new_user_spread_content);

        /**
         * 我的订单
         */
        relative_new_user_my_orders = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_my_orders);
        tv_new_user_order_num = (TextView) fragmentView.findViewById(R.id.tv_new_user_order_num);
        tv_new_user_order_jifen = (TextView) fragmentView.findViewById(R.id.tv_new_user_order_jifen);

        /**
         * 我的推广
         */
        relative_new_user_my_spread = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_my_spread);
        tv_new_user_spread_num = (TextView) fragmentView.findViewById(R.id.tv_new_user_spread_num);
        tv_new_user_spread_jifen = (TextView) fragmentView.findViewById(R.id.tv_new_user_spread_jifen);

        /**
         * 收益排行
         */
        tv_news_user_jifen = (TextView) fragmentView.findViewById(R.id.tv_news_user_jifen);
        lv_new_user_time_profit = (ListView) fragmentView.findViewById(R.id.lv_new_user_time_profit);
        iv_news_user_level = (ImageView) fragmentView.findViewById(R.id.iv_news_user_level);//等级图标

        lv_new_user_time_top = (ListView) fragmentView.findViewById(R.id.lv_new_user_time_top);
        view_news_user_divide_bg = (View) fragmentView.findViewById(R.id.view_news_user_divide_bg);
        tv_new_user_now_btn = (TextView) fragmentView.findViewById(R.id.tv_new_user_now_btn);
        tv_new_user_top_btn = (TextView) fragmentView.findViewById(R.id.tv_new_user_top_btn);
        fragment_new_user_list = (FrameLayout) fragmentView.findViewById(R.id.fragment_new_user_list);
        sv_new_user_main = (ScrollView) fragmentView.findViewById(R.id.sv_new_user_main);


        relative_new_user_yue = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_yue);
        relative_new_user_jifen = (RelativeLayout) fragmentView.findViewById(R.id.relative_new_user_jifen);
        // Needs the tab labels, lists and FrameLayout found above, so it must stay after the
        // lookups.
        updateProfitList();
    }

    /**
     * Can run more than once: when the view is built and from onRegisterEvent after login or
     * logout. Each call replaces the click listeners and refreshes text, images and visibility for
     * the current login state.
     */
    private void initDatas() {
        //钱包
        relative_new_user_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows below follow the same rule: a logged-in user goes to the target screen
                // and anyone else goes to SignLoginActivity.
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    intent.putExtra("type", "2");//1积分,2余额
                    getActivity().startActivity(intent);
                } else {
                    startsActivity(SignLoginActivity.class);
                }
            }
        });
        relative_new_user_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), WalletActivity.class);
                    intent.putExtra("type", "1");//1积分,2余额
                    getActivity().startActivity(intent);

                } else {
                    startsActivity(SignLoginActivity.class);
                }

            }
        });
        relative_new_user_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    // Fetches the spread image first; the dialog opens only from that request's
                    // success callback.
                    getSpreadPage();

                } else {
                    startsActivity(SignLoginActivity.class);
                }
            }
        });


        iv_new_user_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    //跳转到个人中心
                    startsActivity( PersonCenterActivity.class);
                } else {
                    startsActivity(SignLoginActivity.class);
                }
            }
        });
        relative_new_user_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    //消息页面
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent);
                    // Hides the new-message badge as soon as the message screen is opened.
                    tv_frag_new_user_message.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        riv_new_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        tv_new_user_spread_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    // Opens the code entry dialog; the code is sent only when its OK button is
                    // tapped.
                    showInsertCodeDialog();
                } else {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        relative_new_user_teach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 loads the tutorial page and type 2 the description page; neither needs a
                // login.
                showDialog(1);
            }
        });
        relative_new_user_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(2);
            }
        });
        relative_new_user_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent1 = new Intent(getActivity(), WalletActivity.class);
                    getActivity().startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent1);
                }
            }
        });
        relative_new_user_bankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent2 = new Intent(getActivity(), WalletActivity.class);
                    // Passes type "3" for the bank card row, alongside the "1" and "2" used by the
                    // points and balance rows.
                    intent2.putExtra("type", "3");//1积分,2余额
                    getActivity().startActivity(intent2);
                } else {
                    startsActivity( SignLoginActivity.class);
                }
            }
        });

        tv_news_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a logged-in user this listener does nothing.
                if (!UserCenter.getInstance().isLogin()) {
                    startsActivity( SignLoginActivity.class);
                }
            }
        });

        // All user-bean reads below sit inside this logged-in branch.
        if (UserCenter.getInstance().isLogin()) {
            linear_frag_new_user_wallet.setVisibility(View.VISIBLE);
            tv_news_user_name.setText(UserCenter.getInstance().getUserBean().getNickname());
            // The avatar and the level icon are loaded through XUtils' bitmap loader from the URLs
            // in the user bean.
            XUtils.getBitmapUtils().display(riv_new_user_avatar, UserCenter.getInstance().getUserBean().getImage());
            tv_new_user_experience.setText("经验值:"+UserCenter.getInstance().getUserBean().getExp());
            XUtils.getBitmapUtils().display(iv_news_user_level, UserCenter.getInstance().getUserBean().getLevelimg());
            // The points text comes from the cached user bean; updateWallet refreshes only the
            // balance text.
            tv_news_user_jifen.setText(UserCenter.getInstance().getUserBean().getScore());
            //如果已经填写了,就没有显示的必要了
            if (UserCenter.getInstance().getUserBean().getIsspread().equals("1")) {
                tv_new_user_spread_code.setVisibility(View.GONE);
                tv_new_user_spread_content.setVisibility(View.GONE);
            } else {
                tv_new_user_spread_code.setVisibility(View.VISIBLE);
                tv_new_user_spread_content.setVisibility(View.VISIBLE);
            }
            // Both requests read the user id and session, so they are made only in this logged-in
            // branch.
            getMsgNum();
            getSpreadNum();
        } else {
            tv_news_user_name.setText("点击登录");
            riv_new_user_avatar.setImageResource(R.mipmap.user);
            // Resource id 0 clears the level image.
            iv_news_user_level.setImageResource(0);
            linear_frag_new_user_wallet.setVisibility(View.GONE);
        }

        //我的推荐
        relative_new_user_my_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserCenter.getInstance().isLogin()) {
                    startsActivity(  SpreadListActivity.class);
                } else {
                    startsActivity(SignLoginActivity.class);
                }
            }
        });
        // Logged-in users get the balance from the server; otherwise both amount texts are
        // cleared.
        if (UserCenter.getInstance().isLogin()) {
            updateWallet();
        } else {
            tv_news_user_yue.setText("");
            tv_news_user_jifen.setText("");
        }


        // The icon is chosen from the locally saved date even before login, while the click below
        // still requires login.
        if (ifSignedDay()) {
            iv_new_user_sign_day.setImageResource(R.mipmap.ico_qiandao_over_2x);//签过
        } else {
            iv_new_user_sign_day.setImageResource(R.mipmap.ico_qiandao_2x);//未签过
        }
        relative_new_user_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap by a logged-in user sends a sign request to the server; the local date
                // only affects the icon.
                if (!UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    /***签到日期*/
                    initSign();
                }
            }
        });
    }

    /**
     * Reruns initDatas after a successful GET_INFO or LOG_OUT event so the header, listeners and
     * wallet match the new login state; failed events are ignored.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                initDatas();
            }
            if(event.getEventCode() == LoginEvent.EventCode.LOG_OUT){
                initDatas();
            }
        }
    }

    /**
     * 获取推广的数据
     */
    private void getSpreadNum() {
        // Sends userid and sessionid, encoded by StringUtils.getBase64Code, as the param field
        // with the device value in _secdata; the other per-user calls build their requests the
        // same way.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        // Logs only the key names, not the values.
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.points-service.example/score/spread", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                JSONObject fanhui = null;
                try {
                    // The reply body is Base64 text and is decoded before JSON parsing; any
                    // decode, parse or missing-key error lands in the catch and leaves the views
                    // unchanged.
                    fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhuiSpread:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        // The count and score fields of output fill the referral count and points;
                        // for example, output {count:"3", score:"150"} shows 3 and 150.
                        tv_new_user_spread_num.setText(fanhui.getJSONObject("output").getString("count"));
                        tv_new_user_spread_jifen.setText(fanhui.getJSONObject("output").getString("score"));
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Transport failures are ignored, leaving the previous numbers on screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 加载教程等的
     *
     * @param tpye 1是教程,2是说明
     */
    private void showDialog(int tpye) {
        // Each call builds a new untitled dialog with a JavaScript-enabled WebView; setting a
        // plain WebViewClient keeps link navigation inside the dialog.
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_teach_lesson, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WebView webView = (WebView) view.findViewById(R.id.wv_teachLesson);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        TextView tv_teach_lesson_title = (TextView) view.findViewById(R.id.tv_teach_lesson_title);
        // Any type other than 1 or 2 shows the dialog with no page loaded and the layout's default
        // title.
        switch (tpye) {
            case 1:
                webView.loadUrl("http://app.api.tutorial-pages.example/web1.html");
                tv_teach_lesson_title.setText("推广教程");
                break;
            case 2:
                webView.loadUrl("http://app.api.tutorial-pages.example/web2.html");
                tv_teach_lesson_title.setText("推广说明");
                break;
        }
        dialog.show();
    }

    /**
     * 弹出输入推广码的dialog
     */
    private void showInsertCodeDialog() {
        // Each call stores a new dialog in dialogInsert, and the upload callback dismisses
        // whichever one is stored last.
        dialogInsert = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_input_spread_code, null);
        dialogInsert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInsert.setContentView(view);
        WebView webView = (WebView) view.findViewById(R.id.wv_input_spread_code);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Declared final so the click listener can read the text when OK is tapped.
        final EditText et_input_spread_code = (EditText) view.findViewById(R.id.et_input_spread_code);
        Button btn_input_spread_ok = (Button) view.findViewById(R.id.btn_input_spread_ok);
        btn_input_spread_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text exactly as typed, including an empty string; the server reply
                // decides whether it is accepted.
                uploadSpreadCode(et_input_spread_code.getText().toString());
            }
        });
        webView.loadUrl("http://app.api.tutorial-pages.example/web3.html");
        dialogInsert.show();
    }

    /**
     * 上传填写的推广码
     *
     * @param spread 推广码
     */
    private void uploadSpreadCode(String spread) {
        // Adds spread_num to the usual userid and sessionid map.
        Map<String, String> map = new HashMap<>();
        map.put("spread_num", spread);
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.points-service.example/score/setspread", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                JSONObject fanhui = null;
                try {
                    fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui1:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        // On success the entry link and its text are hidden and the dialog is
                        // closed. This callback does not touch the user bean, so a later initDatas
                        // goes by its isspread value again.
                        tv_new_user_spread_code.setVisibility(View.GONE);
                        tv_new_user_spread_content.setVisibility(View.GONE);
                        dialogInsert.dismiss();
                        Toast.makeText(HomeApplication.getAppcontext(), "填写成功~", Toast.LENGTH_SHORT).show();
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 无网络时responseBody为null
                String body = responseBody != null ? new String(responseBody) : "";
                Utils.o("fanhui2:" + body + "::" + error.getMessage() + "::" + error.toString());
                // Shows the raw response body, which is empty when there was no response.
                Toast.makeText(HomeApplication.getAppcontext(), body, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置推广的界面
     */
    private void showSpreadDialog(String imageUrl, String qrCodeUrl) {
        // Fills a new dialog with the spread image, the QR code image and the user's spread
        // number, and wires two capture actions on its content.
        dialogSpread = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_spread_img, null);
        dialogSpread.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSpread.setContentView(view);
        linear_view_spread_main = (LinearLayout) view.findViewById(R.id.linear_view_spread_main);
        ImageView iv_spread_img_title = (ImageView) view.findViewById(R.id.iv_spread_img_title);
        ImageView iv_new_user_dialog_er_code = (ImageView) view.findViewById(R.id.iv_new_user_dialog_er_code);
        TextView tv_new_user_dialog_spread = (TextView) view.findViewById(R.id.tv_new_user_dialog_spread);
        TextView tv_spread_img_share = (TextView) view.findViewById(R.id.tv_spread_img_share);
        XUtils.getBitmapUtils().display(iv_spread_img_title, imageUrl);
        XUtils.getBitmapUtils().display(iv_new_user_dialog_er_code, qrCodeUrl);
        // spreadnum comes from the cached user bean, not from the spread image reply.
        tv_new_user_dialog_spread.setText(UserCenter.getInstance().getUserBean().getSpreadnum());
        tv_spread_img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 6.0 the storage permission is checked at runtime; below that the
                // screenshot is taken directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Utils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Passes the handler and code 0x1111, which handleMessage answers by
                        // closing this dialog and sharing curImageUrl.
                        curImageUrl = ScreenTools.screenShot2(getActivity(), linear_view_spread_main, "spread", handlers, 0x1111);
                    } else {
                        Toast.makeText(getActivity(), "缺少相关权限，请开启后再试！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    curImageUrl = ScreenTools.screenShot2(getActivity(), linear_view_spread_main, "spread", handlers, 0x1111);
                }

            }
        });
        linear_view_spread_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses code 0x11112, for which handleMessage has no case, so a long press saves
                // the capture and shows its path without sharing.
                curImageUrl = ScreenTools.screenShot2(getActivity(), linear_view_spread_main, "spread", handlers, 0x11112);
                Toast.makeText(getActivity(), "已保存到本地:" + curImageUrl, Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        dialogSpread.show();
    }
    /**
     * 获取推广的页面
     */
    private void getSpreadPage() {
        // Unlike the other per-user calls this one is a GET; on error_code 0 the image and url
        // fields of output go to showSpreadDialog.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.get("https://app.api.points-service.example/web/spreadimg", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        showSpreadDialog(fanhui.getJSONObject("output").getString("image"),
                                fanhui.getJSONObject("output").getString("url"));
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取钱包
     */
    public MoneyBean moneyAll;//总的可提现的余额和积分

    /**
     * Requests the account with type "account", stores the whole output in moneyAll and shows only
     * its getMoneny value as the balance. Called from initDatas and from wallet change events.
     */
    private void updateWallet() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", "account");
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.points-service.example/user3/getaccount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject fanhui = null;
                try {
                    fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // Gson maps the output JSON string onto MoneyBean, and fields missing from
                        // the JSON keep their defaults.
                        moneyAll = gson.fromJson(fanhui.getString("output"), MoneyBean.class);
                        tv_news_user_yue.setText(moneyAll.getMoneny());
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取后台是否有新的消息
     */
    private String count = "0";

    /**
     * Compares the server's notice count as a string with notice_count saved in UserData, which
     * defaults to "0". For example, server "5" against stored "3" shows the badge with its
     * new-message text, while equal values hide it.
     */
    private void getMsgNum() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.points-service.example/user3/noticecount", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                JSONObject fanhui = null;
                try {
                    fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhuiCount:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        // Keeps the latest server count in the count field.
                        count = fanhui.getJSONObject("output").getString("num");
                        if (UserData.getInstance().getStringByKey("notice_count", "0").equals(count)) {
                            //相同就是没有新消息
                            tv_frag_new_user_message.setVisibility(View.GONE);
                        } else {
                            //有新消息
                            tv_frag_new_user_message.setText("新");
                            tv_frag_new_user_message.setVisibility(View.VISIBLE);
                        }
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Sends the sign request. On success it saves today's date as sign_date, switches the icon and
     * asks UserCenter to reload user info.
     */
    private void initSign() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("请求参数:" + map.keySet());
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.points-service.example/score/sign", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                JSONObject fanhui = null;
                try {
                    fanhui = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("fanhui22:" + fanhui.toString());
                    if (fanhui.getInt("error_code") == 0) {
                        Toast.makeText(HomeApplication.getAppcontext(), "签到成功", Toast.LENGTH_SHORT).show();
                        // This is the value ifSignedDay reads, so the signed icon is kept when the
                        // view is rebuilt on the same day.
                        UserData.getInstance().writeString("sign_date", TimeUtils.getDate());
                        iv_new_user_sign_day.setImageResource(R.mipmap.ico_qiandao_over_2x);
                        UserCenter.getInstance().requestUserInfo(true);
                    } else if (fanhui.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取并且初始化两个收益排行
     */
    private ListViewAutoScrollHelper listViewAutoScrollHelper;
    /**
     * Created in the getnewlist callback only when the list has 10 or more rows, and cancelled in
     * onDestroyView.
     */
    private Timer timer;

    /**
     * Resets the tabs to the recent list, wires the tab clicks, then requests both ranking lists.
     * Neither request sends user data, so this also runs for logged-out users.
     */
    private void updateProfitList() {
        lv_new_user_time_top.setVisibility(View.GONE);
        view_news_user_divide_bg.setVisibility(View.GONE);
        tv_new_user_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_new_user_time_top.setVisibility(View.GONE);
                view_news_user_divide_bg.setVisibility(View.GONE);
                tv_new_user_now_btn.setTextColor(Color.parseColor("#f32a0a"));
                tv_new_user_top_btn.setTextColor(Color.parseColor("#333333"));
            }
        });
        tv_new_user_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_new_user_time_top.setVisibility(View.VISIBLE);
                view_news_user_divide_bg.setVisibility(View.VISIBLE);
                tv_new_user_now_btn.setTextColor(Color.parseColor("#333333"));
                tv_new_user_top_btn.setTextColor(Color.parseColor("#f32a0a"));
            }
        });
        // A GET with no parameters whose JSON reply is parsed by the handler directly, without the
        // Base64 step used by the per-user calls.
        AsyncHttpUtil.get("http://app.api.points-service.example/score/getnewlist", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject fanhui) {
                super.onSuccess(statusCode, headers, fanhui);
                try {
                    if (fanhui.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The output field is read as a string and parsed as a JSON list of
                        // JifenBenefitBean.
                        jifenBenefitBeanList = gson.fromJson(fanhui.getString("output"), new TypeToken<List<JifenBenefitBean>>() {
                        }.getType());
                        // A missing or empty list leaves the adapter, the height and the timer
                        // untouched.
                        if (jifenBenefitBeanList != null && jifenBenefitBeanList.size() > 0) {
                            adapter = new JifenProfitAdapter(getActivity(), jifenBenefitBeanList);
                            lv_new_user_time_profit.setAdapter(adapter);
                            ViewGroup.LayoutParams param = fragment_new_user_list.getLayoutParams();
                            //对于listview和scrollview,首先 将控件里面的数据加载出来,就是要显示的,把整个控件的高度返回给listview或者刷新后的高度
                            if (jifenBenefitBeanList.size() <= 10) {
                                // The height is 30 per row scaled by getDpi() plus 20, capped at
                                // 10 rows. With getDpi() at 2.0, 4 rows give 4*30*2+20 = 260 and
                                // 25 rows give 300*2+20 = 620; exactly 10 rows give 620 in either
                                // branch.
                                param.height = (int) (jifenBenefitBeanList.size() * 30 * ScreenTools.getInstance().getDpi() + 20);
                            } else {
                                param.height = (int) (300 * ScreenTools.getInstance().getDpi() + 20);
                            }
                            fragment_new_user_list.setLayoutParams(param);
                            // Resizing the container can move the outer ScrollView, so it is put
                            // back at the top.
                            sv_new_user_main.scrollTo(0, 0);

                            //初始化多余10个数据的时候的滚动
                            if(jifenBenefitBeanList.size() >= 10){
                                // Scrolling starts at 10 rows, the same count at which the height
                                // stops growing; TimeTaskScroll runs every 200 ms after an initial
                                // 200 ms delay.
                                timer=new Timer();
                                timer.schedule(new TimeTaskScroll(getActivity(),lv_new_user_time_profit),200,200);
                            }

                        }
                    } else {
                        // A non-zero error_code shows error_msg; unlike the per-user calls, there
                        // is no separate 4111 case here.
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures go only to the superclass handler, so the list keeps its previous content.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

        //top
        AsyncHttpUtil.get("http://app.api.points-service.example/score/gettoplist", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject fanhui) {
                super.onSuccess(statusCode, headers, fanhui);
                try {
                    if (fanhui.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        jifenTopBenefitList = gson.fromJson(fanhui.getString("output"), new TypeToken<List<JifenBenefitBean>>() {
                        }.getType());
                        // The top list gets a new adapter with whatever Gson returned, without a
                        // size check, and its divider is removed.
                        JifenProfitTopAdapter adapter = new JifenProfitTopAdapter(getActivity(), jifenTopBenefitList);
                        lv_new_user_time_top.setAdapter(adapter);
                        lv_new_user_time_top.setDivider(null);
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), fanhui.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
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
     * When the event succeeded, JIFEN and MONEY changes refresh the balance; BANK_ADD is accepted
     * but changes nothing here.
     */
    @Subscribe
    public void onRegisterEvent(WalletChangeEvent event) {
        // Prints the event's type code to standard output before any check.
        System.out.println("接受到的广播：："+event.getTypeCode());
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == WalletChangeEvent.EventCode.JIFEN ||
                    event.getEventCode() == WalletChangeEvent.EventCode.MONEY) {
                updateWallet();
            } else if (event.getEventCode() == WalletChangeEvent.EventCode.BANK_ADD) {
            }
        }
    }

    /**
     * 判断今天是否是签到过的,若是,就不再显示签到按钮
     */
    private boolean ifSignedDay() {
        // Returns true only when the stored sign_date string equals TimeUtils.getDate(); a missing
        // entry reads as the default, so the icon stays unsigned until initSign saves a date.
        String currentDate = TimeUtils.getDate();
        String singDay = UserData.getInstance().getStringByKey("sign_date", "");
        if (currentDate.equals(singDay)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Only 0x1111 is acted on: it
     * closes the spread dialog if it is showing and passes curImageUrl to
     * MainActivity.showShareImg, so the host activity must be a MainActivity.
     */
    private Handler handlers=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1111:
                    if (dialogSpread.isShowing()) {
                        dialogSpread.dismiss();//关闭
                    }
                    ((MainActivity)getActivity()).showShareImg(curImageUrl,"");
                    break;
            }
        }
    };
    /**-----------------------自定义加载进度条-------------------------------------**/

    private Dialog loadDialog;
    /**
     * These views and the animation are created once, on the first showLoading, and reused
     * afterwards.
     */
    private TextView loadTextView;
    private ImageView loadingImageView;
    private Animation animation;
    /**
     * Every call sets the text, using the default text for an empty or null title, restarts the
     * animation and shows the dialog if it is not already visible.
     */
    protected void showLoading(String title) {
        if (loadDialog==null) {
            loadDialog = new Dialog(getActivity(), R.style.laodingdialog);
            loadDialog.setContentView(R.layout.dialog_loading);
            loadingImageView = (ImageView) loadDialog.findViewById(R.id.dl_loading_loading);
            loadTextView = (TextView) loadDialog.findViewById(R.id.dl_loading_text);
            // Touching outside the dialog does not close it.
            loadDialog.setCanceledOnTouchOutside(false);
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
            loadDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if(!TextUtils.isEmpty(title)) {
            loadTextView.setText(title);
        } else {
            loadTextView.setText("加载中...");
        }
        loadingImageView.startAnimation(animation);
        if(!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }
    /**
     * Dismisses only when the dialog exists, is showing and the fragment is still attached to an
     * activity.
     */
    protected void dismissLoading() {
        if(loadDialog != null && loadDialog.isShowing()) {
            if(getActivity() != null){
                loadDialog.dismiss();
            }
        }
    }

    /***------------------------------------------------------------------------------------------***/
    private void startsActivity(Class c){
        Intent intent = new Intent(getActivity(), c);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before onSuccessView has set the field.
        if (sv_new_user_main!=null) {//每次resume后,就到scrollView的第一个位置
            sv_new_user_main.smoothScrollTo(0,0);
        }

    }

    @Override
    public void onDestroyView() {
        // Stops the auto-scroll task so it no longer runs against the list once the view is gone;
        // timer is null when no list of 10 or more rows arrived.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }
}
