package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;

import org.junit.Test;

public class DetailsActivityTest extends AppTestBase {
    static DetailsActivity open(String numIid) {
        DetailsActivity a = start(DetailsActivity.class, "num_iid", numIid);
        // A price starting with "¥" marks the product as loaded.
        waitFor(() -> text(a, R.id.tv_detailsAct_pro_price).startsWith("¥"));
        return a;
    }

    /** J1: the product and its recommendations show; a recommendation opens its own details; an unknown id says so. */
    @Test
    public void showsProductAndRecommendations() {
        DetailsActivity a = open("1001");
        // The leading full-width space belongs to the expected title.
        assertEquals("　碎花连衣裙", text(a, R.id.tv_detailsAct_description));
        // Two spaces follow "¥", and the price shows two decimals.
        assertEquals("¥  29.90", text(a, R.id.tv_detailsAct_pro_price));
        assertEquals("5", text(a, R.id.tv_detailsAct_cou));
        assertEquals("满40元减5元", text(a, R.id.tv_detailsAct_couInfo));
        assertEquals(R.mipmap.t_mall, shadowOf(((ImageView) a.findViewById(R.id.iv_item_pro_type)).getDrawable()).getCreatedFromResId());
        ListView rec = a.findViewById(R.id.lv_details_recommend);
        // Recommendations arrive separately from the product, so the test waits for both rows.
        waitFor(() -> rec.getCount() == 2);
        shadowOf(rec).performItemClick(0);
        Intent i = next(a);
        assertEquals(DetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1009", i.getStringExtra("num_iid")); // the best seller
        click(a, R.id.iv_detailsAct_search);
        assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());

        // An unknown id only toasts the error; the screen itself isn't checked.
        start(DetailsActivity.class, "num_iid", "9999");
        waitFor(() -> "错误：商品不存在".equals(toast()));
    }

    /** J2: the buy bar, buy and coupon open WebActivity with the coupon link; without a coupon, with the item link. */
    @Test
    public void buyOpensTheRightLink() {
        DetailsActivity a = open("1001");
        // The buy bar, buy and coupon controls must all lead to the same coupon link.
        for (int id : new int[]{R.id.relative_detail_buys, R.id.tv_detailsAct_buy, R.id.tv_detailsAct_cou}) {
            click(a, id);
            Intent i = next(a);
            assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
            assertEquals("http://mall.example/coupon?id=1001", i.getStringExtra("url"));
        }
        DetailsActivity b = open("1010");
        // Product 1010 has no coupon, so its coupon amount row is gone.
        assertEquals(View.GONE, b.findViewById(R.id.linear_detailAct_amount).getVisibility());
        click(b, R.id.relative_detail_buys);
        assertEquals("http://mall.example/item?id=1010", next(b).getStringExtra("url"));
    }

    /** J3: share asks for storage it lacks and hands the product to the share board (no platform here: its failure shows). */
    @Test
    public void shareGoesToTheShareBoard() {
        DetailsActivity a = open("1001");
        click(a, R.id.relative_detail_share);
        waitFor(() -> toast() != null && toast().startsWith("分享失败了"));
        // storage not granted: it is asked for
        assertEquals(0x81, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    /** J4: a long press on the title copies it. */
    @Test
    public void longPressCopiesTitle() {
        DetailsActivity a = open("1002");
        a.findViewById(R.id.tv_detailsAct_description).performLongClick();
        assertEquals("已复制", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text keeps the title's leading full-width space.
        assertEquals("　针织开衫", cm.getText().toString());
    }
}
