/*
 * Lists the stages of one order as single text rows, each joining the stage's time, amount and an
 * executed or not-executed label, reusing rows through a holder kept as the tag.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroHisDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class ZeroHisStageAdapter extends BaseAdapter {
    private Context context;
    private List<ZeroHisDetailsBean.Stages> data;

    public ZeroHisStageAdapter(Context context, List<ZeroHisDetailsBean.Stages> data) {
        this.context = context;
        // Null becomes an empty list, so the list shows no rows.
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
            holders = new Holders();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_his_stage_details, null);
            holders.tv_item_zero_stage_details = (TextView) convertView.findViewById(R.id.tv_item_zero_stage_details);
            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }
        String temp;
        // Only the exact string "0" reads as not executed ("未执行"); any other value, null included,
        // reads as executed ("已执行").
        if ("0".equals(data.get(position).getIsexpire())) {
            temp = "未执行";
        } else {
            temp = "已执行";
        }
        // Fields are joined with two spaces: e.g. time T, money 100 and isexpire "1" give "T  100
        // 已执行".
        holders.tv_item_zero_stage_details.setText(data.get(position).getExpiretime() + "  " + data.get(position).getMoney() + "  " + temp);
        return convertView;
    }

    class Holders {
        TextView tv_item_zero_stage_details;
    }
}
