/*
 * Shows one row per product attribute, each with a title and a horizontal strip of options served
 * by a fresh ZeroHorizontalAdapter. Tapping an option moves the choose flag from the row's
 * previous option to the new one and records the choice in chooseData. The strip is then redrawn
 * and the whole chooseData map goes to the host's handler. Through chooseData, a tap clears the
 * flag of the option it last recorded for that row before setting the new one.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.ZeroProductBean;
import com.lanvolix.buys.buygoodthings.tools.Utils;
import com.lanvolix.buys.buygoodthings.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ZeroProductDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ZeroProductBean.Attrs> data;
    /**
     * Maps an attribute row position to the index of the option chosen in it; the TreeMap keeps
     * entries in row order, e.g. {0=2, 1=0}.
     */
    private Map<Integer, Integer> chooseData = new TreeMap<>();
    /**
     * Gets a message on each option tap whose obj is the live chooseData map, not a copy, so later
     * taps change what an earlier message refers to.
     */
    private Handler handler;

    public ZeroProductDetailsAdapter(List<ZeroProductBean.Attrs> data, Context context, Handler handler) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holders holders;
        if (convertView == null) {
            holders = new Holders();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zero_product_details_details, null);
            holders.tv_item_zero_details_title = (TextView) convertView.findViewById(R.id.tv_item_zero_details_title);
            holders.hlv_item_product_details_body = (HorizontalListView) convertView.findViewById(R.id.hlv_item_product_details_body);
            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }
        holders.tv_item_zero_details_title.setText(data.get(position).getName());
        // A new child adapter is built on every bind, so a recycled row switches to the current
        // attribute's options. Choice flags live in the beans and survive rebinding.
        final ZeroHorizontalAdapter zeroHorizontalAdapter = new ZeroHorizontalAdapter(context, data.get(position).getChooseDats());
        holders.hlv_item_product_details_body.setAdapter(zeroHorizontalAdapter);

        holders.hlv_item_product_details_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int iposition, long id) {
                // position is the attribute row and iposition the option within it. E.g. a row
                // whose last choice was option 2 taps option 1: option 2 is cleared, the entry
                // becomes 1 and option 1 is set. Tapping the same option again clears it, then
                // sets it back.
                if (chooseData.containsKey(position)) {
                    //注意要取消上次的选择
                    data.get(position).getChooseDats().get(chooseData.get(position)).setChoose(false);
                }
                chooseData.put(position, iposition);

                data.get(position).getChooseDats().get(iposition).setChoose(true);
                // Redraws the strip so the old option loses and the new one gains the chosen look.
                zeroHorizontalAdapter.notifyDataSetChanged();
                Utils.o("点击了---" + iposition + "::::::" + position);
                // Sent after the flags and map are updated, so the handler sees state that already
                // reflects this tap.
                Message message = new Message();
                message.what = 36865;
                message.obj = chooseData;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    class Holders {
        TextView tv_item_zero_details_title;
        LinearLayout linear_item_product_details_body;
        HorizontalListView hlv_item_product_details_body;
    }
}
