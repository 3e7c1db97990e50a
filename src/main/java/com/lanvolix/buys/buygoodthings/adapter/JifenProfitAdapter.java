/*
 * Binds JifenBenefitBean entries to rows that show a sentence template filled with the entry's
 * show time and nickname, then its sscore and a fixed suffix. With more than ten entries, the
 * adapter reports Integer.MAX_VALUE rows and maps each position back with position % size, so the
 * same entries scroll by again and again. With ten or fewer it is a plain one-to-one list.
 * getCount, getItem, getItemId and getView all use the same size > 10 test, which keeps them in
 * step.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.JifenBenefitBean;

import java.util.ArrayList;
import java.util.List;

public class JifenProfitAdapter extends BaseAdapter {

    private Context context;
    private List<JifenBenefitBean> data;

    public JifenProfitAdapter(Context context, List<JifenBenefitBean> data) {
        this.context = context;
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }



    }

    // More than ten entries: the list repeats endlessly
    @Override
    public int getCount() {
        return data.size()>10?Integer.MAX_VALUE:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 12 entries, position 25 maps to index 25 % 12 = 1; with 8 entries,
        // position 5 is used directly.
        return data.size()>10?data.get(position%data.size()):data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // In cycling mode the ids repeat every size rows, so two positions can share an id.
        return data.size()>10?position%data.size():position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderViewProft holder = null;
        if (convertView == null) {
            holder = new HolderViewProft();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_user_jifen_get, null);

            holder.tv_item_jifen_front1 = (TextView) convertView.findViewById(R.id.tv_item_jifen_front1);
            holder.tv_item_jifen_front2 = (TextView) convertView.findViewById(R.id.tv_item_jifen_front2);
            holder.tv_item_jifen_front3 = (TextView) convertView.findViewById(R.id.tv_item_jifen_front3);
            convertView.setTag(holder);

        } else {
            holder = (HolderViewProft) convertView.getTag();
        }

        // Same test as getCount; without the modulo, a position at or past size would throw
        // IndexOutOfBoundsException in cycling mode.
        if(data.size()>10){
            // XXX takes the nickname first, then YYY takes the show time; a null nickname or show
            // time makes String.replace throw NullPointerException.
            holder.tv_item_jifen_front1.setText("YYY，用户XXX获得了".replace("XXX",data.get(position%data.size()).getNickname()).replace("YYY",data.get(position%data.size()).getShowtime()));
            holder.tv_item_jifen_front2.setText(data.get(position%data.size()).getSscore());
        }else{
            holder.tv_item_jifen_front1.setText("YYY，用户XXX获得了".replace("XXX",data.get(position).getNickname()).replace("YYY",data.get(position).getShowtime()));
            holder.tv_item_jifen_front2.setText(data.get(position).getSscore());
        }

        // The suffix is fixed text, set on every bind.
        holder.tv_item_jifen_front3.setText("积分");

        return convertView;
    }

    /**
     * Caches the three text views of one inflated row and is stored as that row's tag.
     */
    class HolderViewProft {
        TextView tv_item_jifen_front1;
        TextView tv_item_jifen_front2;
        TextView tv_item_jifen_front3;
    }

}
