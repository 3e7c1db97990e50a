// Stands in for zzhoujay RichText (no registry serves it): fromHtml(html)[.bind(tag)][.imageLongClick(l)]
// .into(textView) puts the HTML into the TextView with android.text.Html, loads its <img> pictures over HTTP
// off the main thread and calls the listener on a long click of a picture. clear(tag) (tag defaults to the
// TextView's context) stops the pictures still loading from being shown.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageLongClickListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RichText implements Html.ImageGetter {
    private static final Map<Object, List<RichText>> BOUND = new WeakHashMap<>();
    private final String html;
    private Object tag;
    private OnImageLongClickListener longClick;
    private final List<String> urls = new ArrayList<>();
    private final List<LevelListDrawable> drawables = new ArrayList<>();
    private volatile boolean cleared;
    private float downX, downY;

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText imageLongClick(OnImageLongClickListener listener) {
        longClick = listener;
        return this;
    }

    public RichText bind(Object tag) {
        this.tag = tag;
        return this;
    }

    public static void clear(Object tag) {
        List<RichText> list = BOUND.remove(tag);
        if (list != null) {
            for (RichText r : list) {
                r.cleared = true;
            }
        }
    }

    public void into(final TextView textView) {
        BOUND.computeIfAbsent(tag != null ? tag : textView.getContext(), k -> new ArrayList<>()).add(this);
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, this, null));
        if (longClick != null) {
            textView.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = e.getX();
                    downY = e.getY();
                }
                return false;
            });
            textView.setOnLongClickListener(v -> onLongClick(textView));
        }
        if (urls.isEmpty()) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap[] bitmaps = new Bitmap[urls.size()];
            for (int i = 0; i < bitmaps.length && !cleared; i++) {
                // Each picture is fetched again over the network on every into(), with no cache;
                // the library can keep the pictures it loads in a memory and disk cache.
                try (InputStream in = new URL(urls.get(i)).openStream()) {
                    bitmaps[i] = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
            }
            main.post(() -> showImages(textView, bitmaps));
        }, "RichText").start();
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        // Every picture gets the same grey 200x150 placeholder here, whatever its real size; the
        // library takes its placeholder and picture size from its own settings, such as
        // placeHolder.
        drawable.addLevel(0, 0, new ColorDrawable(0xffdddddd));
        drawable.setBounds(0, 0, 200, 150);
        urls.add(source);
        drawables.add(drawable);
        return drawable;
    }

    private void showImages(TextView textView, Bitmap[] bitmaps) {
        if (cleared) {
            return;
        }
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (b != null) {
                int width = textView.getWidth() > 0 ? Math.min(textView.getWidth(), b.getWidth()) : b.getWidth();
                LevelListDrawable d = drawables.get(i);
                d.addLevel(1, 1, new BitmapDrawable(textView.getResources(), b));
                d.setLevel(1);
                d.setBounds(0, 0, width, b.getHeight() * width / b.getWidth());
            }
        }
        textView.setText(textView.getText());
    }

    // the picture under the last touch-down point, if any, goes to the listener
    private boolean onLongClick(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null || !(textView.getText() instanceof Spanned)) {
            return false;
        }
        float x = downX - textView.getTotalPaddingLeft() + textView.getScrollX();
        float y = downY - textView.getTotalPaddingTop() + textView.getScrollY();
        Spanned text = (Spanned) textView.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        List<String> imageUrls = new ArrayList<>();
        int hit = -1;
        for (ImageSpan span : spans) {
            int start = text.getSpanStart(span);
            int line = layout.getLineForOffset(start);
            float left = layout.getPrimaryHorizontal(start);
            if (x >= left && x < left + span.getDrawable().getBounds().width()
                    && y >= layout.getLineTop(line) && y < layout.getLineBottom(line)) {
                hit = imageUrls.size();
            }
            imageUrls.add(span.getSource());
        }
        return hit >= 0 && longClick.imageLongClicked(imageUrls, hit);
    }
}
