/*
 * Shows a paged product list in a pull-to-refresh view, loading pages of `ZeroProductBean` from
 * one of two endpoints chosen by the type argument. `requestType` and the page number `p` are
 * shared state: pull-down and `ZeroRefreshEvent` reset to page 1 and replace the list, while
 * pull-up advances `p` and appends. The response handler reads `requestType` to decide between
 * rebuilding the adapter in `initDatas` and appending, and lowers `p` again when a load-more fails
 * or returns nothing. Item taps are passed to the host activity through the `onRequestDetail`
 * callback set in `onAttach`.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.ZeroProductAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.ZeroRefreshEvent;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 0元抢购
 */
public class ZeroProductFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param_detail1";
    private static final String ARG_PARAM_TYPE = "param_type";

    /**
     * Read from the arguments in `onSuccessView`; `classid` is sent as the `class` parameter, and
     * `proTYPE` picks the endpoint and is passed to the adapter.
     */
    private String classid;
    private String proTYPE;

    private View fragmentView;
    private ZeroProductAdapter zeroProductAdapter;
    private List<ZeroProductBean> zeroProductBeanList;
    private PullToRefreshListView prlv_fragment_zero_act_main;
    /**
     * Host activity cast in `onAttach`; it stays null when the host does not implement
     * `onRequestDetail`.
     */
    private onRequestDetail onRequestDetailCallBack;

    /**
     * Read by the response handler to pick the branch; it keeps its last value until the next
     * refresh or load-more sets it.
     */
    private int requestType = 0;   // 0-首次加载   1-刷新-  2-加载更多
    /**
     * 1-based page number sent as `p`; only a load-more raises it.
     */
    private int p = 1;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_zero_product, null);
        // Requires arguments to have been set, as `newInstance` does; without them
        // `getArguments()` returns null.
        classid = getArguments().getString(ARG_PARAM1);
        proTYPE = getArguments().getString(ARG_PARAM_TYPE);
        initViews();
        return fragmentView;
    }

    private void initViews() {
        prlv_fragment_zero_act_main = (PullToRefreshListView) fragmentView.findViewById(R.id.prlv_fragment_zero_act_main);
        // Both directions are enabled: pull-down fires the start listener (refresh), pull-up fires
        // the end listener (next page).
        prlv_fragment_zero_act_main.setPullUpable(true);
        prlv_fragment_zero_act_main.setPullDownable(true);
        // A refresh empties the visible list at once, then requests page 1 with type 1 so the
        // response replaces the list.
        prlv_fragment_zero_act_main.setOnStartRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first load has come there is no list or adapter to empty yet.
                if (zeroProductBeanList != null) {
                    zeroProductBeanList.clear();
                    zeroProductAdapter.notifyDataSetChanged();
                }
                requestType = 1;
                p = 1;
                onRequestData();
            }
        });
        prlv_fragment_zero_act_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // p is raised before the request; a failed request or error_code lowers it again.
                p++;
                requestType = 2;
                onRequestData();
            }
        });
    }

    /**
     * Stores the class id and type in the `Bundle` so they survive fragment recreation, logging
     * both first.
     */
    public static ZeroProductFragment newInstance(String param1, String type) {
        ZeroProductFragment fragment = new ZeroProductFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM_TYPE, type);
        Utils.o("DetailFragment，newInstance：" + param1);
        Utils.o("DetailFragment，newInstance2：" + type);
        fragment.setArguments(args);
        return fragment;
    }

    public ZeroProductFragment() {
        // Required empty public constructor
    }

    /**
     * Every load, initial or triggered, goes through `requestData` using the current `p` and
     * `requestType`.
     */
    @Override
    protected void onRequestData() {
        requestData();
    }

    /**
     * Called after each first load or refresh with a freshly parsed list, so a new adapter
     * replaces the old one instead of notifying it.
     */
    private void initDatas() {
        zeroProductAdapter = new ZeroProductAdapter(zeroProductBeanList, getActivity(), proTYPE);
        prlv_fragment_zero_act_main.setAdapter(zeroProductAdapter);
        // Stops the refresh indicator again after the adapter is set.
        prlv_fragment_zero_act_main.onRefreshComplete();
        prlv_fragment_zero_act_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 both map to item 0, and any higher position to position minus
                // 1. For example, a tap at position 3 requests the id of item 2.
                if (position == 0) {
                    onRequestDetailCallBack.requestDetail(zeroProductBeanList.get(position).getId());
                } else {
                    onRequestDetailCallBack.requestDetail(zeroProductBeanList.get(position - 1).getId());
                }
            }
        });
    }

    private void requestData() {
        Utils.o("请求页码：" + p);
        RequestParams requestParams = new RequestParams();
        // The page number is sent as a string, together with the class id and the stored sort
        // order.
        requestParams.put("p", "" + p);
        requestParams.put("class", classid);
        // The sort order comes from `UserData` under `zero_pro_sorts`, with "1" used when nothing
        // is stored.
        requestParams.put("order",UserData.getInstance().getStringByKey("zero_pro_sorts", "1"));
        String requestUrl;
        // A type of exactly "4" uses the `prestore` endpoint; any other value, including null,
        // uses `product2/index_v2`.
        if ("4".equals(proTYPE)){
            requestUrl = "http://app.api.shop.example/prestore/index";
        }else {
            requestUrl = "http://app.api.shop.example/product2/index_v2";
        }
        AsyncHttpUtil.get(requestUrl, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Utils.o("0元数据x：" + response.toString());
                // The indicator is stopped before parsing, so it ends even when the body holds an
                // error code or fails to parse.
                prlv_fragment_zero_act_main.onRefreshComplete();
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        // Types 0 and 1 replace the whole list with the new page and rebuild the
                        // adapter; type 2 appends.
                        if (requestType == 0 || requestType == 1) {
                            zeroProductBeanList = gson.fromJson(response.getString("output"), new TypeToken<List<ZeroProductBean>>() {
                            }.getType());
                            Utils.o("数据：" + zeroProductBeanList.toString());
                            initDatas();
                        } else if (requestType == 2) {
                            List<ZeroProductBean> temp = gson.fromJson(response.getString("output"), new TypeToken<List<ZeroProductBean>>() {
                            }.getType());
                            // An empty or null page undoes the earlier `p++`, so the next pull-up
                            // asks for the same page again. For example, if page 3 comes back
                            // empty, `p` returns to 2 and the next pull-up requests 3.
                            if (temp == null || temp.size() == 0) {
                                p--;
                                Toast.makeText(HomeApplication.getAppcontext(), "没有更多数据了~", Toast.LENGTH_SHORT).show();
                            } else {
                                // Appends into the same list object the adapter holds, so
                                // notifying is enough to show the new rows.
                                zeroProductBeanList.addAll(temp);
                                zeroProductAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // 请求数据失败
                        if (requestType == 2) {
                            p--;
                        }
                        Toast.makeText(HomeApplication.getAppcontext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network or HTTP failure: stop the indicator, undo a load-more page step, and show a
            // toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                prlv_fragment_zero_act_main.onRefreshComplete();
                if (requestType == 2) {
                    p--;
                }
                Toast.makeText(HomeApplication.getAppcontext(), "请求失败", Toast.LENGTH_SHORT).show();
            }

            // String-body failures are routed into the JSON overload with a null body, so both
            // kinds of failure share the same rollback.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * An external refresh request behaves like a pull-down: it clears the list, resets to page 1
     * and reloads.
     */
    @Subscribe
    public void onRegisterEvent(ZeroRefreshEvent zeroRefreshEvent) {
        if (zeroProductBeanList != null) {
            zeroProductBeanList.clear();
            zeroProductAdapter.notifyDataSetChanged();
        }
        requestType = 1;
        p = 1;
        onRequestData();
    }

    /**
     * On API levels with `onAttach(Context)` this sets the callback; a host that does not
     * implement the interface throws a `ClassCastException`, which is printed, leaving the
     * callback null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onRequestDetailCallBack = (onRequestDetail)context;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Below Android M only this overload is called by the platform, so the version check keeps the
     * callback from being set here on newer levels, where the `Context` overload handles it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (activity instanceof onRequestDetail) {
                    onRequestDetailCallBack = (onRequestDetail) activity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Implemented by the host activity to receive the id of a tapped product.
     */
    public interface onRequestDetail{
        void requestDetail(String id);
    }


}
