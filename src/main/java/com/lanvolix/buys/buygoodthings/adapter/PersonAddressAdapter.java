/*
 * Shows saved addresses as rows with name, phone, address and a default tag. Taps on a row's edit
 * icon are reported to the Handler given at construction instead of being handled here. Each tap
 * sends a message whose what is 53249 and whose arg1 is the tapped row's position. The receiving
 * Handler must test for that same what value and use arg1 to index its own copy of the list.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class PersonAddressAdapter extends BaseAdapter {

    private List<AddressBean> data;
    private Context context;
    private Handler handler;

    /**
     * The handler must be non-null, because edit taps call sendMessage on it; a null list becomes
     * an empty one.
     */
    public PersonAddressAdapter(List<AddressBean> data, Context context, Handler handler) {
        if (null == data) {
            this.data = new ArrayList<AddressBean>();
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
        if (null == view) {
            holders = new Holders();
            view = LayoutInflater.from(context).inflate(R.layout.item_person_address, null);
            holders.tv_item_address_name = (TextView) view.findViewById(R.id.tv_item_address_name);
            holders.tv_item_address_phone = (TextView) view.findViewById(R.id.tv_item_address_phone);
            holders.tv_item_address_default = (TextView) view.findViewById(R.id.tv_item_address_default);
            holders.tv_item_address_address = (TextView) view.findViewById(R.id.tv_item_address_address);
            holders.iv_item_address_edit = (ImageView) view.findViewById(R.id.iv_item_address_edit);
            view.setTag(holders);
        } else {
            holders = (Holders) view.getTag();
        }
        holders.tv_item_address_name.setText(data.get(i).getName());
        holders.tv_item_address_phone.setText(data.get(i).getPhone());
        holders.tv_item_address_address.setText(data.get(i).getAddress());
        // The default tag is hidden only for the exact string "0"; "1", null or any other value
        // shows it. Both branches set visibility, so a recycled row never keeps the previous
        // item's state.
        if ("0".equals(data.get(i).getIsdefault())) {
            holders.tv_item_address_default.setVisibility(View.GONE);
        } else {
            holders.tv_item_address_default.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, replacing the one from the row's earlier position,
        // so arg1 always matches the item now shown.
        holders.iv_item_address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 53249;
                // arg1 carries the position; for example, tapping the third row sends 2.
                message.arg1 = i;
                handler.sendMessage(message);
            }
        });
        return view;
    }

    class Holders {
        TextView tv_item_address_name;
        TextView tv_item_address_phone;
        TextView tv_item_address_default;
        TextView tv_item_address_address;
        ImageView iv_item_address_edit;
    }
}
