/*
 * Binds HistoryDetailBean entries to list rows that show an amount, an intro line and a dateline.
 * The intro gets the modify time appended in parentheses only when one is present. The amount gets
 * a sign from the type code: "1" adds "+", "2" adds "-", and anything else, including null or
 * empty, shows the amount unsigned. A null list becomes an empty one, and rows are recycled
 * through a holder stored in each view's tag.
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
import com.lanvolix.buys.buygoodthings.bean.HistoryDetailBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailsAdapter extends BaseAdapter {

    private List<HistoryDetailBean> data;
    private Context context;

    public HistoryDetailsAdapter(List<HistoryDetailBean> data, Context context) {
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
        HistoryHolder holder = null;

        if (convertView == null) {
            holder = new HistoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_details, null);
            holder.tv_item_history_money = (TextView) convertView.findViewById(R.id.tv_item_history_money);
            holder.tv_item_history_type = (TextView) convertView.findViewById(R.id.tv_item_history_type);
            holder.tv_item_history_time = (TextView) convertView.findViewById(R.id.tv_item_history_time);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        HistoryDetailBean bean = data.get(position);

        // Example: intro "A" with modify time "B" shows "A(B)"; with a null or empty time it shows
        // just "A".
        if (TextUtils.isEmpty(bean.getModifytime())) {
            holder.tv_item_history_type.setText(bean.getIntro());
        } else {
            holder.tv_item_history_type.setText(bean.getIntro() + "(" + bean.getModifytime() + ")");
        }
        holder.tv_item_history_time.setText(bean.getDateline());


        // The isEmpty test runs first, so equals is never called on a null type; with amount "5",
        // type "1" shows "+5" and type "2" shows "-5".
        if (!TextUtils.isEmpty(bean.getType()) && data.get(position).getType().equals("1")) {
            holder.tv_item_history_money.setText("+" + bean.getAmount());
        } else if (!TextUtils.isEmpty(bean.getType()) && data.get(position).getType().equals("2")) {
            holder.tv_item_history_money.setText("-" + bean.getAmount());
        } else {
            // Unknown, empty or null types fall through to here and show the amount with no sign.
            holder.tv_item_history_money.setText(bean.getAmount());
        }


        return convertView;
    }

    /**
     * Caches the three child views of one inflated row and is stored as that row's tag.
     */
    class HistoryHolder {
        public TextView tv_item_history_money;
        public TextView tv_item_history_type;
        public TextView tv_item_history_time;
    }
}
