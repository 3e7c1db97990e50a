/*
 * Renders a strip of selectable option chips for one product attribute, drawing each chip as
 * chosen or normal from the item's own choose flag. The adapter keeps no selection state of its
 * own. ZeroProductDetailsAdapter flips those flags on tap and calls notifyDataSetChanged to redraw
 * the strip.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;

import java.util.ArrayList;
import java.util.List;

public class ZeroHorizontalAdapter extends BaseAdapter {
    private Context context;
    private List<ZeroProductBean.ChooseDat> data;

    public ZeroHorizontalAdapter(Context context, List<ZeroProductBean.ChooseDat> data) {
        this.context = context;
        // A null list gives an empty strip; a given list is kept by reference, so flag changes
        // made on its items show on the next bind.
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
        Holders holders;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_horizontal_types, null);
            holders = new Holders();
            holders.tv_item_zero_hor_type = (TextView) convertView.findViewById(R.id.tv_item_zero_hor_type);
            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }

        // Both branches set the background and the text colour, so a recycled chip never keeps the
        // look of a previous item.
        holders.tv_item_zero_hor_type.setText(data.get(position).getValue());
        // Chosen chips get the choose drawable with red text; all others get the normal drawable
        // with dark grey text.
        if (data.get(position).isChoose()) {
            holders.tv_item_zero_hor_type.setBackgroundResource(R.drawable.shape_zero_types_choose);
            holders.tv_item_zero_hor_type.setTextColor(Color.parseColor("#f32a0a"));
        } else {
            holders.tv_item_zero_hor_type.setBackgroundResource(R.drawable.shape_zero_types_normal);
            holders.tv_item_zero_hor_type.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class Holders {
        TextView tv_item_zero_hor_type;
    }

}
