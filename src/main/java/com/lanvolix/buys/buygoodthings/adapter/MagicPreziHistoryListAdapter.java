/*
 * Binds MagicPreziDetailBean entries to the same row layout as MagicHistoryListAdapter. Here the
 * status label is hidden, progress is fixed at 100%, and the winstage line always shows the
 * entry's stagesno. The isget code drives the prezi button: "0" gives a red-bordered button whose
 * tap sends a Message with the row position to the host's Handler, "2" a grey label, and any other
 * value a grey label plus the kuaidimsg line. Every visibility is set on each bind because rows
 * are recycled.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.MagicPreziDetailBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class MagicPreziHistoryListAdapter extends BaseAdapter {

    private List<MagicPreziDetailBean> data;
    private Context context;
    private int currentType = 0;
    private Handler handler;

    public MagicPreziHistoryListAdapter(List<MagicPreziDetailBean> data, Context context, Handler handler) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.handler = handler;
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
            holders.iv_magic_his_item_main = (ImageView) convertView.findViewById(R.id.iv_magic_his_item_main);
            holders.tv_item_magic_his_winstage = (TextView) convertView.findViewById(R.id.tv_item_magic_his_winstage);
            // Only this adapter looks up the kuaidimsg view; MagicHistoryListAdapter inflates the
            // same layout but never touches it.
            holders.tv_item_magic_his_kuaidimsg = (TextView) convertView.findViewById(R.id.tv_item_magic_his_kuaidimsg);

            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }

        holders.tv_item_magic_history_order_num.setText("订单编号：" + data.get(position).getOrdersn());

        XUtils.getBitmapUtils().display(holders.iv_magic_his_item_main, data.get(position).getImage());
        holders.tv_item_his_magic_title.setText(data.get(position).getPtitle());
        holders.tv_item_magic_his_no.setText("期数：" + data.get(position).getNo());
        holders.tv_item_magic_his_progress.setText("进度：100%");
        // This list has no status text, so the layout's status label is hidden on every bind.
        holders.tv_item_magic_type.setVisibility(View.GONE);


        holders.tv_item_magic_his_prezi.setVisibility(View.VISIBLE);
        // The literal comes first, so a null isget skips each test and ends in the final else
        // branch.
        if ("0".equals(data.get(position).getIsget())) {
            holders.tv_item_magic_his_kuaidimsg.setVisibility(View.GONE);
            holders.tv_item_magic_his_prezi.setText("  领奖  ");
            holders.tv_item_magic_his_prezi.setBackgroundResource(R.drawable.shape_red_stroke);
            holders.tv_item_magic_his_prezi.setTextColor(Color.parseColor("#f32b0a"));
        } else if ("2".equals(data.get(position).getIsget())) {
            holders.tv_item_magic_his_prezi.setText("派奖中");
            holders.tv_item_magic_his_prezi.setBackgroundResource(R.drawable.shape_gray_stroke_3);
            holders.tv_item_magic_his_prezi.setTextColor(Color.parseColor("#999999"));
            holders.tv_item_magic_his_kuaidimsg.setVisibility(View.GONE);
        } else {
            // Any isget other than "0" or "2", including null or empty, takes this branch and
            // reveals the kuaidimsg line.
            holders.tv_item_magic_his_prezi.setText("已派奖");
            holders.tv_item_magic_his_prezi.setBackgroundResource(R.drawable.shape_gray_stroke_3);
            holders.tv_item_magic_his_prezi.setTextColor(Color.parseColor("#999999"));
            holders.tv_item_magic_his_kuaidimsg.setVisibility(View.VISIBLE);

            // A null or empty kuaidimsg shows fixed placeholder text instead.
            if (TextUtils.isEmpty(data.get(position).getKuaidimsg())) {
                holders.tv_item_magic_his_kuaidimsg.setText("暂无信息，请等待");
            } else {
                holders.tv_item_magic_his_kuaidimsg.setText(data.get(position).getKuaidimsg());
            }

        }

        // The listener is attached whatever the isget value and reads isget again at tap time, so
        // the test uses the data as it stands when the button is tapped.
        holders.tv_item_magic_his_prezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unclaimed prizes notify the host
                if ("0".equals(data.get(position).getIsget())) {
                    Message msg = new Message();
                    // The what code the host's Handler must match; arg1 carries the row index, so
                    // the host can fetch the entry with getItem.
                    msg.what = 3073;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            }
        });


        holders.tv_item_magic_his_portions.setText("份数：" + data.get(position).getStagesno_count());
        // The portions text is still filled, but INVISIBLE hides it while keeping its space in the
        // layout, unlike GONE.
        holders.tv_item_magic_his_portions.setVisibility(View.INVISIBLE);
        // Always shown here, so recycled rows never keep it hidden.
        holders.tv_item_magic_his_winstage.setVisibility(View.VISIBLE);
        holders.tv_item_magic_his_winstage.setText("幸运号码:" + data.get(position).getStagesno());
        return convertView;
    }

    /**
     * Caches the ten child views of one inflated row, one more than MagicHistoryListAdapter's
     * holder, and is stored as that row's tag.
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
        TextView tv_item_magic_his_kuaidimsg;
    }


}
