/*
 * Loads the discovery entries from the server, shows them in a grid, and sends each tap to a
 * screen chosen by the entry's type. onSuccessView inflates the layout and keeps the grid.
 * onRequestData posts the device value, and its success callback parses the "output" array, drops
 * hidden entries with deleteHidden, then binds the adapter and click listener. The filtered list
 * is kept in a field and is the same list object given to the adapter, so a grid position indexes
 * it directly. The callback writes to gv_dis_main, so it relies on onSuccessView having run before
 * the response arrives.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.DisMallActivity;
import com.lanvolix.buys.buygoodthings.activity.GoMallActivity;
import com.lanvolix.buys.buygoodthings.activity.MagicLotteryActivity;
import com.lanvolix.buys.buygoodthings.activity.SignLoginActivity;
import com.lanvolix.buys.buygoodthings.activity.TreasureBowlActivity;
import com.lanvolix.buys.buygoodthings.activity.ZeroProductActivity;
import com.lanvolix.buys.buygoodthings.adapter.DisFragAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.DiscoverysBean;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * 发现的界面
 */
public class DiscoveryFragment extends BaseFragment {
    private View fragmentView;
    private GridView gv_dis_main;
    /**
     * Filled only by a successful response; holds the entries left after hidden ones are removed,
     * in the order the grid shows them.
     */
    private List<DiscoverysBean> discoverysBeansList;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        fragmentView = inflater.inflate(R.layout.fragment_discovery, null);
        gv_dis_main = (GridView) fragmentView.findViewById(R.id.gv_dis_main);
        return fragmentView;
    }

    @Override
    protected void onRequestData() {
        RequestParams params = new RequestParams();
        // The device value from HomeApplication travels as the "_secdata" form field of the POST.
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://app.api.mallsite.example/index/findoutv2", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("发现返回：" + response.toString());
                    // Only error_code 0 leads to parsing; any other code leaves the grid without
                    // an adapter and shows no message. A missing key or bad JSON throws into the
                    // catch below, which only prints the trace.
                    int errorCode = response.getInt("error_code");
                    if (errorCode == 0) {
                        Gson discoveryGson = new Gson();
                        discoverysBeansList = discoveryGson.fromJson(response.getString("output"), new TypeToken<List<DiscoverysBean>>() {
                        }.getType());

                        // Filtering runs before the adapter is built, so the adapter never sees
                        // entries whose ishow is "0".
                        deleteHidden(discoverysBeansList);

                        DisFragAdapter adapter = new DisFragAdapter(discoverysBeansList, getActivity());
                        gv_dis_main.setAdapter(adapter);

                        gv_dis_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                                Utils.o("点击了位置：：" + position);
                                // Types "2" and "4" both open ZeroProductActivity, which receives
                                // the type so it can tell them apart; both also pass the entry's
                                // name as the title.
                                if (discoverysBeansList.get(position).getType().equals("2") || "4".equals(discoverysBeansList.get(position).getType())) {
                                    Intent intent = new Intent(getActivity(), ZeroProductActivity.class);
                                    intent.putExtra("title", discoverysBeansList.get(position).getName());
                                    intent.putExtra("type", discoverysBeansList.get(position).getType());
                                    getActivity().startActivity(intent);
                                } else if (discoverysBeansList.get(position).getType().equals("1")) {
                                    Intent intent = new Intent();
                                    // For type "1", checkpost "0" picks GoMallActivity and any
                                    // other value picks DisMallActivity; both receive the same
                                    // url, name and isLogin extras.
                                    if ("0".equals(discoverysBeansList.get(position).getCheckpost())) {
                                        intent.setClass(getActivity(), GoMallActivity.class);
                                    } else {
                                        intent.setClass(getActivity(), DisMallActivity.class);
                                    }
                                    intent.putExtra("url", discoverysBeansList.get(position).getUrl());
                                    intent.putExtra("name", discoverysBeansList.get(position).getName());
                                    intent.putExtra("isLogin", discoverysBeansList.get(position).getIslogin());
                                    getActivity().startActivity(intent);
                                } else if (discoverysBeansList.get(position).getType().equals("3")) {
                                    // Type "3" leaves the app: the entry's url goes to whatever
                                    // activity handles ACTION_VIEW for it.
                                    Uri uri = Uri.parse(discoverysBeansList.get(position).getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } else if (discoverysBeansList.get(position).getType().equals("5")) {
                                    // Type "5" needs a signed-in user; without one the tap opens
                                    // SignLoginActivity, and this tap does not go on to open
                                    // TreasureBowlActivity.
                                    if (UserCenter.getInstance().isLogin()) {
                                        Intent intent = new Intent(getActivity(), TreasureBowlActivity.class);
                                        intent.putExtra("title", discoverysBeansList.get(position).getName());
                                        getActivity().startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), SignLoginActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                } else if (discoverysBeansList.get(position).getType().equals("6")) {
                                    Intent intent = new Intent(getActivity(), MagicLotteryActivity.class);
                                    intent.putExtra("title", discoverysBeansList.get(position).getName());
                                    getActivity().startActivity(intent);
                                } else {
                                    // Any type not handled above only shows a toast asking the
                                    // user to update.
                                    Toast.makeText(getActivity(), "请更新版本体验新功能", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures go no further than the superclass call, so the grid stays empty with no
                // feedback.
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    /**
     * Removes, in place, each entry whose ishow is "0"; a null or empty list returns unchanged.
     * With ishow values [1, 0, 0, 1], the first "0" is removed at i=1 and i steps back so the loop
     * re-checks index 1. The second "0" has moved there and is removed the same way. The last
     * entry, now at index 1, is kept, so two entries remain.
     */
    private void deleteHidden(List<DiscoverysBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getIshow().equals("0")) {
                data.remove(i);
                // 删除后下一项移到了当前位置
                i--;
            }
        }
    }

}
