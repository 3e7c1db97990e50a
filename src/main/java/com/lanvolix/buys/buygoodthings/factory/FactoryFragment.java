/*
 * Keeps one lazily created instance that switches the single visible page in MainActivity among
 * four fragment types. Each fragment is created on first use and cached by type. changeToFragment
 * hides every cached fragment, shows or adds the target in one transaction, and records the visit
 * in a FragmentStack. goBack and goAhead move that stack's cursor and replay the switch without
 * recording it. setFragmentActivity must be called first, because switching does nothing while the
 * activity is null.
 */
package com.lanvolix.buys.buygoodthings.factory;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvolix.buys.R;
import com.lanvolix.buys.buygoodthings.activity.MainActivity;
import com.lanvolix.buys.buygoodthings.fragment.BaseFragment;
import com.lanvolix.buys.buygoodthings.fragment.DiscoveryFragment;
import com.lanvolix.buys.buygoodthings.fragment.MainFragment;
import com.lanvolix.buys.buygoodthings.fragment.NewUserFragment;
import com.lanvolix.buys.buygoodthings.fragment.Page3Fragment;
import com.lanvolix.buys.buygoodthings.tools.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FactoryFragment
{
    private MainActivity       mainActivity = null;

    /**
     * Starts as FRAG_ERROR so that the first switch to any real type never hits the same-type
     * shortcut.
     */
    private FRAG_TYPE          curFragType  = FRAG_TYPE.FRAG_ERROR;   //当前描述的fragment;
    /**
     * Holds at most one fragment per type, and every entry has been added to the activity's
     * container, which is why all of them are hidden on each switch.
     */
    private Map<FRAG_TYPE, BaseFragment> fragMap      = new HashMap<>();
    private static FactoryFragment g_instance   = null;

    /**
     * Back and forward history of visited types, driven by changeToFragment, goBack and goAhead.
     */
    private FragmentStack fragStack = new FragmentStack();

    public enum FRAG_TYPE
    {
        FRAG_MAIN,
        FRAG_2,
        FRAG_3,
        FRAG_4,
        FRAG_ERROR,
    }
    /**
     * Stored only for callers; nothing in this class posts to it.
     */
    private Handler handler = null;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    public static FactoryFragment getInstacne()
    {
        if (g_instance == null)
        {
            g_instance = new FactoryFragment();
        }
        return g_instance;
    }

    /**
     * Maps each page type to a new fragment; FRAG_ERROR yields null.
     */
    private BaseFragment createFragByType(FRAG_TYPE type)
    {
        return FRAG_TYPE.FRAG_MAIN == type ? new MainFragment() : (
               FRAG_TYPE.FRAG_2 == type ? new DiscoveryFragment() : (
               FRAG_TYPE.FRAG_3 == type ? new Page3Fragment() : (
               FRAG_TYPE.FRAG_4 == type ? new NewUserFragment() : null)));
    }
    public BaseFragment getFragmentByType(FRAG_TYPE types)
    {
        return fragMap.get(types);
    }
    public void setFragmentActivity( MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;

    }
    public MainActivity getFragmentActivity()
    {
        return mainActivity;
    }
    public FRAG_TYPE getCurrentFragType()
    {
        return curFragType;
    }
    public BaseFragment getCurrentFragment()
    {
        return fragMap.get(curFragType);
    }
    public void changeToFragment(FRAG_TYPE changetype)
    {
        changeToFragment(changetype, false);
    }

    /**
     * 切换 fragment
     * @param changetype
     * @param inStack 如果inStack置为false，那么需要压栈到goBack栈中，否则不压栈
     */
    public void changeToFragment(FRAG_TYPE changetype, boolean inStack)
    {
        if (mainActivity != null)
        {
            // Reselecting the visible type only calls onShow(true), with no transaction and no
            // history entry.
            if(curFragType == changetype)
            {
                BaseFragment cur_frag = fragMap.get(changetype);
                if(cur_frag != null)
                {
                    cur_frag.onShow(true);
                }
                return;
            }
            BaseFragment new_frag = fragMap.get(changetype);
            FragmentManager manager = mainActivity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            Set<FRAG_TYPE> set = fragMap.keySet();
            for(FRAG_TYPE key:set)
            {
                fragMap.get(key).HideFrag(transaction);
            }

            // On a first visit the new fragment is cached and added to the container inside the
            // same transaction that hides the others.
            if(new_frag == null)
            {
                new_frag = createFragByType(changetype);
                fragMap.put(changetype, new_frag);
                transaction.add(R.id.linear_Main_show,new_frag);
            }
            Utils.o("===frag:"+changetype.toString());
            new_frag.ShowFrag(transaction);
            transaction.commit();
            // Fresh navigation (inStack false) asks the page to refresh, while back or forward
            // replays pass false so the page keeps its data.
            new_frag.onShow(!inStack);
            curFragType = changetype;
            if(inStack == false)
            {
                fragStack.push(changetype);
            }
        }
    }

    /**
     * Returns false when there is no earlier entry; the replay passes inStack true, so the stack's
     * moved cursor, not a new push, records the position.
     */
    public boolean goBack()
    {
        FRAG_TYPE fragType = fragStack.goBack();
        if(fragType == null)
        {
            return false;
        }
        changeToFragment(fragType,true);
        return true;
    }

    public boolean goAhead()
    {
        FRAG_TYPE fragType = fragStack.goAhead();
        if(fragType == null)
        {
            return false;
        }
        changeToFragment(fragType,true);
        return true;
    }

    /**
     * Drops the cached fragments and the history and resets the current type, so the next switch
     * creates fresh instances.
     */
    public void clear()
    {
        fragMap.clear();
        fragStack.clear();
        curFragType = FRAG_TYPE.FRAG_ERROR;
    }
}
