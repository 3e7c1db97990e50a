/*
 * Lists SpreadListBean records as three-line rows showing the promoter's nickname, the points
 * earned and a display time. Rows are inflated once and reused through a MsgHolder tag. Every text
 * is rewritten on each bind, so recycled rows never show stale values.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.SpreadListBean;

import java.util.ArrayList;
import java.util.List;

public class SpreadListAdapter extends BaseAdapter {

    private List<SpreadListBean> data;
    private Context context;

    /**
     * Takes the context first, unlike the other adapters here; a null list becomes an empty one,
     * so getCount returns 0.
     */
    public SpreadListAdapter(Context context, List<SpreadListBean> data) {
        this.context = context;
        if (null == data) {
            this.data = new ArrayList<SpreadListBean>();
        } else {
            this.data = data;
        }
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
        // The position serves as the id, so ids follow slots rather than records.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MsgHolder holder = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spread_list_main, null);
            holder = new MsgHolder();
            holder.tv_item_spread_title = (TextView) view.findViewById(R.id.tv_item_spread_title);
            holder.tv_item_spread_content = (TextView) view.findViewById(R.id.tv_item_spread_content);
            holder.tv_item_spread_time = (TextView) view.findViewById(R.id.tv_item_spread_time);
            view.setTag(holder);
        } else {
            holder = (MsgHolder) view.getTag();
        }
        // The nickname and score get fixed prefixes; showtime is shown exactly as stored, with no
        // formatting here.
        holder.tv_item_spread_title.setText("推广人：" + data.get(i).getNickname());
        holder.tv_item_spread_content.setText("获取积分：" + data.get(i).getSscore());
        holder.tv_item_spread_time.setText(data.get(i).getShowtime());

        return view;
    }

    class MsgHolder {
        public TextView tv_item_spread_title;
        public TextView tv_item_spread_content;
        public TextView tv_item_spread_time;
    }
}
