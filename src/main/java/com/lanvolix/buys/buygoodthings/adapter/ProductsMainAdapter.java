/*
 * Renders ProductBean items as product rows: a picture loaded through XUtils' bitmap utility, a
 * store-type icon, title, price, monthly sales and an optional coupon line. Views are inflated
 * once per fresh row and reused through a HolderView tag. clear() swaps in a new empty list so the
 * list view shows no rows.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ProductBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductsMainAdapter extends BaseAdapter {

    private List<ProductBean> data;
    private Context context;

    public ProductsMainAdapter(List<ProductBean> data, Context context) {
        if (null == data) {
            this.data = new ArrayList<ProductBean>();
        } else {
            this.data = data;
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the bean's hashCode, so how stable it is depends on how ProductBean
        // defines hashCode.
        return data.get(i).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderView holderView = null;
        if (null == view) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_main_products, null);
            holderView.iv_item_pro_logo = (ImageView) view.findViewById(R.id.iv_item_pro_logo);
            holderView.iv_item_pro_type = (ImageView) view.findViewById(R.id.iv_item_pro_type);
            holderView.tv_item_pro_title = (TextView) view.findViewById(R.id.tv_item_pro_title);
            holderView.tv_item_pro_price = (TextView) view.findViewById(R.id.tv_item_pro_price);
            holderView.tv_item_pro_sales = (TextView) view.findViewById(R.id.tv_item_pro_sales);
            holderView.tv_item_pro_coupon = (TextView) view.findViewById(R.id.tv_item_pro_coupon);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        ProductBean productBean = data.get(position);
        XUtils.getBitmapUtils().display(holderView.iv_item_pro_logo, productBean.getPict_url());
        // getUser_type() must not be null, since equals is called on it; "1" selects one icon and
        // any other value selects the other.
        if (productBean.getUser_type().equals("1")) {
            holderView.iv_item_pro_type.setImageResource(R.mipmap.t_mall);//天猫
        } else {
            holderView.iv_item_pro_type.setImageResource(R.mipmap.taobao);//淘宝
        }
        // The title is indented by one full-width space; the price gets a yuan sign and the sales
        // a fixed label.
        holderView.tv_item_pro_title.setText("　" + productBean.getTitle());
        holderView.tv_item_pro_price.setText("¥  " + productBean.getZk_final_price_wap());
        holderView.tv_item_pro_sales.setText("月销 " + productBean.getVolume());
        // TextUtils.isEmpty is true for both null and "", so either one hides the coupon line.
        // Otherwise "X" in the template becomes the amount; for example, "5" gives 用券立减5元.
        // Visibility is set in both branches for recycled rows.
        if (TextUtils.isEmpty(productBean.getCoupon_amount())) {
            holderView.tv_item_pro_coupon.setVisibility(View.GONE);
        } else {
            holderView.tv_item_pro_coupon.setVisibility(View.VISIBLE);
            holderView.tv_item_pro_coupon.setText("用券立减X元"
                    .replace("X", productBean.getCoupon_amount()));
        }
        return view;
    }

    /**
     * Points the adapter at a new empty list instead of emptying the caller's list. The caller's
     * list stays intact but no longer drives this adapter, and notifyDataSetChanged redraws the
     * view as empty.
     */
    public void clear() {
        this.data = new ArrayList<>();
        notifyDataSetChanged();
    }


    class HolderView {
        public ImageView iv_item_pro_logo;
        public ImageView iv_item_pro_type;
        public TextView tv_item_pro_title;
        public TextView tv_item_pro_price;
        public TextView tv_item_pro_sales;
        public TextView tv_item_pro_coupon;
    }


}
