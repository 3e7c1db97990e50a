/*
 * Shows the signed-in user's order history for one product type, and lets the user open an order's
 * details, cancel an order or go on to pay for it. onCreate picks one of two endpoint sets from
 * the proType extra. requestHisData then posts the user id and session, and on success initDatas
 * builds the list adapter and wires the pull-to-refresh, cancel, pay and row-click handlers.
 * Tapping a row fetches that order's details, which initDetailsDatas draws into an overlay while
 * it recolours the title bar; currentPage records whether the overlay is open so that
 * onBackPressed can close it first. Every response body is Base64-decoded JSON with an error_code
 * field, and code 4111 logs the user out and closes the screen.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.ZeroHisAdapter;
import com.lanvolix.buys.buygoodthings.adapter.ZeroHisStageAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.ZeroHisDetailsBean;
import com.lanvolix.buys.buygoodthings.bean.ZeroHistoryBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 0元购的购买记录
 *
 */
public class ZeroHistoryActivity extends BaseActivity {
    private PullToRefreshListView ptrlv_zeroHis_main;
    /**
     * Replaced wholesale by each successful history load. The adapter and the pay, cancel and
     * row-click handlers all index into this list by position, so they always see the latest load.
     */
    private List<ZeroHistoryBean> zeroHistoryBeanList;
    private ZeroHisAdapter adapter;
    private LinearLayout linear_zeroHis_detail;
    /**
     * Holds the most recently fetched order detail. The overlay and the courier-text long-press
     * both read this field when they run, so a later detail fetch changes what the long-press
     * copies.
     */
    ZeroHisDetailsBean zeroHisDetailsBean;
    private RelativeLayout relative_zero_his_main_title;
    private RelativeLayout relative_zero_his_title;
    private TextView tv_zeroHis_title;
    private ImageView iv_zeroHis_back;
    /**
     * Is 1 while the order list is showing and 2 while the detail overlay is open. onBackPressed
     * reads it to close the overlay before leaving the screen.
     */
    private int currentPage = 1;
    private String proType;    //产品类型
    /**
     * The list, cancel and detail endpoints are all chosen once in onCreate from proType and are
     * not reassigned anywhere else.
     */
    private String url_history;
    private String url_history_cancle;
    private String url_history_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_history);
        //设置状态栏颜色为黑色
        ScreenTools.setStatusBarColor(this,Color.BLACK);
        // Only the exact string "4" selects the first endpoint set. Any other value, including a
        // missing extra (null), falls through to the else branch.
        proType = getIntent().getStringExtra("proType");
        if("4".equals(proType)) {
            url_history = "https://app.api.shop.example/prestore/order";            //历史记录请求的url
            url_history_cancle = "https://app.api.shop.example/prestore/cancel";    //取消的链接
            url_history_details = "https://app.api.shop.example/prestore/order_details";
        }else{
            url_history_details = "https://app.api.shop.example/product2/order_details";         //订单详情的链接
            url_history_cancle = "https://app.api.shop.example/product2/cancel";           //取消的链接
            url_history = "https://app.api.shop.example/product2/order";                //历史记录请求的url
        }
        // Views must be bound before the request starts, because its callbacks call into the list
        // view.
        initViews();
        requestHisData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        iv_zeroHis_back = (ImageView) findViewById(R.id.iv_zeroHis_back);
        iv_zeroHis_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the back arrow also closes an open detail overlay
                // instead of leaving the screen at once.
                onBackPressed();
            }
        });
        ptrlv_zeroHis_main = (PullToRefreshListView) findViewById(R.id.ptrlv_zeroHis_main);
        linear_zeroHis_detail = (LinearLayout) findViewById(R.id.linear_zeroHis_detail);
        relative_zero_his_main_title = (RelativeLayout) findViewById(R.id.relative_zero_his_main_title);
        tv_zeroHis_title = (TextView) findViewById(R.id.tv_zeroHis_title);
    }

    /**
     * 请求历史订单的数据
     */
    private void requestHisData() {
        // Also reached from pull-to-refresh and from onActivityResult. Each call sends the same
        // user and session parameters and reloads the whole list.
        showLoading("加载中");
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());

        RequestParams requestParams = new RequestParams();
        // The user id and session id are packed together into the single param field, and the
        // device value is sent as a separate _secdata field.
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());

        AsyncHttpUtil.post(url_history, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The refresh and loading indicators are cleared before any parsing, so they
                    // stop even when decoding throws and the catch block only prints the stack
                    // trace.
                    ptrlv_zeroHis_main.onRefreshComplete();
                    dismissLoading();
                    Utils.o("返回的历史1：" + new String(responseBody));
                    // The response body is Base64 text; it is decoded to JSON here. The log line
                    // above shows the raw, still-encoded form.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的历史：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // The output field is read as text and parsed by Gson as a list of
                        // ZeroHistoryBean; the anonymous TypeToken carries the generic List type
                        // that Gson needs.
                        zeroHistoryBeanList = gson.fromJson(response.getString("output"),
                                new TypeToken<List<ZeroHistoryBean>>() {
                                }.getType()
                        );
                        // Runs on every successful load, so it builds a fresh adapter and
                        // registers all the listeners again rather than updating the old list in
                        // place.
                        initDatas();
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        // Any other nonzero code shows the server's error_msg text as it is.
                        Toast.makeText(ZeroHistoryActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the list already on screen, if any, is left as it was; only
                // the indicators are cleared.
                dismissLoading();
                ptrlv_zeroHis_main.onRefreshComplete();
                Toast.makeText(ZeroHistoryActivity.this, "网络连接错误:2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化列表和监听事件
     */
    private void initDatas() {
        // Marks the screen as being in list mode again after a load.
        currentPage = 1;
        adapter = new ZeroHisAdapter(this, zeroHistoryBeanList, proType);
        ptrlv_zeroHis_main.setPullDownable(true);                                //设置支持下拉刷新
        ptrlv_zeroHis_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHisData();
            }
        });
        ptrlv_zeroHis_main.setAdapter(adapter);

        //取消按钮的监听事件
        adapter.setOnCancelListener(new ZeroHisAdapter.cancelOrderListener() {
            @Override
            public void onCancel(int position) {
                showLoading("请稍等");
                // The loading dialog shown here is dismissed inside the response callbacks of
                // onOrderCancel.
                onOrderCancel(position);
            }
        });

        //去付款的监听事件
        adapter.setOnPayOrderListener(new ZeroHisAdapter.payOrderListener() {
            @Override
            public void onPay(int position) {
                // The pay screen gets everything from this list row: product id, the instalment
                // value (sent as month), the attribute, the order number and the amount already
                // paid.
                Intent intent = new Intent(ZeroHistoryActivity.this, ZeroOrderActivity.class);
                intent.putExtra("proType", proType);
                intent.putExtra("pid", zeroHistoryBeanList.get(position).getProduct().getId());
                intent.putExtra("month", zeroHistoryBeanList.get(position).getInstalment());
                intent.putExtra("attr", zeroHistoryBeanList.get(position).getAttr());
                intent.putExtra("order_sn", zeroHistoryBeanList.get(position).getOrder_sn());
                intent.putExtra("moneyPaid", zeroHistoryBeanList.get(position).getMoney_paid());
                // The request code only tags the call. onActivityResult reloads the list whatever
                // code or result comes back.
                startActivityForResult(intent, 0xc001);      //这里是为了付款成功之后的刷新
            }
        });

        ptrlv_zeroHis_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.o("点击的个数：：" + position);
                showLoading("请稍等");
                // The clicked position is reduced by one before the data list is indexed, so
                // position 1 reads element 0. The cancel and pay callbacks use their positions
                // without this shift.
                requestDetails(zeroHistoryBeanList.get(position - 1).getOrder_sn());
            }
        });
    }

    /**
     * 请求商品详情的接口
     */
    private void requestDetails(String order_sn) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        // The detail request uses the key order_sn, while the cancel request spells its key
        // ordersn.
        map.put("order_sn", order_sn);

        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());

        AsyncHttpUtil.post(url_history_details, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Dismisses the loading dialog started by the row click first, before any
                    // parsing that might throw.
                    dismissLoading();
                    Utils.o("返回的商品详情1：" + new String(responseBody));
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的商品详情：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // Here output is a single object, not a list.
                        zeroHisDetailsBean = gson.fromJson(response.getString("output"), ZeroHisDetailsBean.class);
                        initDetailsDatas();

                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ZeroHistoryActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroHistoryActivity.this, "网络连接错误:2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示订单详情
     */
    private void initDetailsDatas() {
        linear_zeroHis_detail.setVisibility(View.VISIBLE);
        View detailView = LayoutInflater.from(this).inflate(R.layout.view_zero_history_details, null);
        // Removing earlier children before adding the new view keeps only one detail view in the
        // overlay when several orders are opened in turn.
        linear_zeroHis_detail.removeAllViews();
        linear_zeroHis_detail.addView(detailView);
        linear_zeroHis_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });//拦截点击事件，不传递到下面的列表

        // Looked up through the activity after the detail view is attached, so the search also
        // covers views inside the newly inflated layout.
        relative_zero_his_title = (RelativeLayout) findViewById(R.id.relative_zero_his_title);
        // Both branches switch the status bar and title bar to red, make the title text white and
        // swap the back icon; they differ only in the shade and the background image.
        // onBackPressed restores the grey list look.
        if ("4".equals(proType)) {
            ScreenTools.setStatusBarColor(this, Color.parseColor("#e60016"));
            relative_zero_his_title.setBackgroundResource(R.mipmap.order_008_bg_2x);
            relative_zero_his_main_title.setBackgroundColor(Color.parseColor("#e60016"));
            tv_zeroHis_title.setTextColor(Color.WHITE);
            iv_zeroHis_back.setImageResource(R.mipmap.iv_personcenter_back);
        } else {
            ScreenTools.setStatusBarColor(this, Color.parseColor("#f32a0a"));
            relative_zero_his_main_title.setBackgroundColor(Color.parseColor("#f32a0a"));
            tv_zeroHis_title.setTextColor(Color.WHITE);
            relative_zero_his_title.setBackgroundResource(R.mipmap.order_bg_2x);
            iv_zeroHis_back.setImageResource(R.mipmap.iv_personcenter_back);
        }

        // Marks the overlay as open, so the next back press closes it instead of the activity.
        currentPage = 2;
        ImageView iv_zero_his_details = (ImageView) detailView.findViewById(R.id.iv_zero_his_details);
        TextView tv_zero_his_detail_state = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_state);//订单状态信息
        ImageView iv_zero_his_details_2 = (ImageView) detailView.findViewById(R.id.iv_zero_his_details_2);
        TextView tv_zero_his_detail_delivery = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_delivery);
        TextView tv_zero_his_detail_title = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_title);
        // Counts the stages whose isexpire is "1" and shows that count over the total. For
        // example, 3 such stages out of 12 gives 返还详情：3/12 when proType is "4", and 分期详情：3/12
        // otherwise.
        int count = 0;
        for (int i = 0; i < zeroHisDetailsBean.getStages().size(); i++) {
            if ("1".equals(zeroHisDetailsBean.getStages().get(i).getIsexpire())) {
                count++;
            }
        }
        if ("4".equals(proType)) {
            tv_zero_his_detail_title.setText("返还详情：" + count + "/" + zeroHisDetailsBean.getStages().size());
        } else {
            tv_zero_his_detail_title.setText("分期详情：" + count + "/" + zeroHisDetailsBean.getStages().size());
        }

        // A pay_status other than "0", "2" or "3" matches no branch, and the state texts and
        // images keep the defaults of the newly inflated layout.
        if ("0".equals(zeroHisDetailsBean.getPay_status())) {
            tv_zero_his_detail_state.setText("未付款");//0：未付款，2：已付款，3：取消
            iv_zero_his_details_2.setImageResource(R.mipmap.ico_dfk_img_2x);
            iv_zero_his_details.setImageResource(R.mipmap.ico_waiting_2x);
            tv_zero_his_detail_delivery.setText("物流状态：无");
        } else if ("3".equals(zeroHisDetailsBean.getPay_status())) {
            tv_zero_his_detail_state.setText("已取消");
            iv_zero_his_details_2.setImageResource(R.mipmap.ico_ygb_img_2x);
            tv_zero_his_detail_delivery.setText("物流状态：无");
            iv_zero_his_details.setImageResource(R.mipmap.ico_waiting_2x);
        } else if ("2".equals(zeroHisDetailsBean.getPay_status())) {
            // Among paid orders, only a delivery value of "0" counts as not shipped. Any other
            // value, including null, is shown as shipped.
            if ("0".equals(zeroHisDetailsBean.getDelivery())) {//未发货
                tv_zero_his_detail_state.setText("已支付，暂未发货");
                iv_zero_his_details_2.setImageResource(R.mipmap.ico_yfk2_img_2x);
                tv_zero_his_detail_delivery.setText("物流状态：未发货");
                iv_zero_his_details.setImageResource(R.mipmap.ico_waiting_2x);
            } else {
                tv_zero_his_detail_state.setText("已发货");
                iv_zero_his_details_2.setImageResource(R.mipmap.ico_yfh_img_2x);
                tv_zero_his_detail_delivery.setText("物流状态：已发货");
                iv_zero_his_details.setImageResource(R.mipmap.ico_over_img_2x);
            }
        }
        ImageView iv_zero_his_logo = (ImageView) detailView.findViewById(R.id.iv_zero_his_logo);
        XUtils.getBitmapUtils().display(iv_zero_his_logo, zeroHisDetailsBean.getProduct().getImage());
        TextView iv_zero_his_detail_title = (TextView) detailView.findViewById(R.id.iv_zero_his_detail_title);
        iv_zero_his_detail_title.setText(zeroHisDetailsBean.getProduct().getTitle());
        TextView tv_zero_his_detail_delete = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_delete);
        // This view shows money_paid, whatever its id suggests.
        tv_zero_his_detail_delete.setText(zeroHisDetailsBean.getMoney_paid());
        TextView tv_zero_his_order_sn = (TextView) detailView.findViewById(R.id.tv_zero_his_order_sn);
        tv_zero_his_order_sn.setText("订单编号：" + zeroHisDetailsBean.getOrder_sn());
        TextView tv_zero_his_detail_kuaidi = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_kuaidi);
        tv_zero_his_detail_kuaidi.setText(zeroHisDetailsBean.getKuaidi_msg());
        TextView tv_zero_his_pay_way = (TextView) detailView.findViewById(R.id.tv_zero_his_pay_way);
        tv_zero_his_pay_way.setText("付款方式：" + zeroHisDetailsBean.getAmount_type());
        ListView lv_zero_his_stages = (ListView) detailView.findViewById(R.id.lv_zero_his_stages);
        // Each stage row is drawn by ZeroHisStageAdapter from the same stage list that was counted
        // above.
        lv_zero_his_stages.setAdapter(new ZeroHisStageAdapter(this, zeroHisDetailsBean.getStages()));

        TextView tv_zero_his_detail_ins = (TextView) detailView.findViewById(R.id.tv_zero_his_detail_ins);
        tv_zero_his_detail_ins.setText("属性：" + zeroHisDetailsBean.getAttr());


        // A long press copies the courier text to the clipboard and greys the text to mark it as
        // copied. Returning false leaves the long press unconsumed.
        tv_zero_his_detail_kuaidi.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The clipboard comes from the application context. If it is null the copy is
                // skipped, but the toast and the colour change still happen.
                ClipboardManager cmb = (ClipboardManager) HomeApplication.getAppcontext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(zeroHisDetailsBean.getKuaidi_msg());
                }
                Toast.makeText(ZeroHistoryActivity.this, "已复制", Toast.LENGTH_LONG).show();
                tv_zero_his_detail_kuaidi.setTextColor(Color.parseColor("#999999"));
                return false;
            }
        });
    }

    /**
     * 取消订单的接口
     */
    private void onOrderCancel(final int position) {
        // Here position is the adapter's own index and is used directly, with no shift by one.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("ordersn", zeroHistoryBeanList.get(position).getOrder_sn());

        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());

        AsyncHttpUtil.post(url_history_cancle, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    Utils.o("返回的取消1：" + new String(responseBody));
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的支付：" + response.toString());
                    if (response.getInt("error_code") == 0) {
                        // On success the row is marked cancelled locally with status "3" and
                        // redrawn, instead of reloading the list from the server.
                        zeroHistoryBeanList.get(position).setStatus("3");
                        adapter.notifyDataSetChanged();
                        Utils.o("返回的历史信息：" + zeroHistoryBeanList.toString());
                    } else if (response.getInt("error_code") == 4111) {
                        Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                        UserCenter.getInstance().logOut();
                        finish();
                    } else {
                        Toast.makeText(ZeroHistoryActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed cancel leaves the row's status unchanged.
                dismissLoading();
                Toast.makeText(ZeroHistoryActivity.this, "网络连接错误:2", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Left empty, so any message passed here is ignored.
     */
    @Override
    void updateUi(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list after any returned activity, whatever its request code or result.
        requestHisData();
    }

    @Override
    public void onBackPressed() {
        // While the detail overlay is open, back hides it and restores the grey title bar, the
        // black title text, the original back icon and the black status bar instead of leaving.
        if (currentPage == 2) {
            currentPage = 1;
            linear_zeroHis_detail.setVisibility(View.GONE);
            relative_zero_his_main_title.setBackgroundColor(Color.parseColor("#f2f2f2"));
            tv_zeroHis_title.setTextColor(Color.BLACK);
            iv_zeroHis_back.setImageResource(R.mipmap.ico_b_return_2x);
            //将状态栏颜色变为黑色
            ScreenTools.setStatusBarColor(this, Color.BLACK);
        } else {
            super.onBackPressed();
        }
    }
}
