/*
 * Robolectric checks of the instalment product screen against the stub server. It shows category
 * tabs, each a fragment with a paged pull-to-refresh product list, plus a sort popup, failed
 * loads, and a detail panel whose stage, attribute and address popups lead to ZeroOrderActivity.
 * The helpers find a category's list, read its product ids in display order, pull up for the next
 * page and fetch the popup on show. Comparing ids as comma-joined strings checks order and paging
 * in one assertion.
 */
package com.lanvolix.buys.buygoodthings.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvolix.buys.AppTestBase;
import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.view.HorizontalListView;
import com.lanvolix.buys.buygoodthings.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ZeroProductActivityTest extends AppTestBase {

    /** The product list of the category with this id (its fragment's list). */
    static PullToRefreshListView list(ZeroProductActivity a, String classid) {
        // Matches the fragment whose param_detail1 argument is the category id. It returns null
        // until that fragment has built its view, which is why callers wrap this in waitFor.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (classid.equals(f.getArguments().getString("param_detail1")) && f.getView() != null)
                return f.getView().findViewById(R.id.prlv_fragment_zero_act_main);
        return null;
    }

    static String ids(ListView l) {
        ListAdapter ad = l.getAdapter();
        // Unwrapping the header/footer adapter means only product beans are read. With no adapter
        // or no items the result is an empty string.
        if (ad instanceof HeaderViewListAdapter) ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) ids.add(((ZeroProductBean) ad.getItem(i)).getId());
        return String.join(",", ids);
    }

    static void pullUp(ListView l) {
        // Scrolling to the last row and settling the layout first means the upward drag starts at
        // the list's end and asks for the next page.
        l.setSelection(l.getCount() - 1);
        settle();
        drag(l, -300);
    }

    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails at once if the newest popup was already dismissed.
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /** AA1, AA7, AA2: categories become tabs, each lists its products by the chosen sort, page by page. */
    @Test
    public void categoriesListSortAndPage() {
        ZeroProductActivity a = start(ZeroProductActivity.class, "type", "2", "title", "分期购");
        waitFor(() -> list(a, "1") != null && ids(list(a, "1")).length() > 0);
        assertEquals("分期购", text(a, R.id.tv_zero_pro_top_title));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.cts_zero_Main_type)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("家居", ((TextView) tabs.getChildAt(1)).getText().toString());
        PullToRefreshListView l = list(a, "1");
        // Page 1 holds five products and page 2 adds 206; a third pull finds nothing more.
        assertEquals("205,202,204,201,203", ids(l)); // 热销
        pullUp(l);
        waitFor(() -> ids(l).equals("205,202,204,201,203,206"));
        pullUp(l);
        waitFor(() -> "没有更多数据了~".equals(toast()));

        // Index 0 is unused, so orders[s] and entries[s] both match sort number s.
        String[] orders = {"", "205,202,204,201,203", "204,202,206,201,203", "206,202,205,204,201",
                "203,201,204,205,202", "204,202,205,201,206", "203,206,201,205,202"};
        int[] entries = {0, R.id.tv_pop_zero_sort_1, R.id.tv_pop_zero_sort_2, R.id.tv_pop_zero_sort_3,
                R.id.tv_pop_zero_sort_4, R.id.tv_pop_zero_sort_5, R.id.tv_pop_zero_sort_6};
        // Counting down from 6 starts on an order that differs from the default first load and
        // from each previous pass, so every waitFor sees a real reload; the loop ends back on sort
        // 1.
        for (int s = 6; s >= 1; s--) {
            click(a, R.id.relative_zero_pro_sort);
            View menu = popup();
            String label = text(menu, entries[s]);
            click(menu, entries[s]);
            // A lambda can capture only an effectively final local, so orders[s] is copied here.
            String want = orders[s];
            waitFor(() -> ids(list(a, "1")).equals(want));
            assertEquals(label, text(a, R.id.tv_zero_pro_sorts));
        }
        // The second category's fragment loads its own list, here only product 207.
        waitFor(() -> ids(list(a, "2")).equals("207"));
    }

    /** AA2 with the server unreachable: a pull before any page came, a load-more and a pull-down each end and say so; the next pulls load. */
    @Test
    public void failedLoadsEndTheirPull() {
        String down = "down:product2/index_v2";
        // While this flag is set, the stub fails the product list endpoint.
        StubServer.state.put(down, true);
        ZeroProductActivity a = start(ZeroProductActivity.class, "type", "2", "title", "分期购");
        waitFor(() -> list(a, "1") != null && "请求失败".equals(toast()));
        PullToRefreshListView l = list(a, "1");
        // Clearing toasts makes the next waitFor wait for a new failure toast instead of matching
        // the one already shown.
        ShadowToast.reset();
        drag(l, 300);
        waitFor(() -> "请求失败".equals(toast()));
        StubServer.state.remove(down);
        drag(l, 300);
        waitFor(() -> ids(l).equals("205,202,204,201,203"));
        StubServer.state.put(down, true);
        ShadowToast.reset();
        pullUp(l);
        waitFor(() -> "请求失败".equals(toast()));
        StubServer.state.remove(down);
        pullUp(l);
        // After a failed load-more the next one still asks for page 2, so a failure must not
        // advance the page.
        waitFor(() -> ids(l).equals("205,202,204,201,203,206")); // page 2, not skipped
        StubServer.state.put(down, true);
        ShadowToast.reset();
        // Back at the top, a downward drag is a pull-down refresh, not a load-more.
        l.setSelection(0);
        settle();
        drag(l, 300);
        waitFor(() -> "请求失败".equals(toast()));
        // Row 0 is the refresh header; its first child being hidden shows that the failed refresh
        // has ended.
        assertEquals(View.GONE, ((ViewGroup) l.getAdapter().getView(0, null, l)).getChildAt(0).getVisibility());
    }

    /** AA3, AA4, AA5: the detail's stage and attribute checks, login, the address check, then the order screen. */
    @Test
    public void detailStagesAttrsAddressThenOrder() {
        ZeroProductActivity a = start(ZeroProductActivity.class, "type", "2", "title", "分期购");
        waitFor(() -> list(a, "1") != null && ids(list(a, "1")).length() > 0);
        // Position 4 is product 201 (ids 205, 202, 204, 201 after the header row).
        list(a, "1").performItemClick(null, 4, 0); // 201 (row 0 is the header)
        waitFor(() -> a.findViewById(R.id.tv_view_zero_title) != null);
        assertEquals("智能手机", text(a, R.id.tv_view_zero_title));
        assertEquals("1999.00", text(a, R.id.tv_zero_detail_delete));
        assertEquals("请选择分期", text(a, R.id.tv_zero_detail_fenqi));

        click(a, R.id.iv_zeroAct_share);
        waitFor(() -> "分享失败了no share platform here".equals(toast()));

        click(a, R.id.btn_zero_product_buy);
        // Buying needs a login: the toast and the login screen come before any stage check.
        assertEquals("请先登录", toast());
        assertEquals(SignLoginActivity.class.getName(), next(a).getComponent().getClassName());
        JsonObject u = login();

        click(a, R.id.btn_zero_product_buy);
        assertEquals("请选择分期", toast());
        View stages = popup();
        click(stages, R.id.tv_zero_detail_attr_confirm);
        assertEquals("请选择分期数", toast());
        ListView sl = stages.findViewById(R.id.lvfsv_zero_detail_attr_stage);
        assertEquals(3, sl.getCount());
        sl.performItemClick(null, 1, 1);
        assertEquals("分6期", text(stages, R.id.tv_zero_detail_attr_choose));
        // 1999.00 / 6 = 333.1666…, shown as 333.16, so the monthly amount is cut to two decimals
        // rather than rounded.
        assertEquals("每月返还333.16元", text(a, R.id.tv_zero_detail_fenqi));
        click(stages, R.id.tv_zero_detail_attr_confirm);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        click(a, R.id.btn_zero_product_buy);
        View attrs = popup();
        ListView al = attrs.findViewById(R.id.lvfsv_zero_detail_details);
        // Settling lays out the attribute rows so that getChildAt returns them.
        settle();
        HorizontalListView colour = al.getChildAt(0).findViewById(R.id.hlv_item_product_details_body);
        colour.performItemClick(colour.getChildAt(0), 0, 0); // 黑色
        settle();
        click(attrs, R.id.tv_zero_detail_details_confirm);
        // Choosing in only one of the two attribute rows is not enough.
        assertEquals("请选择详情", toast());
        HorizontalListView memory = al.getChildAt(1).findViewById(R.id.hlv_item_product_details_body);
        memory.performItemClick(memory.getChildAt(1), 1, 1); // 128G
        settle();
        click(attrs, R.id.tv_zero_detail_details_confirm);
        assertEquals("黑色|128G", text(a, R.id.tv_zero_detail_attr_details));

        click(a, R.id.btn_zero_product_buy);
        // The address form does not appear in the same step as the click, so wait until the newest
        // popup is that form.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.et_pop_zero_name) != null);
        View address = popup();
        ((EditText) address.findViewById(R.id.et_pop_zero_name)).setText("张三");
        ((EditText) address.findViewById(R.id.et_pop_zero_phone)).setText("1380000");
        ((EditText) address.findViewById(R.id.et_pop_zero_address)).setText("北京市朝阳区1号");
        click(address, R.id.btn_zero_product_ok);
        // A seven-digit phone counts as incomplete; the 11-digit one below passes.
        assertEquals("信息不完整", toast());
        ((EditText) address.findViewById(R.id.et_pop_zero_phone)).setText("13800000001");
        click(address, R.id.btn_zero_product_ok);
        // The address is saved on the server before the order screen opens, as the check on
        // zero_address below shows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = next(a);
        assertEquals(ZeroOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("201", order.getStringExtra("pid"));
        assertEquals("2", order.getStringExtra("proType"));
        assertEquals("黑色|128G", order.getStringExtra("attr"));
        assertEquals("6", order.getStringExtra("month"));
        assertEquals("1999.00", order.getStringExtra("moneyPaid"));
        assertEquals("13800000001", u.getAsJsonObject("zero_address").get("phone").getAsString());

        // A fresh toast history lets the share toast below be told apart from the one near the
        // start.
        ShadowToast.reset(); // back from the order screen: the detail's share works again
        click(a, R.id.iv_zeroAct_share);
        waitFor(() -> "分享失败了no share platform here".equals(toast()));
    }

    /** AA1 (pro_id), AA3, AA6 for 零元预存: the product opens at once, no attrs means "默认"; history needs login. */
    @Test
    public void prestoreOpensTheProductAndHistory() {
        // With a pro_id, the detail opens on that product with no list tap.
        ZeroProductActivity a = start(ZeroProductActivity.class, "type", "4", "title", "零元预存", "pro_id", "302");
        waitFor(() -> a.findViewById(R.id.tv_view_zero_title) != null);
        assertEquals("双门冰箱", text(a, R.id.tv_view_zero_title));
        // Type 4 relabels the stage row as a time choice.
        assertEquals("时间", text(a, R.id.tv_zero_detail_fenqi_text));
        assertEquals("请选择预存时间", text(a, R.id.tv_zero_detail_fenqi));
        // A product with no attributes shows 默认 as its attribute text.
        assertEquals("默认", text(a, R.id.tv_zero_detail_attr_details));
        waitFor(() -> list(a, "1") != null && ids(list(a, "1")).equals("302,301"));

        click(a, R.id.iv_zeroProduct_his);
        // While logged out, the history icon opens the login screen.
        assertEquals(SignLoginActivity.class.getName(), next(a).getComponent().getClassName());
        login();
        click(a, R.id.iv_zeroProduct_his);
        Intent his = next(a);
        assertEquals(ZeroHistoryActivity.class.getName(), his.getComponent().getClassName());
        assertEquals("4", his.getStringExtra("proType"));

        a.onBackPressed(); // closes the detail
        assertEquals(View.GONE, a.findViewById(R.id.linear_zero_act_details).getVisibility());
        assertFalse(a.isFinishing());
    }
}
