/*
 * Shows product categories as ViewPager pages with a tab strip, plus a search entry point.
 * onRequestData asks VolleyRequest for the category list, passing the success and failure codes
 * and this fragment's handler. The handler parses a successful reply into TypeBean items, stores
 * them in the ProductCenter singleton, and builds the pager from that singleton. A REFRESH
 * NewsEvent clears ProductCenter's products and sends the same request, so the reply comes back
 * through the same handler and rebuilds the pager.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.SearchActivity;
import com.lanvolix.buys.buygoodthings.adapter.ProViewPagerAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.ProductCenter;
import com.lanvolix.buys.buygoodthings.bean.TypeBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.VolleyRequest;
import com.lanvolix.buys.buygoodthings.nets.event.NewsEvent;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.CategoryTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ViewPager vp_main_main;
    private CategoryTabStrip cts_Main_type;
    private TextView tv_mainFrag_search;
    private LayoutInflater inflater;

    private View fragmentView;
    private List<TypeBean> list;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there. Replies are told apart by what,
     * TYPE_SUC or TYPE_FAIL, and carry the response in obj.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what== Constants.TYPE_SUC){
                try {
                    // A success message whose obj is not a JSONObject shows "获取失败,1", which keeps
                    // it distinct from the TYPE_FAIL toast "获取失败,2".
                    if (msg.obj instanceof JSONObject){
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        // A non-zero error_code shows the server's error_msg text. A missing key
                        // throws JSONException, which is only printed, so no toast appears.
                        if (jsonObject.getInt("error_code")==0){

                            //解析
                            Gson gson=new Gson();
                            list=new ArrayList<TypeBean>();
                            list=gson.fromJson(jsonObject.getString("output"),new TypeToken<List<TypeBean>>(){}.getType());
                            // The parsed list must go into ProductCenter before updateDatas,
                            // because updateDatas reads the categories back from ProductCenter,
                            // not from this field.
                            ProductCenter.getInstance().setTypeBean(list);
                            updateDatas();
                        }else {
                            Toast.makeText(HomeApplication.getAppcontext(),jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(HomeApplication.getAppcontext(),"获取失败,1",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (msg.what==Constants.TYPE_FAIL){
                Toast.makeText(HomeApplication.getAppcontext(),"获取失败,2",Toast.LENGTH_SHORT).show();
            }
            // Logged for every message, whatever its what value.
            Utils.o("MainFragment:::"+msg.obj);
        }
    };

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        this.inflater=inflater;
        fragmentView=inflater.inflate(R.layout.fragment_main,null);
        vp_main_main=(ViewPager)fragmentView.findViewById(R.id.vp_main_main);
        cts_Main_type=(CategoryTabStrip)fragmentView.findViewById(R.id.cts_Main_type);
        tv_mainFrag_search=(TextView)fragmentView.findViewById(R.id.tv_mainFrag_search);
        tv_mainFrag_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return fragmentView;
    }

    @Override
    protected void onRequestData() {
        Utils.o("MainFragment:::开始请求,类型");
        // No query parameters are sent; the reply arrives later as a message on handler, not as a
        // return value.
        VolleyRequest.getInstance().loadGetJson("http://app.api.mallsite.example/index/getclass",null,Constants.TYPE_SUC,Constants.TYPE_FAIL,handler);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two strings that newInstance stored in the arguments; a fragment made
        // with the plain constructor has no arguments, so both stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * 更新分类页面
     */
    private void updateDatas() {
        try {
            // The pages are fragments nested inside this one, hence the child fragment manager.
            // The tab strip is attached only after the pager has its adapter. Any exception here
            // is printed and not passed on.
            ProViewPagerAdapter adapter=new ProViewPagerAdapter(getChildFragmentManager(), ProductCenter.getInstance().getTypeBean());
            vp_main_main.setAdapter(adapter);
            cts_Main_type.setViewPager(vp_main_main);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 刷新界面的通知
     * @param event
     */
    @Subscribe
    public void onRegisterEvent(NewsEvent event) {
        Utils.o("MainFragment:接受到了刷新：");
        // Only an event that both succeeded and carries the REFRESH code acts; every other
        // combination is ignored.
        if(event.getErrorCode()== Constants.ErrorCodes.SUCCESS){
            if(event.getEventCode()==NewsEvent.EventCode.REFRESH){
                // ProductCenter's products are cleared before the new category request is sent,
                // and the category list is replaced when the reply reaches handler.
                ProductCenter.getInstance().clearProductAll();
                VolleyRequest.getInstance().loadGetJson("http://app.api.mallsite.example/index/getclass",null,Constants.TYPE_SUC,Constants.TYPE_FAIL,handler);
            }
        }
    }

}
