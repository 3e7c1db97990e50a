/*
 * Lists one user's entries in a treasure round, showing order number, share count and the numbers
 * held, inflated from item_magic_join_detail. Rows are recycled through a holder in the view tag.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.MagicJoinDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔力本期参与记录：订单编号、份数、参与号码
 */
public class MagicJoinDetailAdapter extends BaseAdapter {

    private List<MagicJoinDetailBean> data;
    private Context context;

    public MagicJoinDetailAdapter(List<MagicJoinDetailBean> data, Context context) {
        // A null list is replaced by an empty one so the list view can bind before records load.
        if (data == null) {
            this.data = new ArrayList<>();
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
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The three TextViews are found once per inflated row and reused from the tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_magic_join_detail, null);
            holder = new Holder();
            holder.tv_item_magic_join_order = (TextView) convertView.findViewById(R.id.tv_item_magic_join_order);
            holder.tv_item_magic_join_portions = (TextView) convertView.findViewById(R.id.tv_item_magic_join_portions);
            holder.tv_item_magic_join_stages = (TextView) convertView.findViewById(R.id.tv_item_magic_join_stages);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MagicJoinDetailBean bean = data.get(position);
        holder.tv_item_magic_join_order.setText("订单编号：" + bean.getOrdersn());
        holder.tv_item_magic_join_portions.setText("份数：" + bean.getPortions());
        // The number list is joined with single spaces; for example, ["12","34"] shows as 号码：12
        // 34. A null list shows only the label rather than throwing.
        holder.tv_item_magic_join_stages.setText("号码：" + (bean.getStagesno() == null ? "" : TextUtils.join(" ", bean.getStagesno())));
        return convertView;
    }

    class Holder {
        TextView tv_item_magic_join_order;
        TextView tv_item_magic_join_portions;
        TextView tv_item_magic_join_stages;
    }
}
