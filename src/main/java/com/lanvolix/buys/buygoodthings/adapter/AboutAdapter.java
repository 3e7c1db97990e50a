/*
 * Feeds a help-centre list: each row shows one AboutBean's name, inflated from item_about. It
 * reuses recycled rows through a view holder kept in the row's tag.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.AboutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心列表：每行一个条目名称，点击由 Page3Fragment 处理
 */
public class AboutAdapter extends BaseAdapter {

    private List<AboutBean> data;
    private Context context;

    public AboutAdapter(List<AboutBean> data, Context context) {
        // A null list becomes an empty list, so getCount returns 0 instead of throwing. A non-null
        // list is kept as given, so later changes to it show after notifyDataSetChanged.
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
        // A new row is inflated and its TextView is looked up once. Recycled rows reuse the holder
        // from their tag, saving the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_about, null);
            holder = new Holder();
            holder.tv_item_about_name = (TextView) convertView.findViewById(R.id.tv_item_about_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_item_about_name.setText(data.get(position).getName());
        return convertView;
    }

    class Holder {
        TextView tv_item_about_name;
    }
}
