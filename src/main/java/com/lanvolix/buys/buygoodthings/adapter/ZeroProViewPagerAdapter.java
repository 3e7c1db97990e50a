/*
 * Supplies one ZeroProductFragment per product type tab, titled by the type's name. Each fragment
 * is built from the type's id plus the shared type string. The adapter remembers the latest
 * fragment made for each id, so the host can reach it through getCacheItem.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanvolix.buys.buygoodthings.bean.ZeroTypeBean;
import com.lanvolix.buys.buygoodthings.fragment.ZeroProductFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeroProViewPagerAdapter extends FragmentPagerAdapter {
    private List<ZeroTypeBean> data;
    /**
     * Created on the first getItem call and keyed by type id, so types sharing an id share one
     * entry.
     */
    private Map<String, ZeroProductFragment> fragmentMap;
    private String type;

    public ZeroProViewPagerAdapter(FragmentManager fm, List<ZeroTypeBean> data, String type) {
        super(fm);
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment with the page's tag exists yet, so
        // the map holds the instance most recently created for each id.
        ZeroProductFragment detailFragment = ZeroProductFragment.newInstance(data.get(position).getId(), type);
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        fragmentMap.put(data.get(position).getId(), detailFragment);
        return detailFragment;
    }

    public ZeroProductFragment getCacheItem(int position) {
        // Returns null before any page has been created, or when the page's fragment has not been
        // made yet.
        return fragmentMap != null ? fragmentMap.get(data.get(position).getId()) : null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds each fragment's tag from this id, so ids follow the bean's
        // hashCode rather than the position.
        return data.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page counts as removed on notifyDataSetChanged, so the pager rebuilds its
        // pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }
}
