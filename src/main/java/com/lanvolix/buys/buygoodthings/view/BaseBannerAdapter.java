/*
 * Abstract adapter for VerticalBannerView: it holds the data list, and subclasses create an item
 * view and bind one item to it.
 */
package com.lanvolix.buys.buygoodthings.view;

import android.view.View;

import java.util.List;

/**
 * VerticalBannerView的适配器：getView生成条目视图，setItem填入数据。
 */
public abstract class BaseBannerAdapter<T> {
    /**
     * The list passed in is stored as is, so later changes to it are visible here.
     */
    protected List<T> mDatas;

    public BaseBannerAdapter(List<T> data) {
        mDatas = data;
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
