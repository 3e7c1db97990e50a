/*
 * Shows a categorised product catalogue, then one product's detail panel, where the user picks a
 * payment period and product attributes, confirms a delivery address and is sent to the order
 * screen. onCreate chooses one of two endpoint sets from the "type" extra, and requestData loads
 * the categories into a ViewPager whose fragments call back requestDetail with a product id.
 * requestDetails parses that product, and initDataDetails builds the overlay panel and the buy
 * button. The buy button runs a fixed chain of checks: login, then a confirmed period, then
 * confirmed attributes. Only after all three does it go on to getAddress, showAddPop, setAddress
 * and finally ZeroOrderActivity. currentPage records which layer is on top (1 list, 2 detail, 3
 * address popup), and onBackPressed unwinds one layer at a time, resetting the shared selection
 * flags when the detail panel closes.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.ZeroProViewPagerAdapter;
import com.lanvolix.buys.buygoodthings.adapter.ZeroProductAdapter;
import com.lanvolix.buys.buygoodthings.adapter.ZeroProductDetailsAdapter;
import com.lanvolix.buys.buygoodthings.adapter.ZeroStageAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.PersonInfoBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.bean.ZeroTypeBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.fragment.ZeroProductFragment;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.ZeroRefreshEvent;
import com.lanvolix.buys.buygoodthings.tools.ImageTool;
import com.lanvolix.buys.buygoodthings.tools.PhoneUtils;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.StringUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.CategoryTabStrip2;
import com.lanvolix.buys.buygoodthings.view.ListViewContainHor;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zzhoujay.richtext.RichText;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements the fragment callback so each category page can ask this activity to open a product's
 * detail panel through requestDetail.
 */
public class ZeroProductActivity extends BaseActivity implements ZeroProductFragment.onRequestDetail {
    private ViewPager vp_zero_pro_main;
    private ZeroProViewPagerAdapter zeroProViewPagerAdapter;
    private ZeroProductAdapter zeroProductAdapter;
    private CategoryTabStrip2 cts_zero_Main_type;
    private ImageView iv_zeroAct_back;
    private ImageView iv_zeroAct_share;
    private LinearLayout linear_zero_act_details;
    private PullToRefreshListView prlv_zero_act_main;
    private List<ZeroTypeBean> zeroTypeBeanList;
    /**
     * Layer currently shown: 0 until categories load, 1 for the list, 2 for the detail panel, 3
     * for the address popup; the share icon and onBackPressed both branch on it.
     */
    private int currentPage = 0;
    /**
     * Page counter for the pull-to-refresh list: reset to 1 on pull-down and incremented on
     * pull-up before requestData runs.
     */
    private int p = 1;
    /**
     * Set to 1 by a pull-down and 2 by a pull-up, just before requestData is called.
     */
    private int requestType = 0;
    /**
     * Becomes true once initSortPopWindows has built the sort popup, so later taps reuse it
     * instead of inflating a new one.
     */
    private boolean isSortInit = false;
    /**
     * Product parsed from the detail response; the detail panel, both selection popups, the share
     * icon and the order intent all read from it.
     */
    private ZeroProductBean zeroProductDetail;
    private String url_pro_index;
    private String url_pro_detail;
    private String url_sortType;
    private String url_address;
    private String url_address_set;
    /**
     * Product type from the launching intent; "4" selects the prestore endpoints, button styling
     * and wording, and any other value, including the default "2", selects the instalment variant.
     */
    private String pro_type;
    private Button btn_zero_product_buy;
    private TextView iv_zeroProduct_his;
    private TextView tv_zero_pro_sorts;
    private TextView tv_zero_pro_top_title;
    private RelativeLayout relative_zero_pro_sort;
    private TextView[] tvZeroSorts;
    private PopupWindow sortPopWindow;
    /**
     * Placeholder prompt shown on the period row and in the period popup until a period is picked;
     * its text depends on the type.
     */
    private String staging = "";
    /**
     * True once a period is chosen, or automatically when the product has no instalment data; the
     * buy button refuses to continue while it is false.
     */
    private boolean isStageConfirm = false;
    /**
     * True once every attribute has a value, or automatically when the product has none; checked
     * by the buy button after the period check.
     */
    private boolean isAttrConfirm;
    private PopupWindow popupWindow;
    PopupWindow stagePopWindows;
    PopupWindow detailsPopWindows;
    private String orderString;
    private PersonInfoBean personInfoBean;
    private EditText et_pop_zero_name;
    private EditText et_pop_zero_address;
    private EditText et_pop_zero_phone;
    /**
     * Month value of the chosen period, or "1" when the product has no periods; passed to the
     * order screen as "month".
     */
    private String stageMonth;
    /**
     * Sum money of the chosen period, or "0" when the product has no periods; passed to the order
     * screen as "moneyPaid".
     */
    private String moneyPaid;
    /**
     * Maps an attribute index to the index of its chosen value. updateUi replaces it with the map
     * posted by the attributes adapter, so iteration order then follows that map.
     */
    private Map<Integer, Integer> chooseDataMap = new TreeMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_product);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        // Seeds the stored sort choice with "1" and its label on first run, so the later
        // Integer.parseInt of "zero_pro_sorts" always finds a number.
        if (TextUtils.isEmpty(UserData.getInstance().getStringByKey("zero_pro_sorts"))) {
            UserData.getInstance().writeString("zero_pro_sorts", "1");
            UserData.getInstance().writeString("zero_pro_sorts_text", "热销");
        }
        // A missing or empty "type" extra falls back to "2", the non-prestore variant.
        pro_type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(pro_type))
            pro_type = "2";
        Utils.o("获取type:" + pro_type);
        // Tests the raw extra rather than pro_type; the result is the same, because the fallback
        // "2" never equals "4".
        if ("4".equals(getIntent().getStringExtra("type"))) {
            url_pro_index = "https://api.example/prestore/index";
            url_pro_detail = "https://api.example/prestore/details";
            url_sortType = "https://api.example/prestore/get_class";
            url_address = "https://api.example/prestore/get_address";
            url_address_set = "https://api.example/prestore/set_address";
            staging = "请选择预存时间";
        } else {
            url_sortType = "https://api.example/product2/get_class";
            url_pro_index = "https://api.example/product2/index_v2";
            url_pro_detail = "https://api.example/product2/details";
            url_address = "https://api.example/product2/get_address";
            url_address_set = "https://api.example/product2/set_address";
            staging = "请选择分期";
        }
        // Views and their listeners are set up before the first request, so the response handlers
        // can fill them in.
        initViews();
        requestData();
    }

    @Override
    void updateUi(Message msg) {

        // attribute selection posted by ZeroProductDetailsAdapter
        if (msg.what == 36865) {
            // The message object is the attribute adapter's whole selection map, which replaces
            // the previous one.
            chooseDataMap = (Map<Integer, Integer>) msg.obj;
            // The selection counts as complete only when every attribute has an entry. For
            // example, with 3 attributes and 2 chosen, chooseDetails becomes -1 and the popup's
            // confirm button keeps asking for a choice.
            if (chooseDataMap.size() < zeroProductDetail.getAttr().size())
                chooseDetails = -1;
            else {
                chooseDetails = 0;
                isAttrConfirm = true;
            }
            // Builds a "|"-joined label of the chosen values. With attr0 values [Red, Blue], attr1
            // values [S, M] and map {0→1, 1→0}, the first pass gives "|Blue", stripped to "Blue",
            // and the second gives "Blue|S".
            String temp = "";
            for (Map.Entry<Integer, Integer> entry : chooseDataMap.entrySet()) {
                temp += "|" + zeroProductDetail.getAttr().get(entry.getKey()).getValue().get(entry.getValue());
                if (temp.startsWith("|"))
                    temp = temp.substring(1, temp.length());
            }
            // The same label goes to both the attribute popup header and the detail panel's
            // attribute row, which is later sent to the order screen.
            tv_zero_detail_detail_choose.setText(temp);
            tv_zero_detail_attr_details.setText(temp);
        }
    }

    private void initViews() {
        prlv_zero_act_main = (PullToRefreshListView) findViewById(R.id.prlv_zero_act_main);
        prlv_zero_act_main.setDivider(null);
        prlv_zero_act_main.setPullDownable(true);
        prlv_zero_act_main.setPullUpable(true);
        // A pull-down restarts paging at 1 and refetches; a pull-up advances the page by one and
        // refetches.
        prlv_zero_act_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestType = 1;
                p = 1;
                requestData();
            }
        });
        prlv_zero_act_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestType = 2;
                p++;
                requestData();
            }
        });
        cts_zero_Main_type = (CategoryTabStrip2) findViewById(R.id.cts_zero_Main_type);
        vp_zero_pro_main = (ViewPager) findViewById(R.id.vp_zero_pro_main);
        iv_zeroAct_back = (ImageView) findViewById(R.id.iv_zeroAct_back);
        iv_zeroAct_share = (ImageView) findViewById(R.id.iv_zeroAct_share);
        iv_zeroAct_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing only works while a detail panel is open (currentPage 2), because
                // zeroProductDetail is only filled in by then.
                if (currentPage == 2) {
                    if ("4".equals(pro_type))
                        showShareDialog(zeroProductDetail.getTitle(), zeroProductDetail.getTitle(), zeroProductDetail.getUrl());
                    else
                        showShareDialog(zeroProductDetail.getTitle(), zeroProductDetail.getTitle(), zeroProductDetail.getUrl());
                }
            }
        });
        iv_zeroAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon goes through onBackPressed so it closes the address popup or the
                // detail panel before leaving the activity.
                onBackPressed();
            }
        });
        linear_zero_act_details = (LinearLayout) findViewById(R.id.linear_zero_act_details);
        btn_zero_product_buy = (Button) findViewById(R.id.btn_zero_product_buy);
        // The prestore type gets a rounded bitmap background (radius argument 60) with light text;
        // the other type uses the red drawable.
        if ("4".equals(getIntent().getStringExtra("type"))) {
            btn_zero_product_buy.setBackground(new BitmapDrawable(ImageTool.fillet(this, R.mipmap.btn_bg008_2x, 60)));
            btn_zero_product_buy.setTextColor(Color.parseColor("#fff194"));
        } else {
            btn_zero_product_buy.setBackgroundResource(R.drawable.next_red_bg);
        }
        // Hidden until a product detail is shown; initDataDetails makes it visible and
        // onBackPressed hides it again.
        btn_zero_product_buy.setVisibility(View.GONE);
        iv_zeroProduct_his = (TextView) findViewById(R.id.iv_zeroProduct_his);
        iv_zeroProduct_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Purchase history needs a logged-in user; otherwise the login screen opens.
                if (UserCenter.getInstance().isLogin()) {
                    Intent intent = new Intent(ZeroProductActivity.this, ZeroHistoryActivity.class);
                    intent.putExtra("proType", pro_type);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ZeroProductActivity.this, SignLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_zero_pro_sorts = (TextView) findViewById(R.id.tv_zero_pro_sorts);
        // The header shows the label saved with the last sort choice, falling back to the default
        // label.
        tv_zero_pro_sorts.setText(UserData.getInstance().getStringByKey("zero_pro_sorts_text", "热销"));
        relative_zero_pro_sort = (RelativeLayout) findViewById(R.id.relative_zero_pro_sort);
        relative_zero_pro_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap builds the popup, and initSortPopWindows also shows it; later taps
                // only show the existing one.
                if (isSortInit) {
                    sortPopWindow.showAsDropDown(relative_zero_pro_sort);
                } else {
                    initSortPopWindows();
                }
            }
        });
        TextView tv_zero_pro_top_title = (TextView) findViewById(R.id.tv_zero_pro_top_title);
        tv_zero_pro_top_title.setText(getIntent().getStringExtra("title"));
    }

    private void requestData() {
        // Fetches the category list. When error_code is 0, the "output" array is parsed into
        // ZeroTypeBean objects and handed to initDatas. Any other code, or a parse exception such
        // as a missing key, only shows a toast.
        AsyncHttpUtil.get(url_sortType, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Utils.o("0元数据x：" + response.toString());
                try {
                    switch (response.getInt("error_code")) {
                        case 0:
                            Gson gson = new Gson();
                            zeroTypeBeanList = gson.fromJson(response.getString("output"), new TypeToken<List<ZeroTypeBean>>() {
                            }.getType());
                            initDatas();
                            Utils.o("数据：" + zeroTypeBeanList.toString());
                            break;
                        default:
                            Toast.makeText(ZeroProductActivity.this, "请求失败1", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZeroProductActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Clears any loading indicator; this is the only path in requestData that touches
                // it.
                dismissLoading();
                Toast.makeText(ZeroProductActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Inflates the sort dropdown below the sort header, wires the six options and highlights the
     * saved choice.
     */
    private void initSortPopWindows() {
        sortPopWindow = new PopupWindow(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.view_pop_zero_sort, null);
        sortPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopWindow.setContentView(popView);
        //使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        sortPopWindow.setFocusable(true);
        sortPopWindow.setTouchable(true);
        sortPopWindow.setOutsideTouchable(false);
        sortPopWindow.setBackgroundDrawable(new PaintDrawable());
        sortPopWindow.showAsDropDown(relative_zero_pro_sort, 0, 0);
        //添加pop窗口关闭事件
        sortPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // There are six fixed options. Option i gets sort value i+1 as a string plus its own text,
        // so the stored value runs from "1" to "6".
        tvZeroSorts = new TextView[6];
        tvZeroSorts[0] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_1);
        tvZeroSorts[1] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_2);
        tvZeroSorts[2] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_3);
        tvZeroSorts[3] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_4);
        tvZeroSorts[4] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_5);
        tvZeroSorts[5] = (TextView) popView.findViewById(R.id.tv_pop_zero_sort_6);
        for (int i = 0; i < tvZeroSorts.length; i++) {
            tvZeroSorts[i].setOnClickListener(new SortListener(i + 1 + "", tvZeroSorts[i].getText().toString()));
        }
        isSortInit = true;
        // The stored value must lie between 1 and 6, because it is used as a 1-based index into
        // the six option views.
        int now = Integer.parseInt(UserData.getInstance().getStringByKey("zero_pro_sorts", "1"));
        tvZeroSorts[now - 1].setTextColor(Color.parseColor("#f32a0a"));
    }

    private void initDatas() {
        // Marks the list layer as shown before the pager is filled.
        currentPage = 1;
        try {
            // Builds one page per category, passing pro_type so the pages query the matching
            // variant; a construction failure only shows a toast.
            ZeroProViewPagerAdapter adapter = new ZeroProViewPagerAdapter(getSupportFragmentManager(), zeroTypeBeanList,pro_type);
            vp_zero_pro_main.setAdapter(adapter);
            cts_zero_Main_type.setViewPager(vp_zero_pro_main);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ZeroProductActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
        }
        // A "pro_id" extra other than empty or "0" opens that product's detail straight away, once
        // the categories are in place.
        String id = getIntent().getStringExtra("pro_id");
        if (!TextUtils.isEmpty(id) && !id.equals("0")) {
            showLoading("正在加载");
            requestDetails(id);
        }
    }

    /**
     * Fragment callback entry point; forwards to requestDetails.
     */
    @Override
    public void requestDetail(String id) {
        requestDetails(id);
    }

    private void requestDetails(String id) {
        // The loading indicator is dismissed on both success and failure before the response is
        // parsed.
        showLoading("正在加载");
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        AsyncHttpUtil.get(url_pro_detail, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dismissLoading();
                Utils.o("返回数据L" + response.toString());
                try {
                    switch (response.getInt("error_code")) {
                        case 0:
                            Gson gson = new Gson();
                            // On error_code 0 the "output" object becomes zeroProductDetail, and
                            // the panel is built from it; other codes and exceptions only show a
                            // toast.
                            zeroProductDetail = gson.fromJson(response.getString("output"), ZeroProductBean.class);
                            Utils.o("数据详情：" + zeroProductDetail.toString());
                            initDataDetails();
                            break;
                        default:
                            Toast.makeText(ZeroProductActivity.this, "请求失败2", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZeroProductActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Utils.o("返回错误：");
                dismissLoading();
                Toast.makeText(ZeroProductActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initDataDetails() {
        // The panel is cleared before the new detail view is added, so opening another product
        // replaces the old one instead of stacking on it.
        linear_zero_act_details.setVisibility(View.VISIBLE);
        View detailView = LayoutInflater.from(this).inflate(R.layout.view_zero_details, null);
        linear_zero_act_details.removeAllViews();
        linear_zero_act_details.addView(detailView);
        // An empty click listener makes the overlay consume taps, so they do not reach the list
        // beneath it.
        linear_zero_act_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btn_zero_product_buy.setVisibility(View.VISIBLE);
        // Marks the detail layer, which enables sharing and makes back close this panel.
        currentPage = 2;


        ImageView iv_view_zero_logo = (ImageView) detailView.findViewById(R.id.iv_view_zero_logo);
        // The product image spans the screen width with wrapped height, and its maximum height is
        // capped at five widths; for example, a 1080 px screen gives a 5400 px cap.
        int screenWidth = ScreenTools.getInstance().getScreenWidth();
        ViewGroup.LayoutParams lp = iv_view_zero_logo.getLayoutParams();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_view_zero_logo.setLayoutParams(lp);
        iv_view_zero_logo.setMaxWidth(screenWidth);
        iv_view_zero_logo.setMaxHeight(screenWidth * 5);
        TextView tv_view_zero_title = (TextView) detailView.findViewById(R.id.tv_view_zero_title);
        TextView tv_zero_detail_fenqi_text = (TextView) detailView.findViewById(R.id.tv_zero_detail_fenqi_text);
        // The period row label differs between the prestore type and the instalment type.
        if ("4".equals(pro_type))
            tv_zero_detail_fenqi_text.setText("时间");
        else
            tv_zero_detail_fenqi_text.setText("分期");
        tv_zero_detail_delete = (TextView) detailView.findViewById(R.id.tv_zero_detail_delete);
        TextView tv_zero_detail_ins = (TextView) detailView.findViewById(R.id.tv_zero_detail_ins);
        TextView tv_zero_detail_sales = (TextView) detailView.findViewById(R.id.tv_zero_detail_sales);
        TextView tv_zero_detail_location = (TextView) detailView.findViewById(R.id.tv_zero_detail_location);
        TextView tv_view_zero_rich = (TextView) detailView.findViewById(R.id.tv_view_zero_rich);
        tv_zero_detail_fenqi = (TextView) detailView.findViewById(R.id.tv_zero_detail_fenqi);
        tv_zero_detail_attr_details = (TextView) detailView.findViewById(R.id.tv_zero_detail_attr_details);
        // Starts with the placeholder prompt; a period pick in the popup replaces it with that
        // period's description.
        tv_zero_detail_fenqi.setText(staging);
        relative_zero_detail_stage = (RelativeLayout) detailView.findViewById(R.id.relative_zero_detail_stage);
        // The stage popup is built once per product. Later taps re-show it and dim the window to
        // 0.5 alpha, and the popup's dismiss listener restores the alpha.
        relative_zero_detail_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStagePopInit) {

                    stagePopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams parms = getWindow().getAttributes();
                    parms.alpha = 0.5f;
                    getWindow().setAttributes(parms);
                } else {
                    showStageWindows();
                }
            }
        });
        relative_zero_detail_details = (RelativeLayout) detailView.findViewById(R.id.relative_zero_detail_details);
        relative_zero_detail_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDetailsPopInit) {
                    WindowManager.LayoutParams parms = getWindow().getAttributes();
                    parms.alpha = 0.5f;
                    getWindow().setAttributes(parms);
                    detailsPopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
                } else {
                    showDetailsWindows();
                }
            }
        });
        XUtils.getBitmapUtils().display(iv_view_zero_logo, zeroProductDetail.getImage());
        tv_view_zero_title.setText(zeroProductDetail.getTitle());
        // Shows the first period's sum money as an initial price, and hides the field when the
        // product has no periods.
        if (zeroProductDetail.getInstalment_data() != null && zeroProductDetail.getInstalment_data().size() != 0) {
            tv_zero_detail_delete.setVisibility(View.VISIBLE);
            tv_zero_detail_delete.setText(zeroProductDetail.getInstalment_data().get(0).getSum_money());
        } else
            tv_zero_detail_delete.setVisibility(View.GONE);
        tv_zero_detail_sales.setText(zeroProductDetail.getSales());
        tv_zero_detail_location.setText(zeroProductDetail.getRegion());
        // Rich content is bound to the panel so that RichText.clear on the same panel in
        // onBackPressed releases it.
        RichText.fromHtml(zeroProductDetail.getContent())
                .bind(linear_zero_act_details)
                .into(tv_view_zero_rich);
        // Checks run in a fixed order: login, then period, then attributes. Each failing step
        // opens what is missing and returns, and only a fully confirmed state fetches the address.
        btn_zero_product_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserCenter.getInstance().isLogin()) {
                    Toast.makeText(ZeroProductActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ZeroProductActivity.this, SignLoginActivity.class);
                    startActivity(intent);
                    return;
                } else if (!isStageConfirm) {
                    if ("4".equals(pro_type))
                        Toast.makeText(ZeroProductActivity.this, "请选择预存期数", Toast.LENGTH_SHORT).show();

                    else
                        Toast.makeText(ZeroProductActivity.this, "请选择分期", Toast.LENGTH_SHORT).show();

                    if (isStagePopInit) {
                        stagePopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
                        WindowManager.LayoutParams parms = getWindow().getAttributes();
                        parms.alpha = 0.5f;
                        getWindow().setAttributes(parms);
                    } else
                        showStageWindows();
                    return;
                } else if (!isAttrConfirm) {
                    if (isDetailsPopInit) {
                        WindowManager.LayoutParams parms = getWindow().getAttributes();
                        parms.alpha = 0.5f;
                        getWindow().setAttributes(parms);
                        detailsPopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
                    } else {
                        showDetailsWindows();
                    }
                    return;
                } else {

                    // The loading indicator shown here is dismissed in getAddress's response
                    // handlers.
                    showLoading("请稍等");
                    getAddress();
                }
            }
        });
        // With no periods, the purchase is confirmed at once with month "1" and paid "0", so the
        // buy button skips the period step.
        if (zeroProductDetail.getInstalment_data() == null || zeroProductDetail.getInstalment_data().size() == 0) {
            isStageConfirm = true;
            stageMonth = "1";
            moneyPaid = "0";
            isStagePopInit = false;
        }
        // With no attributes, the attribute step is confirmed at once and labelled with the
        // default text, so the buy button skips it.
        if (zeroProductDetail.getAttr() == null || zeroProductDetail.getAttr().size() == 0) {
            isAttrConfirm = true;
            tv_zero_detail_attr_details.setText("默认");
            isDetailsPopInit = false;
        }
    }

    /**
     * Builds the period popup at the bottom of the screen, lists the product's instalment entries
     * and tracks a single selected entry in chooseStage.
     */
    private void showStageWindows() {
        stagePopWindows = new PopupWindow(this);
        View popViews = LayoutInflater.from(this).inflate(R.layout.pop_zero_detail_attrs, null);
        stagePopWindows.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        stagePopWindows.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        stagePopWindows.setContentView(popViews);
        //使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        stagePopWindows.setFocusable(true);
        stagePopWindows.setTouchable(true);
        stagePopWindows.setOutsideTouchable(false);
        stagePopWindows.setBackgroundDrawable(new PaintDrawable());
        // Dims the activity while the popup is up; the dismiss listener below restores alpha 1.
        WindowManager.LayoutParams parms = getWindow().getAttributes();
        parms.alpha = 0.5f;
        getWindow().setAttributes(parms);
        stagePopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        stagePopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams parms = getWindow().getAttributes();
                parms.alpha = 1f;
                getWindow().setAttributes(parms);
            }
        });

        ImageView iv_zero_detail_attr_photo = (ImageView) popViews.findViewById(R.id.iv_zero_detail_attr_photo);
        XUtils.getBitmapUtils().display(iv_zero_detail_attr_photo, zeroProductDetail.getImage());
        TextView tv_zero_detail_attr_money = (TextView) popViews.findViewById(R.id.tv_zero_detail_attr_money);
        tv_zero_detail_attr_money.setText("￥ " + zeroProductDetail.getPrice());
        tv_zero_detail_attr_choose = (TextView) popViews.findViewById(R.id.tv_zero_detail_attr_choose);
        tv_zero_detail_attr_choose.setText(staging);
        ListView lvfsv_zero_detail_attr_stage = (ListView) popViews.findViewById(R.id.lvfsv_zero_detail_attr_stage);
        // The adapter renders the product's instalment list and reads each entry's choose flag,
        // which the click handler below toggles.
        zeroStageAdapter = new ZeroStageAdapter(zeroProductDetail.getInstalment_data(), ZeroProductActivity.this);
        lvfsv_zero_detail_attr_stage.setAdapter(zeroStageAdapter);
        lvfsv_zero_detail_attr_stage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps a single selection: the previous entry's flag is cleared before the new
                // one is set and its month and sum money are stored.
                if (chooseStage != -1) {
                    zeroProductDetail.getInstalment_data().get(chooseStage).setChoose(false);
                }
                zeroProductDetail.getInstalment_data().get(i).setChoose(true);
                chooseStage = i;
                stageMonth = zeroProductDetail.getInstalment_data().get(i).getMonth();
                moneyPaid = zeroProductDetail.getInstalment_data().get(i).getSum_money();
                zeroStageAdapter.notifyDataSetChanged();
                // The prestore type shows the period's name; the other type shows its month count,
                // e.g. month "12" gives "分12期".
                if ("4".equals(pro_type))
                    tv_zero_detail_attr_choose.setText(zeroProductDetail.getInstalment_data().get(chooseStage).getName());
                else
                    tv_zero_detail_attr_choose.setText("分" + zeroProductDetail.getInstalment_data().get(chooseStage).getMonth() + "期");
                // Also updates the detail panel's period row and price field, so they reflect the
                // pick even after the popup closes.
                tv_zero_detail_fenqi.setText(zeroProductDetail.getInstalment_data().get(chooseStage).getDesc());
                tv_zero_detail_attr_money.setText("￥ " + zeroProductDetail.getInstalment_data().get(chooseStage).getSum_money());
                tv_zero_detail_delete.setText(zeroProductDetail.getInstalment_data().get(chooseStage).getSum_money());
                isStageConfirm = true;
            }
        });
        tv_zero_detail_attr_confirm = (TextView) popViews.findViewById(R.id.tv_zero_detail_attr_confirm);
        if ("4".equals(getIntent().getStringExtra("type"))) {
            tv_zero_detail_attr_confirm.setBackground(new BitmapDrawable(ImageTool.fillet(this, R.mipmap.btn_bg008_2x, 60)));
            tv_zero_detail_attr_confirm.setTextColor(Color.parseColor("#fff194"));
        } else {
            tv_zero_detail_attr_confirm.setBackgroundResource(R.drawable.next_red_bg);
        }
        tv_zero_detail_attr_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the popup only after a period has been picked.
                if (chooseStage == -1) {
                    if ("4".equals(pro_type))
                        Toast.makeText(ZeroProductActivity.this, "请选择预存期数", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ZeroProductActivity.this, "请选择分期数", Toast.LENGTH_SHORT).show();
                } else {
                    stagePopWindows.dismiss();
                }
            }
        });
        // Marked as built, so later taps re-show this popup instead of rebuilding it.
        isStagePopInit = true;
        // With no periods, the step is confirmed with month "1" and paid "0", and a toast explains
        // that there is nothing to choose. The popup closes, and the flag is reset so a later tap
        // rebuilds it.
        if (zeroProductDetail.getInstalment_data() == null || zeroProductDetail.getInstalment_data().size() == 0) {
            isStageConfirm = true;
            stageMonth = "1";
            moneyPaid = "0";
            if ("4".equals(pro_type))

                Toast.makeText(ZeroProductActivity.this, "没有可选预存期数", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(ZeroProductActivity.this, "没有可选分期数", Toast.LENGTH_SHORT).show();
            stagePopWindows.dismiss();
            isStagePopInit = false;
        }
    }

    /**
     * Builds the attribute popup. Its adapter posts selection messages through handler, and
     * updateUi turns them into chooseDetails, isAttrConfirm and the label.
     */
    private void showDetailsWindows() {
        detailsPopWindows = new PopupWindow(this);
        View popViews = LayoutInflater.from(this).inflate(R.layout.pop_zero_detail_product_details, null);
        detailsPopWindows.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        detailsPopWindows.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        detailsPopWindows.setContentView(popViews);
        //使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        detailsPopWindows.setFocusable(true);
        detailsPopWindows.setTouchable(true);
        detailsPopWindows.setOutsideTouchable(false);
        detailsPopWindows.setBackgroundDrawable(new PaintDrawable());
        WindowManager.LayoutParams parms = getWindow().getAttributes();
        parms.alpha = 0.5f;
        getWindow().setAttributes(parms);
        detailsPopWindows.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        detailsPopWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams parms = getWindow().getAttributes();
                parms.alpha = 1f;
                getWindow().setAttributes(parms);
            }
        });
        ImageView iv_zero_detail_detail_photo = (ImageView) popViews.findViewById(R.id.iv_zero_detail_detail_photo);
        XUtils.getBitmapUtils().display(iv_zero_detail_detail_photo, zeroProductDetail.getImage());
        TextView tv_zero_detail_detail_money = (TextView) popViews.findViewById(R.id.tv_zero_detail_detail_money);
        tv_zero_detail_detail_money.setText("￥ " + zeroProductDetail.getPrice());
        tv_zero_detail_detail_choose = (TextView) popViews.findViewById(R.id.tv_zero_detail_detail_choose);
        // The header starts empty until updateUi writes the joined values of the current
        // selection.
        tv_zero_detail_detail_choose.setText("");
        ListViewContainHor lvfsv_zero_detail_details = (ListViewContainHor) popViews.findViewById(R.id.lvfsv_zero_detail_details);
        zeroProductDetailsAdapter = new ZeroProductDetailsAdapter(zeroProductDetail.getAttr(), ZeroProductActivity.this,handler);
        lvfsv_zero_detail_details.setAdapter(zeroProductDetailsAdapter);
        tv_zero_detail_details_confirm = (TextView) popViews.findViewById(R.id.tv_zero_detail_details_confirm);
        if ("4".equals(getIntent().getStringExtra("type"))) {
            tv_zero_detail_details_confirm.setBackground(new BitmapDrawable(ImageTool.fillet(this, R.mipmap.btn_bg008_2x, 60)));
            tv_zero_detail_details_confirm.setTextColor(Color.parseColor("#fff194"));
        } else {
            tv_zero_detail_details_confirm.setBackgroundResource(R.drawable.next_red_bg);
        }
        tv_zero_detail_details_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // chooseDetails stays -1 until updateUi sees a value for every attribute, so a
                // partial selection cannot be confirmed.
                if (chooseDetails == -1) {
                    Toast.makeText(ZeroProductActivity.this, "请选择详情", Toast.LENGTH_LONG).show();
                } else {
                    detailsPopWindows.dismiss();
                }
            }
        });
        isDetailsPopInit = true;
        // With no attributes, the step is confirmed with the default label, a toast explains there
        // is nothing to choose, and the popup closes without staying built.
        if (zeroProductDetail.getAttr() == null || zeroProductDetail.getAttr().size() == 0) {
            isAttrConfirm = true;
            tv_zero_detail_attr_details.setText("默认");
            Toast.makeText(ZeroProductActivity.this, "没有可选属性", Toast.LENGTH_LONG).show();
            detailsPopWindows.dismiss();
            isDetailsPopInit = false;
        }
    }

    private void getAddress() {

        // The user id and session are encoded by StringUtils.getBase64Code into "param", and the
        // device value goes in "_secdata"; setAddress uses the same scheme.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());

        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(url_address, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dismissLoading();
                    // The response body is Base64-decoded first and then parsed as JSON; a body
                    // that fails to decode or parse lands in the catch and its toast.
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));

                    // Code 0 parses the saved address and opens the address popup. Code 4111 logs
                    // the user out and closes this screen, using the application context for the
                    // toast because the activity is finishing.
                    switch (response.getInt("error_code")) {
                        case 0:
                            Gson gson = new Gson();
                            personInfoBean = gson.fromJson(response.getString("output"), PersonInfoBean.class);
                            showAddPop();
                            break;
                        case 4111:
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZeroProductActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroProductActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showAddPop() {
        // Marks the address layer, so back or the close icon returns to the detail panel.
        currentPage = 3;
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_zero_address, null);
        popupWindow = new PopupWindow(this);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popView);
        //使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        WindowManager.LayoutParams parms = getWindow().getAttributes();
        parms.alpha = 0.5f;
        getWindow().setAttributes(parms);
        popupWindow.showAtLocation(linear_zero_act_details, Gravity.BOTTOM, 0, 0);
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams parms = getWindow().getAttributes();
                parms.alpha = 1f;
                getWindow().setAttributes(parms);
            }
        });
        Button btn_zero_product_ok = (Button) popView.findViewById(R.id.btn_zero_product_ok);
        if ("4".equals(getIntent().getStringExtra("type"))) {
            btn_zero_product_ok.setBackground(new BitmapDrawable(ImageTool.fillet(this, R.mipmap.btn_bg008_2x, 60)));
            btn_zero_product_ok.setTextColor(Color.parseColor("#fff194"));
        } else {
            btn_zero_product_ok.setBackgroundResource(R.drawable.next_red_bg);
        }
        btn_zero_product_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and address must be non-empty and the phone must pass PhoneUtils.isPhoneNum
                // before the address is submitted.
                if (TextUtils.isEmpty(et_pop_zero_name.getText().toString()) || TextUtils.isEmpty(et_pop_zero_address.getText().toString()) || !PhoneUtils.isPhoneNum(et_pop_zero_phone.getText().toString())) {
                    Toast.makeText(ZeroProductActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
                } else {
                    setAddress();
                }
            }
        });
        ImageView iv_pop_zero_close = (ImageView) popView.findViewById(R.id.iv_pop_zero_close);
        iv_pop_zero_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Closing by the icon also resets the layer to the detail panel, just as back
                // does.
                currentPage = 2;
            }
        });
        // The fields are pre-filled from the fetched address; they are assigned before any click
        // on the OK button can read them.
        et_pop_zero_name = (EditText) popView.findViewById(R.id.et_pop_zero_name);
        et_pop_zero_name.setText(personInfoBean.getName());
        et_pop_zero_phone = (EditText) popView.findViewById(R.id.et_pop_zero_phone);
        et_pop_zero_phone.setText(personInfoBean.getPhone());
        et_pop_zero_address = (EditText) popView.findViewById(R.id.et_pop_zero_address);
        et_pop_zero_address.setText(personInfoBean.getAddress());
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer at a time: address popup to detail, detail to list, and from the
        // list it leaves the activity.
        if (currentPage == 3) {
            popupWindow.dismiss();
            currentPage = 2;
        } else if (currentPage == 2) {
            // Leaving the detail panel resets every period and attribute flag and index, so the
            // next product starts with nothing chosen and its popups are rebuilt.
            currentPage = 1;
            btn_zero_product_buy.setVisibility(View.GONE);
            RichText.clear(linear_zero_act_details);
            linear_zero_act_details.removeAllViews();
            linear_zero_act_details.setVisibility(View.GONE);
            chooseStage = -1;
            isStagePopInit = false;
            isStageConfirm = false;
            isDetailsPopInit = false;
            isAttrConfirm = false;
            chooseDetails = -1;
        } else {
            super.onBackPressed();
        }
    }

    private void setAddress() {
        // Sends the edited name, address and phone, with type "0", in the same Base64 "param"
        // scheme as getAddress.
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserCenter.getInstance().getUserBean().getId());
        map.put("sessionid", UserCenter.getInstance().getSession());
        map.put("name", et_pop_zero_name.getText().toString());
        map.put("address", et_pop_zero_address.getText().toString());
        map.put("phone", et_pop_zero_phone.getText().toString());
        map.put("type", "0");
        RequestParams requestParams = new RequestParams();
        requestParams.put("param", StringUtils.getBase64Code(map));
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post(url_address_set, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The raw body is logged before it is Base64-decoded and parsed as JSON.
                    Utils.o("返回的地址设置333：" + new String(responseBody));
                    JSONObject response = new JSONObject(new String(Base64.decode(responseBody, Base64.DEFAULT)));
                    Utils.o("返回的地址设置3：" + response.toString());

                    switch (response.getInt("error_code")) {
                        case 0:
                            // On success the address popup closes and the order screen opens with
                            // the product id, type, attribute label text (for example "Blue|S", or
                            // the default label), month and paid amount.
                            popupWindow.dismiss();
                            currentPage = 2;
                            Intent intent = new Intent(ZeroProductActivity.this, ZeroOrderActivity.class);
                            intent.putExtra("pid", zeroProductDetail.getId());
                            intent.putExtra("proType", pro_type);
                            intent.putExtra("attr", tv_zero_detail_attr_details.getText().toString());
                            intent.putExtra("month", stageMonth);
                            intent.putExtra("moneyPaid", moneyPaid);
                            ZeroProductActivity.this.startActivity(intent);
                            break;
                        case 4111:
                            Toast.makeText(HomeApplication.getAppcontext(), "数据错误，请重新登录", Toast.LENGTH_SHORT).show();
                            UserCenter.getInstance().logOut();
                            finish();
                            break;
                        // Any other code shows the server's "error_msg" text.
                        default:
                            Toast.makeText(ZeroProductActivity.this, response.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ZeroProductActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                Toast.makeText(ZeroProductActivity.this, "网络连接错误:", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Click handler for one sort option, holding its 1-based sort value and label text.
     */
    class SortListener implements View.OnClickListener {

        String sortValue;
        String text;

        public SortListener(String sortValue, String text) {
            this.sortValue = sortValue;
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            // The stored value is read before it is overwritten, so the previously highlighted
            // option can be reset to the normal colour.
            int before = Integer.parseInt(UserData.getInstance().getStringByKey("zero_pro_sorts", "1"));
            tvZeroSorts[before - 1].setTextColor(Color.parseColor("#333333"));
            int now = Integer.parseInt(sortValue);
            tvZeroSorts[now - 1].setTextColor(Color.parseColor("#f32a0a"));
            tv_zero_pro_sorts.setText(text);
            sortPopWindow.dismiss();
            // Persists the choice, then posts a REFRESH ZeroRefreshEvent on the default EventBus
            // for subscribers to reload with the new sort.
            UserData.getInstance().writeString("zero_pro_sorts", sortValue);
            UserData.getInstance().writeString("zero_pro_sorts_text", text);
            EventBus.getDefault().post(new ZeroRefreshEvent(ZeroRefreshEvent.EventCode.REFRESH, Constants.ErrorCodes.SUCCESS, "Success"));
        }
    }

    TextView tv_zero_detail_attr_choose;
    TextView tv_zero_detail_attr_confirm;
    ZeroStageAdapter zeroStageAdapter;
    RelativeLayout relative_zero_detail_stage;
    RelativeLayout relative_zero_detail_details;
    /**
     * Index of the selected instalment entry, or -1 when none is selected; onBackPressed resets
     * it.
     */
    int chooseStage = -1;
    /**
     * True while the current product's stage popup exists and can be re-shown; it stays false when
     * the product has no periods.
     */
    boolean isStagePopInit = false;

    TextView tv_zero_detail_delete;
    TextView tv_zero_detail_fenqi;
    TextView tv_zero_detail_attr_details;
    TextView tv_zero_detail_details_confirm;
    TextView tv_zero_detail_detail_choose;
    ZeroProductDetailsAdapter zeroProductDetailsAdapter;
    /**
     * -1 until updateUi receives a selection that covers every attribute, then 0; checked by the
     * attribute popup's confirm button.
     */
    int chooseDetails = -1;
    /**
     * True while the attribute popup exists for the current product; it stays false when the
     * product has no attributes.
     */
    boolean isDetailsPopInit = false;

}
