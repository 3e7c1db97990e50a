/*
 * Abstract base activity. Each subclass implements updateUi, which receives every message sent to
 * the shared handler, so subclasses can post delayed work and timeouts to themselves. showLoading
 * and dismissLoading manage a single loading dialog that is built on first use and reused
 * afterwards. The share methods build share panels through the Umeng social SDK, and
 * onActivityResult forwards results to UMShareAPI so those shares can report back. onCreate
 * reports an app start to the push agent on every activity creation.
 */
package com.lanvolix.buys.buygoodthings.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.tools.ScreenTools;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

abstract public class BaseActivity extends FragmentActivity {
    /**
     * Created with the looper of the thread that constructs the activity, normally the main
     * thread, so updateUi runs there. A NullPointerException from updateUi is printed and
     * swallowed; other exceptions still propagate.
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
    /**
     * Built on the first showLoading call and reused after that; until then, it and the three
     * fields below are null.
     */
    private Dialog loadDialog;
    private ImageView loadingImageView;// 加载动画图片
    private Animation animation;// 加载动画
    private TextView loadTextView;

    /**
     * Package-private, so subclasses must be in this package. Each subclass chooses its own
     * message codes.
     */
    abstract void updateUi(Message msg);



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports an app start to the push agent each time any subclass is created.
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * 获取屏幕信息
     */
    protected void initView() {
        // onCreate does not call this, so a subclass must call initView itself before reading
        // pixel height, width and density from ScreenTools.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenTools.getInstance().setScreenHeight(dm.heightPixels);
        ScreenTools.getInstance().setScreenWidth(dm.widthPixels);
        ScreenTools.getInstance().setDpi(dm.density);
    }

    /**
     * The first call builds the dialog with the laodingdialog style, disables cancel on outside
     * touch and centres it; later calls reuse it. A null or empty title falls back to the default
     * text. Calling again while the dialog is visible only updates the text and restarts the
     * animation.
     */
    protected void showLoading(String title) {
        if (loadDialog == null) {
            loadDialog = new Dialog(this, R.style.laodingdialog);
            loadDialog.setContentView(R.layout.dialog_loading);
            loadingImageView = (ImageView) loadDialog.findViewById(R.id.dl_loading_loading);
            loadTextView = (TextView) loadDialog.findViewById(R.id.dl_loading_text);
            loadDialog.setCanceledOnTouchOutside(false);
            //加载动画
            animation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.loading_animation);
            loadDialog.getWindow().setGravity(Gravity.CENTER);
        }
        if (!TextUtils.isEmpty(title)){
            loadTextView.setText(title);
        }else {
            loadTextView.setText("加载中...");
        }

        loadingImageView.startAnimation(animation);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * Does nothing before the first showLoading call or when the dialog is already hidden, so it
     * can be called more than once.
     */
    protected void dismissLoading() {
        if (loadDialog != null && loadDialog.isShowing() && this != null){
                loadDialog.dismiss();
        }
    }



    /*分享*/
    public void showShareDialog (String share,String description,String url) {
        //实现分享的具体内容
        UMWeb web = new UMWeb(url);
        // The thumbnail is the launcher icon, and withExtra adds a second, fixed image. The panel
        // lists five platforms; success and error show toasts, while start and cancel are ignored.
        UMImage umImage = new UMImage(this,R.mipmap.ico_launcher);

        web.setTitle(share);
        web.setThumb(umImage);  //缩略图
        web.setDescription(description);//描述
        //实现分享的背景
        UMImage image = new UMImage(this,R.mipmap.test_ico31);

        new ShareAction(this).withText(share).withMedia(web)
                .withExtra(image)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this,"分享成功",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(BaseActivity.this,"分享失败了"+t.getMessage(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).open();
    }

    /**
     * Same as the three-argument version, except that the thumbnail is built from the ico string
     * instead of the launcher icon.
     */
    public void showShareDialog (String share,String description,String url,String ico) {
        //实现分享的具体内容
        UMWeb web = new UMWeb(url);
        UMImage umImage = new UMImage(this,ico);

        web.setTitle(share);
        web.setThumb(umImage);  //缩略图
        web.setDescription(description);//描述
        //实现分享的背景
        UMImage image = new UMImage(this,R.mipmap.test_ico31);
        Utils.o("f分享地址："+url);
        new ShareAction(this).withText(share).withMedia(web)
                .withExtra(image)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this,"分享成功",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(BaseActivity.this,"分享失败了"+t.getMessage(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).open();
    }

    /**
     * 分享，不带背景图
     */
    public void showShareDialog2 (String share,String description,String url,String ico) {
        //实现分享的具体内容
        UMWeb web = new UMWeb(url);
        UMImage umImage = new UMImage(this,ico);

        web.setTitle(share);
        web.setThumb(umImage);  //缩略图
        web.setDescription(description);//描述
        Utils.o("f分享地址："+url);
        // Apart from the missing withExtra call, the platform list and callbacks match
        // showShareDialog.
        new ShareAction(this).withText(share).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this,"分享成功",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(BaseActivity.this,"分享失败了"+t.getMessage(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).open();
    }
    /**
     * Shares the local image file at path img, with title as the text. Unlike the link shares,
     * onStart also shows a toast.
     */
    public void showShareImg(String img, String title){
        Utils.o("分享开始");
        File file = new File(img);
        UMImage image = new UMImage(BaseActivity.this,file);
        UMImage image2 = new UMImage(this,R.mipmap.ico_launcher);
new ShareAction(this).withText(title).withMedia(image)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this,"分享开始了",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this,"分享成功",Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(BaseActivity.this,"分享失败了"+t.getMessage(),Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).open();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After super, every activity result is passed to UMShareAPI, which the share SDK uses to
        // finish shares that return from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
