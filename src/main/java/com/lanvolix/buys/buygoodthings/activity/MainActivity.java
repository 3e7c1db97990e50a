/*
 * Runs the app's home screen: a four-tab bottom bar whose taps recolor the tab labels and icons
 * and ask the shared FactoryFragment singleton to show the matching fragment. On creation it hooks
 * that singleton to this activity and its handler, requests runtime permissions, asks UserCenter
 * for user info, registers with EventBus and starts a version check whose response may open an
 * update dialog. Launch intents, both at creation and when a new intent reaches the running
 * activity, are routed to detail, product, lottery or article screens from URI query parameters or
 * push extras. Back must be pressed twice within two seconds to exit.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.UserCenter;
import com.lanvolix.buys.buygoodthings.bean.VersionBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.factory.FactoryFragment;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.nets.event.LoginEvent;
import com.lanvolix.buys.buygoodthings.nets.event.NewsEvent;
import com.lanvolix.buys.buygoodthings.tools.AppManager;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.UpdateUtil;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.MyAlertDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 首页
 */

public class MainActivity extends BaseActivity {


    /**
     * The body is empty, so handler messages routed to updateUi have no effect on this screen.
     */
    @Override
    void updateUi(Message msg) {

    }

    /**
     * Content container looked up in initViews; nothing else in this class reads it.
     */
    private LinearLayout linear_Main_show;
    /**
     * The four tab buttons, numbered 1 to 4 to match the tab argument of updateBottoms; each one
     * gets a BottomListener carrying its own number.
     */
    private RelativeLayout relative_main_bottom1,
            relative_main_bottom2,
            relative_main_bottom3,
            relative_main_bottom4;
    /**
     * Tab labels, greyed or highlighted by updateBottoms.
     */
    private TextView tv_main_bottom1,
            tv_main_bottom2,
            tv_main_bottom3,
            tv_main_bottom4;
    /**
     * Tab icons, swapped between grey and red drawables by updateBottoms.
     */
    private ImageView iv_main_bottom1,
            iv_main_bottom2,
            iv_main_bottom3,
            iv_main_bottom4;
    /**
     * Last version response parsed in getVersion. It is kept in a field so the dialog button
     * listeners can still read its download URL after the callback has returned.
     */
    private VersionBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FactoryFragment is configured with this activity and the handler, and cleared, before
        // initViews calls changeToFragment, so these calls must stay ahead of initViews.
        FactoryFragment.getInstacne().setFragmentActivity(this);
        FactoryFragment.getInstacne().setHandler(handler);
        FactoryFragment.getInstacne().clear();
        setContentView(R.layout.activity_main);
        // Runtime permissions only exist from API 23 (M). On older versions they are granted at
        // install, so the request is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the storage permission is checked. If it is already granted, nothing in the
            // list is requested, even when other entries are missing.
            if (!Utils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String[] mPermissionList = new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.REQUEST_INSTALL_PACKAGES};
                // 123 is the request code handed back to the permission result callback.
                ActivityCompat.requestPermissions(this,
                        mPermissionList, 123);
            }
        }
        initView();
        // Must run after setContentView because it looks up views from activity_main; it also
        // selects tab 1 as the starting tab.
        initViews();
        Utils.o("自动登录");
        // Starts the automatic login named in the log line above by requesting the user's info.
        UserCenter.getInstance().requestUserInfo();
        //注册事件
        EventBus.getDefault().register(this);

        // Same color that updateBottoms uses for the selected tab.
        ScreenTools.setStatusBarColor(this, Color.parseColor("#f32a0a"));
        // Asynchronous; any update dialog appears whenever the response arrives, possibly after a
        // deep-link screen has already opened.
        getVersion();
        // 获取处理完后传递的 schemeString
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        Utils.o("scheme:" + scheme);
        Utils.o("schemeuri:" + uri);
        Utils.o("schemeuri2:" + intent.getDataString());
        // Each recognised query parameter is tested on its own, so a URI carrying several starts
        // several activities in order. For example, ?num_iid=5&ml_id=7 opens DetailsActivity with
        // num_iid 5 and then MagicLotteryActivity with ml_id 7. A URI with none of them starts
        // nothing and leaves the home screen showing.
        if (uri != null) {
            String host = uri.getHost();
            String dataString = intent.getDataString();
            String num_iid = uri.getQueryParameter("num_iid");
            String pid = uri.getQueryParameter("id");
            String pre_id = uri.getQueryParameter("pre_id");
            String ml_id = uri.getQueryParameter("ml_id");
            String p = uri.getQueryParameter("p");
            Utils.o("host:" + host);
            Utils.o("dataString:" + dataString);
            Utils.o("num_iid:" + num_iid);
            if (!TextUtils.isEmpty(num_iid)) {
                Intent details = new Intent(this, DetailsActivity.class);
                details.putExtra("num_iid", num_iid);
                startActivity(details);
            }
            // The id parameter is passed as pro_id with type 2, while pre_id is passed as pro_id
            // with type 4. ZeroProductActivity receives both under the same key, so the type extra
            // is what separates them.
            if (!TextUtils.isEmpty(pid)) {
                Intent zeroProduct = new Intent(this, ZeroProductActivity.class);
                zeroProduct.putExtra("pro_id", pid);
                zeroProduct.putExtra("type", "2");
                startActivity(zeroProduct);
            }
            if (!TextUtils.isEmpty(pre_id)) {
                Intent zeroProduct = new Intent(this, ZeroProductActivity.class);
                zeroProduct.putExtra("pro_id", pre_id);
                zeroProduct.putExtra("type", "4");
                startActivity(zeroProduct);
            }
            if (!TextUtils.isEmpty(ml_id)) {
                Intent magicLottery = new Intent(this, MagicLotteryActivity.class);
                magicLottery.putExtra("ml_id", ml_id);
                startActivity(magicLottery);
            }
        }
        // Push extras: type picks the screen and id is its argument. Types 1 and 2 skip an empty
        // id and the id "0", while types 3 and 4 skip only an empty id. Any other type starts
        // nothing. For example, type 2 with id "0" opens nothing, but type 4 with id "0" opens
        // ZeroProductActivity with pro_id "0".
        if ("push".equals(getIntent().getStringExtra("source"))) {
            String type = getIntent().getStringExtra("type");
            String id = getIntent().getStringExtra("id");
            Intent intent1 = new Intent();
            if (type.equals("1") && !TextUtils.isEmpty(id) && !id.equals("0")) {
                //文章
                intent1.setClass(this, ArticleActivity.class);
                intent1.putExtra("article_id", id);
                startActivity(intent1);
            } else if (type.equals("2") && !TextUtils.isEmpty(id) && !id.equals("0")) {
                //商品详情
                intent1.setClass(this, DetailsActivity.class);
                intent1.putExtra("num_iid", id);
                startActivity(intent1);
            } else if (type.equals("3") && !TextUtils.isEmpty(id)) {
                //积分商城
                intent1.setClass(this, DisMallActivity.class);
                // For type 3, the id extra is forwarded as a URL together with a fixed title and a
                // push source marker.
                intent1.putExtra("url", id);
                intent1.putExtra("name", "积分商城");
                intent1.putExtra("source", "push");
                startActivity(intent1);
            } else if (type.equals("4") && !TextUtils.isEmpty(id)) {
                //0元购
                intent1.setClass(this, ZeroProductActivity.class);
                intent1.putExtra("pro_id", id);
                startActivity(intent1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed because the push branch below reads getIntent(). Without it, that check would
        // still see the intent that first created the activity instead of this new one.
        setIntent(intent);
        // 获取处理完后传递的 schemeString
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        Utils.o("scheme:" + scheme);
        Utils.o("schemeuri:" + uri);
        Utils.o("schemeuri2:" + intent.getDataString());
        // Same URI routing as in onCreate, applied to the newly delivered intent.
        if (uri != null) {
            String host = uri.getHost();
            String dataString = intent.getDataString();
            String num_iid = uri.getQueryParameter("num_iid");
            String pid = uri.getQueryParameter("id");
            String pre_id = uri.getQueryParameter("pre_id");
            String ml_id = uri.getQueryParameter("ml_id");
            String p = uri.getQueryParameter("p");
            Utils.o("host:" + host);
            Utils.o("dataString:" + dataString);
            Utils.o("num_iid:" + num_iid);
            if (!TextUtils.isEmpty(num_iid)) {
                Intent details = new Intent(this, DetailsActivity.class);
                details.putExtra("num_iid", num_iid);
                startActivity(details);
            }
            if (!TextUtils.isEmpty(pid)) {
                Intent zeroProduct = new Intent(this, ZeroProductActivity.class);
                zeroProduct.putExtra("pro_id", pid);
                zeroProduct.putExtra("type", "2");
                startActivity(zeroProduct);
            }
            if (!TextUtils.isEmpty(pre_id)) {
                Intent zeroProduct = new Intent(this, ZeroProductActivity.class);
                zeroProduct.putExtra("pro_id", pre_id);
                zeroProduct.putExtra("type", "4");
                startActivity(zeroProduct);
            }
            if (!TextUtils.isEmpty(ml_id)) {
                Intent magicLottery = new Intent(this, MagicLotteryActivity.class);
                magicLottery.putExtra("ml_id", ml_id);
                startActivity(magicLottery);
            }
        }
        // Same push routing as in onCreate; it works on the new intent because of the setIntent
        // call above.
        if ("push".equals(getIntent().getStringExtra("source"))) {
            String type = getIntent().getStringExtra("type");
            String id = getIntent().getStringExtra("id");
            Intent intent1 = new Intent();
            if (type.equals("1") && !TextUtils.isEmpty(id) && !id.equals("0")) {
                //文章
                intent1.setClass(this, ArticleActivity.class);
                intent1.putExtra("article_id", id);
                startActivity(intent1);
            } else if (type.equals("2") && !TextUtils.isEmpty(id) && !id.equals("0")) {
                //商品详情
                intent1.setClass(this, DetailsActivity.class);
                intent1.putExtra("num_iid", id);
                startActivity(intent1);
            } else if (type.equals("3") && !TextUtils.isEmpty(id)) {
                //积分商城
                intent1.setClass(this, DisMallActivity.class);
                intent1.putExtra("url", id);
                intent1.putExtra("name", "积分商城");
                intent1.putExtra("source", "push");
                startActivity(intent1);
            } else if (type.equals("4") && !TextUtils.isEmpty(id)) {
                //0元购
                intent1.setClass(this, ZeroProductActivity.class);
                intent1.putExtra("pro_id", id);
                startActivity(intent1);
            }
        }
    }

    /**
     * Receives LoginEvents from the default EventBus once onCreate has registered this activity.
     * Only events with a SUCCESS error code reach the event-code checks.
     */
    @Subscribe
    public void onRegisterEvent(LoginEvent event) {
        if (event.getErrorCode() == Constants.ErrorCodes.SUCCESS) {
            if (event.getEventCode() == LoginEvent.EventCode.REGISTER) {

            } else if (event.getEventCode() == LoginEvent.EventCode.LOGIN) {

            } else if (event.getEventCode() == LoginEvent.EventCode.GET_INFO) {

            }
        }
    }

    /**
     * Binds the bottom bar views, gives each tab a listener, then shows the main fragment and
     * highlights tab 1. It depends on FactoryFragment having been configured earlier in onCreate.
     */
    private void initViews() {
        relative_main_bottom1 = (RelativeLayout) findViewById(R.id.relative_main_bottom1);
        relative_main_bottom1.setOnClickListener(new BottomListener(1));
        relative_main_bottom2 = (RelativeLayout) findViewById(R.id.relative_main_bottom2);
        relative_main_bottom2.setOnClickListener(new BottomListener(2));
        relative_main_bottom3 = (RelativeLayout) findViewById(R.id.relative_main_bottom3);
        relative_main_bottom3.setOnClickListener(new BottomListener(3));
        relative_main_bottom4 = (RelativeLayout) findViewById(R.id.relative_main_bottom4);
        relative_main_bottom4.setOnClickListener(new BottomListener(4));
        tv_main_bottom1 = (TextView) findViewById(R.id.tv_main_bottom1);
        tv_main_bottom2 = (TextView) findViewById(R.id.tv_main_bottom2);
        tv_main_bottom3 = (TextView) findViewById(R.id.tv_main_bottom3);
        tv_main_bottom4 = (TextView) findViewById(R.id.tv_main_bottom4);
        iv_main_bottom1 = (ImageView) findViewById(R.id.iv_main_bottom1);
        iv_main_bottom2 = (ImageView) findViewById(R.id.iv_main_bottom2);
        iv_main_bottom3 = (ImageView) findViewById(R.id.iv_main_bottom3);
        iv_main_bottom4 = (ImageView) findViewById(R.id.iv_main_bottom4);
        linear_Main_show = (LinearLayout) findViewById(R.id.linear_Main_show);
        // The main fragment is requested before updateBottoms(1). Because updateBottoms tests the
        // current fragment type before switching, it may also post a refresh event here if
        // FactoryFragment already reports the main fragment.
        FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_MAIN);
        updateBottoms(1);
    }

    /**
     * Click listener for one tab. It remembers its 1-based tab number and forwards it to
     * updateBottoms, so one class serves all four buttons.
     */
    class BottomListener implements View.OnClickListener {
        private int tab;

        public BottomListener(int tab) {
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            updateBottoms(tab);
        }
    }

    /**
     * Resets all four tabs to grey, then highlights the chosen tab and switches to its fragment. A
     * tab outside 1 to 4 leaves every tab grey and changes no fragment.
     */
    private void updateBottoms(int tab) {
        tv_main_bottom1.setTextColor(Color.parseColor("#999999"));
        tv_main_bottom2.setTextColor(Color.parseColor("#999999"));
        tv_main_bottom3.setTextColor(Color.parseColor("#999999"));
        tv_main_bottom4.setTextColor(Color.parseColor("#999999"));
        iv_main_bottom1.setImageResource(R.mipmap.ico_gary_home_2x);
        iv_main_bottom2.setImageResource(R.mipmap.ico_gary_find_2x);
        iv_main_bottom3.setImageResource(R.mipmap.ico_gary_about_2x);
        iv_main_bottom4.setImageResource(R.mipmap.ico_gary_my_2x);
        switch (tab) {
            case 1: {
                tv_main_bottom1.setTextColor(Color.parseColor("#f32a0a"));
                iv_main_bottom1.setImageResource(R.mipmap.ico_red_home_2x);
                // This check runs before changeToFragment, so it asks whether the main fragment
                // was already current when tab 1 was tapped. In that case a NewsEvent REFRESH with
                // SUCCESS is posted, so tapping home again requests a refresh instead of only
                // reselecting.
                if (FactoryFragment.getInstacne().getCurrentFragType() == FactoryFragment.FRAG_TYPE.FRAG_MAIN) {
                    EventBus.getDefault().post(new NewsEvent(NewsEvent.EventCode.REFRESH, Constants.ErrorCodes.SUCCESS, ""));
                }
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_MAIN);
            }
            break;
            case 2: {
                tv_main_bottom2.setTextColor(Color.parseColor("#f32a0a"));
                iv_main_bottom2.setImageResource(R.mipmap.ico_red_find_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_2);
            }
            break;
            case 3: {
                tv_main_bottom3.setTextColor(Color.parseColor("#f32a0a"));
                iv_main_bottom3.setImageResource(R.mipmap.ico_red_about_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_3);
            }
            break;
            case 4:
                tv_main_bottom4.setTextColor(Color.parseColor("#f32a0a"));
                iv_main_bottom4.setImageResource(R.mipmap.ico_red_my_2x);
                FactoryFragment.getInstacne().changeToFragment(FactoryFragment.FRAG_TYPE.FRAG_4);
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always shows the prompt.
     */
    private long firstTime;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Worked case: a first press at time t gives t − 0 > 2000, so the prompt shows and
        // firstTime becomes t. A press at t+1500 gives a gap of 1500 ≤ 2000 and exits. A press at
        // t+2500 prompts again and restarts the window. A gap of exactly 2000 exits.
        if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(MainActivity.this, "再点一次退出",
                    Toast.LENGTH_SHORT).show();
            firstTime = secondTime;// 更新firstTime
        } else {// 两次按键小于2秒时，退出应用
            this.finish();
            // Finishes this activity first, then asks AppManager to close the rest of the app.
            AppManager.getAppManager().AppExit(this);
        }
    }

    /**
     * Posts the device value to the version endpoint and, on a usable reply, may show a forced or
     * an optional update dialog. Nothing is returned; the result is stored in bean and shown
     * through dialogs.
     */
    private void getVersion() {
        final RequestParams params = new RequestParams();
        // The device value is sent as the _secdata form field.
        params.put("_secdata", HomeApplication.getDeviceValue());
        AsyncHttpUtil.post("https://api.shop.example/index/newversion", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Utils.o("获取版本信息返回" + response.toString());
                    // getInt throws if error_code is missing; that case lands in the catch below.
                    // Any non-zero code ends processing without showing anything.
                    int error_code = response.getInt("error_code");
                    if (error_code == 0) {
                        Gson gson = new Gson();
                        // The output field is read as a string and parsed by Gson into
                        // VersionBean, replacing any earlier bean.
                        bean = gson.fromJson(response.getString("output"), VersionBean.class);
                        Utils.o("获取版本信息返回bean：" + bean.toString());
                        // An empty download URL means no update is offered, whatever the other
                        // fields say.
                        if (!TextUtils.isEmpty(bean.getDownurl())) {
                            // Forced update: ismust equal to "1" shows the dialog without calling
                            // checkVersion.
                            if (!TextUtils.isEmpty(bean.getIsmust()) && bean.getIsmust().equals
                                    ("1")) {
                                // Builds the message as a header line followed by each log entry
                                // on its own line. For example, logs ["a","b"] give the header,
                                // then "a\n", then "b\n". A null or empty log list leaves only the
                                // header.
                                StringBuilder sb = new StringBuilder();
                                sb.append("更新内容：\n");
                                List<String> logs = bean.getLog();
                                if (logs != null && !logs.isEmpty()) {
                                    for (String log : logs) {
                                        sb.append(log);
                                        sb.append("\n");
                                    }
                                }
                                // Both buttons start the download, so neither choice dismisses the
                                // forced update without starting it.
                                new MyAlertDialog(MainActivity.this).builder().setTitle
                                        ("当前版本" +
                                                "已不支持，请必须更新至:" + bean.getVersion())
                                        .setMsg(sb.toString()).setPositiveButton("确认",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UpdateUtil.update(MainActivity.this,
                                                        "gogo券", bean.getDownurl());
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UpdateUtil.update(MainActivity.this,
                                                "gogo券", bean.getDownurl());
                                    }
                                }).show();
                            } else {
                                // Optional update: the dialog appears only when
                                // UpdateUtil.checkVersion accepts the bean.
                                if (UpdateUtil.checkVersion(bean)) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("更新内容：\n");
                                    List<String> logs = bean.getLog();

                                    if (logs != null && !logs.isEmpty()) {
                                        for (String log : logs) {
                                            sb.append(log);
                                            sb.append("\n");
                                        }
                                    }
                                    new MyAlertDialog(MainActivity.this).builder().setTitle
                                            ("更新版本至:" + bean
                                                    .getVersion())
                                            .setMsg(sb.toString()).setPositiveButton("确认",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    UpdateUtil.update(MainActivity.this,
                                                            "gogo券", bean.getDownurl());
                                                }
                                            }).setNegativeButton("取消", new View.OnClickListener() {
                                        // Cancel only closes the dialog; no update is started.
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any JSON, parse or null failure inside the success path ends here with a
                    // printed stack trace. No dialog and no message reach the user.
                    e.printStackTrace();
                }
            }

            // On a network or HTTP failure only the base handler runs, so the user sees nothing
            // and no update is offered.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the analytics session; this pairs with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
