/*
 * Binds JifenBenefitBean entries one-to-one to rows that show the nickname in the same sentence
 * template as JifenProfitAdapter, but without the time prefix, followed by the entry's ssum and a
 * fixed suffix. Unlike that adapter it never cycles: getCount is always the list size. A null list
 * becomes an empty one.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.JifenBenefitBean;

import java.util.ArrayList;
import java.util.List;

public class JifenProfitTopAdapter extends BaseAdapter {

    private Context context;
    private List<JifenBenefitBean> data;

    public JifenProfitTopAdapter(Context context, List<JifenBenefitBean> data) {
        this.context = context;
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }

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

        HolderViewProft holder = null;
        if (convertView == null) {
            holder = new HolderViewProft();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_top_profit, null);
            // These view ids differ from the ones JifenProfitAdapter uses; the holder here is a
            // separate inner class that only shares that adapter's name.
            holder.tv_item_jifen_front1 = (TextView) convertView.findViewById(R.id.tv_item_jifen_top_front1);
            holder.tv_item_jifen_front2 = (TextView) convertView.findViewById(R.id.tv_item_jifen_top_front2);
            holder.tv_item_jifen_front3 = (TextView) convertView.findViewById(R.id.tv_item_jifen_top_front3);

            convertView.setTag(holder);

        } else {
            holder = (HolderViewProft) convertView.getTag();
        }

        // The nickname goes in first; removing "YYY，", comma included, then drops the whole time
        // prefix, so the text starts at the nickname part.
        holder.tv_item_jifen_front1.setText("YYY，用户XXX获得了".replace("XXX", data.get(position).getNickname()).replace("YYY，", ""));
        holder.tv_item_jifen_front2.setText(data.get(position).getSsum());
        holder.tv_item_jifen_front3.setText("积分");

        return convertView;
    }

    class HolderViewProft {
        TextView tv_item_jifen_front1;
        TextView tv_item_jifen_front2;
        TextView tv_item_jifen_front3;
    }


}
