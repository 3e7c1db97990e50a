/*
 * Feeds a pager with one text page per news item and routes a tap on a page to a destination
 * picked by the item's type. instantiateItem inflates the page, shows the title, adds it to the
 * container and returns the view itself as the page key. That is why isViewFromObject compares
 * identity and destroyItem casts the key back to a View to remove it.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.ArticleActivity;
import com.lanvolix.buys.buygoodthings.activity.WebActivity;
import com.lanvolix.buys.buygoodthings.bean.HotNewsBean;

import java.util.ArrayList;
import java.util.List;

public class VerticalViewPagerAdapter extends PagerAdapter {
    private List<HotNewsBean.News> data;
    private Context context;

    public VerticalViewPagerAdapter(List<HotNewsBean.News> data, Context context) {
        // A null list becomes empty so getCount returns 0; a given list is kept by reference, so
        // the caller's later changes show once the pager is notified.
        if (data == null) {
            this.data = new ArrayList<>();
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
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // No parent is passed, so the XML root's layout parameters are not applied; addView below
        // gives it the container's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vertical_banner_news, null);
        HolderViews holderViews = new HolderViews();
        holderViews.textView = (TextView) view.findViewById(R.id.tv_vertical_banner_content);
        holderViews.textView.setText(data.get(position).getTitle());
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the page is built, but the item is read at tap time,
                // so it is whatever element sits at that index then.
                String type = data.get(position).getType();
                String articleId = data.get(position).getId();
                // "0" opens the article screen by id, "1" hands the link to the system through
                // ACTION_VIEW, and any other value loads the link in WebActivity titled with the
                // item's title.
                if (type.equals("0")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("article_id", articleId);
                    context.startActivity(intent);
                } else if (type.equals("1")) {
                    Uri uri = Uri.parse(data.get(position).getLink());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("name", data.get(position).getTitle());
                    intent.putExtra("url", data.get(position).getLink());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    public class HolderViews {
        public TextView textView;
    }
}
