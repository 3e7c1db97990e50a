/*
 * Lists instalment plan options. Each row shows a red or grey selection icon taken from the item's
 * choose flag, plus the plan's name and description. The adapter never changes the flag itself, so
 * whoever changes it must call notifyDataSetChanged for the icon to update.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;

import java.util.ArrayList;
import java.util.List;

public class ZeroStageAdapter extends BaseAdapter {
    private List<ZeroProductBean.Instalment_data> data;
    private Context context;

    public ZeroStageAdapter(List<ZeroProductBean.Instalment_data> data, Context context) {
        // Null becomes an empty list; a given list is kept by reference, so flag changes made on
        // it are seen on the next bind.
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
        Holders holders;
        // Views are looked up once per inflated row and cached in Holders as the tag; recycled
        // rows reuse them.
        if (convertView == null) {
            holders = new Holders();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_detail_stage, null);
            holders.iv_item_zero_detail_choose = (ImageView) convertView.findViewById(R.id.iv_item_zero_detail_choose);
            holders.tv_item_zero_detail_counts = (TextView) convertView.findViewById(R.id.tv_item_zero_detail_counts);
            holders.tv_item_zero_detail_counts_d = (TextView) convertView.findViewById(R.id.tv_item_zero_detail_counts_d);
            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }
        // Both branches set the icon, so a recycled row never keeps the previous plan's selection
        // mark.
        if (data.get(position).isChoose()) {
            holders.iv_item_zero_detail_choose.setImageResource(R.mipmap.ico_red_xuan_2x);
        } else {
            holders.iv_item_zero_detail_choose.setImageResource(R.mipmap.ico_gray_xuan_2x);
        }
        // The name goes to the main text and the description to the secondary text, both reset on
        // every bind.
        holders.tv_item_zero_detail_counts.setText(data.get(position).getName());
        holders.tv_item_zero_detail_counts_d.setText(data.get(position).getDesc());
        return convertView;
    }

    class Holders {
        ImageView iv_item_zero_detail_choose;
        TextView tv_item_zero_detail_counts;
        TextView tv_item_zero_detail_counts_d;
    }
}
