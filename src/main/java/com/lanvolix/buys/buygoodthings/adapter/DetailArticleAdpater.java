/*
 * Binds a list of articles to list rows, each showing an image loaded through XUtils' bitmap
 * helper, a title and a modify time, while the detail line is always left empty. The constructor
 * turns a null list into an empty one, so getCount, getItem and getView never touch null. getView
 * reuses recycled rows through the DetailHolder kept in each row's tag.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.bean.HotNewsBean;
import com.lanvolix.buys.buygoodthings.tools.XUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailArticleAdpater extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored as given, not copied.
     */
    private List<HotNewsBean.Article> data;

    public DetailArticleAdpater(Context context, List<HotNewsBean.Article> data) {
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
        // The position doubles as the id, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its child views looked up only for a fresh row; a recycled
        // convertView already carries its holder in the tag, which spares four findViewById calls
        // on every bind.
        DetailHolder holder = null;
        if (convertView == null) {
            holder = new DetailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_article_list, null);
            holder.iv_item_detail_article_logo = (ImageView) convertView.findViewById(R.id.iv_item_detail_article_logo);
            holder.tv_item_detail_article_title = (TextView) convertView.findViewById(R.id.tv_item_detail_article_title);
            holder.tv_item_detail_article_detail = (TextView) convertView.findViewById(R.id.tv_item_detail_article_detail);
            holder.tv_item_detail_article_time = (TextView) convertView.findViewById(R.id.tv_item_detail_article_time);
            convertView.setTag(holder);
        } else {
            holder = (DetailHolder) convertView.getTag();
        }

        XUtils.getBitmapUtils().display(holder.iv_item_detail_article_logo,data.get(position).getImage());
        holder.tv_item_detail_article_title.setText(data.get(position).getTitle());
        // Cleared on every bind, so this view always shows empty text, even in a recycled row.
        holder.tv_item_detail_article_detail.setText("");
        holder.tv_item_detail_article_time.setText(data.get(position).getModifytime());
        return convertView;
    }

    /**
     * Caches the four child views of one inflated row and is stored as that row's tag.
     */
    class DetailHolder {
        public ImageView iv_item_detail_article_logo;
        public TextView tv_item_detail_article_title;
        public TextView tv_item_detail_article_detail;
        public TextView tv_item_detail_article_time;
    }
}
