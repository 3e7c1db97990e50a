/*
 * Builds the discovery page and fills it from one POST request to the `about` endpoint.
 * `onSuccessView` inflates the layout, finds the list, version label and share row, and sets the
 * version text. `onRequestData` sends the device value and, when `error_code` is 0, does three
 * things: it stores the share fields, builds an `AboutAdapter` over the parsed `data` array, and
 * wires item clicks to open `WebActivity`. The share row gets its click listener only in
 * `initDatas`, after those fields are set, so it does nothing until a successful response has
 * arrived.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;
import com.lanvolix.buys.buygoodthings.adapter.AboutAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.AboutBean;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.UpdateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * 发现界面
 */
public class Page3Fragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Filled from the `output` object of the response and read only by the share click, which
     * passes them to `showShareDialog`.
     */
    private String name;
    private String ico;
    private String url;
    private String intro;
    private View fragmentView;
    private ListView lv_frag3_discovery;
    private AboutAdapter adapter;
    private List<AboutBean> aboutBeanList;
    private TextView tv_frag3_version;
    /**
     * 分享布局
     */
    private LinearLayout linear_frag3_share;

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        // Inflated with no parent, so layout params come from the layout file alone and the view
        // is not attached here.
        fragmentView = inflater.inflate(R.layout.fragment_page3, null);
        lv_frag3_discovery = (ListView) fragmentView.findViewById(R.id.lv_frag3_discovery);
        tv_frag3_version = (TextView) fragmentView.findViewById(R.id.tv_frag3_version);

        // The label gets the test suffix only when the base address string contains "test";
        // otherwise `temp` stays empty and the text is just the label plus the version from
        // `UpdateUtil`.
        String temp = "";
        if ("http://app.api.shop.example/".contains("test")){
            temp = "(测试版)";
        }
        tv_frag3_version.setText("当前版本"+temp+"："+ UpdateUtil.getCurrentVersionInfo());
        linear_frag3_share = (LinearLayout) fragmentView.findViewById(R.id.linear_frag3_share);
        return fragmentView;
    }

    @Override
    protected void onRequestData() {
        RequestParams requestParams = new RequestParams();
        // The server receives only the device value under `_secdata`; no paging or user fields are
        // sent.
        requestParams.put("_secdata",HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://app.api.shop.example/index/about", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any non-zero `error_code` skips everything below, leaving the list without
                    // an adapter and the share row without a listener.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        name = response.getJSONObject("output").getString("name");
                        ico = response.getJSONObject("output").getString("ico");
                        url = response.getJSONObject("output").getString("url");
                        intro = response.getJSONObject("output").getString("intro");
                        // The `TypeToken` subclass carries the generic `List<AboutBean>` type that
                        // Gson needs, since a plain `List.class` would lose the element type.
                        aboutBeanList = gson.fromJson(response.getJSONObject("output").getString("data"), new TypeToken<List<AboutBean>>() {
                        }.getType());
                        adapter = new AboutAdapter(aboutBeanList,getActivity());
                        lv_frag3_discovery.setAdapter(adapter);
                        lv_frag3_discovery.setDivider(null);
                        lv_frag3_discovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                // The clicked position indexes `aboutBeanList` directly, the same
                                // list handed to the adapter, so row N opens item N's url and
                                // name.
                                intent.putExtra("url", aboutBeanList.get(position).getUrl());
                                intent.putExtra("name", aboutBeanList.get(position).getName());
                                getActivity().startActivity(intent);
                            }
                        });
                        // Called last, so the share listener only exists once `name`, `intro`,
                        // `url` and `ico` hold response values.
                        initDatas();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network or HTTP failures only reach the library default; the page keeps its empty
            // list and shows no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * The cast assumes the host activity is `MainActivity`; the dialog receives the fields in the
     * order name, intro, url, ico.
     */
    private void initDatas() {
        linear_frag3_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showShareDialog(name,intro,url,ico);
            }
        });
    }
}
