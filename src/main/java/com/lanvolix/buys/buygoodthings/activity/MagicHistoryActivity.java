/*
 * Shows one of two paged history lists for the signed-in user, chosen by the "thisType" intent
 * extra: join records with a finished/unfinished filter, or prize records that can be claimed to a
 * delivery address. Each list request posts the user id, session and a page number. Both loaders
 * share requestType and currentRequestP, which decide whether a reply replaces the rows or is
 * appended to them. updateUi reacts to two message codes: one opens a lucky-number dialog for a
 * join row, the other swaps the list for a claim panel for a prize row. The claim panel loads the
 * user's addresses, lets PersonCenterActivity pick one and posts the claim; onBackPressed steps
 * back from that panel to the list before leaving.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.MagicHistoryListAdapter;
import com.lanvolix.buys.buygoodthings.adapter.MagicPreziHistoryListAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.AddressBean;
import com.lanvolix.buys.buygoodthings.bean.MagicJoinDetailBean;
import com.lanvolix.buys.buygoodthings.bean.MagicPreziDetailBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * requestUrl and the pull listeners are set once in onCreate from thisType, so the loader each
 * gesture calls stays fixed for the life of the activity.
 */
public class MagicHistoryActivity extends BaseActivity {

    //当前显示的筛选页，1表示已完成，2表示未完成
    private int currentShowPage = 1;
    private TextView tv_magic_his_top_title;//标题栏
    private LinearLayout linear_magic_his_filter_t;//顶部过滤线性布局
    private TextView tv_magic_his_finish, tv_magic_his_undone;//已完成和未完成
    private View view_magic_his_finish, view_magic_his_undone;//指示器
    private LinearLayout linear_magic_his_filter_view;//第二个过滤线性布局
    private PullToRefreshListView lv_magic_history_main;//历史记录列表
    /**
     * Sent as the "status" request field; getMagicList overwrites it with its argument, so
     * pull-to-refresh and load-more repeat whichever filter was last requested.
     */
    private String currentStatus = "1";//当前获得的记录状态，1表示已完成，2表示未完成
    /**
     * onBackPressed reads this: at 2 it only hides the claim panel and shows the list again
     * instead of closing the activity.
     */
    private int currentPage = 1;//表示当前是哪一页,1表示参加历史记录，2表示填写收货地址的记录
    private LinearLayout linear_history_prezi;//获奖填写地址
    /**
     * Index into addressBeanList, set from the "position" extra returned by the address picker and
     * 0 until then, so the first address in the server's list is shown by default.
     */
    private int chooseAddress = 0;//默认是选中第一个默认地址
    private List<AddressBean> addressBeanList;//该用户的地址集合
    private List<MagicJoinDetailBean> magicJoinDetailBeanList;//参与记录一集合
    private List<MagicPreziDetailBean> magicPreziDetailBeanList;//中奖记录集合
    /**
     * Index into magicPreziDetailBeanList taken from msg.arg1; updateAddressData and getPreziP
     * both read the prize at this index while the claim panel is open.
     */
    private int choosePosition;//当前选中的中奖条目，将该位置的中奖数据显示在上面
    /**
     * Page number sent as "p". A replace (first load or refresh) leaves it at 2 so the next
     * load-more asks for page 2, and each successful append adds 1. Example: load sends p=1 and it
     * becomes 2; pull up sends p=2 and it becomes 3. An empty reply leaves it unchanged, so the
     * next pull up asks for the same page again.
     */
    private int currentRequestP = 1;//当前请求的页数
    /**
     * Each listener sets this just before a request and the success callback reads it later, so a
     * reply is handled according to the value present when it arrives.
     */
    private int requestType = 1;//请求类型1表示是下拉刷新，重新给出数据， 2表示上拉加载，在下面添加
    private int thisType;//当前页面类型为1表示参与记录，其他表示中奖记录
    private String requestUrl;//这里根据传入的type做请求
    MagicHistoryListAdapter magicHistoryListAdapter;//参与记录的adapter
    MagicPreziHistoryListAdapter magicPreziHistoryListAdapter;//中奖记录列表的adapter
    /**
     * Rebuilt on every showLuckyNums call; the field keeps only the latest dialog.
     */
    Dialog luckyDialog;//幸运号码列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_history);
        ScreenTools.setStatusBarColor(this, Color.parseColor("#000000"));
        RelativeLayout relative_magic_his_in_back = (RelativeLayout) findViewById(R.id.relative_magic_his_in_back);
        relative_magic_his_in_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_magic_his_top_title = (TextView) findViewById(R.id.tv_magic_his_top_title);
        lv_magic_history_main = (PullToRefreshListView) findViewById(R.id.lv_magic_history_main);
        linear_magic_his_filter_t = (LinearLayout) findViewById(R.id.linear_magic_his_filter_t);
        linear_magic_his_filter_view = (LinearLayout) findViewById(R.id.linear_magic_his_filter_view);
        tv_magic_his_finish = (TextView) findViewById(R.id.tv_magic_his_finish);
        tv_magic_his_undone = (TextView) findViewById(R.id.tv_magic_his_undone);
        view_magic_his_finish = findViewById(R.id.view_magic_his_finish);
        view_magic_his_undone = findViewById(R.id.view_magic_his_undone);
        // Switching to the finished filter only acts while the unfinished one is shown, so tapping
        // the active tab sends no request.
        tv_magic_his_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentShowPage == 2) {
                    tv_magic_his_finish.setTextColor(Color.parseColor("#f32a0a"));
                    tv_magic_his_undone.setTextColor(Color.parseColor("#333333"));
                    view_magic_his_finish.setVisibility(View.VISIBLE);
                    view_magic_his_undone.setVisibility(View.INVISIBLE);
                    // Back to page 1 in replace mode, so the new filter's reply replaces the old
                    // rows rather than being appended to them.
                    requestType = 1;
                    currentRequestP = 1;
                    currentShowPage = 1;
                    // The list and its adapter are created together on the first non-empty reply,
                    // so a non-null list means the adapter exists. Clearing here blanks the screen
                    // while the new filter loads, and it stays blank if that filter returns
                    // nothing.
                    if (magicJoinDetailBeanList != null) {
                        magicJoinDetailBeanList.clear();
                        magicHistoryListAdapter.notifyDataSetChanged();
                    }
                    getMagicList("1");
                }
            }
        });
        // Mirror of the finished-tab handler: it only acts while the finished filter is showing,
        // and it asks for status "2".
        tv_magic_his_undone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentShowPage == 1) {
                    tv_magic_his_finish.setTextColor(Color.parseColor("#333333"));
                    tv_magic_his_undone.setTextColor(Color.parseColor("#f32a0a"));
                    view_magic_his_finish.setVisibility(View.INVISIBLE);
                    view_magic_his_undone.setVisibility(View.VISIBLE);
                    requestType = 1;
                    currentRequestP = 1;
                    currentShowPage = 2;
                    if (magicJoinDetailBeanList != null) {
                        magicJoinDetailBeanList.clear();
                        magicHistoryListAdapter.notifyDataSetChanged();
                    }
                    getMagicList("2");
                }
            }
        });
        // Any value other than 1 opens the prize-record mode; a missing extra counts as 1.
        thisType = getIntent().getIntExtra("thisType", 1);
        if (thisType == 1) {
            requestUrl = "https://app.api.shop.example/moli/get_user_log";
            tv_magic_his_top_title.setText("参与记录");
            lv_magic_history_main.setPullDownable(true);
            lv_magic_history_main.setPullUpable(true);
            // Pull up appends the next page for the current filter without resetting
            // currentRequestP.
            lv_magic_history_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestType = 2;
                    getMagicList(currentStatus);
                }
            });
            // Pull down restarts at page 1 and replaces the rows.
            lv_magic_history_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestType = 1;
                    currentRequestP = 1;
                    getMagicList(currentStatus);
                }
            });
            linear_magic_his_filter_t.setVisibility(View.VISIBLE);
            linear_magic_his_filter_view.setVisibility(View.VISIBLE);
            // The first load uses currentStatus, which starts as "1", matching currentShowPage's
            // starting value of 1.
            getMagicList(currentStatus);

        } else {
            //中奖记录
            linear_magic_his_filter_t.setVisibility(View.GONE);
            // Prize mode hides both filter bars, so the finished/unfinished tabs cannot be tapped
            // there.
            linear_magic_his_filter_view.setVisibility(View.GONE);
            requestUrl = "https://app.api.shop.example/moli/get_user_prize";
            tv_magic_his_top_title.setText("获奖记录");
            lv_magic_history_main.setPullDownable(true);
            lv_magic_history_main.setPullUpable(true);
            // Same refresh rules as the join list, but through the prize loader, which sends no
            // status.
            lv_magic_history_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestType = 1;
                    currentRequestP = 1;
                    getPreziList();
                }
            });
            lv_magic_history_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestType = 2;
                    getPreziList();
                }
            });
            getPreziList();
        }
        //领取地址
        linear_history_prezi = (LinearLayout) findViewById(R.id.linear_history_prezi);
        // Starts in list mode; updateUi moves it to 2 when a prize row asks for the claim panel.
        currentPage = 1;
    }

    @Override
    void updateUi(Message msg) {
        // Code 3073 carries a prize row index in arg1. That row is remembered, its addresses are
        // requested, and the list is swapped for the claim panel before the addresses arrive.
        if (msg.what == 3073) {
            choosePosition = msg.arg1;
            initAddress();
            //显示中奖填地址页面
            currentPage = 2;
            linear_history_prezi.setVisibility(View.VISIBLE);
            lv_magic_history_main.setVisibility(View.GONE);
        }
        // Code 983041 carries a join row index in arg1, which showLuckyNums uses directly with no
        // offset.
        if (msg.what == 983041) {
            //显示幸运号码
            showLuckyNums(msg.arg1);

        }
    }

    //请求中奖记录列表
    private void getPreziList() {
        // Fetches one page of prize records at currentRequestP; requestType, set by the caller,
        // decides in the callback whether the reply replaces or appends.
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        // The page number is sent as a decimal string.
        map.put("p", currentRequestP + "");
        Utils.o("传递参数：：p=" + currentRequestP);
        RequestParams requestParams = new RequestParams();
        // The map is passed through StringUtils.getBase64Code and sent as the single "param"
        // field, next to the "_secdata" device value. The other requests in this class build their
        // bodies the same way.
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    // Ends the pull indicator before any decoding that can throw, so it stops even
                    // when the reply cannot be parsed.
                    lv_magic_history_main.onRefreshComplete();
                    Utils.o("返回的数0：" + new String(responseBody));
                    // The response body is Base64 text; it is decoded, then parsed as JSON with
                    // "error_code", "output" and "error_msg" fields.
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的数据1：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        List<MagicPreziDetailBean> temp = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<MagicPreziDetailBean>>() {
                        }.getType());
                        // An empty page shows a toast and changes neither the rows nor
                        // currentRequestP.
                        if (temp == null || temp.size() == 0) {
                            Toast.makeText(HomeApplication.getAppcontext(), "没有更多数据啦~", Toast.LENGTH_LONG).show();
                        } else {
                            //第一次请求
                            if (magicPreziHistoryListAdapter == null) {
                                // The first non-empty reply creates the backing list and the
                                // adapter. Later replies change this same list in place and then
                                // notify the adapter.
                                magicPreziDetailBeanList = new ArrayList<MagicPreziDetailBean>();
                                magicPreziDetailBeanList.addAll(temp);
                                magicPreziHistoryListAdapter = new MagicPreziHistoryListAdapter(magicPreziDetailBeanList, MagicHistoryActivity.this,handler);
                                lv_magic_history_main.setAdapter(magicPreziHistoryListAdapter, false);
                                // Page 1 is now loaded, so the next load-more asks for page 2.
                                currentRequestP = 2;
                            } else if (requestType == 1) {
                                // Refresh replaces every row with the reply, which is page 1.
                                magicPreziDetailBeanList.clear();
                                magicPreziDetailBeanList.addAll(temp);
                                magicPreziHistoryListAdapter.notifyDataSetChanged();
                                currentRequestP = 2;
                            } else if (requestType == 2) {
                                // Load-more appends the reply and moves on to the following page.
                                magicPreziDetailBeanList.addAll(temp);
                                magicPreziHistoryListAdapter.notifyDataSetChanged();
                                currentRequestP += 1;
                            }
                        }


                    } else if (jsonObject.getInt("error_code") == 4111) {
                        // Error 4111 logs the user out and closes the screen.
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure or missing field, including "output", lands here with a
                    // generic toast, and the rows stay as they were.
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure also stops the refresh indicator so the list can be pulled
                // again; the page counter is left unchanged.
                dismissLoading();
                lv_magic_history_main.onRefreshComplete();
                Toast.makeText(MagicHistoryActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    //请求参与记录的列表
    private void getMagicList(String status) {
        // Stores the filter first, so the refresh listeners, which pass currentStatus, repeat the
        // same filter.
        currentStatus = status;
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("p", currentRequestP + "");
        // Only the join loader sends "status"; the prize loader's body has no such field.
        map.put("status", currentStatus);
        Utils.o("传递参数：：p=" + currentRequestP + ", status=" + currentStatus);
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(requestUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    lv_magic_history_main.onRefreshComplete();
                    Utils.o("返回的数0：" + new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的数据1：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        List<MagicJoinDetailBean> temp = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<MagicJoinDetailBean>>() {
                        }.getType());
                        // Same empty-page rule as the prize loader: a toast only, with no change
                        // to the rows or the page counter.
                        if (temp == null || temp.size() == 0) {
                            Toast.makeText(HomeApplication.getAppcontext(), "没有更多数据啦~", Toast.LENGTH_LONG).show();
                        } else {


                            //第一次请求
                            if (magicHistoryListAdapter == null) {
                                magicJoinDetailBeanList = new ArrayList<MagicJoinDetailBean>();
                                magicJoinDetailBeanList.addAll(temp);
                                magicHistoryListAdapter = new MagicHistoryListAdapter(magicJoinDetailBeanList, MagicHistoryActivity.this,handler);
                                lv_magic_history_main.setAdapter(magicHistoryListAdapter, false);
                                // The click listener is attached once, together with the adapter,
                                // and reads magicJoinDetailBeanList at click time, so it also sees
                                // rows added by later pages.
                                lv_magic_history_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Utils.o("点击了第几个---------" + position+"::"+magicJoinDetailBeanList.get(position == 0 ? position : position-1).getSid());
                                        Intent intentData = new Intent();
                                        // Positions 0 and 1 both map to row 0, and any higher
                                        // position n maps to row n-1. Example: a tap at position 3
                                        // returns the sid of row 2.
                                        if (position==0){
                                            intentData.putExtra("detailId", magicJoinDetailBeanList.get(position).getSid());
                                        }else {
                                            intentData.putExtra("detailId", magicJoinDetailBeanList.get(position-1).getSid());
                                        }
                                        // Hands the chosen row's sid back to the caller under
                                        // result code 3842 and closes this screen.
                                        setResult(3842, intentData);
                                        finish();
                                    }
                                });
                                currentRequestP = 2;
                            } else if (requestType == 1) {
                                magicJoinDetailBeanList.clear();
                                magicJoinDetailBeanList.addAll(temp);
                                magicHistoryListAdapter.notifyDataSetChanged();
                                currentRequestP = 2;
                            } else if (requestType == 2) {
                                magicJoinDetailBeanList.addAll(temp);
                                magicHistoryListAdapter.notifyDataSetChanged();
                                currentRequestP += 1;
                            }
                        }


                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_LONG).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(HomeApplication.getAppcontext(), jsonObject.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(HomeApplication.getAppcontext(), "数据错误3,", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                lv_magic_history_main.onRefreshComplete();
                Toast.makeText(MagicHistoryActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    //显示幸运号码列表
    private void showLuckyNums(int position) {
        // Builds a dialog with no title that lists the lucky numbers of the join row at position.
        luckyDialog = new Dialog(this, R.style.luckyNumStyle);
        View views = LayoutInflater.from(this).inflate(R.layout.view_magic_history_lucky_num, null);
        luckyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        luckyDialog.setContentView(views);
        //总条目
        TextView tv_magic_his_lucky_nums_count = (TextView) views.findViewById(R.id.tv_magic_his_lucky_nums_count);
        String countText = "共X条";
        // Fills the count into the "共X条" template; a row with 3 numbers shows "共3条".
        countText = countText.replace("X", "" + magicJoinDetailBeanList.get(position).getStagesno().size());
        tv_magic_his_lucky_nums_count.setText(countText);
        ListView listView = (ListView) views.findViewById(R.id.lv_magic_history_lucky_nums);
        // The same getStagesno() list that was counted above is shown one entry per item through
        // item_simple_lucky_nums.
        ArrayAdapter<String> simpleAdapter = new ArrayAdapter<>(this, R.layout.item_simple_lucky_nums, magicJoinDetailBeanList.get(position).getStagesno());
        listView.setAdapter(simpleAdapter);
        luckyDialog.show();

    }


    //获取收货地址
    private void initAddress() {
        // Fetches the user's addresses; on success updateAddressData redraws the whole claim
        // panel, prize details included.
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        RequestParams req = new RequestParams();
        req.put("param", StringUtils.getBase64Code(map));
        req.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://app.api.shop.example/user3/getaddress", req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("接受返回：" + jsonObject.toString());
                    if (jsonObject.getInt("error_code") == 0) {
                        //获取用户收货地址成功
                        Gson gson = new Gson();
                        // Replaces the whole address list on each load, so a reload after a pick
                        // shows the server's current entries.
                        addressBeanList = gson.fromJson(jsonObject.getString("output"), new TypeToken<List<AddressBean>>() {
                        }.getType());
                        updateAddressData();
                    } else if (jsonObject.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(MagicHistoryActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Unlike the list loaders, a parse failure here shows no toast, and the panel
                    // keeps its previous content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(MagicHistoryActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
            }
        });
    }


    //显示中奖商品信息和选中的收货地址
    private void updateAddressData() {
        ImageView tv_magic_his_main = (ImageView) findViewById(R.id.tv_magic_his_main);
        // All four prize fields come from the row at choosePosition in the prize list.
        XUtils.getBitmapUtils().display(tv_magic_his_main, magicPreziDetailBeanList.get(choosePosition).getImage());
        TextView tv_magic_his_prezi_title = (TextView) findViewById(R.id.tv_magic_his_prezi_title);
        tv_magic_his_prezi_title.setText(magicPreziDetailBeanList.get(choosePosition).getPtitle());
        TextView tv_magic_his_no = (TextView) findViewById(R.id.tv_magic_his_no);
        tv_magic_his_no.setText("期数：" + magicPreziDetailBeanList.get(choosePosition).getNo());
        TextView tv_magic_his_winstages = (TextView) findViewById(R.id.tv_magic_his_winstages);
        // getStagesno() is concatenated directly into the text, so its string form is what appears
        // on screen.
        tv_magic_his_winstages.setText("幸运号码:" + magicPreziDetailBeanList.get(choosePosition).getStagesno());

        //其他信息
        TextView tv_magic_his_confirm = (TextView) findViewById(R.id.tv_magic_his_confirm);
        LinearLayout linear_magic_his_address = (LinearLayout) findViewById(R.id.linear_magic_his_address);
        // Tapping the address block opens PersonCenterActivity with request code 2835;
        // onActivityResult reloads the addresses when that screen returns.
        linear_magic_his_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地址管理界面来做选择
                Intent intent = new Intent(MagicHistoryActivity.this, PersonCenterActivity.class);
                intent.putExtra("address", 1);
                intent.putExtra("getAddress", 2);
                startActivityForResult(intent, 2835);
            }
        });
        // With no addresses, the name, phone and address views are left untouched, and the confirm
        // button then refuses with a toast.
        if (addressBeanList != null && addressBeanList.size() != 0) {
            AddressBean addressBean = addressBeanList.get(chooseAddress);
            TextView tv_magic_his_name = (TextView) findViewById(R.id.tv_magic_his_name);
            TextView tv_magic_his_phone = (TextView) findViewById(R.id.tv_magic_his_phone);
            TextView tv_magic_his_address = (TextView) findViewById(R.id.tv_magic_his_address);
            tv_magic_his_name.setText("收货人：" + addressBean.getName());
            tv_magic_his_phone.setText("电话：" + addressBean.getPhone());
            tv_magic_his_address.setText("收货地址：" + addressBean.getAddress());
        }
        //选择确认领取礼品
        tv_magic_his_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认领取礼品
                getPreziP();
            }
        });

    }

    //确认领取奖品
    private void getPreziP() {
        // Without any address, no claim request is sent.
        if (addressBeanList == null || addressBeanList.size() == 0) {
            Toast.makeText(MagicHistoryActivity.this, "未填写地址", Toast.LENGTH_LONG).show();
        } else {
            showLoading("加载中");
            Map<String, String> map = new HashMap<>();
            map.put("userid", UserCenter.getInstance().getUserBean().getId());
            // The claim names the prize by the id of the row at choosePosition and the address by
            // the id of the entry at chooseAddress.
            map.put("id", magicPreziDetailBeanList.get(choosePosition).getId());
            map.put("addressid", addressBeanList.get(chooseAddress).getId());
            map.put("sessionid", UserCenter.getInstance().getSession());
            Utils.o("领奖参数---id=" + map.get("id") + ", addressid=" + map.get("addressid"));
            RequestParams req = new RequestParams();
            req.put("param", StringUtils.getBase64Code(map));
            req.put("_secdata", HomeApplication.getDeviceValue());
            AsyncHttpUtil.post("https://app.api.shop.example/moli/prezi", req, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        dismissLoading();
                        Utils.o("接受返回1：" + new String(responseBody));
                        JSONObject jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                        Utils.o("接受返回2：" + jsonObject.toString());
                        if (jsonObject.getInt("error_code") == 0) {
                            Toast.makeText(MagicHistoryActivity.this, "领奖成功", Toast.LENGTH_LONG).show();
                            // With currentPage at 2, this call only closes the claim panel and
                            // shows the list again. The prize list is then reloaded from page 1 in
                            // replace mode, so the claimed row shows what the server now returns.
                            onBackPressed();//表示领取成功.需要刷新数据
                            requestType = 1;
                            currentRequestP = 1;
                            getPreziList();

                        } else if (jsonObject.getInt("error_code") == 4111) {
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                        } else {
                            Toast.makeText(MagicHistoryActivity.this, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dismissLoading();
                    Toast.makeText(MagicHistoryActivity.this, "网络连接错误", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker's result code 2969 is handled. Its "position" extra, defaulting
        // to 0, becomes the selected index, and the addresses are fetched again so the panel shows
        // the pick.
        if (requestCode == 2835 && resultCode == 2969) {
            chooseAddress = data.getIntExtra("position", 0);
            initAddress();
        }
    }

    @Override
    public void onBackPressed() {
        // While the claim panel is open, back returns to the list instead of closing the activity.
        if (currentPage == 2) {
            linear_history_prezi.setVisibility(View.GONE);
            lv_magic_history_main.setVisibility(View.VISIBLE);
            currentPage = 1;
        } else {
            super.onBackPressed();
        }
    }
}
