/*
 * Binds personal or system messages to item_message rows, filling the title, content and time text
 * from each MessageBean. Rows are recycled through a holder kept in the view tag.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表（个人 / 系统通知）：标题、内容、时间
 */
public class MessageAdapter extends BaseAdapter {

    private List<MessageBean> data;
    private Context context;

    /**
     * Unlike the other adapters here, this one takes the context first and the list second. A null
     * list becomes empty so getCount returns 0.
     */
    public MessageAdapter(Context context, List<MessageBean> data) {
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
        Holder holder;
        // Views are looked up only for a newly inflated row, and recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            holder = new Holder();
            holder.tv_item_message_title = (TextView) convertView.findViewById(R.id.tv_item_message_title);
            holder.tv_item_message_content = (TextView) convertView.findViewById(R.id.tv_item_message_content);
            holder.tv_item_message_time = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_item_message_title.setText(data.get(position).getTitle());
        holder.tv_item_message_content.setText(data.get(position).getContent());
        // dateline is shown as the server sent it; no date formatting happens here.
        holder.tv_item_message_time.setText(data.get(position).getDateline());
        return convertView;
    }

    class Holder {
        TextView tv_item_message_title;
        TextView tv_item_message_content;
        TextView tv_item_message_time;
    }
}
