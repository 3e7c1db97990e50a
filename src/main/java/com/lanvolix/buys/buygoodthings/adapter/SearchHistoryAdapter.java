/*
 * Shows search keywords one per cell, using the item_search_history layout. Each position's string
 * is written straight into the cell's TextView.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：每格一个关键词
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;

    public SearchHistoryAdapter(List<String> data, Context context) {
        // A null history becomes an empty list so the grid shows nothing.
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
        // There is no view holder, so findViewById runs on every bind, recycled cells included.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_search_history)).setText(data.get(position));
        return convertView;
    }
}
