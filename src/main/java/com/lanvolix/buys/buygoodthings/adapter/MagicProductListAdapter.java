/*
 * Binds a list of MoliProductBean items into list rows, one row per item in list order. getView
 * inflates item_magic_lottery_main only for a fresh row and caches its views in a Holders stored
 * as the row's tag. It then fills in the image, title, issue number and progress, and styles the
 * action label from the item's status. The adapter keeps the list it was given, so later changes
 * to that list appear after notifyDataSetChanged.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.MoliProductBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class MagicProductListAdapter extends BaseAdapter {

    private List<MoliProductBean> data;
    private Context context;

    /**
     * A null list becomes an empty one, so getCount returns 0 and the other methods never meet
     * null; a non-null list is kept by reference.
     */
    public MagicProductListAdapter(List<MoliProductBean> data, Context context) {
        if (null == data) {
            this.data = new ArrayList<MoliProductBean>();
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
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it names a slot rather than an item and shifts when
        // items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holders holders = null;
        // A recycled row brings its Holders back through getTag, so the tag must be set whenever a
        // row is inflated.
        if (null == view) {
            holders = new Holders();
            view = LayoutInflater.from(context).inflate(R.layout.item_magic_lottery_main, null);
            holders.iv_magic_item_main = (ImageView) view.findViewById(R.id.iv_magic_item_main);
            holders.tv_item_magic_title = (TextView) view.findViewById(R.id.tv_item_magic_title);
            holders.tv_item_magic_no = (TextView) view.findViewById(R.id.tv_item_magic_no);
            holders.tv_item_magic_progress = (TextView) view.findViewById(R.id.tv_item_magic_progress);
            holders.tv_item_magic_insert = (TextView) view.findViewById(R.id.tv_item_magic_insert);
            view.setTag(holders);
        } else {
            holders = (Holders) view.getTag();
        }
        // Every field is rewritten on each call because a recycled row still shows the item it
        // held before.
        XUtils.getBitmapUtils().display(holders.iv_magic_item_main, data.get(i).getImage());
        holders.tv_item_magic_title.setText(data.get(i).getTitle());
        holders.tv_item_magic_no.setText("期数：" + data.get(i).getNo());
        holders.tv_item_magic_progress.setText("进度：" + data.get(i).getProgress());
        // Status "3" gets the pale awaiting-reveal style and "4" the blue revealing style. "1" and
        // every other value, null included, get the red join-now style. Each branch sets text,
        // background and color, so no style carries over from a recycled row.
        if ("1".equals(data.get(i).getStatus())) {
            holders.tv_item_magic_insert.setText("立即参与");
            holders.tv_item_magic_insert.setBackgroundResource(R.drawable.shape_red2_corners);
            holders.tv_item_magic_insert.setTextColor(Color.parseColor("#f32b0a"));
        } else if ("3".equals(data.get(i).getStatus())) {
            holders.tv_item_magic_insert.setText("等待揭晓");
            holders.tv_item_magic_insert.setBackgroundResource(R.drawable.shape_light_red_corners_b_3);
            holders.tv_item_magic_insert.setTextColor(Color.parseColor("#f99584"));
        } else if ("4".equals(data.get(i).getStatus())) {
            holders.tv_item_magic_insert.setText("揭晓中");
            holders.tv_item_magic_insert.setBackgroundResource(R.drawable.shape_blue_corners_b_4);
            holders.tv_item_magic_insert.setTextColor(Color.parseColor("#008aff"));
        } else {
            holders.tv_item_magic_insert.setTextColor(Color.parseColor("#f32b0a"));
            holders.tv_item_magic_insert.setBackgroundResource(R.drawable.shape_red2_corners);
            holders.tv_item_magic_insert.setText("立即参与");
        }

        return view;
    }

    class Holders {
        ImageView iv_magic_item_main;
        TextView tv_item_magic_title;
        TextView tv_item_magic_no;
        TextView tv_item_magic_progress;
        TextView tv_item_magic_insert;
    }
}
