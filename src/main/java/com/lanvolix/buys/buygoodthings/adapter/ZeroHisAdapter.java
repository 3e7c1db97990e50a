/*
 * Binds zero-down order history records to rows. Each row shows the product image, order number,
 * title, attribute, the paid amount struck through, an instalment label and a status. Taps on a
 * row's pay and cancel buttons are reported by row position. The host registers the two callbacks
 * through the setters, and getView wires both buttons on every bind. proType is fixed at
 * construction and picks one of two instalment wordings for every row.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroHistoryBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class ZeroHisAdapter extends BaseAdapter {
    private List<ZeroHistoryBean> data;
    private Context context;
    /**
     * Callbacks set by the host; each receives the list position of the row whose button was
     * tapped, and getItem gives the matching record.
     */
    private ZeroHisAdapter.cancelOrderListener cancelOrderListener;
    private ZeroHisAdapter.payOrderListener payOrderListener;
    /**
     * Only "4" selects the pre-deposit wording; any other value, null included, gives the
     * monthly-return wording.
     */
    private String proType;

    public ZeroHisAdapter(Context context, List<ZeroHistoryBean> data, String proType) {
        this.context = context;
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates the layout once and caches its views in a Holder stored as the tag; a
        // recycled row reuses them. Fields bound below replace what a previous record left.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_history_list, null);
            holder.iv_zeroHis_item_logo = (ImageView) convertView.findViewById(R.id.iv_zeroHis_item_logo);
            holder.tv_item_zeroHis_number = (TextView) convertView.findViewById(R.id.tv_item_zeroHis_number);
            holder.tv_zeroHisItem_title = (TextView) convertView.findViewById(R.id.tv_zeroHisItem_title);
            holder.tv_zeroHisItem_delete = (TextView) convertView.findViewById(R.id.tv_zeroHisItem_delete);
            holder.tv_zeroHisItem_instalment = (TextView) convertView.findViewById(R.id.tv_zeroHisItem_instalment);
            holder.tv_zeroHis_wait = (TextView) convertView.findViewById(R.id.tv_zeroHis_wait);
            holder.tv_zeroHis_cancle = (TextView) convertView.findViewById(R.id.tv_zeroHis_cancle);
            holder.tv_item_zeroHis_status = (TextView) convertView.findViewById(R.id.tv_item_zeroHis_status);
            holder.tv_zeroHisItem_attr = (TextView) convertView.findViewById(R.id.tv_zeroHisItem_attr);
            holder.relative_item_zeroHis_wait = (RelativeLayout) convertView.findViewById(R.id.relative_item_zeroHis_wait);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // getProduct is read without a check, so every record must carry a product.
        ZeroHistoryBean.ProductBeans productBean = data.get(position).getProduct();
        XUtils.getBitmapUtils().display(holder.iv_zeroHis_item_logo, productBean.getImage());
        holder.tv_item_zeroHis_number.setText(data.get(position).getOrder_sn());
        holder.tv_zeroHisItem_title.setText(productBean.getTitle());
        holder.tv_zeroHisItem_attr.setText(data.get(position).getAttr());
        // The paid amount goes into this view, which is drawn with a strike-through line.
        holder.tv_zeroHisItem_delete.setText(data.get(position).getMoney_paid());
        //添加删除线
        holder.tv_zeroHisItem_delete.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For example, an instalment of 12 reads "预存12个月" when proType is "4" and "分12个月返还"
        // otherwise.
        if ("4".equals(proType)) {
            //预存
            holder.tv_zeroHisItem_instalment.setText("预存" + data.get(position).getInstalment() + "个月");
        } else {
            holder.tv_zeroHisItem_instalment.setText("分" + data.get(position).getInstalment() + "个月返还");
        }

        // Status "0" shows the pay and cancel bar, "2" and "3" hide it. Any other status leaves
        // the visibility, text and colour from the recycled row.
        if (data.get(position).getStatus().equals("0")) {
            holder.relative_item_zeroHis_wait.setVisibility(View.VISIBLE);
            holder.tv_item_zeroHis_status.setText("未付款");
            holder.tv_item_zeroHis_status.setTextColor(Color.parseColor("#333333"));
        } else if (data.get(position).getStatus().equals("2")) {
            holder.relative_item_zeroHis_wait.setVisibility(View.GONE);
            holder.tv_item_zeroHis_status.setText("交易成功");
            holder.tv_item_zeroHis_status.setTextColor(Color.parseColor("#40ce01"));
        } else if (data.get(position).getStatus().equals("3")) {
            holder.relative_item_zeroHis_wait.setVisibility(View.GONE);
            holder.tv_item_zeroHis_status.setText("已取消");
            holder.tv_item_zeroHis_status.setTextColor(Color.parseColor("#333333"));
        }
        // Click listeners are replaced on each bind, so a recycled row's buttons report the
        // position it now shows, not the one it showed before.
        holder.tv_zeroHis_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrderListener.onPay(position);
            }
        });
        // Tapping the cancel button reports this row's position to the cancel callback.
        holder.tv_zeroHis_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrderListener.onCancel(position);
            }
        });
        return convertView;
    }

    public void setOnCancelListener(cancelOrderListener cancelOrder) {
        this.cancelOrderListener = cancelOrder;
    }

    public void setOnPayOrderListener(payOrderListener payOrderListener) {
        this.payOrderListener = payOrderListener;
    }

    /**
     * Implementers receive only the row position.
     */
    public interface cancelOrderListener {
        void onCancel(int position);
    }

    public interface payOrderListener {
        void onPay(int position);
    }

    /**
     * Per-row cache of looked-up views, created once per inflated row and kept as that row's tag.
     */
    class Holder {
        public ImageView iv_zeroHis_item_logo;
        public TextView tv_item_zeroHis_number;
        public TextView tv_zeroHisItem_title;
        public TextView tv_zeroHisItem_delete;
        public TextView tv_zeroHisItem_instalment;
        public TextView tv_zeroHis_wait;
        public TextView tv_zeroHis_cancle;
        public TextView tv_item_zeroHis_status;
        public TextView tv_zeroHisItem_attr;
        public RelativeLayout relative_item_zeroHis_wait;
    }
}
