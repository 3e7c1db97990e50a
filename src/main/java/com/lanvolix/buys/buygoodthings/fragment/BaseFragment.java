/*
 * Base class for the switchable pages. It builds the view through the subclass's onSuccessView,
 * then starts its data load with onRequestData. It ties the fragment to the default EventBus from
 * view creation until onDestroy. ShowFrag and HideFrag only queue a show or hide on a transaction
 * that the caller commits.
 */
package com.lanvolix.buys.buygoodthings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvolix.buys.buygoodthings.tools.Utils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.o("===base frag onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.o("===base frag onCreateView");
        View success_view = onSuccessView(inflater);//这是一个抽象的方法，
        // 那么进入到了onSuccessView方法里面，如果

        //属于抽象类BaseFragment的派生类，那么就进入到了派生类中的onSuccessView方法，而不是执行一般的fragment
        // 类中的onSuccessView 这里必须注意
        onRequestData();
        // Registration is skipped when the fragment is already registered, since onCreateView runs
        // again whenever the view is rebuilt. Any registration exception is printed and the view
        // is still returned.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return success_view;
    }
    protected abstract View onSuccessView(LayoutInflater inflater);
    protected abstract void onRequestData();

    @Override
    public void onResume() {
        Utils.o("===base frag onResume");
        super.onResume();
    }

    /**
     * Does nothing by default; FactoryFragment calls it on every switch, passing true for fresh
     * navigation or reselection.
     */
    public void onShow(boolean shouldRefreshData)
    {
        return;
    }

    public boolean onBackPressed()
    {
        return false;
    }

    public void ShowFrag(FragmentTransaction trans)
    {
        trans.show(this);
    }

    public void HideFrag(FragmentTransaction trans)
    {
        trans.hide(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Object event)
    {}

    public void showToast(String message)
    {}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
