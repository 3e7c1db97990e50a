/*
 * Turns HotNewsBean.News items into headline views for a VerticalBannerView and routes a tap on a
 * headline by the item's type. getView only creates an empty item_vertical_banner_news view.
 * setItem fills in the title and attaches the tap handler for that item.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.ArticleActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;
import com.lanvolix.buys.buygoodthings.bean.HotNewsBean;
import com.lanvolix.buys.buygoodthings.view.BaseBannerAdapter;
import com.lanvolix.buys.buygoodthings.view.VerticalBannerView;

import java.util.List;

/**
 * Same behaviour as NewsVerticalBannerAdapter, but built on the app's own view.BaseBannerAdapter
 * and VerticalBannerView.
 */
public class VerticalBaseAdapter extends BaseBannerAdapter<HotNewsBean.News> {

    private List<HotNewsBean.News> datas;
    private Context context;

    /**
     * The list goes to the BaseBannerAdapter constructor and is also kept here; the context is the
     * one later used to start activities on a tap.
     */
    public VerticalBaseAdapter(List<HotNewsBean.News> data, Context context) {
        super(data);
        this.datas = data;
        this.context = context;
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflated without a parent, so every call returns a new view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_banner_news, null);
    }

    private HotNewsBean.News dataNews;

    @Override
    public void setItem(View view, final HotNewsBean.News data) {
        TextView textView = (TextView) view.findViewById(R.id.tv_vertical_banner_content);
        textView.setText(data.getTitle());
        this.dataNews = data;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getType() must be non-null. "0" starts ArticleActivity with an "article_id"
                // extra. "1" parses the link into a URI and starts an ACTION_VIEW intent. Any
                // other type opens WebActivity with "name" and "url" extras.
                if (data.getType().equals("0")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("article_id", data.getId());
                    context.startActivity(intent);
                } else if (data.getType().equals("1")) {
                    Uri uri = Uri.parse(data.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("name", data.getTitle());
                    intent.putExtra("url", data.getLink());
                    context.startActivity(intent);
                }
            }
        });
    }
}
