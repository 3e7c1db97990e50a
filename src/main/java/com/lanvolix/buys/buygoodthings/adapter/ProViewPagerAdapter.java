/*
 * Supplies one DetailFragment page per TypeBean to a ViewPager, titled with the bean's name and
 * created for its classid. Each fragment made by getItem is also stored in a map keyed by classid.
 * getCacheItem can then give callers the live page for a position.
 */
package com.lanvolix.buys.buygoodthings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanvolix.buys.buygoodthings.bean.TypeBean;
import com.lanvolix.buys.buygoodthings.fragment.DetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProViewPagerAdapter extends FragmentPagerAdapter {

    private List<TypeBean> data;
    private Map<String, DetailFragment> fragmentMap;

    public ProViewPagerAdapter(FragmentManager fm, List<TypeBean> data) {
        super(fm);
        if (null == data) {
            this.data = new ArrayList<TypeBean>();
        } else {
            this.data = data;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        DetailFragment mainPrdDetailFragment = DetailFragment.newInstance(data.get(position).getClassid());
        if (null == fragmentMap) {
            fragmentMap = new HashMap<String, DetailFragment>();
        }
        // A repeated classid overwrites the earlier entry, so only the last fragment made for it
        // can be reached.
        fragmentMap.put(data.get(position).getClassid(), mainPrdDetailFragment);
        return mainPrdDetailFragment;
    }

    /**
     * 按位置获取缓存的页面
     */
    public DetailFragment getCacheItem(int position) {
        // Returns null until getItem has run at least once, or when no fragment was made for that
        // position's classid.
        return null != fragmentMap ? fragmentMap.get(data.get(position).getClassid()) : null;
    }


    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its fragments with this id and reuses a fragment whose tag
        // already exists instead of calling getItem again.
        return data.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as removed on notifyDataSetChanged
        // and instantiate pages again, so a changed list rebuilds its tabs.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).getName();
    }
}
