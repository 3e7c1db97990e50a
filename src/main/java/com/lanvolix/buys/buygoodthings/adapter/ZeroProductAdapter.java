/*
 * Binds products to rows showing an image, a title, a struck-through price and an instalment
 * label. Row views are reused through a holder stored as the row's tag. The image is loaded
 * through XUtils' bitmap loader. proType, fixed at construction, chooses the instalment wording
 * for every row.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class ZeroProductAdapter extends BaseAdapter {
    private List<ZeroProductBean> data;
    private Context context;
    private String proType;

    public ZeroProductAdapter(List<ZeroProductBean> data, Context context, String proType) {
        // A null list becomes empty so getCount returns 0; otherwise the caller's list is kept by
        // reference.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.context = context;
        this.proType = proType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views are looked up only when there is no recycled row to
        // reuse.
        ZeroHolder zeroHolder;
        if (convertView == null) {
            zeroHolder = new ZeroHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_product_main, null);
            zeroHolder.iv_item_zero_logo = (ImageView) convertView.findViewById(R.id.iv_item_zero_logo);
            zeroHolder.tv_item_zero_title = (TextView) convertView.findViewById(R.id.tv_item_zero_title);
            zeroHolder.tv_item_zero_delete = (TextView) convertView.findViewById(R.id.tv_item_zero_delete);
            zeroHolder.tv_item_zero_instalment = (TextView) convertView.findViewById(R.id.tv_item_zero_instalment);
            convertView.setTag(zeroHolder);
        } else {
            zeroHolder = (ZeroHolder) convertView.getTag();
        }

        // Image, title, price and label are set on every bind, so a recycled row shows only the
        // current product.
        XUtils.getBitmapUtils().display(zeroHolder.iv_item_zero_logo, data.get(position).getImage());
        zeroHolder.tv_item_zero_title.setText(data.get(position).getTitle());
        // The price is prefixed with the yuan sign: e.g. price "99" shows "￥99".
        zeroHolder.tv_item_zero_delete.setText("￥" + data.get(position).getPrice());
        //添加删除线
        zeroHolder.tv_item_zero_delete.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Only proType "4" uses the pre-deposit wording. E.g. an instalment of 6 gives "预存6个月";
        // any other proType gives "分6个月返还".
        if ("4".equals(proType)) {
            //预存
            zeroHolder.tv_item_zero_instalment.setText("预存" + data.get(position).getInstalment() + "个月");
        } else {
            zeroHolder.tv_item_zero_instalment.setText("分" + data.get(position).getInstalment() + "个月返还");
        }
        return convertView;
    }

    class ZeroHolder {
        public ImageView iv_item_zero_logo;
        public TextView tv_item_zero_title;
        public TextView tv_item_zero_delete;
        public TextView tv_item_zero_instalment;
    }
}
