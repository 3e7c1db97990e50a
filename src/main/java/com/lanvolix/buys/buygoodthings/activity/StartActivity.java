/*
 * Launch screen that leads to MainActivity. On the first run it shows a swipeable guide of three
 * images chosen by screen width. On later runs it shows an ad image, fetched from the server or
 * cached from an earlier fetch, with a five-second timer. Tapping the ad opens its link in a
 * WebView on the same screen, which stops the timer from leaving. isJump and isOpenWeb are shared
 * flags that keep the delayed runnables from launching MainActivity after a tap already did, or
 * while the page is open.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.StartViewPagerAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.OpenScreenBean;
import com.lanvolix.buys.buygoodthings.config.UserData;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.lanvolix.buys.buygoodthings.view.SpecViewPager;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    /**
     * Guide images for narrower screens; pics2 holds the set used above 1200 pixels wide. Both
     * sets have three entries, and the last one ends the guide.
     */
    private static final int[] pics1 = {R.mipmap.open_img1, R.mipmap.open_img2,
            R.mipmap.open_img3};
    private static final int[] pics2 = {R.mipmap.open_img4, R.mipmap.open_img5,
            R.mipmap.open_img6};
    /**
     * Chosen once in onCreate; its length decides which guide page counts as the last.
     */
    private int[] pics;
    private List<View> guideList;
    private ImageView iv_startAct_back, iv_start_open, iv_start_jump;
    private RelativeLayout relative_start_guide;
    private SpecViewPager svp_start_guide;
    private WebView webview;
    private TextView tv_startAct_top_title;
    private RelativeLayout relative_start_title;
    /**
     * Set when the ad link is loaded into the WebView. While it is true, the five-second timer
     * does not leave and Back steps through the page instead.
     */
    private boolean isOpenWeb = false;
    private OpenScreenBean openScreenBean;
    /**
     * Set by a manual skip or by the first delayed launch, so that no later runnable starts
     * MainActivity a second time.
     */
    private boolean isJump = false;

    /**
     * Any message it receives leads to startNextActivity through updateUi; a NullPointerException
     * there is only logged.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                updateUi(msg);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    private void updateUi(Message msg) {
        startNextActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a display 1080 pixels wide gets pics1, and one 1440 pixels wide gets pics2.
        if (dm.widthPixels > 1200) {
            pics = pics2;
        } else {
            pics = pics1;
        }
        // The first run goes to the guide and later runs go to the ad screen. Only one of the two
        // init methods runs, so the other one's views stay unset.
        if (Utils.getInstance().isFirstRun()) {
            initGuideImages();
        } else {
            initStartImages();
        }
    }

    private void initGuideImages() {
        svp_start_guide = (SpecViewPager) findViewById(R.id.svp_start_guide);
        relative_start_guide = (RelativeLayout) findViewById(R.id.relative_start_guide);
        relative_start_guide.setVisibility(View.VISIBLE);
        guideList = new ArrayList<View>();
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            // Only the last guide image is clickable, and a tap on it leaves at once.
            if (i == pics.length - 1) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isJump = true;
                        startNextActivity();
                    }
                });
            }
            iv.setImageResource(pics[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            guideList.add(iv);
        }
        StartViewPagerAdapter adapter = new StartViewPagerAdapter(guideList);
        svp_start_guide.setAdapter(adapter);
        svp_start_guide.setScanScroll(true);
        svp_start_guide
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Reaching the last page arms a five-second launch. Each return to that
                        // page posts another runnable, but isJump lets only the first one to fire
                        // start MainActivity.
                        if (position == (pics.length - 1)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isJump){
                                        isJump = true;
                                        startNextActivity();
                                    }
                                }
                            }, 5000);
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

    }

    private void initStartImages() {
        iv_start_open = (ImageView) findViewById(R.id.iv_start_open);
        iv_start_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.o("openScreenBean：");
                // A missing bean, an empty url or the literal text "null" all mean there is no
                // link, and the tap does nothing.
                if (openScreenBean == null || TextUtils.isEmpty(openScreenBean.getUrl())) {
                    isOpenWeb = false;
                } else if (openScreenBean.getUrl().equals("null")) {
                    isOpenWeb = false;
                } else {
                    // isOpenWeb is set before the page loads, which disarms the pending
                    // five-second timer.
                    isOpenWeb = true;
                    webview.loadUrl(openScreenBean.getUrl());
                    webview.setVisibility(View.VISIBLE);
                    relative_start_title.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_start_jump = (ImageView) findViewById(R.id.iv_start_jump);
        iv_start_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the skip so the pending timer does not launch a second time.
                isJump = true;
                startNextActivity();
            }
        });
        // webview, relative_start_title and tv_startAct_top_title are looked up after the
        // listeners that use them. Those listeners only run after this method returns, so the
        // order holds.
        webview = (WebView) findViewById(R.id.wv_start_main);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_startAct_top_title.setText(title);
            }
        });

        relative_start_title = (RelativeLayout) findViewById(R.id.relative_start_title);
        tv_startAct_top_title = (TextView) findViewById(R.id.tv_startAct_top_title);
        iv_startAct_back = (ImageView) findViewById(R.id.iv_startAct_back);
        iv_startAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Leaves after five seconds unless the ad page is open or the user already skipped. Once
        // the page is open, Back is the only way on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOpenWeb) {
                    if(!isJump){
                        startNextActivity();
                    }
                }
            }
        }, 5 * 1000);
        initDatas();
    }

    /**
     * Asks the server for the current ad. On error_code 0 the image and url are cached in UserData
     * under open_img and open_url and the image is shown. On any other code, or a failed request,
     * the cached pair is used instead, with empty strings when nothing was cached.
     */
    private void initDatas() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("http://app.api.shop.example/index/initadimage", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("error_code") == 0) {
                        Gson gson = new Gson();
                        openScreenBean = gson.fromJson(response.getString("output"), OpenScreenBean.class);
                        UserData.getInstance().writeString("open_img", openScreenBean.getImage());
                        UserData.getInstance().writeString("open_url", openScreenBean.getUrl());
                        XUtils.getBitmapUtils().display(iv_start_open, openScreenBean.getImage());
                    } else {
                        String open_img = UserData.getInstance().getStringByKey("open_img", "");
                        String open_url = UserData.getInstance().getStringByKey("open_url", "");
                        openScreenBean = new OpenScreenBean(open_img, open_url);
                        // The image is loaded only when a cached path exists.
                        if (!TextUtils.isEmpty(open_img)) {
                            XUtils.getBitmapUtils().display(iv_start_open, open_img);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                String open_img = UserData.getInstance().getStringByKey("open_img", "");
                String open_url = UserData.getInstance().getStringByKey("open_url", "");
                openScreenBean = new OpenScreenBean(open_img, open_url);
                if (!TextUtils.isEmpty(open_img)) {
                    XUtils.getBitmapUtils().display(iv_start_open, open_img);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only acts while the ad page is open: it steps back in the page history, and from
        // the first page it goes on to MainActivity. Otherwise Back is ignored, because the
        // superclass method is not called.
        if (isOpenWeb) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                startNextActivity();
            }
        }

    }

    /**
     * finish removes the launch screen, so Back from MainActivity does not return here.
     */
    private void startNextActivity() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
