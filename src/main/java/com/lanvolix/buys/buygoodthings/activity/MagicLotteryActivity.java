/*
 * Runs a two-view screen for item draws. The list view loads items page by page from the
 * `moli/get_list` endpoint, sorted by a tab choice, and shows the signed-in user's nickname,
 * avatar and MP balance. Tapping an item, the "ml_id" extra or a result from the history screen
 * calls initDetailsView. initDetailsView fetches one item, then initDetailsData swaps the list out
 * for a freshly inflated details panel and starts two more requests: the shared description lines
 * and the participation records. The fields currentPage, detailsId and magicDetailBean carry the
 * details state between these callbacks, the click listeners, onBackPressed and onActivityResult.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.MagicJoinDetailAdapter;
import com.lanvolix.buys.buygoodthings.adapter.MagicProductListAdapter;
import com.lanvolix.buys.buygoodthings.bean.MagicDetailBean;
import com.lanvolix.buys.buygoodthings.bean.MagicJoinDetailBean;
import com.lanvolix.buys.buygoodthings.bean.MoliProductBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.ListViewForScrollView;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.lanvolix.buys.buygoodthings.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Both views live in one layout and are toggled by visibility, so no second activity is started
 * for details. Login changes reach the header through the EventBus subscription below.
 */
public class MagicLotteryActivity extends BaseActivity {
    private LinearLayout linear_magic_lottery_details;
    private LinearLayout linear_magic_lottery_main_list;

    private PullToRefreshListView ptrl_magic_lottery_main;

    private RelativeLayout relative_magic_lottery_share;
    private TextView tv_magic_top_title;
    private TextView iv_magic_his;

    private RelativeLayout relative_magic_lottery_prezi_description;
    private ImageView tv_magic_lottery_prezi_description;

    private TextView tv_magic_lottery_hottest;
    private TextView tv_magic_lottery_newest;
    private TextView tv_magic_lottery_wealth;

    private ImageView iv_magic_lottery_arrow;

    ListViewForScrollView lv_magic_details_descs;

    private LinearLayout linear_magic_lottery_wealth;

    private ImageView iv_magicAct_back;

    private TextView tv_magic_lottery_nickname;
    private TextView tv_magic_lottery_magic;
    private RoundImageView riv_magic_lottery_avatar;
    private TextView tv_magic_lottery_exchange;
    private TextView tv_magic_lottery_prezi_log;

    private RelativeLayout relative_magic_lottery_heads;

    /**
     * The last detail response. The share and buy listeners read it when clicked, not when
     * created, so they always act on the most recently loaded item.
     */
    private MagicDetailBean magicDetailBean;
    MagicProductListAdapter magicProductListAdapter;
    /**
     * 1 means the list is showing and 2 means the details panel is showing. initViews,
     * initDetailsData and onBackPressed write it, and onBackPressed reads it to decide whether to
     * close the panel or leave the screen.
     */
    private int currentPage;
    private int requestPage = 0;
    private int requestType = 0;//1 刷新  2上拉加载
    /**
     * Page number sent as "p". It starts at 1, becomes 2 after a first or refreshed page arrives,
     * and goes up by one per appended page. An empty or failed response leaves it as it was, so
     * the next pull asks for the same page again.
     */
    private int mainListP = 1;
    /**
     * Sent as a string "type". Repeated clicks on the value tab alternate between 2 and 3.
     */
    private int filterType = 0;//0人气最多    1 最新揭晓  2/3价值最高
    /**
     * Id of the item now in the details panel. Swipe refresh, the "more" link and the return from
     * payment reuse it.
     */
    String detailsId;
    List<String> detailsDesc;

    ListViewForScrollView lvfsv_magic_details;
    SwipeRefreshLayout srl_magic_details;

    List<MagicJoinDetailBean> magicJoinDetailBeanList;

    /**
     * Backing list handed to the adapter. It is created once, when the first non-empty page
     * arrives, and then mutated in place so that notifyDataSetChanged shows the changes.
     */
    private List<MoliProductBean> moliProductBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_lottery);
        // Registered before any request starts so that login events during the session reach
        // onRegisterEvent. onDestroy undoes this.
        EventBus.getDefault().register(this);
        ScreenTools.setStatusBarColor(this, Color.BLACK);

        initViews();
    }

    private void initViews() {
        currentPage = 1;//主页
        linear_magic_lottery_details = (LinearLayout) findViewById(R.id.linear_magic_lottery_details);
        linear_magic_lottery_main_list = (LinearLayout) findViewById(R.id.linear_magic_lottery_main_list);
        //--------------获取顶部数据
        //返回
        RelativeLayout relative_magicAct_back = (RelativeLayout) findViewById(R.id.relative_magicAct_back);
        relative_magicAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_magic_top_title = (TextView) findViewById(R.id.tv_magic_top_title);
        // Uses the "title" extra when it is present and non-empty, and the built-in default title
        // otherwise.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tv_magic_top_title.setText("魔力抽");
        } else {
            tv_magic_top_title.setText(getIntent().getStringExtra("title"));
        }
        iv_magic_his = (TextView) findViewById(R.id.iv_magic_his);
        iv_magic_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, opens the history screen in mode 1 for request 3481.
                // onActivityResult turns a returned "detailId" into a details load. When logged
                // out, it opens the login screen without expecting a result.
                if (UserCenter.getInstance().isLogin()) {
                    Intent intentHis = new Intent(MagicLotteryActivity.this, MagicHistoryActivity.class);
                    intentHis.putExtra("thisType", 1);
                    startActivityForResult(intentHis, 3481);
                } else {
                    Intent intentLog = new Intent(MagicLotteryActivity.this, SignLoginActivity.class);
                    startActivity(intentLog);
                }

            }
        });
        tv_magic_lottery_nickname = (TextView) findViewById(R.id.tv_magic_lottery_nickname);
        tv_magic_lottery_magic = (TextView) findViewById(R.id.tv_magic_lottery_magic);
        riv_magic_lottery_avatar = (RoundImageView) findViewById(R.id.riv_magic_lottery_avatar);
        tv_magic_lottery_exchange = (TextView) findViewById(R.id.tv_magic_lottery_exchange);
        tv_magic_lottery_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转向兑换页面
                if (UserCenter.getInstance().isLogin()) {
                    Intent intentExc = new Intent(MagicLotteryActivity.this, MagicExchangeActivity.class);
                    // onActivityResult handles 2817 by refreshing user info. It has no branch for
                    // 2818, so returning from login triggers nothing here.
                    startActivityForResult(intentExc, 2817);
                } else {
                    Intent intent = new Intent(MagicLotteryActivity.this, SignLoginActivity.class);
                    startActivityForResult(intent, 2818);
                }
            }
        });
        tv_magic_lottery_prezi_log = (TextView) findViewById(R.id.tv_magic_lottery_prezi_log);
        tv_magic_lottery_prezi_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转向记录页面
                if (UserCenter.getInstance().isLogin()) {
                    Intent intentLuckLog = new Intent(MagicLotteryActivity.this, MagicHistoryActivity.class);
                    // Mode 2 of the history screen is started without a request code, so nothing
                    // comes back from it.
                    intentLuckLog.putExtra("thisType", 2);
                    startActivity(intentLuckLog);
                } else {
                    Intent intent = new Intent(MagicLotteryActivity.this, SignLoginActivity.class);
                    startActivityForResult(intent, 2818);
                }

            }
        });

        ptrl_magic_lottery_main = (PullToRefreshListView) findViewById(R.id.ptrl_magic_lottery_main);
        // Pull down resets to page 1 in refresh mode. Pull up keeps mainListP, which already
        // points at the next unfetched page.
        ptrl_magic_lottery_main.setPullDownable(true);
        ptrl_magic_lottery_main.setPullUpable(true);
        ptrl_magic_lottery_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新操作
                requestType = 1;//刷新
                mainListP = 1;
                //-------------------加载列表------------
                getMoliList();
            }
        });
        ptrl_magic_lottery_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //上拉加载操作
                requestType = 2;//加载
                //-------------------加载列表----------
                getMoliList();
            }
        });
        ptrl_magic_lottery_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.o("点击了第几个---------" + position);
                // Positions other than 0 map to index position minus one. For example, position 3
                // opens item 2. Position 0 also maps to index 0, so it opens the first item.
                if (position == 0) {
                    initDetailsView(moliProductBeanList.get(position).getId());
                } else {
                    //调用详情数据和页面
                    initDetailsView(moliProductBeanList.get(position - 1).getId());
                }

            }
        });
        //抽奖头部点击，未登录时跳转登录
        relative_magic_lottery_heads = (RelativeLayout) findViewById(R.id.relative_magic_lottery_heads);
        relative_magic_lottery_heads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only for logged-out users and sends them to login. A logged-in tap does
                // nothing.
                if (!UserCenter.getInstance().isLogin()) {
                    //跳转登录
                    Intent intentLog = new Intent(MagicLotteryActivity.this, SignLoginActivity.class);
                    startActivityForResult(intentLog, 2818);
                }
            }
        });
        //帮助说明
        relative_magic_lottery_prezi_description = (RelativeLayout) findViewById(R.id.relative_magic_lottery_prezi_description);
        relative_magic_lottery_prezi_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHelpDialogs();
            }
        });
        //分享
        relative_magic_lottery_share = (RelativeLayout) findViewById(R.id.relative_magic_lottery_share);

        //listview顶部
        tv_magic_lottery_hottest = (TextView) findViewById(R.id.tv_magic_lottery_hottest);
        tv_magic_lottery_newest = (TextView) findViewById(R.id.tv_magic_lottery_newest);
        tv_magic_lottery_wealth = (TextView) findViewById(R.id.tv_magic_lottery_wealth);
        linear_magic_lottery_wealth = (LinearLayout) findViewById(R.id.linear_magic_lottery_wealth);
        iv_magic_lottery_arrow = (ImageView) findViewById(R.id.iv_magic_lottery_arrow);
        tv_magic_lottery_hottest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置字体颜色，更改排序状态
                tv_magic_lottery_hottest.setTextColor(Color.parseColor("#f32b0a"));
                tv_magic_lottery_newest.setTextColor(Color.parseColor("#666666"));
                tv_magic_lottery_wealth.setTextColor(Color.parseColor("#666666"));
                iv_magic_lottery_arrow.setImageResource(R.mipmap.ico_c_gray_2x);
                filterType = 0;
                mainListP = 1;
                requestType = 1;
                // The list is null until a non-empty page has arrived. When it is still null the
                // adapter is too, so there is nothing to clear.
                if (null != moliProductBeanList) {
                    moliProductBeanList.clear();
                    magicProductListAdapter.notifyDataSetChanged();
                }
                getMoliList();
            }
        });
        tv_magic_lottery_newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置字体颜色，更改排序状态
                tv_magic_lottery_hottest.setTextColor(Color.parseColor("#666666"));
                tv_magic_lottery_newest.setTextColor(Color.parseColor("#f32b0a"));
                tv_magic_lottery_wealth.setTextColor(Color.parseColor("#666666"));
                iv_magic_lottery_arrow.setImageResource(R.mipmap.ico_c_gray_2x);
                filterType = 1;
                mainListP = 1;
                requestType = 1;
                if (null != moliProductBeanList) {
                    moliProductBeanList.clear();
                    magicProductListAdapter.notifyDataSetChanged();
                }
                getMoliList();
            }
        });
        linear_magic_lottery_wealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换排序状态，设置颜色
                if ((filterType == 0) || (filterType == 1)) {
                    //点击一次向下，二次向上
                    filterType = 2;
                    iv_magic_lottery_arrow.setImageResource(R.mipmap.ico_c_bottomred_2x);
                } else {
                    if (filterType == 2) {
                        //修改排序类型，修改箭头
                        filterType = 3;
                        iv_magic_lottery_arrow.setImageResource(R.mipmap.ico_c_topred_2x);
                    } else {
                        filterType = 2;
                        iv_magic_lottery_arrow.setImageResource(R.mipmap.ico_c_bottomred_2x);
                    }
                }
                tv_magic_lottery_hottest.setTextColor(Color.parseColor("#666666"));
                tv_magic_lottery_newest.setTextColor(Color.parseColor("#666666"));
                tv_magic_lottery_wealth.setTextColor(Color.parseColor("#f32b0a"));
                mainListP = 1;
                requestType = 1;
                if (null != moliProductBeanList) {
                    moliProductBeanList.clear();
                    magicProductListAdapter.notifyDataSetChanged();
                }
                getMoliList();
            }
        });

        // The header is filled first, then the list is requested. With an "ml_id" extra the
        // details request starts right away as well. Both requests are asynchronous, so their
        // responses may arrive in either order.
        initDatas();
        getMoliList();//获取listview数据
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ml_id"))) {
            //跳转到具体详情页面
            initDetailsView(getIntent().getStringExtra("ml_id"));
        }
    }

    /**
     * 获取数据
     */
    private void initDatas() {
        //当已经登陆时获取
        if (UserCenter.getInstance().isLogin()) {
            //获取数据
            tv_magic_lottery_magic.setText("MP：" + UserCenter.getInstance().getUserBean().getMoli());
            XUtils.getBitmapUtils().display(riv_magic_lottery_avatar, UserCenter.getInstance().getUserBean().getImage());
            String nickname = UserCenter.getInstance().getUserBean().getNickname();
            // Keeps the part of the nickname before the first "[". For example, "abc[2]" becomes
            // "abc", and a name without "[" is shown whole.
            int bracketIndex = nickname.indexOf("[");
            tv_magic_lottery_nickname.setText(bracketIndex >= 0 ? nickname.substring(0, bracketIndex) : nickname);
        }
    }

    @Override
    void updateUi(Message msg) {

    }

    //初始化规则介绍
    private void initHelpDialogs() {
        // Builds a new dialog on every click. Setting a WebViewClient keeps link navigation inside
        // the WebView instead of handing it to a browser, and JavaScript is enabled for the help
        // page.
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_teach_lesson, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WebView webView = (WebView) view.findViewById(R.id.wv_teachLesson);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        TextView tv_teach_lesson_title = (TextView) view.findViewById(R.id.tv_teach_lesson_title);
        webView.loadUrl("http://help.shop.example/down/mlcsm.html");
        tv_teach_lesson_title.setText("帮助说明");
        dialog.show();
    }

    /**
     * Sends the current page and sort type. How the result is merged depends on whether the
     * adapter exists yet and on requestType.
     */
    private void getMoliList() {
        showLoading("加载中");
        RequestParams params = new RequestParams();
        params.put("p", mainListP);
        params.put("type", filterType + "");
        AsyncHttpUtil.get("http://api.shop.example/moli/get_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                // The pull indicator is stopped on the success path and on the failure path, so a
                // new pull can start either way.
                ptrl_magic_lottery_main.onRefreshComplete();
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        List<MoliProductBean> temp = gson.fromJson(response.getString("output"), new TypeToken<List<MoliProductBean>>() {
                        }.getType());
                        // An empty page only shows a toast: rows and page number stay as they
                        // were. After a sort tab click the rows were already cleared, so the list
                        // stays empty.
                        if (null == temp || temp.size() == 0) {
                            Toast.makeText(MagicLotteryActivity.this, "没有更多了~", Toast.LENGTH_LONG).show();
                        } else {
                            // The first non-empty page builds the list and adapter whatever
                            // requestType is, and the next page becomes 2.
                            if (null == magicProductListAdapter) {
                                moliProductBeanList = new ArrayList<>();
                                moliProductBeanList.addAll(temp);
                                magicProductListAdapter = new MagicProductListAdapter(moliProductBeanList, MagicLotteryActivity.this);
                                ptrl_magic_lottery_main.setAdapter(magicProductListAdapter, false);
                                mainListP = 2;
                            } else {
                                // Trace: the first load uses p=1 and sets mainListP to 2. A pull
                                // up sends p=2, appends, and sets it to 3. A pull down resets to
                                // 1, replaces the rows, scrolls to the top and sets it back to 2.
                                if (requestType == 1) {
                                    //刷新
                                    moliProductBeanList.clear();
                                    moliProductBeanList.addAll(temp);
                                    magicProductListAdapter.notifyDataSetChanged();
                                    ptrl_magic_lottery_main.smoothScrollToPosition(0);
                                    //刷新成功后立即修改该值
                                    mainListP = 2;
                                } else if (requestType == 2) {
                                    //加载
                                    moliProductBeanList.addAll(temp);
                                    magicProductListAdapter.notifyDataSetChanged();
                                    mainListP = mainListP + 1;
                                }
                            }

                        }

                    } else {
                        // A non-zero error_code shows the server's error_msg and leaves the list
                        // untouched.
                        Toast.makeText(MagicLotteryActivity.this, "错误：" + response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MagicLotteryActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                ptrl_magic_lottery_main.onRefreshComplete();
                Toast.makeText(MagicLotteryActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one item by id. On success it stores the bean and rebuilds the details panel. Every
     * details entry point goes through here: item tap, "ml_id", swipe refresh, return from payment
     * and return from history.
     */
    private void initDetailsView(String id) {
        showLoading("加载中");
        RequestParams params = new RequestParams();
        params.put("id", id);
        AsyncHttpUtil.get("http://api.shop.example/moli/get", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                Utils.o("魔力抽详情数据：" + response.toString());
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        magicDetailBean = gson.fromJson(response.getString("output"), MagicDetailBean.class);
                        // Passes the requested id on, so detailsId matches what was asked for
                        // rather than a field of the response.
                        initDetailsData(id);
                    } else {
                        Toast.makeText(MagicLotteryActivity.this, "请求失败1", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MagicLotteryActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                // srl_magic_details stays null until a details panel has been built once, so a
                // failure on the first load has no spinner to stop.
                if (srl_magic_details != null) {
                    srl_magic_details.setRefreshing(false);
                }
                Toast.makeText(MagicLotteryActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getMoliDesc() {
        // Fetches the description lines that are the same for every item, so it sends no
        // parameters. lv_magic_details_descs must be set before this call, and initDetailsData
        // assigns it just before calling.
        AsyncHttpUtil.get("http://api.shop.example/moli/getdesc", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        detailsDesc = gson.fromJson(response.getString("output"), new TypeToken<List<String>>() {
                        }.getType());
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MagicLotteryActivity.this, R.layout.item_simple_details_desc, detailsDesc);
                        Utils.o("描述列表--" + detailsDesc);
                        // The adapter wraps the parsed list directly, and each string fills one
                        // row of item_simple_details_desc.
                        lv_magic_details_descs.setAdapter(adapter);
                    } else {
                        Toast.makeText(MagicLotteryActivity.this, "错误：" + response.getString("output"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MagicLotteryActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only the failure path dismisses the loading indicator. This request never shows
                // one itself.
                dismissLoading();
                Toast.makeText(MagicLotteryActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Switches to details mode, inflates a new detail layout on each call, fills it from
     * magicDetailBean, and then starts the description and participation requests. magicDetailBean
     * must already hold the response for id.
     */
    private void initDetailsData(String id) {
        //------------------------装替换布局---数据---------------------------
        currentPage = 2;//详情
        detailsId = id;
        linear_magic_lottery_main_list.setVisibility(View.GONE);
        linear_magic_lottery_details.setVisibility(View.VISIBLE);
        //隐藏分享按钮
        relative_magic_lottery_share.setVisibility(View.GONE);
        relative_magic_lottery_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog2(magicDetailBean.getShare_title(), magicDetailBean.getShare_desc(),
                        magicDetailBean.getShare_url(), magicDetailBean.getShare_image());
            }
        });

        // The history button is made visible in both modes.
        iv_magic_his.setVisibility(View.VISIBLE);

        //详情页面
        linear_magic_lottery_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，避免传到下层布局
            }
        });
        View detailView = LayoutInflater.from(this).inflate(R.layout.view_magic_lottery_details, null);
        // Removes the previous panel first, so repeated loads (refresh, return from payment)
        // replace the details instead of stacking them.
        linear_magic_lottery_details.removeAllViews();
        linear_magic_lottery_details.addView(detailView);
        //--------------------------装数据-----------------------------------
        ImageView iv_view_magic_details_logo = (ImageView) detailView.findViewById(R.id.iv_view_magic_details_logo);
        XUtils.getBitmapUtils().display(iv_view_magic_details_logo, magicDetailBean.getImage());

        TextView tv_view_magic_details_title = (TextView) detailView.findViewById(R.id.tv_view_magic_details_title);
        tv_view_magic_details_title.setText(magicDetailBean.getTitle());
        TextView tv_magic_details_detail_nums = (TextView) detailView.findViewById(R.id.tv_magic_details_detail_nums);
        tv_magic_details_detail_nums.setText("期数：" + magicDetailBean.getNo());

        //---------------------------------显示百分比
        TextView tv_magic_details_detail_percent = (TextView) detailView.findViewById(R.id.tv_magic_details_detail_percent);
        tv_magic_details_detail_percent.setText(magicDetailBean.getProgress());
        TextView tv_magic_details_detail_nos = (TextView) detailView.findViewById(R.id.tv_magic_details_detail_nos);
        tv_magic_details_detail_nos.setText("份数：" + magicDetailBean.getResportions() + "/" + magicDetailBean.getPortions());
        View v_magiv_details_percent_blue = detailView.findViewById(R.id.v_magiv_details_percent_blue);
        View v_magiv_details_percent_gray = detailView.findViewById(R.id.v_magiv_details_percent_gray);
        // Width 0 with a weight lets the weight alone decide how much of the row the blue bar
        // fills.
        final LinearLayout.LayoutParams blueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        final ScrollView sv_magic_lottery_details_main = (ScrollView) detailView.findViewById(R.id.sv_magic_lottery_details_main);
        TextView tv_magic_details_lucky_nums = (TextView) detailView.findViewById(R.id.tv_magic_details_lucky_nums);
        try {
            // Takes the integer part of the progress text, cut at "." or else at "%". For example,
            // "45.6%" gives 45 and "80%" gives 80. Text with neither character makes indexOf
            // return -1, substring throws, and the catch leaves the bar at its layout default.
            String tempPro = magicDetailBean.getProgress();
            String toInt;
            if (tempPro.contains(".")) {
                toInt = tempPro.substring(0, tempPro.indexOf("."));
            } else {
                toInt = tempPro.substring(0, tempPro.indexOf("%"));
            }
            int temp = Integer.parseInt(toInt);
            //值可能小于10,或者100
            if (temp < 10) {
                // Any value under 10 gets a fixed weight of 1 instead of the formula below.
                blueParams.weight = 1.0f;
                v_magiv_details_percent_blue.setLayoutParams(blueParams);
            } else {
                if (temp == 100) {
                    // At exactly 100 the blue view gets the full-bar shape and the gray part is
                    // removed.
                    v_magiv_details_percent_blue.setBackgroundResource(R.drawable.shape_percent_blue_all);
                    v_magiv_details_percent_gray.setVisibility(View.GONE);
                } else {
                    if (temp < 100) {
                        // Integer arithmetic runs before the float assignment. 50 gives 500/50 =
                        // 10, 33 gives 330/67 = 4, and 90 gives 900/10 = 90. Values above 100
                        // change nothing.
                        blueParams.weight = temp * 10 / (100 - temp);
                        v_magiv_details_percent_blue.setLayoutParams(blueParams);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lvfsv_magic_details = (ListViewForScrollView) detailView.findViewById(R.id.lvfsv_magic_details);
        Button btn_zero_product_buy = (Button) detailView.findViewById(R.id.btn_zero_product_buy);
        tv_magic_details_lucky_nums.setVisibility(View.GONE);
        // Status is compared as a string. Any value other than "1" to "4" keeps the button's
        // layout text and leaves the lucky number hidden.
        if ("1".equals(magicDetailBean.getStatus())) {
            btn_zero_product_buy.setText("立即参与");
        } else if ("3".equals(magicDetailBean.getStatus())) {
            btn_zero_product_buy.setText("等待揭晓");
            btn_zero_product_buy.setBackgroundResource(R.drawable.shape_light_red_corners_3);
        } else if ("4".equals(magicDetailBean.getStatus())) {
            btn_zero_product_buy.setText("揭晓中");
            btn_zero_product_buy.setBackgroundResource(R.drawable.shape_blue_corners_4);
        } else if ("2".equals(magicDetailBean.getStatus())) {
            btn_zero_product_buy.setText("已揭晓");
            btn_zero_product_buy.setBackgroundResource(R.drawable.shape_gray_solid_corners_2);
            // Only a revealed item ("2") shows its lucky number.
            tv_magic_details_lucky_nums.setVisibility(View.VISIBLE);
            tv_magic_details_lucky_nums.setText("本期幸运号码：" + magicDetailBean.getStagesno());
        }
        btn_zero_product_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login without a result. Logged-in users reach the payment
                // screen only when the status is "1", and other statuses ignore the tap. Payment
                // uses request 2832, and onActivityResult reloads the details when it returns.
                if (!UserCenter.getInstance().isLogin()) {
                    //跳转登录------------------------------
                    Intent intentLogin = new Intent(MagicLotteryActivity.this, SignLoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    //当状态为进行中时可参与
                    if ("1".equals(magicDetailBean.getStatus())) {
                        Intent buyInt = new Intent(MagicLotteryActivity.this, MagicPayActivity.class);
                        buyInt.putExtra("image", magicDetailBean.getImage());
                        buyInt.putExtra("title", magicDetailBean.getTitle());
                        buyInt.putExtra("sid", magicDetailBean.getId());
                        // Uses the same remaining/total form as the shares line, for example
                        // "3/10".
                        buyInt.putExtra("numsLeft", magicDetailBean.getResportions() + "/" + magicDetailBean.getPortions());
                        buyInt.putExtra("mp", 1);
                        startActivityForResult(buyInt, 2832);
                    }
                }
            }
        });
        TextView tv_magic_details_more = (TextView) detailView.findViewById(R.id.tv_magic_details_more);
        tv_magic_details_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getMoreInt = new Intent(MagicLotteryActivity.this, MagicDetailLogActivity.class);
                // Passes detailsId rather than the local id, which hold the same value once this
                // method has run.
                getMoreInt.putExtra("id", detailsId);
                startActivity(getMoreInt);
            }
        });

        //获取数据
        srl_magic_details = (SwipeRefreshLayout) detailView.findViewById(R.id.srl_magic_details);
        // Reloads the whole item: detail fetch, rebuilt panel, then description and records again.
        // The spinner stops in the records success callback or in the detail failure callback.
        srl_magic_details.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新整个界面
                initDetailsView(detailsId);
            }
        });
        //公共描述数据
        lv_magic_details_descs = (ListViewForScrollView) detailView.findViewById(R.id.lv_magic_details_descs);
        getMoliDesc();
        //获取魔力数据列表
        initDetailsLogList(id);
    }

    /**
     * 获取魔力列表参与情况
     *
     * @param id
     */
    private void initDetailsLogList(String id) {
        // Shows the loading indicator again because initDetailsView dismissed it before calling
        // initDetailsData.
        showLoading("加载中");
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Always asks for the first page of records. The "more" link opens the rest on another
        // screen.
        params.put("p", "1");
        AsyncHttpUtil.get("http://api.shop.example/moli/get_user_stages", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                Utils.o("获取记录----：" + response.toString());
                // srl_magic_details is assigned in initDetailsData before this request is sent, so
                // it is set by the time this callback runs.
                srl_magic_details.setRefreshing(false);
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        Utils.o("获取记录2----：" + response.getString("output"));
                        magicJoinDetailBeanList = gson.fromJson(response.getString("output"), new TypeToken<List<MagicJoinDetailBean>>() {
                        }.getType());
                        // Builds a new adapter on each load, because the panel and its list view
                        // are newly inflated each time.
                        MagicJoinDetailAdapter magicJoinDetailAdapter = new MagicJoinDetailAdapter(magicJoinDetailBeanList, MagicLotteryActivity.this);
                        lvfsv_magic_details.setAdapter(magicJoinDetailAdapter);
                    } else {
                        Toast.makeText(MagicLotteryActivity.this, "请求失败1", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MagicLotteryActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissLoading();
                Toast.makeText(MagicLotteryActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closing the details panel leaves the list's rows, page number and sort as they were. From
     * the list, back falls through to the default behavior.
     */
    @Override
    public void onBackPressed() {
        //当目前处于详情界面时，点击后返回主页
        if (currentPage == 2) {
            //设置变量，隐藏详情，显示主页
            currentPage = 1;
            linear_magic_lottery_details.setVisibility(View.GONE);
            linear_magic_lottery_main_list.setVisibility(View.VISIBLE);
            //隐藏分享按钮
            relative_magic_lottery_share.setVisibility(View.GONE);
            iv_magic_his.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        // Acts only on successful events. GET_INFO and LOG_OUT both call initDatas, which writes
        // the header only while logged in.
        Utils.o("获取的eventbus-------------");
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {
                //成功登陆获取信息
                initDatas();
            }
            if (event.getEventCode() == LoginEvent.EventCode.LOG_OUT) {
                //抽奖界面登出时需要更改登陆状态
                initDatas();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the exchange screen: when still logged in, requests fresh user info. The
        // result code is not checked.
        if ((requestCode == 2817)) {
            //从兑换页面返回更新
            if (UserCenter.getInstance().isLogin()) {
                UserCenter.getInstance().requestUserInfo(true);
            }
        }
        // Reloads the current details after payment whatever the result code. A null detailsId is
        // passed through unchanged.
        if ((requestCode == 2832)) {
            //返回执行更新详情界面的操作
            initDetailsView(detailsId);
        }
        if ((requestCode == 3481)) {
            // Only result code 3842 is read as carrying a "detailId" extra. Other result codes
            // leave the screen as it is.
            if (resultCode == 3842) {
                //返回detailsId
                Utils.o("返回的数据：" + data.getStringExtra("detailId"));
                initDetailsView(data.getStringExtra("detailId"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate. Without it the bus would keep delivering events to,
        // and holding a reference to, the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
