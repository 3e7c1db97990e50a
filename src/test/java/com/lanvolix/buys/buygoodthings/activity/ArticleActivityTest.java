package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Draws real bitmaps, so the pictures saved and scanned here hold pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleActivityTest extends AppTestBase {
    static ArticleActivity open(String id) {
        ArticleActivity a = start(ArticleActivity.class, "article_id", id);
        // Body text that is no longer empty marks the article as loaded.
        waitFor(() -> text(a, R.id.tv_articleAct_main).length() > 0);
        return a;
    }

    /** A finger held on the article's first picture (each article here starts with one) until the choice dialog shows. */
    static void longPressPicture(ArticleActivity a) {
        TextView main = a.findViewById(R.id.tv_articleAct_main);
        long t = SystemClock.uptimeMillis();
        // Presses just inside the padding, at the text's top-left, where the first picture sits.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, main.getTotalPaddingLeft() + 5, main.getTotalPaddingTop() + 5, 0));
        // No up event is sent, so the finger stays down. 600 ms is past the platform's default 500
        // ms long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(dialog().isShowing());
    }

    /** L1: the article's title, author, time, picture and HTML text show. */
    @Test
    public void showsArticle() {
        ArticleActivity a = open("1");
        assertEquals("夏季穿搭指南", text(a, R.id.tv_articleAct_title));
        assertEquals("夏季穿搭指南", text(a, R.id.tv_articleAct_top_title));
        assertEquals("小编", text(a, R.id.tv_articleAct_admin));
        assertEquals("2024-05-01", text(a, R.id.tv_articleAct_time));
        assertTrue(text(a, R.id.tv_articleAct_main).contains("清爽配色，轻薄面料。"));
    }

    /** L2: a long press on a picture offers to save it: it is downloaded into gogo/savePic and the media scanner told. */
    @Test
    public void savesPicture() throws Exception {
        // Storage must be mounted before the screen opens for the save to succeed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArticleActivity a = open("1");
        longPressPicture(a);
        click(dialog().getWindow().getDecorView(), R.id.tv_article_img_save);
        waitFor(() -> toast() != null && toast().startsWith("保存成功"));
        // The toast carries the saved file's path right after "保存成功".
        File file = new File(toast().substring("保存成功".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "gogo/savePic"), file.getParentFile());
        assertTrue(file.length() > 0);
        // The scan broadcast must be the first broadcast sent in this test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getPath(), scan.getData().getPath());
    }

    /** L3: a QR code in a picture is read (a link opens in the browser); a picture without one says so. */
    @Test
    public void readsQrCodeInPicture() {
        // Article 2's picture holds a QR code; article 1's picture holds none.
        ArticleActivity a = open("2");
        longPressPicture(a);
        click(dialog().getWindow().getDecorView(), R.id.tv_article_img_qrcode);
        // Waits, because the link only opens once reading the picture has finished.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://mall.example/qr", i.getDataString());

        ArticleActivity b = open("1");
        longPressPicture(b);
        click(dialog().getWindow().getDecorView(), R.id.tv_article_img_qrcode);
        waitFor(() -> "未解析到二维码，请重试".equals(toast()));
    }
}
