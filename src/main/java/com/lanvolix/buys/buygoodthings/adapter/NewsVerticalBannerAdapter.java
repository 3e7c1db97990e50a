/*
 * Feeds HotNewsBean.News items into a VerticalBannerView as one-line headline views and makes each
 * headline open its target when tapped. getView inflates a new item_vertical_banner_news view on
 * every call, and setItem writes the title into a view and replaces its click listener.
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

public class NewsVerticalBannerAdapter extends BaseBannerAdapter<HotNewsBean.News> {
    private List<HotNewsBean.News> datas;
    private Context context;
    private HotNewsBean.News dataNews;

    public NewsVerticalBannerAdapter(List<HotNewsBean.News> data, Context context) {
        super(data);
        this.datas = data;
        this.context = context;
    }

    @Override
    public View getView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical_banner_news, null);
    }

    @Override
    public void setItem(View view, final HotNewsBean.News data) {
        TextView textView = (TextView) view.findViewById(R.id.tv_vertical_banner_content);
        textView.setText(data.getTitle());
        this.dataNews = data;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getType() must not return null, since equals is called on it. Type "0" opens
                // ArticleActivity with the item's id under "article_id". "1" hands the link to
                // whatever app can view that URI. Any other type opens WebActivity with the title
                // as "name" and the link as "url".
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
