/*
 * Shows one category tab of the home screen and picks one of two layouts from the classid argument
 * that newInstance stores. For classid "0" it loads a recommendation feed with AsyncHttpUtil and
 * fills a banner carousel, a vertically cycling news pager and a pull-to-refresh article list,
 * which it pages with its own counter p. For any other id it asks VolleyRequest for one page of
 * products. A failure comes back to handler as Constants.MAIN_FAIL, while results are read from
 * ProductCenter once a matching NewsEvent arrives and updateDatas rebinds the list. refreshType
 * and page record which pull started a request, so the reply can restore the page number and the
 * scroll position.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.ArticleActivity;
import com.lanvolix.buys.buygoodthings.activity.DetailsActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;
import com.lanvolix.buys.buygoodthings.adapter.DetailArticleAdpater;
import com.lanvolix.buys.buygoodthings.adapter.NewsVerticalBannerAdapter;
import com.lanvolix.buys.buygoodthings.adapter.ProductsMainAdapter;
import com.lanvolix.buys.buygoodthings.adapter.VerticalBaseAdapter;
import com.lanvolix.buys.buygoodthings.adapter.VerticalViewPagerAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.HotNewsBean;
import com.lanvolix.buys.buygoodthings.bean.ProductBean;
import com.lanvolix.buys.buygoodthings.bean.ProductCenter;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.VolleyRequest;
import com.lanvolix.buys.buygoodthings.nets.event.NewsEvent;
import com.lanvolix.buys.buygoodthings.tools.HotImageLoader;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.VerticalViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页：分类内的每个fragment
 */
public class DetailFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes the category id under; onSuccessView, onRequestData,
     * updateDatas, onPause and onResume all read the id back from the arguments with it.
     */
    private static final String ARG_PARAM1 = "param1";
    private ProductsMainAdapter adapter;//主页产品列表适配器
    private DetailArticleAdpater adpater;//首页新闻列表 适配器
    private View fragmentView;//视图view

    /**
     * Starts at 1. An end pull increments it before requesting and a start pull resets it to 1. A
     * MAIN_FAIL after an end pull decrements it, so the same page is asked for again on the next
     * pull.
     */
    private int page = 1;//主页产品加载的页数
    /**
     * Backing list handed to ProductsMainAdapter; updateDatas replaces its contents in place, so
     * the adapter always reads this same list object.
     */
    private List<ProductBean> productBeanList = new ArrayList<>();//主页产品列表数据
    /**
     * Starts at 0 before any pull, which updateDatas treats like a start pull and scrolls to the
     * top.
     */
    private int refreshType = 0;//刷新状态：1，下拉刷新；2，上拉加载
    private com.lanvolix.buys.buygoodthings.view.PullToRefreshListView ptrlv_main_products;//产品
    private VerticalViewPager verticalViewPager;//自定义的上下滚动接新闻
    private VerticalBaseAdapter newsVerticalBannerAdapter2;
    private NewsVerticalBannerAdapter newsVerticalBannerAdapter;
    private String classid;
    /**
     * Scroll target computed by updateDatas: the product count before an end pull's results were
     * copied in, otherwise 0.
     */
    private int position = 0;
    private InfiniteIndicator ii_frag_detail_hot;//首页：热门活动
    /**
     * Ensures only one TimerRunnable chain is posted, although updateHotDatas runs again on every
     * full refresh. It is never reset to false.
     */
    private boolean isStarted = false;
    private LinearLayout linear_frag_detail_news;
    /**
     * Most recently parsed feed. The banner click listener, the news pager and TimerRunnable all
     * read from it, so each full refresh changes what they see.
     */
    private HotNewsBean hotNewsBean;
    /**
     * Replaced by hotNewsBean.getList() on every full load and appended to on an end pull. The
     * article click listener indexes whichever list is current.
     */
    private List<HotNewsBean.Article> newsArticleList = new ArrayList<>();
    private PullToRefreshListView lv_frag_detail_article;
    private View headerView;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. It receives VolleyRequest's result codes and also runs TimerRunnable. Only
     * MAIN_FAIL is acted on; any other code, MAIN_SUC included, falls through.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.MAIN_FAIL) {//产品请求失败
                // Undoes the increment made by the end pull. For example, a failure loading page 3
                // sets page back to 2, so the next end pull requests 3 again.
                if (refreshType == 2) {
                    page = page - 1;
                }
                ptrlv_main_products.onRefreshComplete();
                Toast.makeText(HomeApplication.getAppcontext(), "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected View onSuccessView(LayoutInflater inflater) {
        classid = getArguments().getString(ARG_PARAM1);
        fragmentView = inflater.inflate(R.layout.fragment_detail, null);
        // Id "0" selects the news layout. headerView must be inflated before initViewsNews runs,
        // because the banner and the vertical pager are looked up inside it.
        if (classid.equals("0")){
            //首页推荐，的view
            headerView = inflater.inflate(R.layout.header_view_news, null);
            initViewsNews();
        }else {
            initViews();
        }
        return fragmentView;
    }

    //首页-新闻推荐
    private void initViewsNews() {
        linear_frag_detail_news = (LinearLayout) fragmentView.findViewById(R.id.linear_frag_detail_news);
        linear_frag_detail_news.setVisibility(View.VISIBLE);

        ptrlv_main_products = (com.lanvolix.buys.buygoodthings.view.PullToRefreshListView) fragmentView.findViewById(R.id.ptrlv_main_products);
        // The product list stays hidden in this mode and gets no listeners, so its refresh and
        // click paths are never used here.
        ptrlv_main_products.setVisibility(View.GONE);

        ii_frag_detail_hot = (InfiniteIndicator) headerView.findViewById(R.id.ii_frag_detail_hot);
        // The banner is as wide as the screen and two fifths as tall, so a 1080 px wide screen
        // gives 1080 by 432.
        ViewGroup.LayoutParams layoutparam = ii_frag_detail_hot.getLayoutParams();
        layoutparam.width = ScreenTools.getInstance().getScreenWidth();
        layoutparam.height = ScreenTools.getInstance().getScreenWidth()*2/5;
        ii_frag_detail_hot.setLayoutParams(layoutparam);

        IndicatorConfiguration indicatorConfiguration = new IndicatorConfiguration.Builder()
                .isAutoScroll(true)//是否自动滑动
                .position(IndicatorConfiguration.IndicatorPosition.Center_Bottom)
                .isStopWhileTouch(true)
                .imageLoader(new HotImageLoader())
                .onPageClickListener(new OnPageClickListener() {
                    @Override
                    public void onPageClick(int position, Page page) {
                        // The page position indexes the slide list of the current hotNewsBean. It
                        // lines up because updateHotDatas builds the pages in slide order.
                        openArticle(hotNewsBean.getSlide().get(position).getType(),hotNewsBean.getSlide().get(position).getArticle_id(),hotNewsBean.getSlide().get(position).getLink(),hotNewsBean.getSlide().get(position).getTitle());
                    }
                }).build();
        ii_frag_detail_hot.init(indicatorConfiguration);

        lv_frag_detail_article = (PullToRefreshListView) fragmentView.findViewById(R.id.lv_frag_detail_article);

        headerView.setVisibility(View.VISIBLE);
        // Adding headerView as a list header lets the banner and news pager scroll with the
        // articles. It is also one of the rows ahead of the first article in the click listener's
        // position arithmetic.
        lv_frag_detail_article.getRefreshableView().addHeaderView(headerView);

        // In the product layout verticalViewPager stays null, which TimerRunnable checks for.
        verticalViewPager = (VerticalViewPager) headerView.findViewById(R.id.vvp_header);

    }

    private void initViews() {
        linear_frag_detail_news = (LinearLayout) fragmentView.findViewById(R.id.linear_frag_detail_news);
        linear_frag_detail_news.setVisibility(View.GONE);

        ptrlv_main_products = (com.lanvolix.buys.buygoodthings.view.PullToRefreshListView) fragmentView.findViewById(R.id.ptrlv_main_products);
        ptrlv_main_products.setDivider(null);
        ptrlv_main_products.setPullDownable(true);
        ptrlv_main_products.setPullUpable(true);
        // A start pull clears the local list and ProductCenter's stored list for classid, resets
        // page to 1, then requests. The stored list is cleared as well because updateDatas
        // replaces productBeanList with it.
        ptrlv_main_products.setOnStartRefreshListener(new com.lanvolix.buys.buygoodthings.view.PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新 的逻辑
                productBeanList.clear();
                if (adapter != null) {
                    // Notifies right away so the list does not keep drawing rows for data that was
                    // just cleared.
                    adapter.notifyDataSetChanged();
                }
                refreshType = 1;
                ProductCenter.getInstance().clearProduct(classid);
                page = 1;
                onRequestData();
            }
        });

        ptrlv_main_products.setOnEndRefreshListener(new com.lanvolix.buys.buygoodthings.view.PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //上拉加载 的逻辑
                page = page+1;
                refreshType = 2;
                onRequestData();
            }
        });

        ptrlv_main_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                // Subtracts one to map the clicked row to productBeanList, skipping one leading
                // row. For example, position 1 opens product 0.
                intent.putExtra("num_iid",productBeanList.get(position-1).getNum_iid());
                getActivity().startActivity(intent);
            }
        });

    }


    @Override
    protected void onRequestData() {
        // Both branches only start an asynchronous request. Results arrive later through the
        // response handler, handler or NewsEvent, not through this method.
        classid = getArguments().getString(ARG_PARAM1);

        if (classid.equals("0")){
            // The first page is requested without a p parameter. When error_code is 0, output is
            // parsed into HotNewsBean and updateHotDatas rebuilds all the news views; any other
            // error_code is ignored without a message.
            AsyncHttpUtil.get("http://app.api.mallhub.example/index/reclist", new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        Utils.o("返回的数据01:"+response.toString());
                        if (response.getInt("error_code") == 0){
                            Gson gson = new Gson();
                            hotNewsBean = gson.fromJson(response.getString("output"),HotNewsBean.class);
                            Utils.o("首页推荐："+hotNewsBean.toString());

                            newsArticleList = hotNewsBean.getList();

                            updateHotDatas();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(HomeApplication.getAppcontext(), "网络连接错误", Toast.LENGTH_SHORT).show();
                }

                // A failure with a string body is routed to the JSON overload with a null body, so
                // both kinds of failure show the same toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("class", classid);
            // The XXX and YYY placeholders are replaced with page and classid. For example, page 2
            // of class 5 gives p=2&class=5.
            String mainUrl = "http://app.api.mallhub.example/index?p=XXX&class=YYY";
            Utils.o("DetailFragment，请求参数" + mainUrl.replace("YYY", classid).replace("XXX",""+page));
            // 任务码与成功码由 VolleyRequest 回传给 handler
            VolleyRequest.getInstance().loadGetJson2(
                    mainUrl.replace("XXX",""+page).replace("YYY", classid),
                    map,
                    Constants.MAIN_SUC,
                    Constants.MAIN_FAIL,
                    handler);
        }
    }

    /**
     * Factory that stores param1 in the arguments; every later read of classid comes from there.
     */
    public static DetailFragment newInstance(String param1) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        Utils.o("DetailFragment，newInstance" + param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus subscriber. It ignores events whose type code differs from classid or whose event
     * code is not HOME. updateDatas runs on failure too, which redraws whatever is stored and
     * stops the refresh indicator; only a failure adds the "no more data" toast.
     */
    @Subscribe
    public void onRegisterEvent(NewsEvent event) {
        Utils.o("获取到的Eventbus："+event.getTypeCode());
        if (TextUtils.equals(event.getTypeCode(),classid) && event.getEventCode()== NewsEvent.EventCode.HOME){
            boolean success = event.getErrorCode() == Constants.ErrorCodes.SUCCESS;
            updateDatas();
            if (!success){
                Toast.makeText(getActivity(), "没有更多数据啦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds every news view from hotNewsBean and runs after the initial load and after each
     * pull-down. Each call creates a new adapter and registers new click and refresh listeners.
     */
    private void updateHotDatas() {
        List<HotNewsBean.Huandeng> temp = hotNewsBean.getSlide();
        List<Page> pageList= new ArrayList<>();
        for (int i = 0 ; i < temp.size() ; i++){
            pageList.add(new Page(temp.get(i).getId(),temp.get(i).getImage()));
        }


        // An empty slide list hides the banner rather than showing an empty carousel.
        if (pageList.size() == 0){
            ii_frag_detail_hot.setVisibility(View.GONE);
        }else {
            ii_frag_detail_hot.setVisibility(View.VISIBLE);
            ii_frag_detail_hot.notifyDataChange(pageList);
        }

        // The adapter wraps the current newsArticleList object. An end pull appends to that same
        // object and then notifies, so the adapter must hold the list that later grows.
        adpater = new DetailArticleAdpater(getActivity(),newsArticleList);

        lv_frag_detail_article.setAdapter(adpater);

        lv_frag_detail_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.o("点击了第几个：：" + position);
                // Subtracts two so that position 2 opens article 0, skipping the rows ahead of the
                // articles, headerView among them.
                openArticle(newsArticleList.get(position-2).getType(),newsArticleList.get(position-2).getArticle_id(),newsArticleList.get(position-2).getLink(),newsArticleList.get(position-2).getTitle());
            }
        });

        lv_frag_detail_article.onRefreshComplete();

        // The news pager is hidden when the feed has no news items, either null or empty.
        if (hotNewsBean.getNews() == null || hotNewsBean.getNews().size() == 0){
            verticalViewPager.setVisibility(View.GONE);
        }else {
            verticalViewPager.setVisibility(View.VISIBLE);
            VerticalViewPagerAdapter adapter = new VerticalViewPagerAdapter(hotNewsBean.getNews(),getActivity());
            verticalViewPager.setAdapter(adapter);
        }
        // Only the first full load starts the pager timer, which first fires after 2000 ms;
        // TimerRunnable reposts itself after that.
        if (isStarted == false){
            isStarted = true;
            handler.postDelayed(new TimerRunnable(),2000);
        }

        // BOTH allows pulling from the top for a full reload and from the bottom for the next
        // page.
        lv_frag_detail_article.setMode(PullToRefreshBase.Mode.BOTH);

        lv_frag_detail_article.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                p = 1;
                AsyncHttpUtil.get("http://app.api.mallhub.example/index/reclist", new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            Utils.o("返回的数据01:"+response.toString());
                            if (response.getInt("error_code") == 0){
                                Gson gson = new Gson();
                                hotNewsBean = gson.fromJson(response.getString("output"),HotNewsBean.class);
                                Utils.o("首页推荐："+hotNewsBean.toString());
                                newsArticleList = hotNewsBean.getList();
                                updateHotDatas();

                                lv_frag_detail_article.onRefreshComplete();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        lv_frag_detail_article.onRefreshComplete();
                        Toast.makeText(HomeApplication.getAppcontext(), "网络连接错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                p = p + 1;
                RequestParams requestParams = new RequestParams();
                requestParams.put("p",p);

                AsyncHttpUtil.get("http://app.api.mallhub.example/index/reclist", requestParams, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            Utils.o("返回的数据01:"+response.toString());
                            if (response.getInt("error_code") == 0){

                                // An empty output string is taken as the end of the data. The
                                // catch below also reports "no more" when output is missing or is
                                // not an object holding list.
                                if (!TextUtils.isEmpty(response.getString("output"))){
                                    //如果有数据的话 设置数据给 适配器-》List<Article>
                                    Gson gson = new Gson();
                                    // Only the list field of output is parsed; the banner slides
                                    // and news items stay as they were.
                                    List<HotNewsBean.Article> list = gson.fromJson(response.getJSONObject("output").getString("list"), new TypeToken<List<HotNewsBean.Article>>() {
                                    }.getType());
                                    newsArticleList.addAll(list);

                                    Utils.o("首页推荐刷新："+newsArticleList.toString());
                                    lv_frag_detail_article.onRefreshComplete();
                                    adpater.notifyDataSetChanged();

                                }else {
                                    Toast.makeText(HomeApplication.getAppcontext(), "没有更多了", Toast.LENGTH_SHORT).show();
                                    lv_frag_detail_article.onRefreshComplete();
                                }

                            }
                        } catch (JSONException e) {
                            Toast.makeText(HomeApplication.getAppcontext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            lv_frag_detail_article.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // Rolls back the increment made by onPullUpToRefresh, so the same page is
                        // requested next time.
                        p = p - 1;
                        lv_frag_detail_article.onRefreshComplete();
                        Toast.makeText(HomeApplication.getAppcontext(), "网络连接错误", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });
            }
        });
    }

    /**
     * Page counter for the news article list, kept separately from page, which counts product
     * pages.
     */
    private int p = 1;

    /**
     * Copies ProductCenter's stored list for classid into productBeanList. position is computed
     * first, so after an end pull it equals the old count, which is the index of the first new
     * product.
     */
    private void updateDatas() {
        classid = getArguments().getString(ARG_PARAM1);
        if (refreshType==2&&productBeanList!=null){
            position = productBeanList.size();
        }else{
            position = 0;
        }
        // If nothing is stored for classid, productBeanList keeps its current contents.
        List<ProductBean> allBean = ProductCenter.getInstance().getProductMap().get(classid);
        Utils.o("allBean:" + allBean);
        if (allBean != null){
            productBeanList.clear();
            productBeanList.addAll(allBean);
        }
        // The adapter is created only once and bound to productBeanList; later calls just notify
        // it.
        if (adapter == null){
            adapter = new ProductsMainAdapter(productBeanList,getActivity());
            ptrlv_main_products.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        ptrlv_main_products.onRefreshComplete();
        //1.下拉刷新的时候，只显示第一项
        //2.上拉刷新的时候，显示刷新后的最上面一项
        //直接设置选中某项
        if (position > 3){
            ptrlv_main_products.setSelection(position-1);
        }else {
            ptrlv_main_products.setSelection(position);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the classid "0" layout has a banner, so only that case stops it here and restarts
        // it in onResume.
        if (getArguments().getString(ARG_PARAM1).equals("0")){
            ii_frag_detail_hot.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments().getString(ARG_PARAM1).equals("0")){
            ii_frag_detail_hot.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages and TimerRunnable posts so none of them run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves the news pager forward one item every 2000 ms and jumps back to item 0 without
     * animation after the last one, so three items cycle 0, 1, 2, 0. If the pager is null or there
     * are fewer than two news items, it returns without reposting and the chain ends.
     */
    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            if (verticalViewPager == null || hotNewsBean.getNews() == null || hotNewsBean.getNews().size() <= 1) {
                return;
            }

            int currentItem = verticalViewPager.getCurrentItem();
            if (currentItem == hotNewsBean.getNews().size() - 1) {
                verticalViewPager.setCurrentItem(0,false);
            } else {
                verticalViewPager.setCurrentItem(currentItem+1);
            }
            if (handler != null) {
                handler.postDelayed(this, 2000);
            }
        }
    }

    /**
     * Type "0" opens ArticleActivity with the article id. Type "1" hands the link to ACTION_VIEW.
     * Any other type opens WebActivity with the name and the link as url.
     */
    private void openArticle(String type,String articleId,String link,String name){
        if (type.equals("0")){
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("article_id",articleId);
            getActivity().startActivity(intent);
        }else if (type.equals("1")){
            Uri uri = Uri.parse(link);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(it);
        }else {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("name",name);
            intent.putExtra("url",link);
            getActivity().startActivity(intent);
        }
    }

}
