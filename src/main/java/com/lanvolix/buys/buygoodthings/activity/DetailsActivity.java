/*
 * Shows one product's detail page plus a list of recommended products. onCreate reads the item id
 * from the launching intent and sends two GET requests through the VolleyRequest singleton, both
 * answered on the same handler. updateUi overrides a BaseActivity hook and routes each reply by
 * its message code. A good detail reply is parsed into productBean, then updateData fills the
 * views and chooses jumpUrl. The buy row, buy text and coupon text all open WebActivity with that
 * jumpUrl. A good recommend reply fills the list, and tapping a row opens another DetailsActivity
 * for that product's id.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.adapter.ProductsMainAdapter;
import com.lanvolix.buys.buygoodthings.app.HomeApplication;
import com.lanvolix.buys.buygoodthings.bean.ProductBean;
import com.lanvolix.buys.buygoodthings.config.Constants;
import com.lanvolix.buys.buygoodthings.nets.VolleyRequest;
import com.lanvolix.buys.buygoodthings.tools.AppManager;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity {

    private ImageView iv_detailsAct_back,iv_detailsAct_logo,iv_detailsAct_search,iv_item_pro_type;
    private LinearLayout linear_detailAct_amount;
    private TextView tv_detailsAct_description,tv_detailsAct_pro_price,tv_detailsAct_buy,tv_detailsAct_cou,tv_detailsAct_couInfo;
    /**
     * Stays null until a detail reply with error_code 0 arrives; updateData and the share listener
     * read it.
     */
    private ProductBean productBean;
    /**
     * Chosen in updateData: the coupon click URL when a coupon amount exists, otherwise the plain
     * click URL. The click handlers read it only when clicked.
     */
    private String jumpUrl;
    private RelativeLayout relative_detail_buys,relative_detail_share;
    private ListView lv_details_recommend;
    /**
     * Set from the recommend reply; row positions in lv_details_recommend index into this list
     * because the adapter is built from it.
     */
    private List<ProductBean>recommendList;

    /*
    商品的id
     */
    private String num_iid;
    /*
       详情或推荐接口
     */
    private String detailUrl="http://api.shop.example/index/details?num_iid=XXXXX",
            recommendUrl="http://api.shop.example/index/recommend?p=1";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        AppManager.getAppManager().addActivity(this);
        initViews();
        // Must be read before requestForDetail, which puts it into the detail URL.
        num_iid=getIntent().getStringExtra("num_iid");
        requestForDetail();
    }

    @Override
    void updateUi(Message msg) {
        // Two separate checks on msg.what, so a message with any other code, such as a fail code,
        // is ignored here. A non-JSONObject payload is ignored too.
        if (msg.what==Constants.DETAIL_SUC&& msg.obj instanceof JSONObject){
            try {
                System.out.println("返回的详情："+msg.obj.toString());
                JSONObject jsonObject= (JSONObject) msg.obj;
                Gson gson=new Gson();
                // error_code 0 marks success; any other value shows error_msg in a toast. A
                // missing key throws JSONException, which is only printed below, so the screen
                // stays unfilled.
                if (jsonObject.getInt("error_code")==0){
                    // getString returns the nested "output" value as JSON text, which Gson then
                    // maps onto ProductBean.
                    productBean=gson.fromJson(jsonObject.getString("output"),ProductBean.class);
                    updateData();
                }else
                    Toast.makeText(this,"错误："+jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (msg.what==Constants.RECOMMEND_SUC&&msg.obj instanceof JSONObject){
            try {
                System.out.println("返回的推荐："+msg.obj.toString());
                JSONObject jsonObject= (JSONObject) msg.obj;
                Gson gson=new Gson();
                if (jsonObject.getInt("error_code")==0){
                    // The anonymous TypeToken subclass captures List<ProductBean>, so Gson builds
                    // ProductBean elements instead of generic maps.
                    recommendList=gson.fromJson(jsonObject.getString("output"),new TypeToken<List<ProductBean>>(){}.getType());
                    // Each successful reply builds a new adapter, which replaces whatever the list
                    // showed before.
                    ProductsMainAdapter adapter = new ProductsMainAdapter(recommendList, this);
                    lv_details_recommend.setAdapter(adapter);
                }else
                    Toast.makeText(this,"错误："+jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews(){
        iv_detailsAct_back= (ImageView) findViewById(R.id.iv_detailsAct_back);
        iv_detailsAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iv_detailsAct_logo= (ImageView) findViewById(R.id.iv_detailsAct_logo);
        iv_item_pro_type= (ImageView) findViewById(R.id.iv_item_pro_type);
        tv_detailsAct_description= (TextView) findViewById(R.id.tv_detailsAct_description);
        tv_detailsAct_pro_price= (TextView) findViewById(R.id.tv_detailsAct_pro_price);
        tv_detailsAct_buy= (TextView) findViewById(R.id.tv_detailsAct_buy);
        tv_detailsAct_cou= (TextView) findViewById(R.id.tv_detailsAct_cou);
        tv_detailsAct_couInfo= (TextView) findViewById(R.id.tv_detailsAct_couInfo);
        lv_details_recommend= (ListView) findViewById(R.id.lv_details_recommend);
        // A null divider removes the separator lines between recommendation rows.
        lv_details_recommend.setDivider(null);
        lv_details_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens a new instance of this same activity for the tapped product, so each tap
                // adds one more detail screen to the back stack.
                Intent intent=new Intent(DetailsActivity.this,DetailsActivity.class);
                intent.putExtra("num_iid",recommendList.get(i).getNum_iid());
                startActivity(intent);
            }
        });
        iv_detailsAct_search= (ImageView) findViewById(R.id.iv_detailsAct_search);
        iv_detailsAct_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DetailsActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        // Reads jumpUrl at click time, so it opens whichever URL updateData last chose.
        relative_detail_buys= (RelativeLayout) findViewById(R.id.relative_detail_buys);
        relative_detail_buys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(DetailsActivity.this,WebActivity.class);
                intent.putExtra("url",jumpUrl);
                startActivity(intent);
            }
        });
        // Only looked up here; its click listener is attached in updateData because sharing needs
        // productBean.
        relative_detail_share= (RelativeLayout) findViewById(R.id.relative_detail_share);
        linear_detailAct_amount= (LinearLayout) findViewById(R.id.linear_detailAct_amount);

    }
    private void requestForDetail(){
        Map<String,String> map=new HashMap<>();
        // The parameter map is always empty here, so this logs an empty map.
        System.out.println("请求参数："+map.toString());
        // The placeholder "XXXXX" in detailUrl is replaced with the item id from the launching
        // intent; both requests share one handler, and the success codes DETAIL_SUC and RECOMMEND_SUC are
        // what updateUi uses to tell the detail reply from the recommend reply.
        VolleyRequest.getInstance().loadGetJson(detailUrl.replace("XXXXX",num_iid), map, Constants.DETAIL_SUC, Constants.DETAIL_FAIL,handler);
        // This URL does not depend on num_iid, and it passes null parameters.
        VolleyRequest.getInstance().loadGetJson(recommendUrl,null,Constants.RECOMMEND_SUC,Constants.RECOMMEND_FAIL,handler);
    }
    /**
     * Runs only after a successful detail reply has set productBean. It fills the views and
     * attaches the listeners that need product data.
     */
    private void updateData(){
        //加载图片
        XUtils.getBitmapUtils().display(iv_detailsAct_logo,productBean.getPict_url());
        //tmall or taobao
        if (productBean.getUser_type().equals("1"))
            iv_item_pro_type.setImageResource(R.mipmap.t_mall);
        else
            iv_item_pro_type.setImageResource(R.mipmap.taobao);
        // The title is prefixed with one full-width space, which also ends up in the text that a
        // long press copies.
        tv_detailsAct_description.setText("　"+productBean.getTitle());
        tv_detailsAct_description.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copies the shown text to the clipboard through the application context, then
                // greys the text as visible feedback. Returning false leaves the long click
                // unconsumed.
                ClipboardManager cmb = (ClipboardManager) HomeApplication.getAppcontext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_detailsAct_description.getText().toString());
                Toast.makeText(DetailsActivity.this,"已复制",Toast.LENGTH_SHORT).show();
                tv_detailsAct_description.setTextColor(Color.parseColor("#999999"));
                return false;
            }
        });
        tv_detailsAct_pro_price.setText("¥  "+productBean.getZk_final_price_wap());
        tv_detailsAct_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转web
                Intent intent=new Intent(DetailsActivity.this, WebActivity.class);
                intent.putExtra("url",jumpUrl);
                startActivity(intent);
            }
        });
        relative_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String share_name,share_ico,share_url,share_intro;
                // Each share field has its own fallback. An empty name uses a fixed label, an
                // empty icon becomes "", an empty URL uses a fixed download address, and an empty
                // intro falls back to the product title.
                if (TextUtils.isEmpty(productBean.getShare_name()))
                    share_name="gogo券";
                else
                    share_name=productBean.getShare_name();
                if (TextUtils.isEmpty(productBean.getIco()))
                    share_ico="";
                else
                    share_ico=productBean.getIco();
                if (TextUtils.isEmpty(productBean.getUrl()))
                    share_url="http://download.shop.example/down/";
                else
                    share_url=productBean.getUrl();
                if (TextUtils.isEmpty(productBean.getIntro()))
                    share_intro=productBean.getTitle();
                else
                    share_intro=productBean.getIntro();
                // On API 23 and up, write and read storage permissions are requested separately,
                // with request codes 0x80 and 0x81, and only if missing. The share dialog below
                // opens right away without waiting for the result.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if (!Utils.checkPermission(DetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(DetailsActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0x80);
                    if (!Utils.checkPermission(DetailsActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(DetailsActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0x81);

                }
                // Arguments go in the order name, intro, URL, icon, which differs from the order
                // the locals are declared in.
                showShareDialog(share_name,share_intro,share_url,share_ico);
            }
        });
        // The coupon amount decides the layout and the link. For example, if it is empty, the
        // amount row and coupon text are hidden and jumpUrl becomes click_url. If it holds a value
        // such as "10", the row is shown, the text reads "10", and jumpUrl becomes
        // coupon_click_url.
        if (TextUtils.isEmpty(productBean.getCoupon_amount())){
            linear_detailAct_amount.setVisibility(View.GONE);
            tv_detailsAct_cou.setVisibility(View.GONE);
            jumpUrl=productBean.getClick_url();
        }
        else {
            linear_detailAct_amount.setVisibility(View.VISIBLE);
            tv_detailsAct_cou.setText(productBean.getCoupon_amount());
            jumpUrl=productBean.getCoupon_click_url();
        }
        // The coupon info text is set in both cases, whether or not a coupon amount exists.
        tv_detailsAct_couInfo.setText(productBean.getCoupon_info());
        // Tapping the coupon text opens the same jumpUrl as the buy button.
        tv_detailsAct_cou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转web
                Intent intent=new Intent(DetailsActivity.this,WebActivity.class);
                intent.putExtra("url",jumpUrl);
                startActivity(intent);
            }
        });
    }

}
