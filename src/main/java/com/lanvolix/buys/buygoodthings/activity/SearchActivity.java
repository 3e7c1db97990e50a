/*
 * Searches products by keyword and pages through the results, keeping a set of past keywords.
 * Typing toggles hasString, which decides whether the cancel text acts as a search button and
 * whether Enter or the search icon send a request. requestData sends the box text with page number
 * p; p is reset to 1 for a new search, raised by a pull-up on the result list, and lowered again
 * when a later page fails. Past keywords are read from UserData into historySet during setup,
 * copied into historyList for the grid, and written back when the activity is destroyed.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.ProductsMainAdapter;
import com.lanvolix.buys.buygoodthings.adapter.SearchHistoryAdapter;
import com.lanvolix.buys.buygoodthings.bean.ProductBean;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private TextView tv_search_cancel,tv_search_history_text;
    private EditText et_search_search;
    private ImageView iv_search_clear,iv_search_search,iv_search_delete_history;
    private GridView gv_search_history;
    /**
     * True while the search box holds any text. The TextWatcher in initData keeps it in step, and
     * the search icon, the cancel text and the Enter key all read it before searching.
     */
    private boolean hasString = false;
    /**
     * Keywords stored under the "history" key. Each requestData call adds the current box text,
     * and onDestroy saves the set.
     */
    private HashSet<String> historySet;
    /**
     * Copy of historySet, made once in initData, that backs the history grid; grid positions index
     * into this list. New keywords go into historySet only, not into this list.
     */
    private List<String> historyList;
    private ListView lv_search_products;
    /**
     * All results loaded so far, in page order. A page-1 reply replaces it, later pages append to
     * it, and both item click listeners index into it.
     */
    private List<ProductBean> productBeanList = new ArrayList<>();
    private ProductsMainAdapter adapter;
    private PullToRefreshListView ptrlv_search_main;
    /**
     * Result page to ask for, starting at 1. Example: a new search sets 1, two pull-ups make it 3,
     * and a failed third page drops it back to 2.
     */
    private int p = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ScreenTools.setStatusBarColor(this, Color.BLACK);
        initViews();
        initData();
    }

    @Override
    void updateUi(Message msg) {

    }

    private void initViews() {
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        et_search_search = (EditText) findViewById(R.id.et_search_search);
        iv_search_clear = (ImageView) findViewById(R.id.iv_search_clear);
        gv_search_history = (GridView) findViewById(R.id.gv_search_history);
        iv_search_search = (ImageView) findViewById(R.id.iv_search_search);
        lv_search_products = (ListView) findViewById(R.id.lv_search_products);
        tv_search_history_text = (TextView) findViewById(R.id.tv_search_history_text);
        iv_search_delete_history = (ImageView) findViewById(R.id.iv_search_delete_history);
        ptrlv_search_main = (PullToRefreshListView) findViewById(R.id.ptrlv_search_main);
    }

    /**
     * Wires every listener, then loads the saved keywords. historySet must be assigned here before
     * any search runs, because requestData and onDestroy both use it.
     */
    private void initData() {
        iv_search_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search from the icon always restarts at page 1; with an empty box the tap does
                // nothing.
                if(hasString){
                    p = 1;
                    requestData();
                }
            }
        });
        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search_search.setText("");

            }
        });
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text view switches role: with text it searches from page 1, and with an
                // empty box it leaves the screen.
                if(hasString){
                    p = 1;
                    requestData();
                }else {
                    onBackPressed();
                }
            }
        });
        iv_search_delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored key is cleared, and so are the in-memory set and the grid's list, so
                // that onDestroy does not write the old keywords back.
                UserData.getInstance().deleteSetString("history");
                historySet.clear();
                historyList.clear();
                ((SearchHistoryAdapter)gv_search_history.getAdapter()).notifyDataSetChanged();
                Toast.makeText(SearchActivity.this, "历史记录已删除~", Toast.LENGTH_SHORT).show();
            }
        });
        et_search_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from the clear icon and from history
                // taps, so hasString and the cancel label always match the box.
                if(TextUtils.isEmpty(et_search_search.getText().toString())){
                    tv_search_cancel.setText("取消");
                    hasString = false;
                }else {
                    tv_search_cancel.setText("搜索");
                    hasString = true;
                }
            }
        });
        et_search_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a page-1 search only when text is present. Returning false leaves
                // the key event to the EditText's normal handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER&&hasString) {
                       p = 1;
                       requestData();
                }
                return false;
            }

        });
         historySet = UserData.getInstance().
                 getSetString("history");
        historyList = new ArrayList<>(historySet);
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(historyList,this);
        gv_search_history.setAdapter(adapter);
        gv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires the TextWatcher first, so the box already holds the tapped keyword
                // when requestData reads it.
                et_search_search.setText(historyList.get(position));
                requestData();
            }
        });
        lv_search_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this,DetailsActivity.class);
                intent.putExtra("num_iid", productBeanList.get(position).getNum_iid());
                startActivity(intent);
            }
        });
        ptrlv_search_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this,DetailsActivity.class);
                // Positions in the pull list run one ahead of productBeanList, so position 1 opens
                // entry 0.
                intent.putExtra("num_iid", productBeanList.get(position-1).getNum_iid());
                startActivity(intent);
            }
        });
        // Only pull-up is enabled. Each pull asks for the next page, and requestData appends the
        // result.
        ptrlv_search_main.setPullUpable(true);
        ptrlv_search_main.setOnEndRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                p = p + 1;
                requestData();
            }
        });
    }

    /**
     * Sends the box text and page p to the search endpoint and shows a loading dialog until a
     * reply arrives. The text is added to historySet before the request is sent, so it stays there
     * even if the request fails.
     */
    private void requestData(){
        showLoading("请稍等");
        String key = et_search_search.getText().toString();
        historySet.add(key);
        RequestParams params = new RequestParams();
        params.put("key",key);
        params.put("p",p);
        AsyncHttpUtil.get("http://app.api.shop.example/index/search", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("isAccount返回的数据：" + response.toString());
                    // Only error_code 0 counts as a result. Any other code goes through the JSON
                    // onFailure below, which rolls back p and closes the loading dialog.
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        dismissLoading();
                        // A successful reply hides the history views and the plain list and shows
                        // the pull-to-refresh result list in their place.
                        gv_search_history.setVisibility(View.GONE);
                        lv_search_products.setVisibility(View.GONE);
                        ptrlv_search_main.setVisibility(View.VISIBLE);
                        tv_search_history_text.setVisibility(View.GONE);
                        iv_search_delete_history.setVisibility(View.GONE);
                        List<ProductBean> list = new ArrayList<>();
                        list = gson.fromJson(response.getString("output"),
                                new TypeToken<List<ProductBean>>() {
                                }.getType());
                        // a first page starts a fresh result list
                        if(p == 1){
                            productBeanList.clear();
                        }
                        productBeanList.addAll(list);
                        // Page 1 gets a new adapter over productBeanList. Later pages only end the
                        // pull animation and refresh the existing adapter, so adapter must already
                        // have been set by an earlier page-1 reply.
                        if(p == 1){
                            adapter = new ProductsMainAdapter(productBeanList,SearchActivity.this);
                            ptrlv_search_main.setAdapter(adapter);
                        }else {
                            ptrlv_search_main.onRefreshComplete();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        onFailure(statusCode, headers, null, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // the page that failed is asked for again by the next pull
                if (p > 1) {
                    p = p - 1;
                }
                dismissLoading();
                // Ends the pull animation so the list can be pulled again to retry.
                ptrlv_search_main.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON body or a network error is passed on to the JSON overload. The cast
                // on null selects that overload instead of this one.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saves the keyword set, including keywords added during this visit, before the activity
        // goes away.
        UserData.getInstance().writeSetString("history",historySet);
        super.onDestroy();
    }
}
