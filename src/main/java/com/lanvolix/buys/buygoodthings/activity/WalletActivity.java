/*
 * Wallet screen that shows one of five views (wallet summary, balance, jifen, bank card, add-card
 * form) inside a single container, swapping them as the user navigates. Each view except the
 * add-card form is filled by a POST whose parameter map goes through StringUtils.getBase64Code
 * together with the device value, and each handler decodes the body and branches on error_code.
 * The int currentView records which view is showing, and updateTitle and onBackPressed both read
 * it. An Intent extra "type" can open a sub-view directly and sets jump, so back then closes the
 * activity. The activity subscribes to WalletChangeEvent between onCreate and onDestroy to refetch
 * after changes made on other screens.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.BankBean;
import com.lanvolix.buys.buygoodthings.bean.MoneyBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.WalletCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.WalletChangeEvent;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the showLoading and dismissLoading calls used around every
 * request and the updateUi hook overridden below.
 */
public class WalletActivity extends BaseActivity {

    //标题
    private TextView tv_walletAct_top_title;
    //历史记录按钮
    private TextView iv_walletAct_his;
    //返回按钮
    private ImageView iv_walletAct_back;
    //主要的内容
    private LinearLayout linear_wallet_main;



    //    标识当前位置,0为wallet钱包初始界面，1为余额，2为积分，3表示银行卡，4表示添加银行卡
    private int currentView = 0;

    /**
     * All five views are inflated once in initViews and reused, so each keeps its widgets and any
     * text typed into them between visits; the show methods re-find children and re-attach
     * listeners every time a view is shown.
     */
    private View walletView;
    private View moneyView;
    private View jifenView;
    private View bankView;
    private View bankAddView;

    /**
     * moneyAll holds the "account" response shown on the wallet page, moneyLeft the "moneny"
     * response and jifenLeft the "integral" response; all three are parsed as MoneyBean, and for
     * jifenLeft only getFree is read.
     */
    private MoneyBean moneyAll;
    private MoneyBean moneyLeft;
    private MoneyBean jifenLeft;
    /**
     * Last bank card returned by the "card" request; it also pre-fills the add-card form when
     * getBankInfo is set.
     */
    private BankBean bankBean;

    /**
     * Set true only when the "card" response carries a bean with a non-empty name; it decides
     * whether the add form is pre-filled and whether back from view 4 returns to the bank view or
     * the wallet page.
     */
    private boolean getBankInfo = false;

    // 标志是否中间跳转到某个页面
    private boolean jump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // Registering here pairs with the unregister in onDestroy; without it onRegisterEvent
        // receives nothing.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * Left empty because every update on this screen happens directly inside the HTTP callbacks
     * rather than through messages.
     */
    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        tv_walletAct_top_title = (TextView) findViewById(R.id.tv_walletAct_top_title);
        iv_walletAct_his = (TextView) findViewById(R.id.iv_walletAct_his);
        // Hidden at start; updateTitle shows it only for views 1 and 2, which are the only values
        // the click handler below acts on.
        iv_walletAct_his.setVisibility(View.GONE);
        iv_walletAct_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History type 0 is opened from the balance view and type 1 from the jifen view;
                // for any other currentView the click does nothing.
                if (currentView == 1) {
                    Intent intent = new Intent(WalletActivity.this, HistoryActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else if (currentView == 2) {
                    Intent intent = new Intent(WalletActivity.this, HistoryActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        iv_walletAct_back = (ImageView) findViewById(R.id.iv_walletAct_back);
        iv_walletAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the on-screen back arrow follows the same
                // in-screen navigation as the system back key.
                onBackPressed();
            }
        });
        //主要内容布局
        linear_wallet_main = (LinearLayout) findViewById(R.id.linear_wallet_main);
        currentView = 0;
        // Inflated without a parent; each view is attached later by addView on linear_wallet_main
        // when it is shown.
        walletView = LayoutInflater.from(this).inflate(R.layout.view_wallet, null);
        moneyView = LayoutInflater.from(this).inflate(R.layout.view_my_money, null);
        jifenView = LayoutInflater.from(this).inflate(R.layout.view_jifeng, null);
        bankView = LayoutInflater.from(this).inflate(R.layout.view_banks, null);
        bankAddView = LayoutInflater.from(this).inflate(R.layout.view_add_bank, null);
        // 接受中间的跳转
        String temp = getIntent().getStringExtra("type");
        // Extra "1" opens the jifen view, "2" the balance view, "3" the bank view; a missing or
        // other value loads the wallet page. For example, "2" shows the spinner, fetches balance
        // and sets jump, so back finishes the activity instead of returning to a wallet page that
        // was never loaded.
        if (!TextUtils.isEmpty(temp) && temp.equals("1") && !jump) {
            jump = true;
            // The spinner is shown here because initJifenView, initMoneyView and initBankView do
            // not show it themselves, while initWalletViews does.
            showLoading("正在加载");
            initJifenView();
        } else if (!TextUtils.isEmpty(temp) && temp.equals("2") && !jump) {
            showLoading("正在加载");
            jump = true;
            initMoneyView();
        } else if (!TextUtils.isEmpty(temp) && temp.equals("3") && !jump) {
            showLoading("正在加载");
            jump = true;
            initBankView();
        } else {
            initWalletViews();
        }


    }

    /**
     * 日志用的参数副本，去掉会话标识
     */
    private static Map<String, String> withoutSession(Map<String, String> map) {
        // Copies first so removing "sessionid" leaves the map that is actually sent untouched.
        Map<String, String> copy = new HashMap<>(map);
        copy.remove("sessionid");
        return copy;
    }

    /**
     * 初始化页面的数据
     */
    private void initWalletViews() {
        showLoading("正在加载");
        Map<String, String> map = new HashMap<>();
        // The request fields are packed into one map and sent as the single "param" value; only
        // "type" differs among the four fetches to this endpoint: "account", "moneny", "integral"
        // and "card".
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", "account");
        Utils.o("请求参数:" + withoutSession(map).toString());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/user3/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Dismissed before parsing so the spinner closes even if decoding or JSON
                    // parsing throws.
                    dismissLoading();
                    // Response bodies from this server are Base64-encoded JSON. An error_code of 0
                    // means success, and 4111 logs the user out and closes the screen. Any other
                    // code is ignored here with no message.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // Unlike the balance and jifen fetches, this result is kept only in
                        // moneyAll and is not stored in WalletCenter.
                        moneyAll = gson.fromJson(response.getString("output"), MoneyBean.class);
                        updataWallet();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    }
                } catch (Exception e) {
                    // A malformed body is only printed, so the screen keeps whatever view it
                    // showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载钱包主页面
     */
    private void updataWallet() {
        Utils.o("加载页面。。。。：");
        // Clearing first keeps exactly one child in the container; re-adding walletView while it
        // still has a parent would throw.
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(walletView);
        // Set before updateTitle, which reads currentView to choose the title and history-button
        // visibility.
        currentView = 0;
        updateTitle();
        linear_wallet_main.setVisibility(View.VISIBLE);
        TextView tv_walletView_total = (TextView) walletView.findViewById(R.id.tv_walletView_total);
        // The wallet page total comes from the "account" response held in moneyAll.
        tv_walletView_total.setText(moneyAll.getMoneny());
        //预存款点击事件
        RelativeLayout relative_walletView_money = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_money);
        // setOnClickListener replaces the previous listener, so re-running this method on every
        // visit does not stack handlers.
        relative_walletView_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner call and the request can come in either order, here or in the two
                // handlers below, because the response callback runs only after this click handler
                // has returned.
                showLoading("正在加载");
                initMoneyView();
            }
        });
        //积分点击事件
        RelativeLayout relative_walletView_jifen = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_jifen);
        relative_walletView_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initJifenView();
                showLoading("正在加载");
            }
        });
        RelativeLayout relative_walletView_banks = (RelativeLayout) walletView.findViewById(R.id.relative_walletView_banks);
        relative_walletView_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBankView();
                showLoading("正在加载");
            }
        });
    }

    /**
     * 初始化预存款界面
     */
    private void initMoneyView() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        // The type value is sent exactly as spelled here.
        map.put("type", "moneny");
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/user3/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的数据:" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        moneyLeft = gson.fromJson(response.getString("output"), MoneyBean.class);
                        // Kept both in moneyLeft for this view and in the WalletCenter singleton.
                        WalletCenter.getInstance().setMoney(moneyLeft);
                        updateMonetLeft();
                    } else if (response.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载预存款页面
     */
    private void updateMonetLeft() {
        currentView = 1;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(moneyView);
        // Looked up through the activity rather than moneyView, so these calls work only after
        // moneyView has been added to the container above.
        TextView tv_moneyView_frozen = (TextView) findViewById(R.id.tv_moneyView_frozen);
        // Frozen and available amounts come from the same MoneyBean, shown in separate fields.
        tv_moneyView_frozen.setText(moneyLeft.getFrozen());
        TextView tv_moneyView_free = (TextView) findViewById(R.id.tv_moneyView_free);
        tv_moneyView_free.setText(moneyLeft.getFree());
        Button btn_moneyView_charge = (Button) findViewById(R.id.btn_moneyView_charge);
        btn_moneyView_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning from this screen does not refetch by itself; the balance refreshes
                // when a WalletChangeEvent arrives in onRegisterEvent.
                Intent intent = new Intent(WalletActivity.this, ChargeActivity.class);
                startActivity(intent);
            }
        });
        Button btn_moneyView_getMoney = (Button) findViewById(R.id.btn_moneyView_getMoney);
        btn_moneyView_getMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, GetMoneyActivity.class);
                startActivity(intent);
            }
        });
        Button btn_moneyView_jifen = (Button) findViewById(R.id.btn_moneyView_jifen);
        btn_moneyView_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, JifenFreezeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化积分页面
     */
    private void initJifenView() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("type", "integral");
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/user3/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("获取的积分：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        jifenLeft = gson.fromJson(response.getString("output"), MoneyBean.class);
                        // Stored through setCredits on WalletCenter as well as in jifenLeft.
                        WalletCenter.getInstance().setCredits(jifenLeft);
                        updateJifen();
                    } else if (response.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                // Logs the raw body, or an empty string when the failure has no body.
                Utils.o("请求积分失败：" + (responseBody == null ? "" : new String(responseBody)));
            }
        });

        // 请求积分的描述
        AsyncHttpUtil.get("https://api.shop.example/index/integraldesc", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("error_code") == 0) {
                        TextView tv_jifen_des = (TextView) jifenView.findViewById(R.id.tv_jifen_des);
                        // The "output" object's "name" fills the short description and its "desc"
                        // fills the detail text.
                        tv_jifen_des.setText(response.getJSONObject("output").getString("name"));
                        TextView tv_jifen_details = (TextView) jifenView.findViewById(R.id.tv_jifen_details);
                        tv_jifen_details.setText(response.getJSONObject("output").getString("desc"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure only reaches the library default, so the two description fields keep
                // their earlier text.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 加载积分界面
     */
    private void updateJifen() {
        currentView = 2;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(jifenView);
        // Found through the activity, so this lookup depends on jifenView having just been added.
        TextView tv_jifen_jifen = (TextView) findViewById(R.id.tv_jifen_jifen);
        // The jifen amount shown is the free value of the "integral" response.
        tv_jifen_jifen.setText(jifenLeft.getFree());
    }

    /**
     * 初始化银行卡页面
     */
    private void initBankView() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("type", "card");
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams params = new RequestParams();
        params.put("param", StringUtils.getBase64Code(map));
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/user3/getaccount", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("获取的银行卡信息：：" + response.getInt("error_code"));
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        bankBean = gson.fromJson(response.getString("output"), BankBean.class);
                        WalletCenter.getInstance().setBankBean(bankBean);
                        // Chooses the next view from the response: output with a name such as a
                        // bank's sets getBankInfo and shows the card, while null or an empty name
                        // clears the flag and opens a blank add form.
                        if (bankBean != null && !TextUtils.isEmpty(bankBean.getName())) {
                            getBankInfo = true;
                            updateBank();
                        } else {
                            getBankInfo = false;
                            initBanksAdd();
                        }
                    } else if (response.getInt("error_code") == 4111) {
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
                Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                Utils.o("请求银行信息失败：" + (responseBody == null ? "" : new String(responseBody)));
            }
        });
    }

    /**
     * 删除绑定的银行卡信息
     */
    private void deleteBank() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("type", "delete");
        map.put("sessionid", UserCenter.getInstance().getSession());
        Utils.o("修改银行信息参数：" + withoutSession(map).toString());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        // Delete, bank-name lookup and save all post to this bankcard endpoint and differ by
        // "type": "delete", "bank" or "set".
        AsyncHttpUtil.post("https://api.shop.example/user3/bankcard", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    dismissLoading();
                    if (response.getInt("error_code") == 0) {
                        Toast.makeText(WalletActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        // On success the wallet page is refetched and shown, which also resets
                        // currentView to 0.
                        initWalletViews();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Unlike the fetch handlers, unknown codes here surface the server's
                        // error_msg to the user.
                        Toast.makeText(WalletActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                Utils.o("删除银行添加失败：" + (responseBody == null ? "" : new String(responseBody)));
            }
        });
    }

    /**
     * 加载银行信息界面
     */
    private void updateBank() {
        Utils.o("更新bank");
        currentView = 3;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(bankView);
        // Found through the activity, so these lookups rely on bankView having just been added.
        TextView tv_banksView_name = (TextView) findViewById(R.id.tv_banksView_name);
        if (TextUtils.isEmpty(bankBean.getName())) {
            tv_banksView_name.setText("****");
        } else {
            tv_banksView_name.setText(bankBean.getName());
        }
        TextView tv_banksView_num = (TextView) findViewById(R.id.tv_banksView_num);
        if (TextUtils.isEmpty(bankBean.getName())) {
            tv_banksView_num.setText("****");
        } else {
            // The number field shows getShow, while the full getCard value is used only to
            // pre-fill the add form.
            tv_banksView_num.setText(bankBean.getShow());
        }
        RelativeLayout relative_banksView_main = (RelativeLayout) findViewById(R.id.relative_banksView_main);
        // Both the card row and the new-card link open the add form, which is pre-filled because
        // getBankInfo is true whenever this view is shown.
        relative_banksView_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBanksAdd();
            }
        });

        TextView tv_banks_new_bank = (TextView) findViewById(R.id.tv_banks_new_bank);
        tv_banks_new_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBanksAdd();
            }
        });
        // Returning true consumes the long press so the click listener on the same row does not
        // also open the add form.
        relative_banksView_main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final MyAlertDialog alertDialog = new MyAlertDialog(WalletActivity.this).builder();
                alertDialog.setTitle("确定删除银行卡吗？")
                        .setMsg("点击确定删除银行卡")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is closed and the spinner shown before the delete
                                // request, which dismisses the spinner in both of its callbacks.
                                alertDialog.cancle();
                                showLoading("请稍等");
                                deleteBank();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.cancle();
                            }
                        })
                        .show();
                return true;
            }
        });
    }

    // 添加银行所需要的信息
    private EditText et_bankAdd_bankName;
    /**
     * These form widgets are assigned in initBanksAdd, so getBankName and updateAddBanks can run
     * only after the add form has been shown once.
     */
    private EditText et_bankAdd_num;
    private EditText et_bankAdd_name;
    private LinearLayout linear_add_bank_line;
    private LinearLayout linear_add_bank_view;
    /**
     * Filled either from the typed bank-name field or from the server lookup in getBankName, then
     * sent as "bank" by updateAddBanks.
     */
    private String bankName;


    /**
     * 加载添加银行信息界面
     */
    private void initBanksAdd() {
        // The form is not fetched; it is shown at once from the cached bankAddView.
        currentView = 4;
        updateTitle();
        linear_wallet_main.removeAllViews();
        linear_wallet_main.addView(bankAddView);
        et_bankAdd_name = (EditText) bankAddView.findViewById(R.id.et_bankAdd_name);
        et_bankAdd_num = (EditText) bankAddView.findViewById(R.id.et_bankAdd_num);
        et_bankAdd_bankName = (EditText) bankAddView.findViewById(R.id.et_bankAdd_bankName);
        linear_add_bank_line = (LinearLayout) bankAddView.findViewById(R.id.linear_add_bank_line);
        linear_add_bank_view = (LinearLayout) bankAddView.findViewById(R.id.linear_add_bank_view);
        TextView tv_banksView_submit = (TextView) bankAddView.findViewById(R.id.tv_banksView_submit);
        // An empty bank-name field first triggers a lookup by card number; a typed name skips the
        // lookup and saves directly.
        tv_banksView_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("正在添加");
                if (TextUtils.isEmpty(et_bankAdd_bankName.getText().toString())) {
                    getBankName();
                } else {
                    bankName = et_bankAdd_bankName.getText().toString();
                    updateAddBanks();

                }
            }
        });
        // Pre-fills from the card on file; otherwise the fields keep whatever they held on the
        // last visit, since bankAddView is reused.
        if (getBankInfo && bankBean != null) {
            linear_add_bank_line.setVisibility(View.VISIBLE);
            linear_add_bank_view.setVisibility(View.VISIBLE);
            et_bankAdd_name.setText(bankBean.getRealname());
            et_bankAdd_num.setText(bankBean.getCard());
            et_bankAdd_bankName.setText(bankBean.getName());
        }

    }

    /**
     * 获取银行的名称
     */
    private void getBankName() {
        // Both holder name and card number must be filled before the lookup request is built.
        if (TextUtils.isEmpty(et_bankAdd_name.getText().toString()) || TextUtils.isEmpty(et_bankAdd_num.getText().toString())) {
            // TODO: 提示
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            map.put("type", "bank");
            map.put("sessionid", UserCenter.getInstance().getSession());
            // Only the card number is sent for the lookup; the holder name is used later in the
            // confirmation text and the save request.
            map.put("card", et_bankAdd_num.getText().toString());
            // Only the key names are logged, leaving the card number and session out of the log.
            Utils.o("修改银行信息参数：" + map.keySet());
            RequestParams req = new RequestParams();
            req.put("param", StringUtils.getBase64Code(map));
            req.put("_secdata", HomeApplication.getDeviceValue());
            AsyncHttpUtil.post("https://api.shop.example/user3/bankcard", req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                        dismissLoading();
                        if (response.getInt("error_code") == 0) {
                            // The bank name comes from "output.name" of the lookup response.
                            bankName = response.getJSONObject("output").getString("name");
                            // With a name, a confirm dialog lists holder, bank and card, and
                            // confirming saves them through updateAddBanks.
                            if (!TextUtils.isEmpty(bankName)) {
                                final MyAlertDialog myAlertDialog = new MyAlertDialog(WalletActivity.this).builder();
                                myAlertDialog.setTitle("确定添加银行卡信息嘛？")
                                        .setMsg("\n" +
                                                "姓名：" + et_bankAdd_name.getText().toString() + "\n" +
                                                "银行名称：" + bankName + "\n" +
                                                "卡号：" + et_bankAdd_num.getText().toString() + "\n");
                                myAlertDialog.setNegativeButton("取消", null);
                                myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        updateAddBanks();
                                        myAlertDialog.cancle();
                                        showLoading("正在更新银行卡信息");
                                    }
                                });
                                myAlertDialog.show();
                            } else {
                                // Without a name, the manual bank-name rows are revealed so the
                                // user can type one; the next submit then takes the direct-save
                                // branch.
                                linear_add_bank_line.setVisibility(View.VISIBLE);
                                linear_add_bank_view.setVisibility(View.VISIBLE);
                                final MyAlertDialog myAlertDialog = new MyAlertDialog(WalletActivity.this).builder();
                                myAlertDialog.setTitle("未获取到银行名称，请手动填写!");
                                myAlertDialog.setNegativeButton("取消", null);
                                myAlertDialog.setPositiveButton("确定", null);
                                myAlertDialog.show();
                            }
                        } else if (response.getInt("error_code") == 4111) {
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                        } else {
                            Toast.makeText(WalletActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dismissLoading();
                    Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                    Utils.o("请求银行添加失败：" + (responseBody == null ? "" : new String(responseBody)));
                }
            });
        }

    }

    /**
     * 更新绑定银行卡
     */
    private void updateAddBanks() {
        if (TextUtils.isEmpty(et_bankAdd_name.getText().toString()) || TextUtils.isEmpty(et_bankAdd_num.getText().toString())) {
            // TODO: 提示
        } else {
            Map<String, String> map = new HashMap<>();
            // "set" saves holder name, card number and bank name for the current user.
            map.put("type", "set");
            map.put("realname", et_bankAdd_name.getText().toString());
            map.put("card", et_bankAdd_num.getText().toString());
            map.put("bank", bankName);
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            map.put("sessionid", UserCenter.getInstance().getSession());
            Utils.o("修改银行信息参数：" + map.keySet());
            RequestParams req = new RequestParams();
            req.put("param", StringUtils.getBase64Code(map));
            req.put("_secdata", HomeApplication.getDeviceValue());
            AsyncHttpUtil.post("https://api.shop.example/user3/bankcard", req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        dismissLoading();
                        JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                        Utils.o("绑定银行卡信息：" + response.toString());
                        if (response.getInt("error_code") == 0) {
                            // After a save the card is refetched, and initBankView then routes to
                            // the bank view or back to the add form based on the returned name.
                            showLoading("正在加载");
                            initBankView();
                        } else if (response.getInt("error_code") == 4111) {
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                        } else {
                            Toast.makeText(WalletActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dismissLoading();
                    Toast.makeText(WalletActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
                    Utils.o("请求银行添加失败：" + (responseBody == null ? "" : new String(responseBody)));
                }
            });
        }

    }

    /**
     * 更新标题栏
     */
    private void updateTitle() {
        // Titles follow the currentView codes, and the history button is visible only for codes 1
        // and 2.
        switch (currentView) {
            case 0:
                tv_walletAct_top_title.setText("我的钱包");
                iv_walletAct_his.setVisibility(View.GONE);
                break;
            case 1:
                tv_walletAct_top_title.setText("我的余额");
                iv_walletAct_his.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_walletAct_top_title.setText("我的积分");
                iv_walletAct_his.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_walletAct_top_title.setText("我的银行卡");
                iv_walletAct_his.setVisibility(View.GONE);
                break;
            case 4:
                tv_walletAct_top_title.setText("银行卡");
                iv_walletAct_his.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // Entering through an Intent "type" extra makes back close the activity from any view.
        if (jump) {
            finish();
        } else {
            switch (currentView) {
                case 0:
                    super.onBackPressed();
                    break;
                // Back from the add form returns to a freshly fetched bank view when a card was on
                // file, otherwise to the wallet page.
                case 4:
                    if (getBankInfo) {
                        showLoading("加载中");
                        initBankView();
                    } else
                        updataWallet();
                    break;
                default:
                    // Views 1 to 3 go back to the wallet page, redrawn from the cached moneyAll
                    // without a new request.
                    updataWallet();
                    break;
            }
        }

    }

    @Subscribe
    public void onRegisterEvent(WalletChangeEvent event) {
        Utils.o("接受到的广播：：" + event.getTypeCode());
        // Only success events act: a jifen or money change refetches the wallet page and returns
        // to view 0, while BANK_ADD opens the add-card form.
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == WalletChangeEvent.EventCode.JIFEN || event.getEventCode() == WalletChangeEvent.EventCode.MONEY) {
                // TODO: 提示充值成功
                initWalletViews();
            } else if (event.getEventCode() == WalletChangeEvent.EventCode.BANK_ADD) {
                initBanksAdd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
