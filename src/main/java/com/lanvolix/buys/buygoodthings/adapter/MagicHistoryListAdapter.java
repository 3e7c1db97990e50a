/*
 * Binds MagicJoinDetailBean entries to rows showing order number, image, title, period, progress,
 * portions and a status label. Tapping a row's prezi button sends a Message with the row position
 * in arg1 to the Handler given at construction, so the host decides what to show. The status code
 * picks the label's text and colour, and only status "2" shows the winstage line with the entry's
 * winstagesno. Each bind resets every changeable property because rows are recycled.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.MagicJoinDetailBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class MagicHistoryListAdapter extends BaseAdapter {

    private List<MagicJoinDetailBean> data;
    private Context context;
    private int currentType = 0;
    /**
     * Receives the button-tap messages; it is dereferenced directly, so it must be non-null before
     * any button is tapped.
     */
    private Handler handler;

    public MagicHistoryListAdapter(List<MagicJoinDetailBean> data, Context context, Handler handler) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.context = context;
        this.handler = handler;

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

    /**
     * position is final because the click listener below captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holders holders = null;
        if (convertView == null) {
            holders = new Holders();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_magic_history_list, null);

            holders.tv_item_magic_history_order_num = (TextView) convertView.findViewById(R.id.tv_item_magic_history_order_num);
            holders.tv_item_magic_his_prezi = (TextView) convertView.findViewById(R.id.tv_item_magic_his_prezi);
            holders.tv_item_his_magic_title = (TextView) convertView.findViewById(R.id.tv_item_his_magic_title);
            holders.tv_item_magic_his_progress = (TextView) convertView.findViewById(R.id.tv_item_magic_his_progress);
            holders.tv_item_magic_type = (TextView) convertView.findViewById(R.id.tv_item_magic_type);
            holders.tv_item_magic_his_no = (TextView) convertView.findViewById(R.id.tv_item_magic_his_no);
            holders.tv_item_magic_his_portions = (TextView) convertView.findViewById(R.id.tv_item_magic_his_portions);
            holders.tv_item_magic_his_winstage = (TextView) convertView.findViewById(R.id.tv_item_magic_his_winstage);
            holders.iv_magic_his_item_main = (ImageView) convertView.findViewById(R.id.iv_magic_his_item_main);

            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }

        // Text, style and listener are set again on every bind; the new listener replaces any
        // earlier one and captures this row's position.
        holders.tv_item_magic_his_prezi.setText("我的幸运号码");
        holders.tv_item_magic_his_prezi.setVisibility(View.VISIBLE);
        holders.tv_item_magic_his_prezi.setBackgroundResource(R.drawable.shape_gray_stroke_3);
        holders.tv_item_magic_his_prezi.setTextColor(Color.parseColor("#999999"));
        holders.tv_item_magic_his_prezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the host which row's lucky numbers to show
                Message msg = new Message();
                // The what code the host's Handler must match to recognize this tap; arg1 carries
                // the row index, so the host can fetch the entry with getItem.
                msg.what = 983041;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

        // Made visible on every bind.
        holders.tv_item_magic_his_portions.setVisibility(View.VISIBLE);
        holders.tv_item_magic_his_portions.setText("份数：" + data.get(position).getPortions());
        holders.tv_item_magic_history_order_num.setText("订单编号：" + data.get(position).getOrdersn());

        XUtils.getBitmapUtils().display(holders.iv_magic_his_item_main, data.get(position).getImage());
        holders.tv_item_his_magic_title.setText(data.get(position).getPtitle());
        holders.tv_item_magic_his_no.setText("期数：" + data.get(position).getNo());
        holders.tv_item_magic_his_progress.setText("进度：" + data.get(position).getProgress());
        // Hidden by default and shown again only for status "2", so a recycled row that once
        // showed a winning number hides it for every other status.
        holders.tv_item_magic_his_winstage.setVisibility(View.GONE);

        // The literal comes first, so a null status skips each branch without throwing and lands
        // in the final else.
        if ("1".equals(data.get(position).getStatus())) {
            holders.tv_item_magic_type.setText("未揭晓");
            holders.tv_item_magic_type.setTextColor(Color.parseColor("#f32b0a"));
        } else if ("2".equals(data.get(position).getStatus())) {
            holders.tv_item_magic_type.setText("已揭晓");
            holders.tv_item_magic_his_winstage.setVisibility(View.VISIBLE);
            // Size is given in sp units, here 12sp.
            holders.tv_item_magic_his_winstage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holders.tv_item_magic_his_winstage.setText("幸运号码：" + data.get(position).getWinstagesno());
            holders.tv_item_magic_type.setTextColor(Color.parseColor("#333333"));
        } else if ("3".equals(data.get(position).getStatus())) {
            holders.tv_item_magic_type.setText("等待揭晓");
            holders.tv_item_magic_type.setTextColor(Color.parseColor("#80f32b0a"));
        } else if ("4".equals(data.get(position).getStatus())) {
            holders.tv_item_magic_type.setText("揭晓中");
            holders.tv_item_magic_type.setTextColor(Color.parseColor("#008aff"));
        } else {
            // Any other status code, including null or empty, gets this default label in grey.
            holders.tv_item_magic_type.setText("待定");
            holders.tv_item_magic_type.setTextColor(Color.parseColor("#999999"));
        }


        return convertView;
    }

    /**
     * Caches the nine child views of one inflated row and is stored as that row's tag.
     */
    class Holders {
        TextView tv_item_magic_history_order_num;
        ImageView iv_magic_his_item_main;
        TextView tv_item_his_magic_title;
        TextView tv_item_magic_his_winstage;
        TextView tv_item_magic_his_portions;
        TextView tv_item_magic_his_progress;
        TextView tv_item_magic_his_no;
        TextView tv_item_magic_his_prezi;
        TextView tv_item_magic_type;
    }


}
