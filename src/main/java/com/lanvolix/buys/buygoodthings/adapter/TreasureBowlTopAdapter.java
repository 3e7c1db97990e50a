/*
 * Shows a history of BowlIncomeBean entries. Each row's layout holds two alternative sections, and
 * the item's type picks which one is visible. An empty type means an income entry shown in the
 * benefit section; "1" and "2" mean transfers in and out, shown in the in/out section. Recycled
 * rows keep their old visibility, so each branch sets both sections explicitly.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.BowlIncomeBean;
import com.lanvolix.buys.buygoodthings.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreasureBowlTopAdapter extends BaseAdapter {

    private List<BowlIncomeBean> data;
    private Context context;

    public TreasureBowlTopAdapter(List<BowlIncomeBean> data, Context context) {
        if (null == data) {
            this.data = new ArrayList<BowlIncomeBean>();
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holders holders = null;
        // Inflation and view lookups run only for a fresh row; a recycled row supplies its Holders
        // through getTag.
        if (null == view) {
            holders = new Holders();
            view = LayoutInflater.from(context).inflate(R.layout.item_treasure_his_details, null);
            holders.tv_item_treasure_stage_details = (TextView) view.findViewById(R.id.tv_item_treasure_stage_details);
            holders.tv_item_treasure_time = (TextView) view.findViewById(R.id.tv_item_treasure_time);
            holders.tv_item_tre_history_type = (TextView) view.findViewById(R.id.tv_item_tre_history_type);
            holders.tv_item_tre_history_time = (TextView) view.findViewById(R.id.tv_item_tre_history_time);
            holders.tv_item_tre_history_money = (TextView) view.findViewById(R.id.tv_item_tre_history_money);
            holders.linear_treasure_benefit = (LinearLayout) view.findViewById(R.id.linear_treasure_benefit);
            holders.relative_treasure_in_out = (RelativeLayout) view.findViewById(R.id.relative_treasure_in_out);
            view.setTag(holders);
        } else {
            holders = (Holders) view.getTag();
        }
        // TextUtils.isEmpty matches both null and "", so either one counts as an income row; the
        // whole item is first passed to Utils.o as text.
        if (TextUtils.isEmpty(data.get(i).getType())) {
            Utils.o("数据：" + data.get(i).toString());
            holders.linear_treasure_benefit.setVisibility(View.VISIBLE);
            holders.relative_treasure_in_out.setVisibility(View.GONE);
            // For example, income "0.35" and money "100" give 收益金额：0.35元，生效金额100, with the unit
            // added after the income only.
            holders.tv_item_treasure_stage_details.setText("收益金额：" + data.get(i).getIncome() + "元，生效金额" + data.get(i).getMoney());
            holders.tv_item_treasure_time.setText(data.get(i).getDate());
        } else if ("1".equals(data.get(i).getType())){
            holders.linear_treasure_benefit.setVisibility(View.GONE);
            holders.relative_treasure_in_out.setVisibility(View.VISIBLE);
            holders.tv_item_tre_history_type.setText("转入");
            holders.tv_item_tre_history_time.setText(data.get(i).getDate());
            holders.tv_item_tre_history_money.setText(data.get(i).getMoney());
        } else if ("2".equals(data.get(i).getType())){
            holders.linear_treasure_benefit.setVisibility(View.GONE);
            holders.relative_treasure_in_out.setVisibility(View.VISIBLE);
            holders.tv_item_tre_history_type.setText("转出");
            holders.tv_item_tre_history_time.setText(data.get(i).getDate());
            holders.tv_item_tre_history_money.setText(data.get(i).getMoney());
        } else {
            holders.linear_treasure_benefit.setVisibility(View.GONE);
            holders.relative_treasure_in_out.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fields for the benefit section, then the in/out section, then the two containers switched by
     * type.
     */
    class Holders {
        TextView tv_item_treasure_stage_details;
        TextView tv_item_treasure_time;

        TextView tv_item_tre_history_type;
        TextView tv_item_tre_history_time;
        TextView tv_item_tre_history_money;
        LinearLayout linear_treasure_benefit;
        RelativeLayout relative_treasure_in_out;
    }
}
