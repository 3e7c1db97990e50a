/*
 * Displays one article and lets the user act on the images inside it. initViews reads the
 * article_id extra and calls requestData, whose JSON response fills articleContent. updateDatas
 * then fills the header views and renders the HTML body with RichText. Long-pressing a body image
 * opens a dialog that either downloads the image into SAVE_REAL_PATH or decodes a QR code from it.
 * Decoding loads the bitmap, hands it to ZBarView and posts message 12289 to the inherited handler
 * one second later. isQRcodeDecode, set by onScanQRCodeSuccess, tells updateUi whether a failure
 * toast is still needed.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.HotNewsBean;
import com.lanvolix.buys.buygoodthings.nets.AsyncHttpUtil;
import com.lanvolix.buys.buygoodthings.tools.QRCodeUtil;
import com.lanvolix.buys.buygoodthings.tools.TimeUtils;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.tools.XUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageLongClickListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ArticleActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Null until a response with error_code 0 arrives; updateDatas is only called after this is
     * assigned.
     */
    private HotNewsBean.ArticleContent articleContent;
    /**
     * Taken from the article_id intent extra; requestData replaces a missing or empty value with
     * "0".
     */
    private String article_id;
    private ImageView iv_articleAct_back;
    private TextView tv_articleAct_title;
    private TextView tv_articleAct_admin;
    private TextView tv_articleAct_time;
    private TextView tv_articleAct_main;
    private TextView tv_articleAct_top_title;
    private ImageView iv_articleAct_image;
    private ImageView iv_art_test;
    /**
     * Looked up in parsePics on each decode, not in initViews.
     */
    ZBarView zbv_article_main;
    Bitmap bitmapLoacal;
    /**
     * Evaluated when the activity instance is constructed: the external storage root if storage is
     * mounted, otherwise a fixed fallback path.
     */
    String SAVE_PIC_PATH = (Environment.getExternalStorageState().equalsIgnoreCase( Environment.MEDIA_MOUNTED ) )?
            Environment.getExternalStorageDirectory().getAbsolutePath(): "/mnt/sdcard";
    /**
     * Directory for downloaded images; saveImage appends a file name to it.
     */
    String SAVE_REAL_PATH = SAVE_PIC_PATH+"/gogo/savePic";
    /**
     * Reset to false when a decode starts, set to true by onScanQRCodeSuccess, and read by
     * updateUi when the delayed 12289 message arrives.
     */
    private boolean isQRcodeDecode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        initViews();
    }
    /**
     * Runs on the inherited handler and handles only message 12289, posted by parsePics. If no
     * decode result arrived within that second, it hides the loading dialog and shows a failure
     * toast. Otherwise onScanQRCodeSuccess has already dismissed the dialog and nothing happens.
     */
    @Override
    void updateUi(Message msg) {
        if (msg.what == 12289) {
            if (!isQRcodeDecode){
                dismissLoading();
                Toast.makeText(this,"解析失败，请重试",Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Views must be bound before requestData runs, because the response handler writes into them
     * through updateDatas.
     */
    private void initViews() {
        iv_articleAct_back = (ImageView) findViewById(R.id.iv_articleAct_back);
        iv_articleAct_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_articleAct_title = (TextView) findViewById(R.id.tv_articleAct_title);
        tv_articleAct_admin = (TextView) findViewById(R.id.tv_articleAct_admin);
        tv_articleAct_time = (TextView) findViewById(R.id.tv_articleAct_time);
        tv_articleAct_main = (TextView) findViewById(R.id.tv_articleAct_main);
        tv_articleAct_top_title = (TextView) findViewById(R.id.tv_articleAct_top_title);
        iv_articleAct_image = (ImageView) findViewById(R.id.iv_articleAct_image);
        //test
        iv_art_test = (ImageView) findViewById(R.id.iv_art_test);

        //获取ID并请求数据
        article_id =  getIntent().getStringExtra("article_id");
        requestData();
    }

    private void requestData() {
        // A missing or empty id is still sent, as "0", rather than skipping the request.
        if (TextUtils.isEmpty(article_id)){
            article_id = "0";
        }
        Utils.o("articleId::"+article_id);
        RequestParams requestParams = new RequestParams();
        requestParams.put("article_id",article_id);
        // Asynchronous GET. A non-zero error_code and any exception while parsing are both dropped
        // silently, and onFailure only calls super, so the screen stays empty on errors.
        AsyncHttpUtil.get("http://app.api.shop.example/index/recdetails",requestParams,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Utils.o("返回的数据文章--；"+response.toString());
                try {
                    int error_code = response.getInt("error_code");
                    if (error_code == 0){
                        Gson gson = new Gson();
                        // The output field is read as a string and parsed by Gson into
                        // ArticleContent.
                        articleContent =gson.fromJson(response.getString("output"),HotNewsBean.ArticleContent.class);
                        updateDatas();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    private void updateDatas() {
        // The title goes into both the header title and the top bar.
        tv_articleAct_title.setText(articleContent.getTitle());
        tv_articleAct_top_title.setText(articleContent.getTitle());
        tv_articleAct_admin.setText(articleContent.getShowname());
        tv_articleAct_time.setText(articleContent.getModifytime());
        XUtils.getBitmapUtils().display(iv_articleAct_image,articleContent.getImage());

        // Renders the HTML body into the main text view; a long click on any embedded image opens
        // the save/QR dialog for that image.
        RichText.fromHtml(articleContent.getContent())
                .imageLongClick(new OnImageLongClickListener() {
                    @Override
                    public boolean imageLongClicked(List<String> imageUrls, int position) {
                        showChooseDialog(imageUrls.get(position),position);
                        return true;
                    }
                })
                .into(tv_articleAct_main);
    }

    /**
     * Each option cancels the dialog before acting. The QR option shows the loading dialog first,
     * which onScanQRCodeSuccess or the updateUi timeout dismisses later.
     */
    private void showChooseDialog(final String url, final int postiton) {
        final Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_image_save_qrcode,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        TextView tv_article_img_save = (TextView) contentView.findViewById(R.id.tv_article_img_save);
        TextView tv_article_img_qrcode = (TextView) contentView.findViewById(R.id.tv_article_img_qrcode);
        TextView tv_article_img_cancle = (TextView) contentView.findViewById(R.id.tv_article_img_cancle);
        tv_article_img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                //保存图片
                saveImage(url,postiton);
            }
        });
        tv_article_img_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                showLoading("稍等");
                //调用二维码识别
                readImageQRCode(url);
            }
        });
        tv_article_img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Downloads url to a new file under SAVE_REAL_PATH; an empty url is rejected with a toast
     * before any request is made.
     */
    private void saveImage(String url,int postiton) {
        if (TextUtils.isEmpty(url)){
            Toast.makeText(this,"连接错误，保存失败",Toast.LENGTH_LONG).show();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        Utils.o("图片地址："+url);

        // The file name is the image position, then TimeUtils.getDate2(), then .jpg, e.g. position
        // 3 gives SAVE_REAL_PATH/3 followed by that date text and .jpg.
        final String temp = SAVE_REAL_PATH+"/"+postiton+TimeUtils.getDate2()+".jpg";
        httpUtils.download(url,temp, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The toast shows the full saved path.
                Toast.makeText(ArticleActivity.this,"保存成功"+temp,Toast.LENGTH_LONG).show();
                try {//创建图片并创建空文件夹
                    File foder = new File(temp);
                    if (!foder.exists()) {
                        foder.mkdirs();
                    }
                    File myCaptureFile = new File(temp);
                    if (!myCaptureFile.exists()) {

                        myCaptureFile.createNewFile();
                    }

                    //保存图片后发送广播通知更新数据库
                    Utils.o("地址:"+temp);
                    Utils.o("地址2:"+myCaptureFile.getAbsolutePath());
                    // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the saved file so the media
                    // store indexes it and gallery apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(myCaptureFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any download failure only shows a toast; nothing is retried.
                Toast.makeText(ArticleActivity.this,"保存失败",Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * The ImageView serves only as a load target for BitmapUtils; onLoadCompleted passes the
     * loaded bitmap to parsePics.
     */
    private void readImageQRCode(final String url) {
        final ImageView imageView = new ImageView(this);
        XUtils.getBitmapUtils().display(imageView, url, new DefaultBitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                super.onLoadCompleted(container, uri, bitmap, config, from);
                Utils.o("图片地址2:" + uri);
                parsePics(bitmap);
            }
        });
    }

    private void parsePics(Bitmap bitmap) {
        // Cleared before decoding so that a result from an earlier attempt cannot suppress this
        // attempt's timeout toast.
        isQRcodeDecode = false;
        zbv_article_main = (ZBarView) findViewById(R.id.zbv_article_main);
        // This activity receives the decode result through the QRCodeView.Delegate callbacks.
        zbv_article_main.setDelegate(ArticleActivity.this);
        zbv_article_main.setType(BarcodeType.ALL, null);
        // An exception from startSpot is logged, and decoding still proceeds.
        try {
            zbv_article_main.startSpot();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decodes a grayscale copy of the bitmap produced by QRCodeUtil.toGrayscale.
        zbv_article_main.decodeQRCode(QRCodeUtil.toGrayscale(bitmap));
        Utils.o("扫描开始:");
        // The bitmap is also shown in the iv_art_test view.
        iv_art_test.setImageBitmap(bitmap);
        // Timeout message: after 1000 ms, updateUi checks isQRcodeDecode and reports failure if no
        // result came.
        Message msg = new Message();
        msg.what = 12289;
        handler.sendMessageDelayed(msg,1000);
    }



    @Override
    public void onScanQRCodeSuccess(String result) {
        dismissLoading();
        isQRcodeDecode = true;
        Utils.o("返会："+result);
        if (result == null){
            Toast.makeText(this,"未解析到二维码，请重试",Toast.LENGTH_LONG).show();
        }else {
            if (result.startsWith("http://")||result.startsWith("https://")) {
                Uri uri = Uri.parse(result);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }else {
                Toast.makeText(this, "二维码：" + result, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Left empty, so camera-open errors produce no feedback.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * Releases what RichText holds for this activity after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichText.clear(this);
    }

    /**
     * Brightness changes are ignored.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
